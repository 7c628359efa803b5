/*
 * Returns two fixed strings: a product id and a license key.
 */
package com.brinero.phone;

public class KeyPurchaseUtils {
    public static String getIdRemoveAds() {
        return "remove_ads";
    }

    public static String getLicenseKey(){
        return "YOUR_BASE64_LICENSE_KEY";

    }


}
