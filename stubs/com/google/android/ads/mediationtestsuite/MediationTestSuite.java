/*
 * Stand-in for Google's Mediation Test Suite (com.google.android.ads:mediation-test-suite, not
 * served by Maven Central): a debugging screen listing the ad networks of an AdMob app. There is
 * no AdMob account here, so launch opens nothing.
 */
package com.google.android.ads.mediationtestsuite;

import android.content.Context;

public class MediationTestSuite {
    public static void launch(Context context, String appId) {
    }
}
