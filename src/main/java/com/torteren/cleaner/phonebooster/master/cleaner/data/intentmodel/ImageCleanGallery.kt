/*
 * Mutable holder for one gallery: nullable path, name and cover, plus an image list.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel

import java.io.File

class ImageCleanGallery {
    var bucketPath: String? = null
    var bucketName: String? = null
    var coverPath: String? = null
    val imageFiles: ArrayList<File> = ArrayList()
}
