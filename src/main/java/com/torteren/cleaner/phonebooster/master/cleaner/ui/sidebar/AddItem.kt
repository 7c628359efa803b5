package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar

class AddItem : UploadItem(null) {
    /**
     * Always type 0; the superclass is constructed with null.
     */
    override fun getItemType(): Int {
        return 0
    }
}
