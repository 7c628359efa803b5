/*
 * Lists installed non-system apps that hold at least one permission counted by countPermissions,
 * and shows them in a RecyclerView with a total count. initView creates the adapter, and
 * setListeners attaches a click handler that opens AppDetailActivity for the tapped app. loadData
 * scans packages on the io scheduler and fills the shared apps field. It then sorts the list and
 * reports it as an event. On the main thread it hides the loading view and calls showData. The
 * apps field is written only by the background scan, and showData reads it only after onNext has
 * been delivered on the main thread.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.DangerousPermissionsAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.command.PermissionCommand
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.DangerousPermissionsApp
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.CompetitionListModel
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.SensitiveAppEvent
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseFragment
import com.torteren.cleaner.phonebooster.master.cleaner.utils.countPermissions
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getInstalledPackageInfos
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ownPackageNames
import com.torteren.cleaner.phonebooster.master.cleaner.utils.isSystemApp
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter
import com.pelrivik.android.base.utils.ConvertUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

class DangerousPermissionsAppFragment : BaseFragment() {
    /**
     * Stays null until a scan starts, and each scan replaces it with a fresh list.
     */
    private var apps: ArrayList<DangerousPermissionsApp>? = null
    private var adapter: DangerousPermissionsAdapter? = null
    /**
     * Holds the scan observer so onDestroy can dispose it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Posts PermissionCommand(true) on RxBus, appends the scanned apps to the adapter and writes
     * the list size into the count text; does nothing to the views if no scan has run yet.
     */
    @SuppressLint("StringFormatMatches")
    private fun showData() {
        RxBus.getInstance().post(PermissionCommand(true))
        val lists = apps
        if (lists != null) {
            adapter?.addAll(lists)
            getView()?.findViewById<TextView?>(R.id.tv_count)?.text =
                    getString(com.belmenix.android.battery.R.string.SensitivePermissions_Items1, lists.size)
        }
    }

    override fun onResume() {
        super.onResume()
        reportEvent("AppManage_SensitivePermissions_App_Show")
        L.log("FUCCCCCK DangerousFragment onResume")
    }

    override fun onPause() {
        super.onPause()
        L.log("FUCCCCCK DangerousFragment onPause")
    }

    /**
     * Layout that must contain the recyclerview, tv_count and layout_loading views looked up
     * elsewhere in this class.
     */
    override fun getLayoutId(): Int = androidx.appcompat.R.layout.fragment_dangerous_permissions_app

    override fun initView(contentView: View?, savedInstanceState: Bundle?) {
        L.log("FUCCCCCK DangerousFragment initView")
        hideStatusBarView()
        hideTitleBar()
        val layoutManager = LinearLayoutManager(getContext())
        getView()?.findViewById<RecyclerView?>(R.id.recyclerview)?.layoutManager = layoutManager
        // The click listener in setListeners is attached only if this adapter already exists when
        // it runs.
        adapter = DangerousPermissionsAdapter()
        getView()?.findViewById<RecyclerView?>(R.id.recyclerview)?.adapter = adapter
    }

    override fun setListeners() {
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<Any> {
            override fun onItemClick(view: View?, shareApp: Any, position: Int) {
                // The cast assumes every adapter item is a DangerousPermissionsApp, which holds
                // because showData adds only those.
                openDetail(view, shareApp as DangerousPermissionsApp, position)
            }
        })
    }

    private fun openDetail(view: View?, shareApp: DangerousPermissionsApp, position: Int) {
        // The whole app model, including its PNG icon bytes, travels as a Serializable extra under
        // the key "DangerousPermissionsApp".
        startActivity(
                Intent(this@DangerousPermissionsAppFragment.getContext(), AppDetailActivity::class.java)
                        .putExtra(
                                "DangerousPermissionsApp",
                                shareApp as Serializable
                        )
        )
    }

    override fun loadData() {
        val context = getContext()
        if (context != null) {
            // Receives one signal when the scan and sort finish, then switches the screen from
            // loading to data.
            val subscribe = object : DisposableObserver<String>() {
                override fun onNext(t: String) {
                    val activity = getActivity()
                    // Skips view updates once the host activity is gone or finishing.
                    if (activity == null || activity.isFinishing) return
                    getView()?.findViewById<LinearLayout?>(R.id.layout_loading)?.visibility =
                            View.GONE
                    showData()
                }

                override fun onComplete() {}
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

            }
            disposables.add(subscribe)
            // The loading view is shown before the scan starts and hidden in onNext.
            getView()?.findViewById<LinearLayout?>(R.id.layout_loading)?.visibility =
                    View.VISIBLE
            // Package scanning and icon loading run on the io scheduler, and results are observed
            // on the main thread.
            Observable.create(ObservableOnSubscribe<String> {
                apps = ArrayList()
                val spHelper = SPHelper.getInstance()
                // Package names stored in preferences under "competition_list"; the model may be
                // null if nothing was saved.
                val data = spHelper.getObject("competition_list", CompetitionListModel::class.java)
                val pm = context.packageManager

                val pkgs = getInstalledPackageInfos(context)
                if (pkgs != null) {
                    for (pi in pkgs) {
                        val label: String = pi.applicationInfo!!.loadLabel(pm).toString()
                        // Only non-system apps that are not in the protected list are inspected
                        if (isSystemApp(pi.applicationInfo!!) || ownPackageNames.contains(pi.packageName)) continue
                        val uid: Int = pi.applicationInfo!!.uid

                        val icon: Drawable = pi.applicationInfo!!.loadIcon(pm)
                        val count = countPermissions(
                                context,
                                pi.packageName
                        )
                        // Apps with a count of zero are left out of the list entirely.
                        if (count > 0) {
                            // True only when the stored model exists, its data list is non-null
                            // and non-empty, and it contains this package name.
                            val isCompetition: Boolean = if (data != null) {
                                val competitionList = data.data
                                competitionList != null && competitionList.isNotEmpty() && competitionList.contains(
                                        pi.packageName
                                )
                            } else {
                                false
                            }
                            val app = DangerousPermissionsApp(
                                    label, pi.packageName,
                                    ConvertUtils.drawableToBytes(icon, Bitmap.CompressFormat.PNG),
                                    count, isCompetition
                            )
                            apps?.add(app)
                        }
                    }
                }
                try {
                    // Sorts by descending count, then puts competition apps first among equal
                    // counts. For example, counts 3, 5 and 5, with one of the 5s marked as
                    // competition, end up as 5 (competition), 5, then 3.
                    apps?.sortWith(
                            compareBy(
                                    { -it.count.toInt() }, { !it.isCompetition }
                            )
                    )
                    // Reports the sorted list as a SensitiveAppEvent.
                    UpEventUtil.reportEvent(SensitiveAppEvent(apps))
                } catch (e: Exception) {
                    // A failure while sorting or reporting reaches the observer's onError, which
                    // prints the stack trace.
                    it.onError(Throwable("sortData"))
                }
                // The emitted string carries no data; onNext only uses it as a completion signal.
                it.onNext("")
                it.onComplete()
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribeWith(subscribe)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        val context = getActivity()
        // Disposes the scan only when there is no activity or it is finishing; otherwise the
        // observer stays subscribed.
        if (context == null || context.isFinishing) {
            disposables.dispose()
        }
    }
}
