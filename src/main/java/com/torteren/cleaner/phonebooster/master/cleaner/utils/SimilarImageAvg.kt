/*
 * Computes an average hash for an image file. It decodes a downsampled copy, shrinks it to an 8x8
 * thumbnail and turns it grey. Each pixel is marked 1 or 0 against the mean, and the 64 bits are
 * packed into 16 hex digits. An out-of-memory error or a null thumbnail returns an empty string.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils

class SimilarImageAvg : ISimilarAlgorithm {
    //计算灰度，
    //bitmap图片
    private fun toGrayscale(bmpOriginal: Bitmap): Bitmap {
        val width = bmpOriginal.width
        val height = bmpOriginal.height
        val pixels = IntArray(width * height)
        bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height)
        for (j in 0 until height) {
            for (index in 0 until width) {
                val red = (pixels[width * j + index] and 0xff0000) shr 16
                val green = (pixels[width * j + index] and 0x00ff00) shr 8
                val blue = pixels[width * j + index] and 0x0000ff
                // Weighted luminance 0.3R + 0.59G + 0.11B, truncated: R=200, G=100, B=50 gives
                // 124.5, stored as 124.
                val grey =
                    (red.toFloat() * 0.3 + green.toFloat() * 0.59 + blue.toFloat() * 0.11).toInt()
                pixels[width * j + index] = -0x1000000 or (grey shl 16) or (grey shl 8) or grey
            }
        }
        val bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        bmpGrayscale.setPixels(pixels, 0, width, 0, 0, width, height)
        return bmpGrayscale
    }

    //获取均值哈希
    private fun toBinaryString(bitmap: Bitmap, meanPixel: Int): String {
        val sb = StringBuilder()
        val w = bitmap.width
        val h = bitmap.height
        val piexl = IntArray(w * h)
        bitmap.getPixels(piexl, 0, w, 0, 0, w, h)
        var i = 0
        while (i < h) {
            var j = 0
            while (j < w) {
                val index = i * w + j
                // Compares whole packed ARGB ints. With alpha always 0xFF they are all negative,
                // so the order follows red first, then green, then blue.
                if (piexl[index] >= meanPixel) {
                    piexl[index] = 1
                } else {
                    piexl[index] = 0
                }
                sb.append(piexl[index])
                j++
            }
            i++
        }
        return sb.toString()
    }

    // 图片的平均灰度
    private fun getAveragePixel(bitmap: Bitmap): Int {
        val w = bitmap.width
        val h = bitmap.height
        val piexl = IntArray(w * h)
        var meanPixel = 0
        bitmap.getPixels(piexl, 0, w, 0, 0, w, h)
        for (aPiexl in piexl) {
            // Sums signed ARGB ints, each between -16,777,216 and -1, so 64 of them stay within
            // Int range; the division gives their signed mean.
            meanPixel += aPiexl
        }
        return meanPixel / piexl.size
    }

    //改变数据格式，二进制转十六进制
    private fun toHexString(binaryString: String?): String? {
        if (binaryString == null || binaryString == "" || binaryString.length % 8 != 0) {
            return null
        }
        val sb = StringBuilder()
        var i = 0
        while (i < binaryString.length) {
            var `val` = 0
            for (j in 0..3) {
                // shl binds looser than the subtraction, so the four bits weigh 8, 4, 2 and 1; for
                // example, 1010 becomes 10 and is written as a.
                `val` += (binaryString.substring(i + j, i + j + 1)).toInt() shl 4 - j - 1
            }
            sb.append(Integer.toHexString(`val`))
            i += 4
        }
        return sb.toString()
    }

    override fun computeHash(imagePath: String): String {
        LogUtil.logInfo(SimilarFactory.getTag(), "均值哈希算法,path为$imagePath")
        val bmpSmall: Bitmap?
        val options = BitmapFactory.Options()
        var sampleSize = 1
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        options.inJustDecodeBounds = false
        var i = options.outHeight
        val j = options.outWidth
        i = i / 100
        var be = j / 100
        // A height/100 larger than width/100 and at least 1 becomes the sample size, and a larger
        // width/100 is kept; a tie, including both under 1, gives 4. For example, 4000x3000 gives
        // 40 and 1000x1000 gives 4.
        if ((be < i) && (i >= 1)) {
            be = i
        } else if ((i >= be) || (be < 1)) {
            be = 4
        }
        if (be > 0) {
            sampleSize = be
        }
        options.inSampleSize = sampleSize
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        var hashString = ""
        try {
            // OPTIONS_RECYCLE_INPUT recycles the full decoded bitmap, so only the thumbnail and
            // the grey copy are recycled below.
            bmpSmall = ThumbnailUtils.extractThumbnail(
                BitmapFactory.decodeFile(
                    imagePath, options
                ), 8, 8, ThumbnailUtils.OPTIONS_RECYCLE_INPUT
            )
        } catch (e: OutOfMemoryError) {
            System.gc()
            return hashString//返回“”，后面可依据是否为“”来确定处理
        }
        if (bmpSmall == null) {
            return hashString
        }
        val bmpGrayscale = toGrayscale(bmpSmall)
        val binaryString = toBinaryString(bmpGrayscale, getAveragePixel(bmpGrayscale))
        // An 8x8 thumbnail yields 64 bits, a multiple of 8, so toHexString returns non-null here.
        hashString = toHexString(binaryString)!!
        bmpSmall.recycle()
        bmpGrayscale.recycle()
        return hashString
    }
}
