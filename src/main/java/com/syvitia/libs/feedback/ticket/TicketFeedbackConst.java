package com.syvitia.libs.feedback.ticket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the maker's ticket feedback page in the browser for this user, app and language.
 */
public final class TicketFeedbackConst {

    /** The ticket service (a placeholder host: the maker's service is not available). */
    public static String TICKET_URL = "https://service.example/ticket";

    private TicketFeedbackConst() {
    }

    public static void openFeedback(Context context, String userId, String gameId, String extra, String language) {
        Uri.Builder uri = Uri.parse(TICKET_URL).buildUpon()
                .appendQueryParameter("uid", userId)
                .appendQueryParameter("g_id", gameId)
                .appendQueryParameter("lang", language);
        if (extra != null) {
            uri.appendQueryParameter("extra", extra);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
