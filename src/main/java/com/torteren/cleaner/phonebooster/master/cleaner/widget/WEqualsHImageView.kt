/*
 * An image view whose height is measured from the width spec, so it always lays out as a square.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class WEqualsHImageView : AppCompatImageView {

    constructor(ctx: Context) : super(ctx)

    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing the width spec as both specs makes the measured height follow the width's mode
        // and size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

}
