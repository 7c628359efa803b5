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

/**
 * The hosting activity must implement BackHandledInterface, or view creation throws.
 */
public abstract class RxBaseFragment extends RxFragment
implements IBaseFragment, ITitleBar, PermissionListener,
        RationaleListener {

    private ViewGroup rootView;
    Unbinder unbinder;
    public PTitleBarView titleBarView;
    protected BackHandledInterface backHandler;
    protected int statusBarHeight;
    protected View statusBarView;
    RelativeLayout contentLayout;
    public View errorView;

    public abstract int getLayoutId();

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        // Forwards results to each fragment in y().f(). A null list is skipped.
        List<Fragment> frags = y().f();
        if (frags != null) {
            for (Fragment f : frags) {
                f.a(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void a(@Nullable Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // A clickable root consumes touches, so they do not fall through to views underneath.
        view.setClickable(true);
        // The status bar is created first so it sits at index 0 of rootView. The error view is
        // wired after initView.
        initStatusBar();
        initTitleBar();
        initView(view, savedInstanceState);
        initErrorView();
        initData();
        initListener();
    }

    @Nullable
    @Override
    public View a(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Checked on every view creation, before anything is inflated.
        if (!(s() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandler = (BackHandledInterface) s();
        }
        // rootView is kept across view recreation, so the page layout is inflated only once.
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
        // A reused root may still have a parent from the previous creation. Adding a view that has
        // a parent throws.
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Bound on every view creation and unbound in i().
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void a(int requestCode, @NonNull List<String> grantedPermissions) {
        if(CommonUtil.shouldSkipPermissionPrompt()) {
            return;
        }
        // Skipped when prompts are suppressed or the host is finishing.
        if(AndPermission.a(this, grantedPermissions) && !s().isFinishing()) {
            AndPermission.a(s()).a();
        }
    }

    @Override
    public void a(int requestCode, Rationale rationale) {
        L.log("申请  showRequestPermissionRationale");
        if(CommonUtil.shouldSkipPermissionPrompt()) {
            return;
        }
        rationale.c();
    }

    @Override
    public void b(int requestCode, @NonNull List<String> grantedPermissions) {
        L.log("onSucceed   requestCode" + requestCode + "   >>>   " + grantedPermissions.get(0) + "权限已开启");
    }

    @Override
    public void K() {
        super.K();
    }

    @Override
    public void L() {
        super.L();
    }

    @Override
    public void i() {
        super.i();
        // The root view is kept, but the binding is released. The host is told to drop this
        // fragment from its stack exactly once, since backHandler is nulled afterwards.
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = null;
        if(backHandler != null) {
            backHandler.onFragmentDestroyed();
        }
        backHandler = null;
    }

    @Override
    public void j() {
        super.j();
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

    private void initErrorView(){
        if(errorView == null){
            // Requires err_view and network_retry in the base layout. Retry calls onRetry, which
            // does nothing by default.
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
    public void l() {
        super.l();
        // Detaches the kept root so the next view creation can attach it again.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public void openActivity(Class cls) {
        // Does nothing when s() or q() is null.
        if (s() != null) {
            if (q() != null) {
                Intent intent = new Intent();
                intent.setClass(s(), cls);
                q().startActivity(intent);
            }
        }
    }

    protected void initStatusBar(){
        setStatusBarColor(R.color.c3);
    }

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
    protected void setStatusBarColor(int res){
        // The first call creates the view at index 0 of rootView with full width. Later calls only
        // change the color.
        if (statusBarView == null) {
            //创建状态栏视图
            statusBarView = new View(q());
            statusBarHeight = ViewColor.getStatusBarHeight(s());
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
     * Return true to consume the back press. The activity then does nothing further.
     */
    public boolean interceptBackPressed() {
        return false;
    }

    protected void initTitleBar(){
        // Looked up once and kept for later view creations.
        if(titleBarView == null) {
            titleBarView = (PTitleBarView) rootView.findViewById(R.id.base_title_bar);
        }
        titleBarView.setTitleBar(this);
        titleBarView.setVisibility(View.VISIBLE);
        titleBarView.setSubPageTitle(a(R.string.app_name));
        titleBarView.setPageLeftBackDrawable(s(), -1);
    }
    protected void hideTitleBar() {
        if(titleBarView != null) {
            titleBarView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onTitleBarVisibilityChanged(boolean visible) {

    }
}
