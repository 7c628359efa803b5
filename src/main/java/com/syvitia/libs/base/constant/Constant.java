package com.syvitia.libs.base.constant;

/**
 * Constants of the syvitia libraries.
 */
public final class Constant {

    public static boolean DEBUG = false;

    private Constant() {
    }
}
