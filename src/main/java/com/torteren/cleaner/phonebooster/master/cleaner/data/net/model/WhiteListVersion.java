/*
 * Wraps one version number, set through the constructor.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

public class WhiteListVersion {
    public long version;

    public WhiteListVersion(long version) {
        this.version = version;
    }

}
