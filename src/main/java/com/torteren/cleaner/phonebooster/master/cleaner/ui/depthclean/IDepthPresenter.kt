/*
 * Base for deep-scan presenters: it keeps the scan state, a soft reference to its view and the
 * RxJava subscriptions. Subclasses supply loadData and record paths and sizes as they scan.
 * startScan checks storage permissions and reports state 0 or 1 to the view. When notifications
 * are on, it also resumes the CleanUtils scan and refreshes the folder list on an io thread.
 * cancelScan and release both stop the CleanUtils scan; release also clears every added disposable
 * and the scan subscription.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import android.Manifest
import android.app.Activity
import android.content.Context
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.IBaseView
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.Constants
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.lang.ref.SoftReference

abstract class IDepthPresenter(context: Context, softReferenceView: View) {
    interface View : IBaseView<IDepthPresenter?> {
        fun showScanItem(group: Int, child: Int, scanPath: String, adapter: IntelligentAdapter)

        // 0显示没权限，1显示扫描中界面，2显示扫描结果界面
        fun showState(state: Int)

        fun showProgress(progress: Int)
    }

    // 0表示没有权限，1表示扫描中，2表示扫描停止
    private var scanState = 0

    /**
     * Running byte total, grown by addTrashSize.
     */
    var trashSize: Long = 0

    /**
     * Soft reference, so the presenter does not hold the view strongly; calls made through get()
     * are skipped once it is cleared.
     */
    private var viewRef: SoftReference<View>
    private var context: Context
    /**
     * Strong reference taken once at construction; cancelScan and getCurrentView use it rather
     * than viewRef.
     */
    private var currentView: View?
    private var scanPaths: MutableList<String> = java.util.ArrayList()
    private var mScanPathDisposable: Disposable? = null
    protected var scanDisposable: Disposable? = null
    private val disposables = CompositeDisposable()
    private var mNotifyEnable = true
    val state: Int
        get() = scanState

    init {
        this.viewRef = SoftReference<View>(softReferenceView)
        // Uses the application context from BaseApp, not the constructor's argument.
        this.context = BaseApp.getInstance().context
        this.currentView = viewRef.get()
    }

    open val trashSizeTotal: Long
        get() = trashSize

    private fun hasStoragePermission(): Boolean {
        return PermissionsHelper.hasPermissions(
            context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Runs scanFolders from the root path on an io thread, bound to the view's lifecycle; the
     * emitted value and any error are ignored.
     */
    private fun refreshScanPath() { //新开线程获取扫描列表
        with(Observable.create<Any?>(object : ObservableOnSubscribe<Any?> {
            override fun subscribe(emitter: ObservableEmitter<Any?>) { // 新建对象查询扫描路径列表
                CleanUtils.getInstance().scanFolders(Constants.ROOT_PATH)
                emitter.onNext(true)
            }
        })) {
            mScanPathDisposable =
                compose(viewRef.get()?.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer { }, Consumer { })
        }
    }

    open fun postEvent(event: Any) {
        if (mNotifyEnable) {
            RxBus.getInstance().post(event)
        }
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun addScanPath(path: String) {
        // Keeps paths unique; the contains check makes each add linear in the list size.
        if (!scanPaths.contains(path)) {
            scanPaths.add(path)
        }
    }

    abstract fun loadData()

    protected fun getViewRef(): SoftReference<View> = viewRef

    open fun addTrashSize(len: Long) {
        trashSize += len
        L.log("countTrashSize = " + trashSize)
    }

    protected fun getContext(): Context = context

    protected fun getCurrentView(): View? = currentView

    protected fun getScanPaths(): MutableList<String> = scanPaths

    open fun startScan() {
        // Without both read and write storage permission, the view is told state 0 and nothing
        // starts.
        if (!hasStoragePermission()) {
            scanState = 0
            viewRef.get()?.showState(scanState)
            return
        }
        scanState = 1
        viewRef.get()?.showState(scanState)
        if (mNotifyEnable) {
            CleanUtils.getInstance().resumeScan()
            refreshScanPath()
        }
    }

    open fun cancelScan() {
        CleanUtils.getInstance().cancelScan()
        scanState = 2
        currentView?.showState(scanState)
    }

    open fun release() {
        CleanUtils.getInstance().cancelScan()
        // clear disposes the current subscriptions but keeps the composite usable for later adds,
        // unlike dispose.
        disposables.clear()
        if (scanDisposable != null) {
            scanDisposable?.dispose()
            scanDisposable = null
        }
    }

    companion object
}
