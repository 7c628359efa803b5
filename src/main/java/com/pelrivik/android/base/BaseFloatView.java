/*
 * A FrameLayout that shows itself as an overlay window through WindowManager. The constructor sets
 * up the window parameters, inflates the layout, and then calls initView and initData. Because
 * these hooks run inside the superclass constructor, a subclass's own field initializers have not
 * run yet when they are called. show() and dismiss() use getParent() to know whether the view is
 * attached.
 */
package com.pelrivik.android.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view shown over other apps in its own window. Subclasses give the layout and may adjust
 * windowParams before show(); the back key asks the view to close (onCloseRequest).
 */
public abstract class BaseFloatView extends FrameLayout {

    protected WindowManager windowManager;
    protected WindowManager.LayoutParams windowParams;

    public BaseFloatView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is required from Android O; older versions use TYPE_PHONE. Both
        // types need the permission to draw over other apps.
        windowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // A translucent format lets transparent parts of the layout show what lies beneath.
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A layout id of 0 skips inflation, so the subclass must build its views in initView.
        if (getLayoutResourceId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        }
        initView();
        initData();
    }

    protected abstract int getLayoutResourceId();

    protected void initView() {
    }

    protected void initData() {
    }

    public void show() {
        // Once the window manager has added the view, getParent() is non-null, so repeated show()
        // calls add the view only once and dismiss() removes it only while attached.
        if (getParent() == null) {
            windowManager.addView(this, windowParams);
        }
    }

    public void dismiss() {
        if (getParent() != null) {
            windowManager.removeView(this);
        }
    }

    protected void onCloseRequest() {
        dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Window flags are left at 0, so the window can take focus and receive this key. Only the
        // release closes the view, so one back press closes it once; the key-down still goes to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onCloseRequest();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
