package com.syvitia.android.ad.statistics;

/**
 * The ad library's side of user binding: the user id (the app's snid) that ServerApi's reports
 * carry once the app has one.
 */
public class ADIGGAgent {
    private static final ADIGGAgent instance = new ADIGGAgent();
    private volatile String userIdentifier;

    public static ADIGGAgent getIGGAgent() {
        return instance;
    }

    public void bindUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }
}
