/*
 * Item animator that keeps the default animations but turns off change animations.
 */
package com.belmenix.android.keepclean.ui.view.recylerview

import androidx.recyclerview.widget.DefaultItemAnimator

class CommonAnimator : DefaultItemAnimator() {
    init {
        this.supportsChangeAnimations = false
    }
}
