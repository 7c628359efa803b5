/*
 * Stand-in for com.ads.center.NTBNListener, the callback of the AdCenter ad wrapper (not served by
 * any registry): told whether a banner or native ad was shown.
 */
package com.ads.center;

public interface NTBNListener {
    void onFinish(boolean success, String message);
}
