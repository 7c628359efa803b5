/*
 * Base fragment that shows a subclass layout inside a shared base layout and runs a fixed setup
 * sequence once the view exists. onCreateView inflates the base layout once into rootView, adds
 * the getLayoutId layout into its content area, and reuses that root on later view creations after
 * detaching it from any old parent. The hosting activity must implement BackHandledInterface, and
 * onDetach reports back through it so the activity drops a level from its fragment stack.
 * Permission results, activity results and resume events are forwarded to overridable hooks.
 */
package com.pelrivik.android.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrivik.android.base.coustom.view.ITitleBar;
import com.pelrivik.android.base.coustom.view.PTitleBarView;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.L;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public abstract class RxBaseFragment extends RxFragment
implements IBaseFragment, ITitleBar, PermissionListener,
        RationaleListener {

    /**
     * Created on the first onCreateView and kept for the fragment's life, so the setup hooks see
     * the same views again each time the view is recreated.
     */
    private ViewGroup rootView;
    Unbinder unbinder;
    public PTitleBarView titleBarView;
    /**
     * Set in onCreateView and cleared in onDetach.
     */
    protected BackHandledInterface backHandler;
    protected int statusBarHeight;
    protected View statusBarView;
    RelativeLayout contentLayout;
    /**
     * If still null at setup, it is found as err_view in the base layout; a subclass may assign it
     * earlier.
     */
    public View errorView;

    /**
     * Inflated into content_layout with attachToRoot true, so its root becomes a child of that
     * RelativeLayout.
     */
    public abstract int getLayoutId();

    @Override
    public void initView(View view, Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    public void initListeners() {
    }

    public void setListeners() {
    }

    public void loadData() {
    }

    /** Runs on every resume. */
    public void onScreenResumed() {
    }

    public void onPermissionGranted() {
    }

    public void onPermissionsGranted(int requestCode, List<String> grantedPermissions) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to each child fragment. A null list is skipped.
        List<Fragment> frags = getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches, so taps on empty parts of this fragment do not reach
        // views beneath it.
        view.setClickable(true);
        // The status bar is created first so it sits at index 0 of rootView. The error view is
        // wired after initView. Hooks of the other naming family run beside their counterparts,
        // and loadData last.
        initStatusBar();
        // When the root is reused, initStatusBar finds statusBarView already set and only recolors
        // it, so no second status bar is added.
        initTitleBar();
        initView(view, savedInstanceState);
        initErrorView();
        initData();
        initListener();
        initListeners();
        setListeners();
        loadData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null activity also fails the instanceof test and throws.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandler = (BackHandledInterface) getActivity();
        }
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_base_layout, container, false);

            //将传递的布局Id转换后的真正的view映射到Fragment的布局中。
            contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_layout);
            if (contentLayout != null) {
                inflater.inflate(getLayoutId(), contentLayout, true);
            }else{
                L.log("contentLayout is null");
            }
        }
        // 复用根视图时先从旧的父布局中移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Bound on every view creation and unbound in onDetach().
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> grantedPermissions) {
        if(CommonUtil.shouldSkipPermissionPrompt()) {
            return;
        }
        // The settings dialog is offered only while the activity is still live and the library
        // reports a permission in the list as always denied.
        if(getActivity() != null && !getActivity().isFinishing() && AndPermission.hasAlwaysDeniedPermission(this, grantedPermissions)) {
            AndPermission.defaultSettingDialog(getActivity()).show();
        }
    }

    @Override
    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
        L.log("申请  showRequestPermissionRationale");
        if(CommonUtil.shouldSkipPermissionPrompt()) {
            return;
        }
        rationale.resume();
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
        // The log reads the first entry, so the list is expected to be non-empty. The no-argument
        // hook runs before the one with the request code.
        L.log("onSucceed   requestCode" + requestCode + "   >>>   " + grantedPermissions.get(0) + "权限已开启");
        onPermissionGranted();
        onPermissionsGranted(requestCode, grantedPermissions);
    }

    @Override
    public void onResume() {
        super.onResume();
        onScreenResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = null;
        if(backHandler != null) {
            // The host then removes its own currentFragment from its stack and makes the previous
            // entry current.
            backHandler.onFragmentDestroyed();
        }
        backHandler = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        L.log(getClass().getName() +" fragment onStart");
    }

    @Override
    public void onTitleBarBackClick() {}

    @Override
    public void onTitleBarRightClick() {

    }

    @Override
    public void onTitleBarCenterClick() {

    }

    @Override
    public void onTitleBarRightTextClick() {

    }

    @Override
    public void onTitleBarExtraClick() {

    }

    /**
     * Expects err_view and its network_retry child in the base layout. The retry click goes to
     * onRetry, and the listener is set again on each view creation.
     */
    private void initErrorView(){
        if(errorView == null){
            errorView = rootView.findViewById(R.id.err_view);
        }
        errorView.findViewById(R.id.network_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }
    protected void onRetry(){

    }

    /**
     * 将根视图从父布局中移除
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached root lets the next onCreateView add it to a new container.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public void openActivity(Class cls) {
        // Does nothing when getActivity() or getContext() is null.
        if (getActivity() != null) {
            if (getContext() != null) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), cls);
                getContext().startActivity(intent);
            }
        }
    }

    protected void initStatusBar(){
        setStatusBarColor(R.color.c3);
    }

    /**
     * The field stays set, so a later setStatusBarColor only recolors the detached view and does
     * not add it back.
     */
    protected void removeStatusBarView(){
        if(rootView != null && statusBarView != null){
            rootView.removeView(statusBarView);
        }
    }

    protected void hideStatusBarView(){
        if(statusBarView != null){
            statusBarView.setVisibility(View.GONE);
        }
    }
    /**
     * The first call creates a full-width view at the status bar height and inserts it at index 0
     * of rootView; later calls only change its background.
     */
    protected void setStatusBarColor(int res){
        if (statusBarView == null) {
            //创建状态栏视图
            statusBarView = new View(getContext());
            statusBarHeight = ViewColor.getStatusBarHeight(getActivity());
            //设置状态栏的宽高
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            statusBarView.setLayoutParams(params);
            statusBarView.requestLayout();
            statusBarView.setBackgroundResource(res);
            if(rootView != null) {
                rootView.addView(statusBarView, 0);
            }
        }else {
            statusBarView.setBackgroundResource(res);
        }
    }

    /**
     * Return true to consume a back press; the activity then neither pops its back stack nor
     * finishes.
     */
    public boolean interceptBackPressed() {
        return false;
    }

    /**
     * Looked up in rootView unless a subclass set it. The app name title is set before initView
     * runs, so titles set there win.
     */
    protected void initTitleBar(){
        if(titleBarView == null) {
            titleBarView = (PTitleBarView) rootView.findViewById(R.id.base_title_bar);
        }
        titleBarView.setTitleBar(this);
        titleBarView.setVisibility(View.VISIBLE);
        titleBarView.setSubPageTitle(getString(R.string.app_name));
        titleBarView.setPageLeftBackDrawable(getActivity(), -1);
    }
    /**
     * Only the title bar view is hidden; the status bar view stays visible.
     */
    protected void hideTitleBar() {
        if(titleBarView != null) {
            titleBarView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onTitleBarVisibilityChanged(boolean visible) {

    }
}
