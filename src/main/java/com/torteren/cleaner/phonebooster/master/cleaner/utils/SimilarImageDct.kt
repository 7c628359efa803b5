/*
 * Computes a perceptual hash. A downsampled decode is shrunk to a 32x32 thumbnail, turned grey,
 * copied into a 32x32 array and passed through a 2-D DCT. The top-left 8x8 low-frequency
 * coefficients are averaged without the DC term. Each one outside row 0 and column 0 becomes 1
 * when above that average, giving a 49-character binary string rather than hex. A failed thumbnail
 * or an out-of-memory error returns an empty string.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils

class SimilarImageDct : ISimilarAlgorithm {
    ///计算灰度，
    ///bitmap图片
    private fun toGrayscale(bmpOriginal: Bitmap): Bitmap {
        val width: Int = bmpOriginal.width
        val height: Int = bmpOriginal.height
        var red: Int
        var green: Int
        var blue: Int
        var grey: Int
        val pixels = IntArray(width * height)
        bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height)
        for (j in 0 until height) {
            for (index in 0 until width) {
                red = (pixels[width * j + index] and 0xFF0000) shr 16
                green = (pixels[width * j + index] and 0x00FF00) shr 8
                blue = pixels[width * j + index] and 0x0000FF
                grey = (red.toFloat() * .3 + green.toFloat() * .59 + blue.toFloat() * .11).toInt() //三色相同即为灰度
                pixels[width * j + index] = -0x1000000 or (grey shl 16) or (grey shl 8) or grey

            }
        }
        val bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        bmpGrayscale.setPixels(pixels, 0, width, 0, 0, width, height)
        return bmpGrayscale
    }

    /**
     * Direct 2-D DCT-II on a 32x32 input: each output coefficient sums all 1024 inputs, so about a
     * million cosine pairs are computed per call. f must be at least 32x32.
     */
    private fun applyDct(f: Array<DoubleArray>): Array<DoubleArray> {
        val n = 32
        val N = n
        val F = Array(N) { DoubleArray(N) }
        //c(0) = 1/sqrt(2)，其余为1
        val c = DoubleArray(N.toInt())
        for (i in 1 until N) {
            c[i] = 1.0
        }
        c[0] = 1 / Math.sqrt(2.0)
        //i0从0 游走到31，每次游走都要进行32X32游走取值计算
        for (i0 in 0 until N) {
            for (j0 in 0 until N) {
                var sum = 0.0
                //然后遍历里面的32X32，逐个点去逐行逐列扫描
                for (k in 0 until N) {
                    for (l in 0 until N) {
                        val u: Double = (k * 2 + 1) / (2.0 * N) * i0 * Math.PI
                        val v: Double = (l * 2 + 1) / (2.0 * N) * j0 * Math.PI
                        sum += Math.cos(u) * Math.cos(v) * f[k][l]
                    }
                }
                // Coefficients with index 0 in either direction are also scaled by 1/sqrt(2)
                // through c; all others are only divided by 4.
                sum *= ((c[i0] * c[j0]) / 4)
                F[i0][j0] = sum
            }
        }
        return F
    }

    override fun computeHash(imagePath: String): String {
        LogUtil.logInfo(SimilarFactory.getTag(), "感知哈希算法")
        LogUtil.logInfo(SimilarFactory.getTag(), "path为$imagePath")
        val bmpSmall: Bitmap?
        val options = BitmapFactory.Options()
        var sampleSize = 1
        var hashString = ""

        var i = 0
        //只测量bitmap的宽高信息，这样不占用内存
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        options.inJustDecodeBounds = false
        //按宽高除以100计算采样倍数
        i = options.outHeight
        i = i / 100
        var j1 = options.outWidth
        j1 = j1 / 100
        // Whichever of width/100 and height/100 is larger and at least 1 becomes the sample size,
        // and a tie gives 4. For example, 4000x3000 gives 40 and 80x50 gives 4.
        val be = if (j1 < i && i >= 1) {
            i
        } else if (i < j1 && j1 >= 1) {
            j1
        } else {
            4
        }
        if (be > 0) {
            sampleSize = be
        }
        LogUtil.logInfo(SimilarFactory.getTag(), "1")
        options.inSampleSize = sampleSize
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        try {
            //extractThumbnail使用OPTIONS_RECYCLE_INPUT时会回收传入的bitmap
            val bitmap = BitmapFactory.decodeFile(imagePath, options)
            LogUtil.logInfo(SimilarFactory.getTag(), "11")
            bmpSmall =
                ThumbnailUtils.extractThumbnail(
                    bitmap,
                    32,
                    32,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                )
            LogUtil.logInfo(SimilarFactory.getTag(), "12")
        } catch (e: OutOfMemoryError) {
            System.gc()
            return hashString
        }
        if (bmpSmall == null) {
            return hashString
        }
        LogUtil.logInfo(SimilarFactory.getTag(), "2,缩放倍数为$sampleSize")
        //把图片转化为灰度图
        val bmpGrayscale = toGrayscale(bmpSmall)

        //Bitmap to 2-d array
        val dct = Array(32) { DoubleArray(32) }
        // The whole 32x32 input is filled from the thumbnail.
        // The first index is x, the second y.
        for (i1 in 0 until bmpGrayscale.width) {
            for (j2 in 0 until bmpGrayscale.height) {
                // Keeps only the blue byte, which in the grey image carries the grey level at
                // RGB_565 precision.
                val pixel = bmpGrayscale.getPixel(i1, j2) and 0x000000FF
                dct[i1][j2] = pixel.toDouble()
            }
        }
        //离散余弦变换
        val c = applyDct(dct)
        //取左上角8X8求均值，不计c[0][0]
        var sum = 0.0
        for (y in 0 until 8) {
            for (x in 0 until 8) {
                sum += c[y][x]
            }
        }
        // Divides by 63 because only the DC term c[0][0] is left out of the 64 summed values.
        val avr: Double = (sum - c[0][0]) / 63
        val hash = StringBuilder()
        //跳过第0行和第0列
        for (y in 0 until 8) {
            for (x in 0 until 8) {
                // Drops every cell with y or x equal to 0, leaving 7x7 = 49 bits.
                if ((y != 0) && (x != 0)) {
                    hash.append(if (c[y][x] > avr) "1" else "0")
                }
            }
        }
        return hash.toString()
    }
}
