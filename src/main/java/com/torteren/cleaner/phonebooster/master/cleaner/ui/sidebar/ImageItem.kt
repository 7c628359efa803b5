/*
 * Wraps one image file path as an upload list entry reporting view type 1.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar

data class ImageItem(
    var filePath: String
) : UploadItem() {
    override fun getItemType(): Int = 1
}
