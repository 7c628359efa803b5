/*
 * Sidebar list item whose type is fixed at 0 for its UploadItem base.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar

class AddItem : UploadItem() {
    /**
     * Always type 0.
     */
    override fun getItemType(): Int {
        return 0
    }
}
