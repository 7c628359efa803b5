/*
 * Shows the installed apps in a selectable list and lets the user uninstall several of them, one
 * after another, through the system uninstall screen. The presenter loads the list and sends it
 * through showAppList, and sends single size updates through showAppInfo. Clicks change each
 * AppInfo's selected flag, and updateSelectionState then recomputes the choose-all icon and the
 * uninstall button from the adapter's data. Uninstalling copies the selected items into
 * pendingUninstallList, and uninstallNext starts one uninstall per call; onActivityResult calls it
 * again until the queue is empty. Every onResume either asks for usage-stats access or reloads the
 * list.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belmenix.android.battery.R;
import com.syvitia.android.ad.AdUtils;
import com.syvitia.libs.statistics.IGGAgent;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.SoftwareCleanResultEvent;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseFragment;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.PermissonSingleDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.PermissionUtilKt;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

public class AppManageFragment extends BaseFragment implements AppManageContract.View {
    /**
     * Package whose uninstall screen is open. onActivityResult moves it to lastUninstalledPackage,
     * and both are cleared 500 ms after the queue runs empty; being static, the values outlive
     * this fragment instance.
     */
    public static String pendingPackageName;
    public static String lastUninstalledPackage;
    /**
     * Install-count event shared across full loads. onCreate resets it to null, so the first full
     * load after creation only creates it, and each later full load updates the count and sends
     * it.
     */
    public static SoftwareCleanResultEvent cleanResultEvent;
    private AppManagePresenter presenter;
    private AppAdapter adapter;
    /**
     * Item whose uninstall screen is open; onActivityResult clears its selection.
     */
    private AppInfo currentAppInfo;
    @BindView(R.id.tv_count)
    TextView mTvCount;
    @BindView(R.id.tv_size)
    TextView mTvSize;
    @BindView(R.id.iv_all_choose)
    ImageView mIvChooseAll;
    @BindView(R.id.rv_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_uninstall)
    Button mBtnUninstall;
    @BindView(R.id.layout_content)
    View mLayoutContent;
    @BindView(R.id.layout_loading)
    View mLayoutLoading;
    @BindView(R.id.layout_empty)
    View mLayoutEmpty;
    @BindView(R.id.layout_ad)
    RelativeLayout layoutAd;
    /**
     * Set once the queue has emptied and the ad step has run, whether or not an ad was ready.
     */
    private boolean adShown;
    /**
     * Queue for the current uninstall run, consumed from the front by uninstallNext.
     */
    private List<AppInfo> pendingUninstallList = new ArrayList<>();

    public void onDataCleared() {

    }

    @Override
    public void showAppList(@Nullable List<? extends AppInfo> appList, long totalSize, boolean isFull, boolean sortByLastTimeUsed) {
        // Returns early when getActivity() is null or finishing, so no view is touched.
        if (getActivity() == null || getActivity().isFinishing()) return;
        mLayoutLoading.setVisibility(View.GONE);
        adapter.setShowLastUsed(sortByLastTimeUsed);
        // The cast reaches the private overload, which fills the adapter, the header texts and the
        // selection state.
        showAppList((List) appList, totalSize);
        if (isFull) {
            boolean eventNull = cleanResultEvent == null;
            // 统计数据
            if (eventNull) {
                cleanResultEvent = new SoftwareCleanResultEvent();
            }
            cleanResultEvent.setInstallNum(appList != null ? appList.size() : 0);
            // Example: after onCreate, a first full load with 40 apps creates the event with 40
            // and sends nothing; a later full load with 39 apps sets 39 and sends the event.
            if (!eventNull) {
                IGGAgent.getInstance().trackEvent(cleanResultEvent);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_manage;
    }

    @Override
    public void initData() {
        L.log("AppManageFragment initData");
    }

    @Override
    public void onResume() {
        super.onResume();
        reportEvent("AppManage_UninstallSoftware_Show");
        L.log("FUCCCCCK AppManageFragment onResume");
        FloatWindow.INSTANCE.showGuideFloatView(getContext());
        FloatWindow.INSTANCE.dismissPermissionView(getContext());
        initErrorView();
    }

    @Override
    public void onPause() {
        super.onPause();
        L.log("FUCCCCCK AppManageFragment onPause");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any requestCode and resultCode, so a cancelled uninstall also advances the
        // queue; the finished item is only deselected here.
        if (currentAppInfo != null) {
            currentAppInfo.setSelected(false);
            adapter.notifyDataSetChanged();
            updateSelectionState();
        }
        lastUninstalledPackage = pendingPackageName;
        pendingPackageName = null;
        uninstallNext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Cleared before anything else, so each new fragment instance starts a fresh install-count
        // event.
        cleanResultEvent = null;
        super.onCreate(savedInstanceState);
        // The presenter subscribes to lifecycle-bound install commands in its constructor, so this
        // fragment must be passed as its view.
        presenter = new AppManagePresenter(getContext(), this);
    }

    @Override
    public void showAppInfo(AppInfo info, long totalSize) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        updateTotalSize(totalSize);
        List<AppInfo> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            // Matched by reference: the presenter sends the same AppInfo object that sits in the
            // list, so only that one row redraws.
            if (info == list.get(i)) {
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void showAppList(List<AppInfo> appList, long totalSize) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // Null or empty input shows the empty layout and gives the adapter a new empty list, so
        // later loops over getData() still have a list to walk.
        if (appList == null || appList.isEmpty()) {
            mLayoutEmpty.setVisibility(View.VISIBLE);
            mLayoutContent.setVisibility(View.GONE);
            adapter.setNewData(new ArrayList<AppInfo>());
        } else {
            mLayoutContent.setVisibility(View.VISIBLE);
            mLayoutEmpty.setVisibility(View.GONE);
            adapter.setNewData(appList);
        }
        updateTotalSize(totalSize);
        int count = appList != null ? appList.size() : 0;

        mTvCount.setText(getString(R.string.Softwaremanagement_installed2, String.valueOf(count)));
        // Recomputed because the new data may carry different selected flags.
        updateSelectionState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        L.log("FUCCCCCK AppManageFragment initView");
        hideTitleBar();
        removeStatusBarView();
        TextView emptyTV = mLayoutEmpty.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_empty);
        emptyTV.setText(R.string.Softwaremanagement_Noinstalledapk);
        adapter = new AppAdapter();
        // Tapping a row and tapping its iv_choose child both toggle the same item.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                toggleItemSelection(position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_choose) {
                    toggleItemSelection(position);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // 1 is the vertical orientation constant of DividerItemDecoration.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), 2131230927));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // With no item animator, the frequent notifyItemChanged calls from size updates redraw
        // rows in place.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        // Needs the adapter set above, because it reads adapter.getData().
        updateSelectionState();
    }

    @OnClick(R.id.iv_all_choose)
    void chooseAll() {
        // The toggle follows the rows themselves: if any row is unselected, every row is
        // selected; otherwise every row is cleared.
        boolean selected = false;
        for (AppInfo appInfo : (List<AppInfo>) adapter.getData()) {
            if (!appInfo.isSelected()) {
                selected = true;
            }
        }
        // The icon set here is recomputed by updateSelectionState from the counts. With an empty
        // list, selected stays false and the icon ends as unchosen.
        mIvChooseAll.setSelected(selected);
        mIvChooseAll.setImageResource(selected ? com.pelrivik.android.base.R.drawable.ic_choose
                : com.pelrivik.android.base.R.drawable.ic_un_choose);
        for (AppInfo appInfo : (List<AppInfo>) adapter.getData()) {
            appInfo.setSelected(selected);
        }
        adapter.notifyDataSetChanged();
        updateSelectionState();
    }

    @OnClick(R.id.btn_uninstall)
    void onUninstallClick() {
        reportEvent("AppManage_UninstallSoftware_Uninstall_Click");
        // Cleared first, so a new click replaces any queue left from an earlier run.
        pendingUninstallList.clear();

        // The queue keeps the adapter's display order.
        for (AppInfo appInfo : (List<AppInfo>) adapter.getData()) {
            if (appInfo.isSelected()) {
                pendingUninstallList.add(appInfo);
                appInfo.getSize();
            }
        }

        // This local event is separate from the static cleanResultEvent and carries only the
        // uninstall count.
        SoftwareCleanResultEvent cleanResultEvent = new SoftwareCleanResultEvent();
        cleanResultEvent.setUninstallNum(pendingUninstallList.size());
        IGGAgent.getInstance().trackEvent(cleanResultEvent);
        uninstallNext();
    }

    private void showInterstitialAdIfLoaded() {
        // Marked even when no ad is ready to show.
        adShown = true;
        if (AdUtils.getInstance().isLoadedAd(100644655)) {
            AdUtils.getInstance().showInterstitialAd(100644655);
        }
    }

    private void showFloatWindow() {
        FloatWindow.INSTANCE.showPermissionView(getContext());
    }

    private void checkPermissionAndShowDialog() {

        PermissonSingleDialog dialog = new PermissonSingleDialog();
        String appName = PermissionUtilKt.getAppUsagePermissionLabel(getContext());
        dialog.setPermission(appName);
        dialog.setMessageResId(R.string.permission_single_message);
        // The dialog is shown only while the activity is alive. Its confirm action, attached
        // afterwards, makes the permission request.
        if (!getActivity().isFinishing()) {
            dialog.show(getActivity().getSupportFragmentManager());
        }
        dialog.setConfirmClick(()->onPermissionDialogConfirm(dialog));
    }

    private Unit onPermissionDialogConfirm(PermissonSingleDialog permissonDialog) {
        permissonDialog.dismiss();
        // Opens the usage-stats permission request, then shows the floating permission view 500 ms
        // later.
        PermissionsHelper.requestUsageStatsPermission(getActivity(), 0);
        BaseApp.postDelayed(() -> showFloatWindow(), 500);
        // Returns null to satisfy the Kotlin Unit return type of the confirm callback.
        return null;
    }

    private void updateSelectionState() {
        List<AppInfo> appInfoList = adapter.getData();
        int selectedCount = 0;
        int totalCount = appInfoList.size();
        long selectedSize = 0;
        for (AppInfo appInfo : appInfoList) {
            if (appInfo.isSelected()) {
                ++selectedCount;
                selectedSize += appInfo.getSize();
            }
        }
        // Example: three rows with two selected give the partial icon, zero selected give the
        // unchosen icon, and all three give the chosen icon.
        if (selectedCount == 0) {
            mIvChooseAll.setImageResource(com.pelrivik.android.base.R.drawable.ic_un_choose);
        } else if (selectedCount == totalCount) {
            mIvChooseAll.setImageResource(com.pelrivik.android.base.R.drawable.ic_choose);
        } else {
            mIvChooseAll.setImageResource(R.drawable.ic_choose_part);
        }
        StorageSize storageSize = StorageUtil.convertStorage(selectedSize);
        // The label shows the summed size of the selected rows; for example, 10 MB and 20 MB
        // selected give 30 MB after StorageUtil conversion.
        mBtnUninstall.setText(getString(R.string.Softwaremanagement_uninstall, CleanUnitUtil.formatStorageSize(storageSize) + storageSize.unit));
        // The button is enabled only by size, so a selection made up only of items whose size is
        // still 0 keeps it disabled.
        if (selectedSize > 0) {
            mBtnUninstall.setClickable(true);
            mBtnUninstall.setBackgroundResource(com.syvitia.libs.statistics.R.drawable.bg_button_clean);
        } else {
            mBtnUninstall.setClickable(false);
            mBtnUninstall.setBackground(getResources().getDrawable(R.drawable.bg_btn_clean_disable));
        }
    }

    // Uninstalls the queued apps one by one; onActivityResult continues with the next one.
    private void uninstallNext() {
        // With the queue empty, the ad step runs and both package statics are cleared 500 ms
        // later.
        if (pendingUninstallList.size() <= 0) {
            showInterstitialAdIfLoaded();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingPackageName = null;
                    lastUninstalledPackage = null;
                }
            }, 500);
            return;
        }
        // Takes from the front, so apps are uninstalled in the order they were queued.
        currentAppInfo = pendingUninstallList.remove(0);
        pendingPackageName = currentAppInfo.getPackageName();
        Uri packageURI = Uri.parse("package:" + currentAppInfo.getPackageName());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        // If no activity handles the delete intent, the exception is only printed.
        try {
            startActivityForResult(uninstallIntent, 100);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void toggleItemSelection(int position) {
        // A null item, such as for a position outside the data, is ignored.
        AppInfo appInfo = (AppInfo) adapter.getItem(position);
        if (appInfo == null) {
            return;
        }
        appInfo.setSelected(!appInfo.isSelected());
        adapter.notifyItemChanged(position);
        updateSelectionState();
    }

    private void updateTotalSize(long totalSize) {
        StorageSize storageSize = StorageUtil.convertStorage(totalSize);
        mTvSize.setText(CleanUnitUtil.formatStorageSize(storageSize) + storageSize.unit);
    }

    /**
     * Runs on every onResume. While any usage-stats permission is missing, the dialog is shown
     * instead of loading, so the list loads on the first resume after access is granted.
     */
    private void initErrorView() {
        L.log("AppManageFragment loadData");
        if (PermissionUtilKt.getMissingUsageStatsPermissionList(getContext()).size() != 0) {
            checkPermissionAndShowDialog();
        } else {
            presenter.loadApps();
        }
    }

}
