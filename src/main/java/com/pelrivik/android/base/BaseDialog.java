package com.pelrivik.android.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the base library's small dialogs. The page layout comes from whichever of getLayoutId,
 * getThemeRes or getThemeResId a subclass returns; once the view exists the view hooks run, then the
 * data hooks, then the listener hooks. Back and other keys go to onKey.
 */
public abstract class BaseDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    protected int getLayoutId() {
        return 0;
    }

    protected int getThemeRes() {
        return 0;
    }

    protected int getThemeResId() {
        return 0;
    }

    /** Runs at creation, before the view is made. */
    protected void onPrepare() {
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    protected void onViewCreated(View view) {
    }

    protected void bindModeViews() {
    }

    protected void initData() {
    }

    protected void showCurrentTime() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void bindListeners(View view) {
    }

    /** Runs when the user cancels the dialog (back key or touch outside). */
    protected void onCancelled() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepare();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            layoutId = getThemeRes();
        }
        if (layoutId == 0) {
            layoutId = getThemeResId();
        }
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initViews(view);
        onViewCreated(view);
        bindModeViews();
        initData();
        showCurrentTime();
        initListener();
        initListeners();
        bindListeners(view);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        onCancelled();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Closes the dialog if it is shown; does nothing otherwise.
     */
    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
