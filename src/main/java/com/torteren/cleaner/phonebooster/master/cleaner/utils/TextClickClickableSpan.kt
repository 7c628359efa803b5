/*
 * Span that draws its text in the given colour without an underline. On click it passes the
 * widget's string to L.d and then calls the listener if one was supplied.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.pelrivik.android.base.utils.L

class TextClickClickableSpan(private val color: Int, private val view: View.OnClickListener?) :
    ClickableSpan() {
    override fun onClick(widget: android.view.View) {
        L.d(widget.toString())
        view?.onClick(widget)
    }


    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false//去掉下划线
    }
}
