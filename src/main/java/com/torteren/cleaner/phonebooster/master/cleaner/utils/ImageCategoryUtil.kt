/*
 * Finds image files on shared storage for the cleaning categories: thumbnails, screenshots, all
 * DCIM images, small images, images over 5 MiB, byte-identical duplicates and visually similar
 * pictures. The methods work on Constants.SD_PATH or FileConstants directories, list them with
 * File.listFiles and filter by the name endings jpeg, jpg or png, matched case-sensitively. The
 * private collectors walk directories recursively and catch any exception, returning whatever they
 * had gathered before it. The group methods then drop groups holding a single file, so callers see
 * only real duplicate or similar sets.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import android.text.TextUtils

import com.torteren.cleaner.phonebooster.master.cleaner.constants.FileConstants
import com.pelrivik.android.base.common.Constants
import com.pelrivik.android.base.utils.EncryptUtils
import com.pelrivik.android.base.utils.TimeUtil

import java.io.File
import java.util.Locale

class ImageCategoryUtil {
    companion object {
        fun getThumbFiles(): ArrayList<File> {
                // Lists every file under DCIM/.thumbnails, whatever its type.
                val files = CleanUtils.listFilesRecursive(Constants.SD_PATH + "/DCIM/.thumbnails")
                return files
            }

        /**
         * 收集目录下的所有图片
         */
        private fun collectImageFiles(srcDir: String): ArrayList<File> {
            val result = arrayListOf<File>()
            try {
                val root = File(srcDir)
                if (root.exists()) {
                    // listFiles returns null for unreadable paths or non-directories, and the let
                    // then skips them.
                    val subFiles = root.listFiles()
                    subFiles?.let {
                        for (subFile in it) {
                            if (subFile.isDirectory) {
                                LogUtil.logInfo("ImageCategoryUtil","文件夹,subFile的值为:"+subFile.name)
                                //文件夹继续往下遍历
                                result.addAll(collectImageFiles(subFile.absolutePath))
                            } else {
                                LogUtil.logInfo("ImageCategoryUtil","文件,subFile的值为:"+subFile.name)
                                //子目录是文件
                                val fileName = subFile.name
                                // Only the name ending is checked, so a file named "photojpg" also
                                // passes before BitmapUtil.isValidImage looks at its content.
                                val isImg = fileName.endsWith("jpeg") || fileName.endsWith("jpg")
                                        || fileName.endsWith("png")
                                if (isImg && BitmapUtil.isValidImage(subFile)) {
                                    result.add(subFile)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * 大图:所有文件夹下大于5M的图 Largelmages (size > 5M)
         */
        fun getLargeImages(): ArrayList<File> {
            return collectLargeImages(Constants.SD_PATH)
        }

        fun getScreenshotFiles(): ArrayList<File> {
                var temp = CleanUtils.listFilesRecursive(Constants.SD_PATH + "/DCIM/Screenshots")
                // The Pictures/Screenshots folder is read only when DCIM/Screenshots yields no
                // files at all.
                if (temp.size == 0) {
                    temp = CleanUtils.listFilesRecursive(Constants.SD_PATH + "/Pictures/Screenshots")
                }
                return temp
            }

        /**
         * 收集图片目录下的所有图片
         */
        fun getImageFiles(): ArrayList<File> {
            return collectImageFiles(FileConstants.dcimDir)
        }

        /**
         * Dim pictures: the images of getImageFiles with fewer than 100,000 pixels.
         */
        fun getDimFiles(): ArrayList<File> {
            // Builds on getImageFiles, so only valid DCIM images are tested by
            // BitmapUtil.isSmallImage.
            return getImageFiles().filterTo(ArrayList()) { BitmapUtil.isSmallImage(it) }
        }


        /**
         * 大图: 所有文件夹下大于5M的图
         */
        private fun collectLargeImages(scrDir: String): ArrayList<File> {
            val result: ArrayList<File> = arrayListOf<File>()
            try {
                val root = File(scrDir)
                if (root.exists()) {
                    val files = root.listFiles()
                    files?.let {
                        for (subFile in it) {
                            // 忽略.开头的文件
                            if (!CleanUnitUtil.hasPrefix(subFile.name, ".")) {
                                if (subFile.isDirectory) {
                                    val folderName = subFile.name.lowercase(Locale.getDefault())
                                    //如果是这些目录，就只计算里面的图片
                                    if (folderName.contains("image") || folderName.contains("img") || folderName.contains(
                                            "camera"
                                        )
                                    ) {
                                        val images = subFile.listFiles() ?: continue
                                        for (image in images) {
                                            val imgName = image.name
                                            val isImg = imgName.endsWith("jpeg")
                                                    || imgName.endsWith("jpg") || imgName.endsWith("png")
                                            // 5242880 is 5 × 1024 × 1024 bytes, so a
                                            // 6,000,000-byte jpg is added and a 5,000,000-byte one
                                            // is not.
                                            if (isImg && CleanUtils.getInstance()
                                                    .getFileLength(image) > 5242880L
                                            ) {
                                                result.add(image)
                                            }
                                        }
                                    } else {
                                        //继续遍历
                                        result.addAll(collectLargeImages(subFile.absolutePath))
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * @return key:md5  value:files
         */
        fun getDuplicateMd5Groups(): HashMap<String, ArrayList<String>> {
            // Groups every camera image on storage by its hex digest.
            val md5s = groupByMd5(Constants.SD_PATH)
            val it = md5s.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                // Keeps only digests shared by two or more files: {a:[x], b:[y,z]} becomes
                // {b:[y,z]}.
                if (entry.value.size == 1) {
                    //if only one file, remove it
                    it.remove()
                }
            }
            return md5s
        }

        /**
         * @return key:hash  value:files
         */
        fun getSimilarImageGroups(): HashMap<String, ArrayList<String>> {
            LogUtil.logInfo("ImageCategoryUtil", "SimiLar,开始")
            // Only FileConstants.cameraDir is scanned for similarity, not the whole storage.
            val groups = groupSimilarImages(FileConstants.cameraDir)
            LogUtil.logInfo("ImageCategoryUtil", "SimiLar,结束")
            val it = groups.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next() as Map.Entry<String, ArrayList<String>>
                // Singletons are removed as in getDuplicateMd5Groups, leaving groups of two or
                // more similar paths.
                if (entry.value.size == 1) {
                    //if only one file, remove it
                    it.remove()
                }
            }
            return groups
        }

        private fun groupByMd5(srcDir: String): HashMap<String, ArrayList<String>> {
            val groups: HashMap<String, ArrayList<String>> = hashMapOf()
            try {
                val root = File(srcDir)
                if (root.exists()) {
                    val files = root.listFiles()
                    if (!files.isNullOrEmpty()) {
                        for (subFile in files) {
                            //非文件夹也忽略，如果是.开头的文件忽略
                            if (!CleanUnitUtil.hasPrefix(subFile.name, ".")) {
                                if (subFile.isDirectory) {
                                    // Only the direct children of a directory whose name contains
                                    // "camera" are hashed. Any other directory is searched
                                    // recursively, and its result is merged below.
                                    if (subFile.name.lowercase(Locale.getDefault()).contains("camera")) {
                                        val cameraImages = subFile.listFiles() ?: continue
                                        for (cameraImage in cameraImages!!) {
                                            val fileName = cameraImage.name
                                            val isImg = fileName.endsWith("jpeg")
                                                    || fileName.endsWith("jpg") || fileName.endsWith("png")
                                            if (isImg) {
                                                val md5 =
                                                    EncryptUtils.getFileHexDigest(cameraImage) as String
                                                // 判断这个MD5值是否存在于map中
                                                var isMd5Exists = false
                                                // Scans every key instead of doing a map lookup; a
                                                // matching digest gets the path appended.
                                                for (temp in groups) {
                                                    if (temp.key == md5) {
                                                        isMd5Exists = true;
                                                        temp.value.add(cameraImage.absolutePath)
                                                    }
                                                }
                                                if (!isMd5Exists) {
                                                    val files = ArrayList<String>()
                                                    files.add(cameraImage.absolutePath)
                                                    groups[md5] = files
                                                }
                                            }
                                        }
                                    } else {
                                        // Merges a subfolder's groups into this level. getOrPut
                                        // makes the same digest found in two folders end up in one
                                        // list.
                                        for ((md5, paths) in groupByMd5(subFile.absolutePath)) {
                                            groups.getOrPut(md5) { ArrayList() }.addAll(paths)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return groups
        }

        private fun groupSimilarImages(srcDir: String): HashMap<String, ArrayList<String>> {
            // Algorithm 0 supplies the hash strings that are compared below by Hamming distance.
            val algorithm = SimilarFactory.getAlgorithm(0)
            val groups = hashMapOf<String, ArrayList<String>>()
            // Maps each hashed path to its hash, so existing group members can be compared without
            // rehashing.
            val hashes = hashMapOf<String, String>()
            try {
                val root = File(srcDir)
                if (root.exists()) {
                    val files = root.listFiles()
                    if (!files.isNullOrEmpty()) {
                        //按照天分类
                        var groupFiles = hashMapOf<String, ArrayList<File>>()
                        for (file in files) {
                            // Files are bucketed by the string TimeUtil.formatDate gives for their
                            // modification time in seconds; only files within one bucket are
                            // compared, although groups are shared across buckets.
                            val date = TimeUtil.formatDate(
                                file.lastModified() / 1000
                            )
                            var temp = groupFiles.get(date)
                            if(temp == null){
                                temp = arrayListOf<File>()
                                groupFiles.put(date,temp)
                            }
                            temp.add(file)
                        }

                        for (subList in groupFiles) {
                            val files = subList.value;
                            var index = 0
                            for (subFile in files) {
                                LogUtil.logInfo(
                                    SimilarFactory.getTag(), "files长度为:" + files.size +
                                            ",subFile为" + subFile.absolutePath + ",index为:" + index
                                )
                                index++
                                if (!subFile.isDirectory) {
                                    val fileName = subFile.name
                                    val isImg = fileName.endsWith("jpeg")
                                            || fileName.endsWith("jpg") || fileName.endsWith("png")
                                    if (!isImg) {
                                        continue
                                    }
                                    // The hash is stored even when it is empty, but an image with
                                    // an empty hash joins no group.
                                    val hash = algorithm.computeHash(subFile.absolutePath)
                                    hashes.put(subFile.absolutePath, hash)
                                    if (!TextUtils.isEmpty(hash)) {
                                        // 检查是否有相似图片
                                        var appended = false;
                                        // A file joins a group only if it is within 8 of every
                                        // member. With member distances 3 and 9 it is not added.
                                        // It may join several groups, and each group it joins
                                        // gains it.
                                        for ((k, v) in groups) {
                                            var tempAdd = true;
                                            for (path in v) {
                                                val anotherHash = hashes[path]
                                                val distance = SimilarImageUtil.hammingDistance(hash, anotherHash!!)
                                                if (distance > 8) {
                                                    tempAdd = false
                                                } else {
                                                    LogUtil.logInfo(
                                                        "ImageCategoryUtil", subFile.absolutePath +
                                                                "和" + path + "相似"
                                                    )
                                                }
                                            }
                                            if (tempAdd) {
                                                v.add(subFile.absolutePath)
                                                appended = true
                                            }
                                        }
                                        // A file close to no group starts a new one, keyed by its
                                        // own hash.
                                        if (!appended) {
                                            val images: ArrayList<String> = arrayListOf()
                                            images.add(subFile.absolutePath)
                                            groups.put(hash, images)
                                        }
                                    }
                                }
                            }
                        }
                        return groups
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return groups
        }
    }


}
