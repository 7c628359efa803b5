/*
 * Builds one summary card in an image-cleaning screen: a title chosen by mode, the total size of
 * the images it covers, and a row of up to four thumbnails. Each constructor copies its data into
 * one of three collections (a plain file list, a keyword-to-paths map for modes 2 and 4, or
 * gallery folders for mode 6), inflates the layout, then calls initView and initClickListener in
 * that order. initView redraws the whole card from that state and runs again after
 * addRecoveredPath or removeDeletedPaths change it. A tap puts the data into static fields of
 * IntentModel, starts the matching list activity for a result, then runs clickCallback.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanFileData
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanGallery
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean.GalleryListActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean.ImageListActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean.ImageListSortedActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.pelrivik.android.base.RxBaseActivity
import com.pelrivik.android.base.utils.ConvertUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.StorageUtil
import kotlinx.android.synthetic.main.item_image_clean.view.*

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

@SuppressLint("ViewConstructor")
class ImageCleanItemView: FrameLayout {
    /**
     * Activity used to start the detail screens for a result, so their results come back to it.
     */
    var activity:RxBaseActivity
    /**
     * Selects the title, the data source and the detail screen: 2 and 4 read sortedData, 6 reads
     * galleryData, and every other value reads filedata.
     */
    var mode = 0
    var filedata:ArrayList<File> = ArrayList()
    var galleryData:ArrayList<ImageCleanGallery> = ArrayList()
    /**
     * Each key maps to a list of image paths; for modes 2 and 4 all lists are flattened into one
     * file list when drawing.
     */
    var sortedData:HashMap<String,ArrayList<String>> = HashMap()

    /**
     * Runs after the detail activity has been started on click, and receives this card.
     */
    var clickCallback:(ImageCleanItemView)->Unit = {}

    /**
     * The layout must be inflated before initView, which writes to the synthetic views tvName,
     * tvSize and vgContainer.
     */
    constructor(activity:RxBaseActivity,mode:Int, filedata:ArrayList<File>):super(activity){
        this.activity = activity
        this.mode = mode
        this.filedata.addAll(filedata)
        inflate(context, R.layout.item_image_clean, this)
        initView()
        initClickListener()
    }

    /**
     * Copies the map itself, but the path lists inside it are still shared with the caller.
     */
    constructor(activity:RxBaseActivity,mode:Int, sortedData:HashMap<String,ArrayList<String>>):super(activity){
        this.activity = activity
        this.mode = mode
        this.sortedData = HashMap(sortedData)
        inflate(context, R.layout.item_image_clean, this)
        initView()
        initClickListener()
    }

    /**
     * Gallery cards always use mode 6, whatever the caller intends.
     */
    constructor(activity:RxBaseActivity, galleryData:ArrayList<ImageCleanGallery>):super(activity){
        this.activity = activity
        this.mode = 6
        this.galleryData.addAll(galleryData)
        inflate(context, R.layout.item_image_clean, this)
        initView()
        initClickListener()
    }


    /**
     * Sorts the data newest first, sets the title and total size, and rebuilds the thumbnail row;
     * the early returns hide the card when its data source is empty.
     */
    fun initView(){
        //文件按修改时间降序排列
        filedata.sortWith(Comparator { o1, o2 ->
            return@Comparator when {
                // A negative result puts the more recently modified file first, which gives
                // descending order.
                o1.lastModified() > o2.lastModified() -> -1
                o1.lastModified() < o2.lastModified() -> 1
                else -> 0
            }
        })

        //文件夹按修改时间降序
        galleryData.sortWith(Comparator { o1, o2 ->
            val timeO1 = File(o1.bucketPath).lastModified()
            // Folders are ordered by the folder's own modification time, not by the times of the
            // images inside it.
            val timeO2 = File(o2.bucketPath).lastModified()
            return@Comparator when {
                timeO1 > timeO2 -> -1
                timeO1 < timeO2 -> 1
                else -> 0
            }
        })
        // Four equal tiles share the screen width minus 76 dp; for example, a 1080 px screen with
        // dp2px(76f) returning 228 gives (1080 - 228) / 4 = 213 px, using integer division.
        val width = (DeviceUtils.getScreenWidth(context) - ConvertUtils.dp2px(76f) )/ 4
        val mContext = context
        // Cleared first so that repeated calls after adding or removing images do not stack extra
        // tiles.
        vgContainer.removeAllViews()
        // Values outside 0 to 6 leave the title as it was.
        when(mode){
            0 -> {
                tvName.text = mContext.getString(com.belmenix.android.battery.R.string.Picturecleaning_Screenshotpicture)
            }
            1 -> {
                tvName.text = mContext.getString(com.belmenix.android.battery.R.string.Picturecleaning_Bigpicture)
            }
            2 -> {
                tvName.text = mContext.getString(com.belmenix.android.battery.R.string.Picturecleaning_Similarpictures)
            }
            3 -> {
                tvName.text = mContext.getString(com.belmenix.android.battery.R.string.PictureCleanup_BlurPicture)
            }
            4 -> {
                tvName.text = mContext.getString(com.belmenix.android.battery.R.string.Picturecleaning_Samepictures)
            }
            5 -> {
                tvName.text =mContext.getString(com.belmenix.android.battery.R.string.PictureCleanup_Thumbnail)
            }
            6 -> {
                tvName.text = mContext.getString(com.belmenix.android.battery.R.string.PictureCleanup_Gallery)
            }
        }

        if(mode == 6){
            var size = 0L
            for(gallery in galleryData){
                // The size covers every image in every folder, not only the folders shown as
                // tiles.
                size += CleanUtils.getInstance().sumFileSizes(gallery.imageFiles)
            }

            var pictureCount = 0
            for(gallery in galleryData){
                pictureCount += gallery.imageFiles.size
            }
            val size1 = StorageUtil.convertStorage(size)
            // One decimal with English formatting, so the separator is always a dot; a value of
            // 12.34 is shown as 12.3 followed by the unit.
            tvSize.text = String.format(Locale.ENGLISH, "%.1f", size1.value) + size1.unit
            if(galleryData.size == 0){
                visibility = View.GONE
                return
            }

            // Shows at most four folder tiles, with a spacer after each tile except the fourth;
            // with six folders, tiles 0 to 3 are drawn and the fourth carries a count badge.
            for((index,gallery) in galleryData.withIndex()){
                if(index>=4){
                    break
                }
                if(index == 3){
                    if(galleryData.size == 4){
                        val imageView = ImageView(context)
                        val params = ViewGroup.LayoutParams(width,width)
                        GlideUtils.loadImage(gallery.bucketPath,imageView)
                        vgContainer.addView(imageView, params)
                    }else{
                        //多于四个时显示+N
                        val childView = inflate(context,R.layout.item_image_clean_sub, null)
                        val imageView = childView.findViewById<ImageView>(R.id.ivPic)
                        val textView = childView.findViewById<TextView>(R.id.tvCount)
                        GlideUtils.loadImage(gallery.bucketPath, imageView)
                        // The badge takes the image count across all folders and subtracts four;
                        // for example, five folders holding 30 images show +26.
                        textView!!.text = "+${pictureCount - 4}"

                        val params = ViewGroup.LayoutParams(width,width)
                        vgContainer.addView(childView, params)
                    }
                }else{
                    val imageView = ImageView(context)
                    val params = ViewGroup.LayoutParams(width,width)
                    GlideUtils.loadImage(gallery.bucketPath,imageView)
                    vgContainer.addView(imageView, params)
                }

                if (index != 3) {
                    val space = View(context)
                    // Horizontal gap of 6 dp between neighbouring tiles.
                    val params1 = ViewGroup.LayoutParams(ConvertUtils.dp2px(6f), 6)
                    vgContainer.addView(space,params1)
                }
            }
        }else if(mode == 4 || mode == 2){
            // This list is not sorted, so the HashMap iteration order decides which files become
            // the first four thumbnails.
            val files = ArrayList<File>()

            for(entry in sortedData.iterator()){
                for(path in entry.value){
                    files.add(File(path))
                }
            }

            var size = 0L
            for(file in files){
                // Sums the lengths of all flattened files, so a path listed under two keys is
                // counted twice.
                size += CleanUtils.getInstance().getFileLength(file)
            }

            val size1 = StorageUtil.convertStorage(size)
            tvSize.text = String.format(Locale.ENGLISH, "%.1f", size1.value) + size1.unit
            if(files.size == 0){
                visibility = View.GONE
                return
            }

            for((index,file) in files.withIndex()){
                if(index>=4){
                    break
                }
                if(index == 3){
                    // With exactly four files, the fourth tile is a plain image with no badge.
                    if(files.size == 4){
                        val imageView = ImageView(context)
                        val params = ViewGroup.LayoutParams(width,width)
                        GlideUtils.loadImage(file.absolutePath,imageView)
                        vgContainer.addView(imageView, params)
                    }else{
                        //多于四张时显示+N
                        val childView = inflate(context,R.layout.item_image_clean_sub, null)
                        val imageView = childView.findViewById<ImageView>(R.id.ivPic)
                        val textView = childView.findViewById<TextView>(R.id.tvCount)
                        GlideUtils.loadImage(file.absolutePath, imageView)
                        // The badge shows how many files are left out; nine files give +5.
                        textView!!.text = "+${files.size - 4}"

                        val params = ViewGroup.LayoutParams(width,width)
                        vgContainer.addView(childView, params)
                    }
                }else{
                    val imageView = ImageView(context)
                    val params = ViewGroup.LayoutParams(width,width)
                    GlideUtils.loadImage(file.absolutePath,imageView)
                    vgContainer.addView(imageView, params)
                }

                if (index != 3) {
                    val space = View(context)
                    val params1 = ViewGroup.LayoutParams(ConvertUtils.dp2px(6f), 6)
                    vgContainer.addView(space,params1)
                }
            }
        }else{
            var size = 0L
            for(file in filedata){
                size += CleanUtils.getInstance().getFileLength(file)
            }

            val size1 = StorageUtil.convertStorage(size)
            tvSize.text = String.format(Locale.ENGLISH, "%.1f", size1.value) + size1.unit
            if(filedata.size == 0){
                visibility = View.GONE
                return
            }
            visibility = View.VISIBLE

            // filedata was sorted newest first above, so the four newest images are the ones
            // shown.
            for((index,file) in filedata.withIndex()){
                if(index>=4){
                    break
                }
                if(index == 3){
                    if(filedata.size == 4){
                        val imageView = ImageView(context)
                        val params = ViewGroup.LayoutParams(width,width)
                        GlideUtils.loadImage(file.absolutePath,imageView)
                        vgContainer.addView(imageView, params)
                    }else{
                        //多于四张时显示+N
                        val childView = inflate(context,R.layout.item_image_clean_sub, null)
                        val imageView = childView.findViewById<ImageView>(R.id.ivPic)
                        val textView = childView.findViewById<TextView>(R.id.tvCount)
                        GlideUtils.loadImage(file.absolutePath, imageView)
                        textView!!.text = "+${filedata.size - 4}"

                        val params = ViewGroup.LayoutParams(width,width)
                        vgContainer.addView(childView, params)
                    }
                }else{
                    val imageView = ImageView(context)
                    val params = ViewGroup.LayoutParams(width,width)
                    GlideUtils.loadImage(file.absolutePath,imageView)
                    vgContainer.addView(imageView, params)
                }

                if (index != 3) {
                    val space = View(context)
                    val params1 = ViewGroup.LayoutParams(ConvertUtils.dp2px(6f), 6)
                    vgContainer.addView(space,params1)
                }
            }
        }
    }

    //展示刚刚恢复的图片
    fun addRecoveredPath(recoverPath:String){
        // A recovered file is added to every gallery whose name equals the name of the file's
        // parent folder; if none match, the file is not added anywhere.
        if(mode == 6){
            for(gallery in galleryData){
                if(gallery.bucketName == File(recoverPath).parentFile.name){
                    gallery.imageFiles.add(File(recoverPath))
                }
            }
        }else if(mode == 4 || mode == 2){

        }else{
            // initView re-sorts afterwards, so the recovered file takes its place by modification
            // time.
            filedata.add(File(recoverPath))
        }

        initView()
    }

    //移除刚刚删除的图片
    fun removeDeletedPaths(delPathes:ArrayList<String>){
        try {
            val tempList = ArrayList<File>()
            // Iterates a copy so that removing from filedata inside the loop does not throw
            // ConcurrentModificationException.
            tempList.addAll(filedata)
            for (deletedFile in tempList) {
                // Files are matched by their exact absolute path string.
                if (delPathes.contains(deletedFile.absolutePath)) {
                    val result = filedata.remove(deletedFile)
                    L.log("onActivityResult deletePathes refreshDataByDelPathes result : $result  ptah :${deletedFile.absolutePath}")
                }
            }

            val subList = ArrayList<File>()
            val imageCleanGalleryRemoveCache = ArrayList<ImageCleanGallery>()
            for (imageCleanGallery in galleryData) {
                subList.clear()
                subList.addAll(imageCleanGallery.imageFiles)

                for (deletedFile in subList) {
                    if (delPathes.contains(deletedFile.absolutePath)) {
                        val result =imageCleanGallery.imageFiles.remove(deletedFile)
                        L.log("onActivityResult deletePathes imageCleanGallery result : $result  ptah :${deletedFile.absolutePath}")
                    }
                }

                // Emptied galleries are collected and removed after the loop, which also avoids
                // changing galleryData while iterating over it.
                if (imageCleanGallery.imageFiles == null || imageCleanGallery.imageFiles.size == 0) {
                    imageCleanGalleryRemoveCache.add(imageCleanGallery)
                }
            }

            galleryData.removeAll(imageCleanGalleryRemoveCache)

        }catch (e:Exception){
            // Any failure is only printed; the card is still redrawn from whatever had been
            // removed up to that point.
            e.printStackTrace()
        }

        // sortedData is not changed by this method, so cards in modes 2 and 4 redraw with the same
        // content.
        initView()
    }


    fun initClickListener(){
        setOnClickListener(View.OnClickListener {
            if(mode == 6){
                val paths = ArrayList<String>()
                for(file in filedata){
                    paths.add(file.absolutePath)
                }

                val currentData = ImageCleanFileData()
                // Data is handed over through a static field, not intent extras; request code 13
                // identifies results from the gallery screen.
                currentData.galleries = galleryData
                IntentModel.imageCleanData = (
                    currentData
                )

                if(activity != null) {
                    val intent = Intent(context, GalleryListActivity::class.java)
                    activity.startActivityForResult(intent,13)
                }
            }else if(mode == 4 || mode == 2){
                // Passes the map itself; request code 14 identifies results from the sorted list
                // screen.
                IntentModel.keywordMap = sortedData
                if(activity != null) {
                    val intent = Intent(context, ImageListSortedActivity::class.java)
                    intent.putExtra("intent_title", tvName.text)
                    intent.putExtra("intent_file_mode", mode)
                    activity.startActivityForResult(intent,14)
                }
            }else{
                val paths = ArrayList<String>()
                for(file in filedata){
                    paths.add(file.absolutePath)
                }
                IntentModel.keywords = (
                    paths
                )
                if(activity != null) {
                    val intent = Intent(context, ImageListActivity::class.java)
                    // Large-image mode uses a separate title string, while the other modes reuse
                    // the card's own title.
                    if(mode == 1)
                        intent.putExtra("intent_title", context.getString(com.belmenix.android.battery.R.string.Picturecleaning_Bigpicture1))
                    else
                        intent.putExtra("intent_title", tvName.text)
                    intent.putExtra("intent_file_mode", mode)
                    // Request code 12 identifies results from the plain list screen.
                    activity.startActivityForResult(intent,12)
                }
            }
            // Runs for every mode once the activity start has been requested.
            clickCallback(this)
        })

    }

    companion object {
    }
}
