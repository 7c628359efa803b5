/*
 * Keeps a final reference to the ShowAdViewNative passed to its constructor.
 */
package com.syvitia.android.ad.view.show;

public final class NativeAdmobLambda {
    private final ShowAdViewNative savn;

    public NativeAdmobLambda(ShowAdViewNative showAdViewNative) {
        this.savn = showAdViewNative;
    }
}
