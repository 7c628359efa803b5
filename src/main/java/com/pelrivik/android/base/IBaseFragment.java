package com.pelrivik.android.base;

import android.os.Bundle;
import android.view.View;

/**
 * The hooks the base fragment runs once its view exists, and its claim on back presses.
 */
public interface IBaseFragment {

    void initView(View view, Bundle savedInstanceState);

    void initData();

    void initListener();

    boolean interceptBackPressed();
}
