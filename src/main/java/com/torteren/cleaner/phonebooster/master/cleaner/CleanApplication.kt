package com.torteren.cleaner.phonebooster.master.cleaner

import android.content.Context
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.component.ComponentFactory
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.DaoManager
import com.torteren.cleaner.phonebooster.master.cleaner.provider.AppConfig
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ForegroundCallbacks

/**
 * The app's Application (the manifest's android:name): starts the parts that nothing else starts.
 */
class CleanApplication : BaseApp() {

    companion object {
        fun getAppContext(): Context = BaseApp.getInstance().appContext
    }

    override fun onCreate() {
        super.onCreate()
        DaoManager.getInstance().init(this)
        ForegroundCallbacks.createInstance(this)
        ComponentFactory.getInstance().registerModules(*AppConfig.batteryAppClasses)
    }
}
