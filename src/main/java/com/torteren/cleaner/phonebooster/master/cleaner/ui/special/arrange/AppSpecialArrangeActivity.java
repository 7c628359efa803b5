/*
 * Runs the arrangement screen: a row of four category shortcuts above a three-column grid of
 * recent items, or an empty-state panel when there is nothing to show. The presenter owns
 * permission checks, scanning and item clicks, and reports back through showItems and
 * refreshRecentList. Storage permission gates everything. initListeners asks for it, denial closes
 * the screen, and a grant or any later onResume with permission starts a scan. The recent grid and
 * the empty view are mutually exclusive, and showEmptyState switches them as one unit together
 * with the section dividers and title.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.AppSpecialRecentCollectionExpandAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.ExpandableListItem;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.AppSpecialClean;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.AppSpecialArrangeScanGuideDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.AppSpecialNotInstallDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean.AppSpecialCleanActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.view.recylerview.CommonGridLayoutManager;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.SPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * WhatsApp整理
 */
public class AppSpecialArrangeActivity extends BaseActivity implements AppSpecialArrangeContract.View {

    @BindView(R.id.whatsappChildLayout)
    ViewGroup lyChildFunc;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.recentTitle)
    TextView tvRecentTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    View emptyView;

    private AppSpecialArrangeContract.Presenter presenter;

    private AppSpecialRecentCollectionExpandAdapter recentAdapter;

    /**
     * Builds one package name from every AppSpecialClean constant and asks AppInstallReceiver
     * whether at least one of them is installed.
     */
    private boolean isAnyAppInstalled() {
        AppSpecialClean[] specialCleans = AppSpecialClean.values();
        String[] pkgNames = new String[specialCleans.length];
        for (int i = 0; i < specialCleans.length; i++) {
            pkgNames[i] = specialCleans[i].getPkgName();
        }
        return AppInstallReceiver.anyAppInstalled(pkgNames);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_app_special_arrange;
    }

    @Override
    protected void initViews() {
        presenter = new AppSpecialArrangePresenter(this, this);
    }

    private void initEmptyView() {
        // The call-to-action text is underlined and anti-aliased through its Paint flags rather
        // than through styled text.
        TextView tvCta = emptyView.findViewById(R.id.tv_experience_notice);
        tvCta.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Without permission the click only requests it again. With permission but no supported
        // app installed, it shows the not-installed dialog, skipped if the activity is finishing,
        // and stops there. Only the remaining case opens the clean screen.
        tvCta.setOnClickListener(v -> {
            if (presenter.isPermissionGranted()) {
                if (!isAnyAppInstalled()) {
                    if (!isFinishing()) {
                        AppSpecialNotInstallDialog.dispatchDismiss().show(getSupportFragmentManager());
                    }
                    return;
                }
                openActivity(AppSpecialCleanActivity.class);
            } else {
                presenter.requestPermission(getRationaleListener());
            }
        });
        // Starts hidden; only showEmptyState(true) reveals it.
        emptyView.setVisibility(View.GONE);
    }

    private void initRecyclerView() {

        CommonGridLayoutManager layoutManager = new CommonGridLayoutManager(this,3);
        // Grid rows have three spans. An ExpandableListItem takes all three, acting as a
        // full-width header, and every other item takes one cell. For example, [header, a, b, c,
        // d] lays out as the header row, then a b c, then d alone.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (recentAdapter.getData().get(position) instanceof ExpandableListItem){
                    return 3;
                }else{
                    return 1;
                }
            }
        });
        // zero all item animation durations
        recyclerView.getItemAnimator().setAddDuration(0L);
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.getItemAnimator().setMoveDuration(0L);
        recyclerView.getItemAnimator().setRemoveDuration(0L);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list, so getSpanSize, which indexes
        // recentAdapter.getData(), has a list to read before the first scan result arrives.
        recentAdapter = new AppSpecialRecentCollectionExpandAdapter(new ArrayList<>());
        recyclerView.setAdapter(recentAdapter);
        // Routes grid clicks through onItemClick so the fast-click filter applies before the
        // presenter sees them.
        recentAdapter.setItemClickListener((child, data, type) -> onItemClick(child, data, type));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setDefaultStatusBar();
        titleBarView.setPageTitle("");
        titleBarView.setSubPageTitle(getString(com.belmenix.android.battery.R.string.Arrangement));
        // This right-hand button triggers onTitleBarRightClick, which opens the scan screen.
        titleBarView.setPageRightBtn(this, R.mipmap.setting, -1);
        initEmptyView();
        initRecyclerView();
    }

    protected void initEvents() {
    }

    private void showScanGuide() {
        // One-shot flag: it is read with a default of false and cleared before the dialog shows.
        // The guide therefore appears at most once each time something else sets the flag to true,
        // even if the activity is finishing and the dialog is skipped.
        if (SPHelper.getInstance().getBoolean("whatsapp_need_show_arrange_scan_guide", false)) {
            SPHelper.getInstance().putBoolean("whatsapp_need_show_arrange_scan_guide", false);
            if (!isFinishing()) {
                new AppSpecialArrangeScanGuideDialog().show(getSupportFragmentManager());
            }
        }
    }

    private void onItemClick(View v, Object data, int type) {
        // A click for which CommonUtil.isFastClick() returns true is dropped and never reaches the
        // presenter.
        if (CommonUtil.isFastClick())
            return;
        presenter.onItemClick(v, data, type);
    }

    @OnClick({R.id.whatsapp_img, R.id.whatsapp_video, R.id.whatsapp_file, R.id.whatsapp_voice})
    void onClick(View v) {
        // This is a second repeat-click filter, on top of the debouncing listeners installed by
        // the binding class.
        if (CommonUtil.isDoubleClick())
            return;

        // Maps each shortcut to the presenter's category code: images 1, video 2, files 3, voice
        // 4. Each also reports an analytics event.
        switch (v.getId()) {
            case R.id.whatsapp_img:
                reportEvent("WhatsAppArrangement_Picture_Click");
                presenter.openCategory(1);
                break;
            case R.id.whatsapp_video:
                reportEvent("WhatsAppArrangement_Video_Click");
                presenter.openCategory(2);
                break;
            case R.id.whatsapp_file:
                reportEvent("WhatsAppArrangement_Files_Click");
                presenter.openCategory(3);
                break;
            case R.id.whatsapp_voice:
                reportEvent("WhatsAppArrangement_Vioce_Click");
                presenter.openCategory(4);
                break;
        }
    }

    @Override
    protected void initListeners() {
        // Only requests permission. The scan itself starts in onPermissionGranted or in onResume.
        if (!presenter.isPermissionGranted()) {
            presenter.requestPermission(getRationaleListener());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans on every resume while permission is held, so returning from a category or clean
        // screen refreshes the list.
        if (presenter.isPermissionGranted()) {
            presenter.startScan();
        }

        showScanGuide();
    }

    @Override
    public void showItems(List<Object> items) {
        // An empty or null list switches to the empty state and leaves the adapter's previous data
        // in place, because that data is hidden anyway.
        if (CleanUnitUtil.isListEmpty(items)) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
            recentAdapter.setData(items);
        }
    }

    /**
     * Toggles the grid, the shortcut row, both dividers and the recent title together, always
     * opposite to the empty view.
     */
    private void showEmptyState(boolean isShow) {
        if (isShow) {
            recyclerView.setVisibility(View.GONE);
            lyChildFunc.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            tvRecentTitle.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyChildFunc.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            tvRecentTitle.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
        // Without the permission the screen has nothing to show, so any denial closes it.
        finish();
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
        presenter.startScan();
    }

    @Override
    public void onTitleBarRightClick() {
        super.onTitleBarRightClick();
        IntentUtil.startAppSpecialArrangeScan(this);
        reportEvent("WhatsAppArrangement_Scan_Click");
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void refreshRecentList() {
        if (recentAdapter != null) {
            // Copies the presenter's typed list into an ArrayList<Object>, the same element type
            // showItems passes to setData. The null check covers calls that arrive before
            // initRecyclerView has created the adapter.
            final ArrayList<Object> items = new ArrayList<>(presenter.getRecentItems());
            recentAdapter.setData(items);
        }
    }
}
