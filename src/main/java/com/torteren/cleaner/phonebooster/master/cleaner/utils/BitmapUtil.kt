/*
 * Reads an image file's width and height from its header through BitmapFactory with
 * inJustDecodeBounds set, so no pixels are loaded. The pixel count, the validity check and the
 * small-image test all rest on those two header values.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import android.graphics.BitmapFactory
import java.io.File

class BitmapUtil {
    companion object {
        // 获取图片像素数
        fun getImagePixelCount(imagePath: String): Long {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, options)
            options.inJustDecodeBounds = false
            // The first factor is widened to Long, so 4000 x 3000 gives 12,000,000 without Int
            // overflow. An undecodable file reads -1 x -1 and yields 1, which isSmallImage counts
            // as small.
            return options.outHeight.toLong() * options.outWidth
        }

        // A file whose header decodes to a non-empty picture (an undecodable one reads -1 x -1)
        fun isValidImage(file: File): Boolean {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, options)
            return options.outWidth > 0 && options.outHeight > 0
        }

        // 核对一个文件是否是较小的图片
        fun isSmallImage(file: File): Boolean {
            // 像素总数小于10万则视为较小图片
            return getImagePixelCount(file.absolutePath) < 100000
        }
    }
}
