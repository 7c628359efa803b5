/*
 * Binds a mixed notification list in which type 0 rows are apps and types 1–5 are label and
 * group-header rows that share two layouts. Header checkboxes are not stored on their own: each
 * header works out isNotified during binding from the app rows that follow it in data. The type-2
 * summary row works out its value from the header rows whose positions are held in the public
 * position fields, where -1 means absent. After an app is toggled, refreshAfterPosition rebinds
 * the affected row and then the row after the label, so these derived values are recomputed.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.appcompat.R

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.pelrivik.android.base.BaseApp

class NotificationAppAdapter :
    BaseMultiItemQuickAdapter<AppInfo, BaseViewHolder>(null) {
    /**
     * When true, the bg_note_dark overlay is shown on every app row; setBgVisible changes it and
     * rebinds all rows.
     */
    private var bgVisible = false

    /**
     * Position of the label row; refreshAfterPosition rebinds the row one past it.
     */
    var labelPosition = -1
    /**
     * Adapter positions of up to three group-header rows, or -1 when that group is absent; the
     * type-2 summary binding and refreshAfterPosition both read them.
     */
    var firstItemPosition = -1
    var secondItemPosition = -1
    var thirdItemPosition = -1

    /**
     * Types 1 and 2 share the label layout and types 3–5 share the group layout, so bindItem tells
     * them apart only by itemType.
     */
    init {
        addItemType(0, R.layout.item_notification_app)
        addItemType(1, R.layout.item_notification_app_label)
        addItemType(2, R.layout.item_notification_app_label)
        addItemType(3, R.layout.item_notification_app_group)
        addItemType(4, R.layout.item_notification_app_group)
        addItemType(5, R.layout.item_notification_app_group)
    }

    fun setBgVisible(visible: Boolean) {
        bgVisible = visible
        notifyDataSetChanged()
    }

    /**
     * Type 0 goes to bindAppItem. A null item falls through to the label path, gets a null label
     * text and matches no further branch.
     */
    protected fun bindItem(holder: BaseViewHolder?, appInfo: AppInfo?) {
        if (appInfo != null && appInfo.itemType == 0) {
            bindAppItem(holder, appInfo)
        } else {
            holder?.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_label, appInfo?.label)
            if (appInfo != null && appInfo.itemType == 1) {
                holder?.getView<View>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.cb_app)?.setVisibility(View.GONE)
            } else if (appInfo != null && appInfo.itemType == 2) {
                holder?.getView<View>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.cb_app)?.visibility = View.GONE
                // The summary row is notified only when every group header that is present is notified
                if (-1 != firstItemPosition || -1 != secondItemPosition || -1 != thirdItemPosition) {
                    var b = false
                    // Each branch ANDs isNotified of the headers that are present. For example,
                    // first at 3 and second at 9 with third -1 takes the second branch and gives
                    // true only if both rows are notified. A missing item at a stored position
                    // counts as not notified.
                    if (-1 != firstItemPosition && -1 != secondItemPosition && -1 != thirdItemPosition) {
                        b =
                            getItem(firstItemPosition)?.isNotified == true && getItem(
                                secondItemPosition
                            )?.isNotified == true && getItem(
                                thirdItemPosition
                            )?.isNotified == true
                    } else if (-1 != firstItemPosition && -1 != secondItemPosition && -1 == thirdItemPosition) {
                        b =
                            getItem(firstItemPosition)?.isNotified == true && getItem(
                                secondItemPosition
                            )?.isNotified == true
                    } else if (-1 == firstItemPosition && -1 != secondItemPosition && -1 != thirdItemPosition) {
                        b =
                            getItem(secondItemPosition)?.isNotified == true && getItem(
                                thirdItemPosition
                            )?.isNotified == true
                    } else if (-1 == firstItemPosition || -1 != secondItemPosition || -1 == thirdItemPosition) {
                        if (-1 != firstItemPosition && -1 == secondItemPosition && -1 == thirdItemPosition) {
                            b =
                                getItem(firstItemPosition)?.isNotified == true
                        } else if (-1 == firstItemPosition && -1 != secondItemPosition && -1 == thirdItemPosition) {
                            b =
                                getItem(secondItemPosition)?.isNotified == true
                        } else if (-1 == firstItemPosition && -1 == secondItemPosition && -1 != thirdItemPosition) {
                            b =
                                getItem(thirdItemPosition)?.isNotified == true
                        } else {
                            return
                        }
                    } else {
                        b =
                            getItem(firstItemPosition)?.isNotified == true && getItem(
                                thirdItemPosition
                            )?.isNotified == true
                    }
                    // Only the model is updated here; no checkbox is bound for this row because
                    // cb_app was hidden above.
                    appInfo.isNotified = b
                }
            } else if (appInfo != null && appInfo.itemType == 3 || appInfo != null && appInfo.itemType == 4 || appInfo != null && appInfo.itemType == 5) {
                appInfo.isNotified = allGroupNotified(appInfo.itemType)
                holder?.setChecked(com.torteren.cleaner.phonebooster.master.cleaner.R.id.cb_app, appInfo.isNotified)
            }
        }
    }

    override fun convert(holder: BaseViewHolder?, item: AppInfo?) {
        bindItem(holder, item)
    }

    // True when the group header of the given type is followed by at least one app item and all of them are notified
    private fun allGroupNotified(itemType: Int): Boolean {
        // flag marks that the header was found, and b marks that at least one app row followed it.
        // [header3, app(on), app(on), header4] gives true; [header3, app(on), app(off)] returns
        // false at the second app; [header3, header4] gives false. Null entries before the header
        // are skipped.
        var flag = false
        var b = false
        if (data != null) {
            for (info in data!!) {
                if (!flag && null != info && itemType == info.itemType) {
                    flag = true
                } else if (flag && null != info && info.itemType == 0) {
                    if (!info.isNotified) {
                        return false
                    }
                    b = true
                } else if (flag && (null == info || info.itemType != 0)) {
                    break
                }
            }
        }
        return b
    }

    /**
     * Checks third, then second, then first, and picks the nearest header below
     * groupCenterItemPosition, then rebinds the row one past it. With headers at 2, 8 and 15 and
     * an argument of 10, row 9 is rebound.
     */
    fun refreshAfterPosition(groupCenterItemPosition: Int) {
        if (-1 != thirdItemPosition && groupCenterItemPosition > thirdItemPosition) {
            notifyItemChanged(thirdItemPosition + 1)
        } else if (-1 != secondItemPosition && groupCenterItemPosition > secondItemPosition) {
            notifyItemChanged(secondItemPosition + 1)
        } else if (-1 != firstItemPosition && groupCenterItemPosition > firstItemPosition) {
            notifyItemChanged(firstItemPosition + 1)
        }
        // Runs 20 ms later through BaseApp.postDelayed; if labelPosition is still -1, the row
        // rebound is position 0.
        BaseApp.postDelayed(Runnable { notifyItemChanged(labelPosition + 1) }, 20L)
    }

    private fun bindAppItem(holder: BaseViewHolder?, appInfo: AppInfo) {
        // Set on every bind because rows are recycled; otherwise a reused view would keep its
        // previous visibility.
        holder?.getView<View>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.bg_note_dark)?.visibility = if (bgVisible) View.VISIBLE else View.GONE

        holder?.setText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.app_name, appInfo.appName)
        holder?.setChecked(com.torteren.cleaner.phonebooster.master.cleaner.R.id.cb_app, appInfo.isNotified)
        val ivIcon: ImageView? = holder?.getView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.app_icon)
        val appIcon: Drawable? =
            AppInstallReceiver.getAppIcon(appInfo.packageName)
        // Clearing the image when no icon is found stops a recycled ImageView from showing another
        // app's icon.
        if (appIcon != null) {
            ivIcon?.setImageDrawable(appIcon)
        } else {
            ivIcon?.setImageDrawable(null)
        }
    }
}
