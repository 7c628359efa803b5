package com.syvitia.common;

/**
 * Build flags of the common library.
 */
public final class BuildCfg {

    public static boolean DEBUG = false;

    private BuildCfg() {
    }
}
