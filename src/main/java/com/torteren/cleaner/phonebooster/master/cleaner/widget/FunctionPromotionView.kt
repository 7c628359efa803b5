/*
 * Builds a recommendation list of cleaning features and ad slots from a per-day cached
 * FunctionPromotionListModel, then fades itself in. setListData reads the cached list for the
 * given type and today's date, filters each "func" entry through shouldShow or the auto-start
 * check, and turns what remains into FunctionEntity or AdEntity rows for the inner adapter. The
 * adapter binds ad rows to the shared ADHelper.nativeAd and removes a row when no loaded ad is
 * ready. It binds feature rows to a title, text, icon and a click that reports an event and opens
 * MainActivity with a mode number. setListData sets the type and activity fields that click
 * handlers read later, so it must run before any row is clicked.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.belmenix.android.keepclean.ui.view.recylerview.CommonAnimator
import com.belmenix.android.keepclean.ui.view.recylerview.CommonLinearManager
import com.syvitia.android.ad.view.show.ShowAdViewNative
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.FunctionPromotionListModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil

class FunctionPromotionView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    /**
     * Used both as a cache-key part and inside event names; holds "cleanup_result" until
     * setListData replaces it.
     */
    private var type = "cleanup_result"
    private var adapter: FunctionPromotionAdapter? = null
    /**
     * Held so the auto-start row can open its guide; while it is null, that row's click only
     * reports its event.
     */
    private var activity: Activity? = null
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_function_promotion, this)
        // Starts fully transparent so the fade in setListData begins from invisible; if
        // setListData finds no data, the view stays at alpha 0 and is also set GONE.
        alpha = 0f
    }

    // rule "0": always show; "1": only if the function was never used; "2": if it was not used today
    private fun shouldShow(rule: String?, key: String): Boolean {
        if ("0" == rule) {
            return true
        }
        // The stored value is the last day the function was used, compared against
        // TimeUtil.getToday; a missing key gives null. Any rule other than "0", "1" or "2",
        // including null, hides the entry.
        val record = SPHelper.getInstance().getString(key, null as String?)
        return if (rule == null) {
            false
        } else {
            when (rule) {
                "1" -> {
                    ObjectUtils.isEmpty(record as CharSequence?)
                }
                "2" -> {
                    // For rule "2", a record equal to today's date hides the entry; a record from
                    // any other day, or no record, shows it.
                    if (ObjectUtils.isEmpty(record as CharSequence?) || record != TimeUtil.getToday()) {
                        true
                    } else false
                }
                else -> false
            }
        }
    }

    /**
     * Both the list-shown event and every row click go through here with this view's context.
     */
    fun reportEvent(event: String?) {
        UpEventUtil.onPageEvent(event, context)
    }

    /**
     * The cache key joins "function_promotion_list", the type and today's date with no separator,
     * so type "cleanup_result" reads "function_promotion_listcleanup_result" followed by the date.
     * A list cached under an earlier day's key is not found, and the view hides.
     */
    fun setListData(type: String, activity: Activity?) {
        this.activity = activity
        this.type = type
        val promotionList = SPHelper.getInstance().getObject(
            "function_promotion_list" + this.type + TimeUtil.getToday(),
            FunctionPromotionListModel::class.java
        )
        // A null model, null data or an empty data list all fall through to the GONE at the end.
        if (promotionList != null) {
            val data = promotionList.data
            if (data != null && !data.isEmpty()) {
                // The show event fires as soon as the cached list has entries, even if filtering
                // later leaves no rows.
                reportEvent("Recommend_" + this.type + "_Show")
                this.visibility = View.VISIBLE
                val arrayList: MutableList<MultiItemEntity> =
                    ArrayList()
                for (item in data) {
                    // Ad entries are always added here; whether they stay depends on the native ad
                    // state when the row is bound.
                    if ("ads" == item.type) {
                        arrayList.add(AdEntity())
                        continue
                    }
                    // Entries whose type is neither "ads" nor "func" are skipped.
                    if ("func" == item.type) {
                        var b = false
                        // Each known function checks its own last-use preference key; unknown ids
                        // and "AD" leave b false, so nothing is added.
                        when (item.function_id) {
                            "phonebooster" -> b = shouldShow(item.rule, "last_phonebooster_day")
                            "safetyscan" -> b = shouldShow(item.rule, "last_safetyscan_day")
                            "junkfile" -> b = shouldShow(item.rule, "last_junkfile_day")
                            "appmgr" -> b = shouldShow(item.rule, "last_appmgr_day")
                            "notificationbarcleanup" -> b =
                                shouldShow(item.rule, "last_notificationbarcleanup_day")
                            "autostart" -> if (CleanPermissionHelper.hasAutoStartPermission()) {
                                // autostart ignores the rule: it shows only when
                                // hasAutoStartPermission is true and the
                                // background_auto_start_is_allowed flag is not set.
                                b = !SPHelper.getInstance()
                                    .getBoolean("background_auto_start_is_allowed", false)
                            }
                            "batterydoctor" -> b = shouldShow(item.rule, "last_batterydoctor_day")
                            "AD" -> {
                            }
                        }
                        // Rows keep the order of the cached list; only id, image URL, title and
                        // content are copied over.
                        if (b) {
                            val entity = FunctionEntity()
                            entity.functionId = item.function_id
                            entity.imageUrl = item.image_url
                            entity.title = item.title
                            entity.content = item.content
                            arrayList.add(entity)
                        }
                    }
                }
                // A new adapter replaces any earlier one, so calling setListData again rebuilds
                // the whole list.
                adapter = FunctionPromotionAdapter(arrayList)
                findViewById<RecyclerView>(R.id.recyclerview)?.adapter = adapter
                findViewById<RecyclerView>(R.id.recyclerview).layoutManager = CommonLinearManager(
                    context
                )
                findViewById<RecyclerView>(R.id.recyclerview).itemAnimator = CommonAnimator()
                // The fade waits one second after the list is set up, then animates alpha from 0
                // to 1 over 500 ms; any exception is printed and otherwise ignored.
                this.postDelayed({
                    try {
                        if (this@FunctionPromotionView == null) {
                            return@postDelayed
                        }
                        val animator = ObjectAnimator.ofFloat(this@FunctionPromotionView, "alpha", 0f, 1f)
                        animator.duration = 500
                        animator.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 1000)
                // Returning here skips the GONE fallback below.
                return
            }
        }
        this.visibility = View.GONE
    }

    /**
     * View type 0 uses the ad layout and type 1 the feature layout, matching the getItemType
     * values of AdEntity and FunctionEntity.
     */
    private inner class FunctionPromotionAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        init {
            addItemType(0, R.layout.item_function_promotion_ad)
            addItemType(1, R.layout.item_function_promotion)
        }

        private fun removeItem(item: MultiItemEntity?) {
            // The position is looked up again because earlier removals may have shifted it; if the
            // item is already gone, index is -1 and nothing is removed.
            val index = data.indexOf(item)
            if (index >= 0) remove(index)
        }

        override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
            // All binding is delegated to bindEntity.
            bindEntity(helper, item)
        }

        protected fun bindEntity(baseViewHolder: BaseViewHolder?, item: MultiItemEntity?) {
            // A null item gives a null itemType, which matches neither branch, so nothing is
            // bound.
            when (item?.itemType) {
                0 -> {
                    val adView = baseViewHolder?.getView<View>(R.id.ad_view)
                    baseViewHolder?.getView<View>(R.id.ad_media)
                    baseViewHolder?.getView<TextView>(R.id.ad_headline)
                    baseViewHolder?.getView<TextView>(R.id.ad_body)
                    if (adView != null) {
                        baseViewHolder?.getView<View>(R.id.download_icon)
                    }
                    baseViewHolder?.getView<RelativeLayout>(R.id.rl_ad)
                    // no ad available: drop the ad item from the list
                    if (ADHelper.nativeAd == null || ADHelper.nativeAd!!.isAdLoading) {
                        // The removal is posted rather than done inside the bind, because
                        // RecyclerView rejects adapter changes while it is laying out. It removes
                        // the bound ad entry wherever it currently sits in the list.
                        BaseApp.postDelayed(Runnable { removeItem(item) }, 200)
                        return
                    } else if (!ADHelper.nativeAd!!.isLoaded) {
                        BaseApp.postDelayed(Runnable { removeItem(item) }, 200)
                        return
                    } else {
                        // When loadedChannel is 2, the row is kept but showNativeAd is not called
                        // here.
                        if (ADHelper.nativeAd != null && ADHelper.nativeAd!!.loadedChannel == 2) {
                            return
                        }
                        if (ADHelper.nativeAd != null && ADHelper.nativeAd!!.isLoaded) {
                            val rl_ad = baseViewHolder?.getView<RelativeLayout>(R.id.layout_ad)
                            if (rl_ad != null) {
                                // The loaded native ad is drawn into layout_ad in the medium
                                // style, with the base library's white and t1 colors.
                                ADHelper.nativeAd!!.showNativeAd(
                                    rl_ad,
                                    ShowAdViewNative.TYPE_MEDIUM,
                                    com.pelrivik.android.base.R.color.white,
                                    com.pelrivik.android.base.R.color.t1
                                )
                            }
                            return
                        } else {
                            return
                        }
                    }
                }
                1 -> {
                    // Type 1 rows are only ever created as FunctionEntity in setListData, so this
                    // cast holds for them.
                    val functionEntity = item as FunctionEntity
                    baseViewHolder?.setText(R.id.tv_subtitle, functionEntity.title)
                    baseViewHolder?.setText(R.id.tv_detail, functionEntity.content)
                    val iv = baseViewHolder?.getView<ImageView>(R.id.iv_logo)
                    var resId: Int? = null
                    if (functionEntity.functionId != null) {
                        // Icon ids are fixed per function id; an unknown id leaves resId null, and
                        // the ImageView is not touched, so it keeps whatever image it already had.
                        when (functionEntity.functionId) {
                            "phonebooster" -> resId = 2131231178
                            "safetyscan" -> resId = 2131231182
                            "junkfile" -> resId = 2131231180
                            "appmgr" -> resId = 2131231184
                            "notificationbarcleanup" -> resId =
                                2131231179
                            "autostart" -> resId = 2131231183
                            "batterydoctor" -> resId = 2131231181
                            "AD" -> {
                            }
                        }
                    }
                    if (resId != null) {
                        iv?.setImageResource(resId)
                    }
                    // A new listener is set on every bind, replacing any listener left on a
                    // recycled view.
                    baseViewHolder?.getView<View>(R.id.layout_recommend)?.setOnClickListener(object : OnClickListener {
                        override fun onClick(v: View) {
                            // For type "cleanup_result" and id "junkfile", the event name is
                            // "Recommend_cleanup_result_junkfile_Click".
                            reportEvent(
                                "Recommend_" + this@FunctionPromotionView.type
                                        + "_" + functionEntity.functionId + "_Click"
                            )
                            // Ids open MainActivity with intent_param_mode 2 to 6 or 8; autostart
                            // opens the permission guide instead, and other ids only report the
                            // click.
                            when (functionEntity.functionId) {
                                "phonebooster" -> {
                                    context.startActivity(Intent(context, MainActivity::class.java).apply {
                                        putExtra(
                                            "intent_param_mode",
                                            2
                                        )
                                    })
                                }
                                "safetyscan" -> {
                                    context.startActivity(Intent(context, MainActivity::class.java).apply {
                                        putExtra(
                                            "intent_param_mode",
                                            3
                                        )
                                    })
                                }
                                "junkfile" -> {
                                    context.startActivity(Intent(context, MainActivity::class.java).apply {
                                        putExtra(
                                            "intent_param_mode",
                                            4
                                        )
                                    })
                                }
                                "appmgr" -> {
                                    context.startActivity(Intent(context, MainActivity::class.java).apply {
                                        putExtra(
                                            "intent_param_mode",
                                            5
                                        )
                                    })
                                }
                                "notificationbarcleanup" -> {
                                    context.startActivity(Intent(context, MainActivity::class.java).apply {
                                        putExtra(
                                            "intent_param_mode",
                                            6
                                        )
                                    })
                                }
                                "autostart" -> if (activity != null) {
                                    // activity is read again here, at click time, so the value
                                    // from the latest setListData call is used.
                                    CleanPermissionHelper.openAutoStartGuide(activity!!)
                                }
                                "batterydoctor" -> {
                                    context.startActivity(Intent(context, MainActivity::class.java).apply {
                                        putExtra(
                                            "intent_param_mode",
                                            8
                                        )
                                    })
                                }
                                "AD" -> {
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * A feature row holding the values copied from a "func" item; it reports item type 1.
     */
    private inner class FunctionEntity : MultiItemEntity {
        var functionId: String? = null
        var imageUrl: String? = null
        var title: String? = null
        var content: String? = null
        override fun getItemType(): Int = 1
    }

    /**
     * Carries no data of its own; its content comes from ADHelper.nativeAd when it is bound.
     */
    private inner class AdEntity : MultiItemEntity {
        override fun getItemType(): Int = 0
    }

    companion object {}

    init {
        // Inflation runs during construction, so the recyclerview child exists before setListData
        // looks it up.
        initView()
    }
}
