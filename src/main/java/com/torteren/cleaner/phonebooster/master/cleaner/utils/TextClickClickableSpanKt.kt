/*
 * Adds a clickable coloured span over every match of text. The text is compiled as a regular
 * expression, so characters such as a dot keep their regex meaning.
 */
@file:JvmName("TextClickClickableSpanKt")

package com.torteren.cleaner.phonebooster.master.cleaner.utils

import android.text.Spannable
import android.text.SpannableString
import android.view.View

import java.util.regex.Pattern

fun SpannableString.addTextClick(text: String,  color: Int, view: View.OnClickListener?) {
    Pattern.compile(text).matcher(this).apply {
        while (find()) {
            val start = start()
            val end = end()
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
            this@addTextClick.setSpan(
                TextClickClickableSpan(color, view),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
