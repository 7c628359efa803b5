/*
 * Pager adapter whose items are image file paths. createView inflates one page layout using a
 * cached inflater. bindView keeps a ViewHolderByImage in the view's tag and loads the path into
 * its PhotoView, fitted to the centre and drawn in a software layer. After each pager update,
 * finishUpdate attaches tap listeners to every bound page, and these forward taps to the
 * PhoneCallable set by the activity.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile

import android.annotation.TargetApi
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.R
import com.syvitia.common.DeviceUtil
import com.pelrivik.android.base.coustom.view.adapter.base.BasePagerAdapter
import com.pelrivik.android.base.utils.GlideUtils
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

open class PhotoBrowsePagerAdapter : BasePagerAdapter<String>() {
    /**
     * Stored in the page view's tag, so the PhotoView is looked up only once per view.
     */
    inner class ViewHolderByImage {
        lateinit var photoView: PhotoView
    }

    private var inflater: LayoutInflater? = null
    private var callable: PhoneCallable? = null
    override fun createView(container: ViewGroup?): View {
        if (inflater == null) {
            // The inflater comes from the first container's context and is reused for every later
            // page.
            inflater = LayoutInflater.from(container?.context)
        }
        // The layout is referenced through the imported androidx.appcompat R class, while bindView
        // uses the app's own R for the view id.
        return inflater!!.inflate(R.layout.item_photo_browse, container, false)
    }

    protected fun getCallable(): PhoneCallable? {
        return callable
    }

    @TargetApi(11)
    fun setHardwareLayer(layerView: View, isUseHardwareLayer: Boolean) {
        // Below API 11 the view's layer type is left as it is.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            val newLayer = if (isUseHardwareLayer) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE
            layerView.setLayerType(newLayer, null)
        }
    }

    fun setCallable(callable: PhoneCallable?) {
        this.callable = callable
    }

    override fun bindView(data: String?, v: View?, position: Int) {
        if (v == null) {
            return
        }
        val holder: ViewHolderByImage
        if (v.tag != null) {
            holder = v.tag as ViewHolderByImage
        } else {
            holder = ViewHolderByImage()
            holder.photoView = v.findViewById<View>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_photo) as PhotoView
            v.tag = holder
        }
        // false selects LAYER_TYPE_SOFTWARE for every bound photo.
        setHardwareLayer(holder.photoView, false)
        holder.photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        GlideUtils.loadImage(getItem(position) as String, holder.photoView)
    }

    val photoPaths: MutableList<String>
        get() = items

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
        val childCount = container.childCount
        var childView: View
        // Listeners are set again on each update for every child that has a holder. Pages that
        // have not been bound yet have no tag and are skipped.
        for (i in 0 until childCount) {
            childView = container.getChildAt(i)
            if (childView.tag != null) {
                (childView.tag as ViewHolderByImage).photoView.setOnPhotoTapListener(
                        object : PhotoViewAttacher.OnPhotoTapListener {
                            override fun onPhotoTap(view: View, x: Float, y: Float) {
                                // The callable is read at tap time, so a tap does nothing while
                                // none is set.
                                getCallable()?.onTap()
                            }
                        })
                (childView.tag as ViewHolderByImage).photoView.setOnViewTapListener(object :
                        PhotoViewAttacher.OnViewTapListener {
                    override fun onViewTap(view: View, x: Float, y: Float) {
                        getCallable()?.onTap()
                    }
                })
            }
        }
    }

    interface PhoneCallable {
        fun onTap()
    }
}
