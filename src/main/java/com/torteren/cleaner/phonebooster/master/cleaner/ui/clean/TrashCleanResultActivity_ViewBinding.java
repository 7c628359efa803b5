/*
 * Binds the four views of TrashCleanResultActivity by id into its non-private fields and nulls
 * them again on unbind. There are no click bindings here. The activity handles the title bar, the
 * rating view and the promotion list through its own listeners. Because unbind clears the fields,
 * the activity's delayed runnables see null and skip their work. A second unbind throws.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FunctionPromotionView;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.GradeView;

public class TrashCleanResultActivity_ViewBinding implements Unbinder {
    private TrashCleanResultActivity target;

    @UiThread
    public TrashCleanResultActivity_ViewBinding(TrashCleanResultActivity trashCleanResultActivity, View view) {
        this.target = trashCleanResultActivity;
        // Each lookup throws, naming the field, if the id is missing from the inflated layout or
        // the view has a different type.
        trashCleanResultActivity.ivCleanIcon = Utils.findRequiredViewAsType(view, R.id.clean_icon, "field 'ivCleanIcon'", ImageView.class);
        trashCleanResultActivity.tvCleanedSize = Utils.findRequiredViewAsType(view, R.id.tv_cleaned_size, "field 'tvCleanedSize'", TextView.class);
        trashCleanResultActivity.gradeView = Utils.findRequiredViewAsType(view, R.id.grade_view, "field 'gradeView'", GradeView.class);
        trashCleanResultActivity.mFunctionPromotionView = Utils.findRequiredViewAsType(view, R.id.fpv_function_promotion, "field 'mFunctionPromotionView'", FunctionPromotionView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrashCleanResultActivity trashCleanResultActivity = this.target;
        // target doubles as the marker that bindings are still live; it is nulled first so a
        // repeated call reaches the exception.
        if (trashCleanResultActivity != null) {
            this.target = null;
            trashCleanResultActivity.ivCleanIcon = null;
            trashCleanResultActivity.tvCleanedSize = null;
            trashCleanResultActivity.gradeView = null;
            trashCleanResultActivity.mFunctionPromotionView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
