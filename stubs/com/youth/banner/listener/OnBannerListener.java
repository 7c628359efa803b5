/*
 * Stand-in for youth Banner's com.youth.banner.listener.OnBannerListener (not served by Maven Central): a
 * tap on a page, by position.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
