/*
 * Callbacks sendFeedback invokes before submitting, on response, and on failure.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

interface OnFeedbackListener {
    fun onSubmitStart()
    fun getActivity()
    fun refreshRecentList()
}
