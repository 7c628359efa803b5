/*
 * Completion callback for a Boolean task that logs, under the Clean_AD_APP_OPEN prefix and
 * RemoteConfigUtils' class name, either the task result on success or an error note otherwise.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.pelrivik.android.base.utils.L

internal object RemoteConfigUtilsInitListener : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        // The result is read only on success, and the !! throws if a successful task carries a
        // null result.
        val info = if (task.isSuccessful) {
            "${RemoteConfigUtils::class.java.simpleName} params updated : ${task.result!!}"
        } else {
            "${RemoteConfigUtils::class.java.simpleName} params err "
        }
        L.d("Clean_AD_APP_OPEN $info")
    }
}
