package com.syvitia.android.ad.view;

/**
 * An ad loader was built without what it needs (a context). Unchecked, as AdUtils builds loaders
 * without a try.
 */
public class AdInitException extends RuntimeException {
    public AdInitException(String message) {
        super(message);
    }
}
