/*
 * Declares the view callbacks for the app list screen: showAppList takes a page of AppInfo with
 * used storage and paging flags, showAppInfo a single item.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo
import com.pelrivik.android.base.IBaseView

class AppManageContract {
    interface View : IBaseView<Any> {
        fun showAppList(appList: List<AppInfo>?, usedStorage: Long, loadMore: Boolean, hasMore: Boolean)
        fun showAppInfo(item: AppInfo?, usedStorage: Long)
    }
}
