/*
 * Builds the content view of a whitelist dialog for one junk item and switches it between an add
 * state and a remove state. The item is either intelligentInfo, passed to the second constructor,
 * or childDetails, which the caller assigns. getPath and getSize read intelligentInfo first and
 * fall back to childDetails. bindPathItem, bindHave and bindFileList each write the size line,
 * choose which sections are visible and attach the add listener. bindRemove hides the add button
 * and shows a revoke link instead.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.R;

import com.syvitia.common.DeviceUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.IntelligentInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrasjChildDetails;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.TextClickClickableSpanKt;

public class DepthTrashAddWhiteListDialogHolder {

    public Context context;
    public boolean selected = false;
    public View rootView;
    public TextView sizeText;
    public TextView haveText;
    public LinearLayout haveLayout;
    public TextView addText;
    public TextView removeText;
    public TextView titleText;
    public TextView sumText;
    public View pathListLayout;
    public TextView pathListText;
    /**
     * Item shown by the dialog; when both this and childDetails are set, this one wins in getPath
     * and getSize.
     */
    public IntelligentInfo intelligentInfo;
    public TrasjChildDetails childDetails;

    public DepthTrashAddWhiteListDialogHolder(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Inflated with a null parent, so layout_ attributes on the root element are not applied
        // here.
        rootView = inflater.inflate(R.layout.dialog_trash_add_white_list, null);
        sizeText = (TextView) rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvSize);
        haveText = (TextView) rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvHave);
        haveLayout = (LinearLayout) rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.layout_have);
        addText = (TextView) rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvAdd);
        removeText = (TextView) rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvRemove);
        titleText = (TextView) rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvTitle);
        sumText = (TextView) rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvSumJunkFiles);
        pathListLayout = rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.layoutPathList);
        pathListText = (TextView) rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvPathList);
    }

    public DepthTrashAddWhiteListDialogHolder(Context context, IntelligentInfo intelligentInfo) {
        this(context);
        this.intelligentInfo = intelligentInfo;
    }

    private String getString(int resourId) {
        return context.getString(resourId);
    }

    private int getColor2(int resourId) {
        return context.getResources().getColor(resourId);
    }

    /**
     * Returns null when neither item is set; bindPathItem calls replace on this result, so one
     * item must be set before that call.
     */
    public String getPath() {
        if (intelligentInfo != null) {
            return intelligentInfo.getPath();
        } else if (childDetails != null) {
            return childDetails.getPath();
        } else {
            return null;
        }
    }

    public void bindPathItem(View.OnClickListener listener) {
        sizeText.setText(getString(com.belmenix.android.battery.R.string.whitelist_Size) + CleanUnitUtil.formatBytesWithUnit(getSize()));
        pathListLayout.setVisibility(View.VISIBLE);
        // Removes the external storage path from the shown path: with "/storage/emulated/0" as
        // that path, "/storage/emulated/0/Download/a.log" shows as "/Download/a.log".
        // String.replace removes every occurrence, not only the prefix.
        pathListText.setText(getPath().replace(DeviceUtil.getExternalStoragePath(), ""));
        sumText.setVisibility(View.GONE);
        haveLayout.setVisibility(View.GONE);
        removeText.setVisibility(View.GONE);
        addText.setVisibility(View.VISIBLE);
        addText.setOnClickListener(listener);
    }

    /**
     * Falls back to 0 bytes when no item is set, and the size line then shows that value.
     */
    public long getSize() {
        if (intelligentInfo != null) {
            return intelligentInfo.getSize();
        } else if (childDetails != null) {
            return childDetails.getSize();
        } else {
            return 0;
        }
    }

    public void bindHave(View.OnClickListener listener) {
        sizeText.setText(getString(com.belmenix.android.battery.R.string.whitelist_Size) + CleanUnitUtil.formatBytesWithUnit(getSize()));
        // The have line always shows the count "1" here, unlike bindFileList, which uses the
        // item's total count.
        haveText.setText(context.getString(com.belmenix.android.battery.R.string.whitelist_Have, "1"));
        haveLayout.setVisibility(View.VISIBLE);
        sumText.setVisibility(View.GONE);
        removeText.setVisibility(View.GONE);
        addText.setVisibility(View.VISIBLE);
        addText.setOnClickListener(listener);
    }

    /**
     * Only swaps visibility back; the listener set by an earlier bind call stays on addText.
     */
    public void showAddButton() {
        addText.setVisibility(View.VISIBLE);
        removeText.setVisibility(View.GONE);
    }

    public void bindFileList(View.OnClickListener listener) {
        sizeText.setText(getString(com.belmenix.android.battery.R.string.whitelist_Size) + CleanUnitUtil.formatBytesWithUnit(getSize()));
        // Reads intelligentInfo directly, so this method needs that item and its file list set.
        // More than one file lists every path; one or none shows the have line with the total
        // count instead.
        if (intelligentInfo.getFileList().size() > 1) {
            String topPath = DeviceUtil.getExternalStoragePath();
            haveLayout.setVisibility(View.GONE);
            sumText.setVisibility(View.VISIBLE);
            pathListLayout.setVisibility(View.VISIBLE);

            StringBuilder sb = new StringBuilder();
            for (String path : intelligentInfo.getFileList()) {
                // A separator goes only between entries, so ["a", "b"] becomes "a\nb" with no
                // trailing newline.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(path.replace(topPath, ""));
            }
            sumText.setText(context.getString(com.belmenix.android.battery.R.string.DeepScan_SumJunkFiles,
                    intelligentInfo.getTotalCount() + ""));
            pathListText.setText(sb.toString());
            // Lets the path list scroll inside its TextView when the text is longer than the view.
            pathListText.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            haveText.setText(context.getString(com.belmenix.android.battery.R.string.whitelist_Have, intelligentInfo.getTotalCount() + ""));
            haveLayout.setVisibility(View.VISIBLE);
            sumText.setVisibility(View.GONE);
        }
        // Both branches end in the add state, with the caller's listener on addText.
        removeText.setVisibility(View.GONE);
        addText.setVisibility(View.VISIBLE);
        addText.setOnClickListener(listener);
    }

    public void bindRemove(View.OnClickListener listener) {
        addText.setVisibility(View.GONE);
        removeText.setVisibility(View.VISIBLE);
        // The four tabs space the revoke text away from the entered text. The same revoke value is
        // both appended and passed to addTextClick, so both carry the tabs.
        String revoke = "\t\t\t\t" + getString(com.belmenix.android.battery.R.string.whitelist_Revoke);
        SpannableString string = new SpannableString(getString(com.belmenix.android.battery.R.string.whitelist_Entered) + revoke);
        TextClickClickableSpanKt.addTextClick(string, revoke, getColor2(com.pelrivik.android.base.R.color.t3), listener);
        removeText.setText(string);
        // Without LinkMovementMethod, the TextView would not pass clicks on to the clickable span
        // set on the revoke text.
        removeText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
