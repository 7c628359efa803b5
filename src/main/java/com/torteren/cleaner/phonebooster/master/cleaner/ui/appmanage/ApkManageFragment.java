/*
 * Shows the APK files found on storage in an expandable list of groups, lets the user tick single
 * files or whole groups, and deletes the ticked files after an optional confirmation. It is the
 * view for ApkManagePresenter. onResume checks storage permission and initErrorView starts a
 * single load. The presenter then calls back showGroupRange, showGroups, showTotalSize and
 * hideLoading. Check changes go to the presenter first, and the affected group is redrawn on a
 * later handler pass. The loadBlocked flag stops onResume from asking for permission again while a
 * request is pending; a delayed task clears it 300 ms after initErrorView or unlockResume.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmenix.android.battery.R;
import com.syvitia.android.ad.AdUtils;
import com.syvitia.libs.statistics.IGGAgent;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.SoftwareCleanResultEvent;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseFragment;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.coustom.view.adapter.expandable.NestedAdapterDivider;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.List;

public class ApkManageFragment extends BaseFragment implements ApkManageContract.View {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_delete)
    Button mBtnDelete;

    @BindView(R.id.layout_ad)
    RelativeLayout layoutAd;

    @BindView(R.id.layout_content)
    View mLayoutContent;
    @BindView(R.id.layout_loading)
    View mLayoutLoading;
    @BindView(R.id.layout_empty)
    View mLayoutEmpty;

    private ApkManagePresenter presenter;
    private ApkExpandAdapter adapter;
    private boolean interstitialShown;

    /**
     * Set on the first initErrorView call and never cleared in this class, so loadApks runs at
     * most once per fragment, even though both onResume and onPermissionGranted can reach
     * initErrorView.
     */
    private boolean dataRequested = false;
    /**
     * True from the moment onResume asks for storage permission until a delayed reset. While it is
     * true, onResume neither asks again nor loads.
     */
    private boolean loadBlocked = false;
    /**
     * Bound to the looper of the thread that constructs the fragment. Posted group redraws and
     * loadBlocked resets run on that looper.
     */
    private Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_apk_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate because onViewCreated, onResume and onPermissionGranted all call
        // into it.
        presenter = new ApkManagePresenter(getContext(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        L.debug("FUCCCCCK ApkFragment initView");

        initData();
        removeStatusBarView();

        // mLayoutEmpty must already be bound here. The text is set once and shows whenever
        // showGroups receives an empty list.
        TextView tvEmpty = mLayoutEmpty.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_empty);
        tvEmpty.setText(R.string.Softwaremanagement_Noapk);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        NestedAdapterDivider itemDecoration = new NestedAdapterDivider(getContext(), LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_line));
        mRecyclerView.addItemDecoration(itemDecoration);
        // Starts the delete button at zero bytes, which showTotalSize turns into an unclickable
        // button with the disabled background until something is ticked.
        showTotalSize(0);
    }

    @Override
    public void onPermissionGranted() {
        // The load starts only if both storage permissions are now held, not merely the one that
        // was just granted.
        if (presenter.hasStoragePermission()){
            initErrorView();
        }
    }

    public void initErrorView() {
        // The guard is released 300 ms later, so resumes inside that window still skip the
        // permission check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBlocked = false;
            }
        }, 300);
        // Prevents a second load. Since dataRequested stays true, later resumes with permission do
        // not reload the groups.
        if (!dataRequested) {
            dataRequested = true;
            presenter.loadApks();
        }
    }

    @Override
    public BaseActivity getBaseActivity(){
        return (BaseActivity) getActivity();
    }

    @Override
    public void hideLoading() {
        interstitialShown = true;
        // The interstitial is shown only if one has already loaded under that id; otherwise
        // nothing happens. The presenter calls this after a delete completes or is cancelled.
        if (AdUtils.getInstance().isLoadedAd(100644655)) {
            AdUtils.getInstance().showInterstitialAd(100644655);
        }
    }

    @Override
    public void showGroups(List<TrashGroup> groups) {
        // A null or empty list switches to the empty layout and returns before the adapter is
        // touched.
        if (groups == null || groups.isEmpty()) {
            mLayoutEmpty.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
            return;
        }
        mLayoutContent.setVisibility(View.VISIBLE);
        mLayoutEmpty.setVisibility(View.GONE);
        // The adapter is built and given the list only once. Later calls just notifyDataSetChanged
        // and do not hand over the new list; the presenter always passes the same groups field.
        if (adapter == null) {
            adapter = new ApkExpandAdapter();
            adapter.setGroupCheckListener((groupPosition, isCheck, groupItem) -> onGroupSelectionChanged(groupPosition, isCheck, groupItem));
            adapter.setChildCheckListener((groupPosition, childPosition, isChecked, groupItem, childItem) -> onItemSelectionChanged(groupPosition, childPosition, isChecked, groupItem, childItem));
            adapter.setChildClickListener(new ApkChildItemViewHolder.OnChildClickListener() {
                @Override
                public void onChildClick(ApkInfo apkInfo) {
                    // The dialog's install button passes the APK path to presenter.installApk,
                    // which returns silently if the file no longer exists.
                    ApkViewDetailDialog dialog = new ApkViewDetailDialog(apkInfo, new CommonDialog.ConfirmListener() {
                        @Override
                        public void call(View btn) {
                            reportEvent("AppManage_ApkManagement_ApkDetails_Install_Click");
                            String path = apkInfo.getPath();
                            presenter.installApk(path);
                        }
                    });
                    reportEvent("AppManage_ApkManagement_ApkDetails_Show");
                    dialog.show(getActivity().getSupportFragmentManager(),"");
                }
            });
            adapter.setItems(groups);
            mRecyclerView.setAdapter(adapter);
            // Groups start collapsed when first shown.
            adapter.collapseAll();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showGroupRange(List<TrashGroup> groups, int startIndex, int endIndex) {
        // The presenter calls this after both a successful and a failed load, so the loading view
        // is hidden either way.
        mLayoutLoading.setVisibility(View.GONE);
        showGroups(groups);
        boolean eventExists = true;
        if (AppManageFragment.cleanResultEvent == null) {
            eventExists = false;
            AppManageFragment.cleanResultEvent = new SoftwareCleanResultEvent();
        }
        // startIndex and endIndex carry the presenter's installed and not-installed group sizes.
        // For example, 3 installed and 5 not-installed APKs store 3 and 5.
        AppManageFragment.cleanResultEvent.setInstallPackageNum(startIndex);
        AppManageFragment.cleanResultEvent.setUninstallPackageNum(endIndex);
        // the event is only sent once it has been created earlier
        if (eventExists) {
            IGGAgent.getInstance().trackEvent(AppManageFragment.cleanResultEvent);
        }
    }

    public void onRefreshDone() {

    }

    private void onItemSelectionChanged(int groupPosition, int childPosition, boolean isChecked, TrashGroup groupItem, TrashChild childItem) {
        // The presenter adjusts the totals and the group status first. The redraw is posted rather
        // than called directly, so the adapter is notified after this listener call returns.
        presenter.onChildSelected(groupPosition, childPosition, isChecked, groupItem, childItem);
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshChildAt(groupPosition);
            }
        });
    }

    private void onGroupSelectionChanged(int groupPosition, boolean isChecked, TrashGroup groupItem) {
        // The presenter picks the group's new state from its current status, not from isChecked.
        presenter.onGroupSelected(groupPosition, isChecked, groupItem);
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshGroupAt(groupPosition);
            }
        });
    }

    @OnClick(R.id.btn_delete)
    void onDeleteClick() {
        reportEvent("AppManage_ApkManagement_Delete_Click");
        // Deletes without a prompt only when the confirm dialog has been shown before and the
        // no-longer-remind flag is true; an unset flag counts as true. Neither key is written in
        // this class.
        if(SPHelper.getInstance().getBoolean("uninstall_apk_delete_has_show_confirm",false)&&SPHelper.getInstance().getBoolean("uninstall_apk_delete_no_longer_remind",true)){
            presenter.deleteSelected();
        }else {
            reportEvent("AppManage_ApkManagement_Delete_TipDialoge_Show");
            ApkDeleteConfirmDialog apkDeleteConfirmDialog = new ApkDeleteConfirmDialog(getContext(), new CommonDialog.ConfirmListener() {
                @Override
                public void call(View v) {
                    onDeleteConfirmed(v);
                }
            });
            apkDeleteConfirmDialog.show();
        }
    }

    private void onDeleteConfirmed(View v) {
        presenter.deleteSelected();
    }


    /**
     * Skips the redraw if the posted task runs after the activity is gone or finishing. The whole
     * group is notified, so its header refreshes too.
     */
    private void refreshChildAt(int groupPosition) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        adapter.notifyGroupChanged(groupPosition);
    }

    /**
     * Same guard as refreshChildAt; a group tick redraws the header and all of its children.
     */
    private void refreshGroupAt(int groupPosition) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        adapter.notifyGroupChanged(groupPosition);
    }

    @Override
    public void showTotalSize(long totalSize) {
        // Turns the byte count into a number and a unit for the button label.
        StorageSize size = StorageUtil.convertSize(totalSize);
        mBtnDelete.setText(getString(R.string.Softwaremanagement_delete,
                CleanUnitUtil.formatStorageSize(size) + size.unit));
        // Only a positive total enables the button; zero disables it and shows the disabled
        // background.
        if (totalSize > 0) {
            mBtnDelete.setClickable(true);
            mBtnDelete.setBackgroundResource(com.syvitia.libs.statistics.R.drawable.bg_button_clean);
        } else {
            mBtnDelete.setClickable(false);
            mBtnDelete.setBackground(getResources().getDrawable(R.drawable.bg_btn_clean_disable));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        L.debug("FUCCCCCK ApkFragment onResume");
        reportEvent("AppManage_ApkManagement_Show");
        // While loadBlocked is set, this resume neither asks for permission nor loads.
        if(!loadBlocked){
            if (!presenter.hasStoragePermission()) {
                // Set before the request, so resumes that happen during the permission flow do not
                // stack further requests.
                loadBlocked = true;
                presenter.requestPermissions(getBaseActivity().getRationaleListener());
            } else {
                initErrorView();
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        L.debug("FUCCCCCK ApkFragment onPause");
    }
    /**
     * Only clears loadBlocked after 300 ms; it does not start a load itself.
     */
    public void unlockResume() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBlocked =false;
            }
        },300);
    }
}
