/*
 * A title-less Dialog whose content is one caller-supplied view, built through the nested Builder.
 */
package com.pelrivik.android.base.coustom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A plain dialog around a caller's content view, made with the nested Builder.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, so this runs in the
        // constructor, ahead of the setContentView in create.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context context;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public BaseDialog create() {
            BaseDialog dialog = new BaseDialog(context);
            // Without a view the dialog has no content; each create call builds a new dialog from
            // the same builder state.
            if (view != null) {
                dialog.setContentView(view);
            }
            return dialog;
        }
    }
}
