/*
 * Sets up the app's shared parts when the process starts: the database helper, foreground
 * tracking, the battery modules and clean provider in ComponentFactory, the keep-alive service,
 * the install and battery receivers, then IGGAgent and IGGAds. IGGAgent and IGGAds both get the
 * same base URL from DataManager. The two ADHelper unit ids are registered for preloading only
 * after IGGAds.init has run on the same instance.
 */
package com.torteren.cleaner.phonebooster.master.cleaner

import android.content.Context
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.component.ComponentFactory
import com.pelrivik.android.base.service.DaemonEnv
import com.syvitia.android.ad.IGGAds
import com.syvitia.android.ad.config.ADSharedPrefConfig
import com.syvitia.libs.base.utils.IGGLangUtil
import com.syvitia.libs.base.utils.IGGLibUtils
import com.syvitia.libs.statistics.IGGAgent
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.DaoManager
import com.torteren.cleaner.phonebooster.master.cleaner.provider.AppConfig
import com.torteren.cleaner.phonebooster.master.cleaner.provider.CleanModuleProvider
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.BatteryReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.service.KeepLiveService
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ForegroundCallbacks

/**
 * The app's Application (the manifest's android:name): starts the parts that nothing else starts.
 */
class CleanApplication : BaseApp() {

    companion object {
        /**
         * Reads the context from the BaseApp singleton, so it is usable once that instance exists.
         */
        fun getAppContext(): Context = BaseApp.getInstance().appContext
    }

    override fun onCreate() {
        super.onCreate()
        DaoManager.getInstance().init(this)
        ForegroundCallbacks.createInstance(this)
        ComponentFactory.getInstance().registerModules(*AppConfig.batteryAppClasses)
        ComponentFactory.getInstance().setCleanProvider(CleanModuleProvider())
        // Passes KeepLiveService's class and null as the last argument.
        DaemonEnv.init(this, KeepLiveService::class.java, null)
        AppInstallReceiver.register(this)
        BatteryReceiver.register(this)
        // analytics and the ad server live on the app's server
        val serverUrl = DataManager.getInstance().baseUrl
        IGGAgent.getInstance().initWithLibUtils(this, serverUrl, IGGLangUtil.getAppLanguage(), "", "")
        // The app id comes back as a number and is passed as its string form; the app key, the
        // language and the RELEASE build flag are passed as they are.
        IGGAds.getIGGAds().init(this, serverUrl, IGGLibUtils.getAppId(this).toString(), IGGLibUtils.getAppKey(this),
            IGGLangUtil.getAppLanguage(), ADSharedPrefConfig.BuildConfigAd.RELEASE, null)
        // ADHelper keeps the unit ids as ints, and this call takes them as strings.
        IGGAds.getIGGAds().addPreLoadUnitId(ADHelper.NATIVE_UNIT_ID.toString(), ADHelper.INTERSTITIAL_UNIT_ID.toString())
    }
}
