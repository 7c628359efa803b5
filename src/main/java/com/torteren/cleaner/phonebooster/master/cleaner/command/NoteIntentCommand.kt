/*
 * Wraps a map from Long keys to PendingIntent values.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.command

import android.app.PendingIntent
import androidx.collection.ArrayMap

class NoteIntentCommand(
    pendingIntents: ArrayMap<Long, PendingIntent>?
) {
    @JvmField
    var pendingIntents: ArrayMap<Long, PendingIntent> = pendingIntents!!
}
