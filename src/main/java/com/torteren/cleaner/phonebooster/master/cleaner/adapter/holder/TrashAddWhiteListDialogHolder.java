/*
 * Builds the content view of the whitelist dialog for one trash entry and switches it between
 * display states. The constructor inflates the layout and looks up every view once. An item is
 * attached either as a TrashChild or as a TrasjChildDetails, and getPath and getSize read
 * whichever one is set. One of showFileList, showHaveState or showPathDetail fills in the size
 * with either the path or the count, and shows the add button. After that, showRevokeState and
 * showAddOnly toggle between the add button and the revoke line, while the public added flag is
 * shared with the dialog's owner.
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
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrasjChildDetails;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.TextClickClickableSpanKt;

public class TrashAddWhiteListDialogHolder {
    public View rootView;

    public TextView sizeText;
    public TextView haveText;
    public LinearLayout haveLayout;
    public TextView addButton;
    public TextView revokeText;

    public TextView sumJunkFilesText;
    public TextView pathText;
    public View pathLayout;
    public Context context;

    public TextView titleText;

    /**
     * True once the user has pressed add and not undone it; this class never changes it, only the
     * dialog's owner does.
     */
    public boolean added = false;

    public TrashChild trashChild;
    public TrasjChildDetails trashChildDetails;

    public TrashAddWhiteListDialogHolder(Context context, TrashChild trashChild) {
        // Delegating to the single-argument constructor inflates and finds all views before the
        // item is stored; each constructor sets at most one of trashChild and trashChildDetails.
        this(context);
        this.trashChild = trashChild;
    }

    public TrashAddWhiteListDialogHolder(Context context, TrasjChildDetails childDetails) {
        this(context);
        this.trashChildDetails = childDetails;
    }

    public TrashAddWhiteListDialogHolder(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // With a null parent the root is inflated unattached; the caller places rootView inside
        // the dialog.
        rootView = inflater.inflate(R.layout.dialog_trash_add_white_list, null);
        sizeText = rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvSize);
        haveText = rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvHave);
        haveLayout = rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.layout_have);
        addButton = rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvAdd);
        revokeText = rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvRemove);
        titleText = rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvTitle);
        sumJunkFilesText = rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvSumJunkFiles);
        pathLayout = rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.layoutPathList);
        pathText = rootView.findViewById(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tvPathList);
    }

    private String getStringById(int id) {
        return context.getString(id);
    }

    private int getColorById(int id) {
        return context.getResources().getColor(id);
    }

    /**
     * A TrashChild is preferred over details when both are set; with neither, the result is null.
     */
    public String getPath() {
        if (trashChild != null) {
            return trashChild.path;
        } else if (trashChildDetails != null) {
            return trashChildDetails.getPath();
        }
        return null;
    }

    public long getSize() {
        if (trashChild != null) {
            return trashChild.getSize();
        } else if (trashChildDetails != null) {
            return trashChildDetails.getSize();
        }
        return 0;

    }

    /**
     * Reads trashChild directly, so it needs the TrashChild constructor. With more than one file,
     * every path is listed one per line in a scrolling text; with one or none, only the count line
     * is shown.
     */
    public void showFileList(View.OnClickListener listener) {
        sizeText.setText(getStringById(com.belmenix.android.battery.R.string.whitelist_Size) + CleanUnitUtil.formatBytesWithUnit(getSize()));

        if (trashChild.getFileList().size() > 1) {
            StringBuilder builder = new StringBuilder();
            String morePath = DeviceUtil.getStorageRootPath();
            haveLayout.setVisibility(View.GONE);
            sumJunkFilesText.setVisibility(View.VISIBLE);
            pathLayout.setVisibility(View.VISIBLE);
            for (String path : trashChild.getFileList()) {
                if (builder.length() > 0) {
                    builder.append("\n");
                }
                // Every occurrence of the storage root is removed, so with root /root the path
                // /root/a/b.log shows as /a/b.log.
                path = path.replace(morePath, "");
                builder.append(path);
            }
            sumJunkFilesText.setText(context.getString(com.belmenix.android.battery.R.string.DeepScan_SumJunkFiles,
                    trashChild.getTotalCount() + ""));
            pathText.setText(builder.toString());
            // ScrollingMovementMethod lets a long path list scroll inside the text view.
            pathText.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            haveText.setText(context.getString(com.belmenix.android.battery.R.string.whitelist_Have, trashChild.getTotalCount() + ""));
            haveLayout.setVisibility(View.VISIBLE);
            sumJunkFilesText.setVisibility(View.GONE);
        }


        // Each fill method ends in the add state: the revoke line is hidden, and the add button is
        // shown and wired to the given listener.
        revokeText.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(listener);
    }

    public void showHaveState(View.OnClickListener listener) {
        sizeText.setText(getStringById(com.belmenix.android.battery.R.string.whitelist_Size) + CleanUnitUtil.formatBytesWithUnit(getSize()));
        // The count is fixed at 1 in this state, whatever the item holds.
        haveText.setText(context.getString(com.belmenix.android.battery.R.string.whitelist_Have, "1"));
        haveLayout.setVisibility(View.VISIBLE);

        sumJunkFilesText.setVisibility(View.GONE);

        revokeText.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(listener);
    }

    public void showPathDetail(View.OnClickListener listener) {
        sizeText.setText(getStringById(com.belmenix.android.battery.R.string.whitelist_Size) + CleanUnitUtil.formatBytesWithUnit(getSize()));

        // getPath must be non-null here, so an item has to be attached; the storage root is
        // stripped the same way as in showFileList.
        String morePath = DeviceUtil.getStorageRootPath();
        pathLayout.setVisibility(View.VISIBLE);
        pathText.setText(getPath().replace(morePath, ""));

        sumJunkFilesText.setVisibility(View.GONE);
        haveLayout.setVisibility(View.GONE);

        revokeText.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(listener);
    }

    /**
     * Only visibility changes; the add button keeps the listener set by the last fill method.
     */
    public void showAddOnly() {
        addButton.setVisibility(View.VISIBLE);
        revokeText.setVisibility(View.GONE);
    }

    public void showRevokeState(View.OnClickListener listener) {
        addButton.setVisibility(View.GONE);
        revokeText.setVisibility(View.VISIBLE);

        // The revoke label is prefixed with four tab characters to space it from the entered text,
        // and that same string is handed to addTextClick together with the color and listener.
        String tip = "\t\t\t\t" + getStringById(com.belmenix.android.battery.R.string.whitelist_Revoke);
        SpannableString spannableString = new SpannableString(getStringById(com.belmenix.android.battery.R.string.whitelist_Entered) + tip);
        TextClickClickableSpanKt.addTextClick(spannableString, tip, getColorById(com.pelrivik.android.base.R.color.t3), listener);
        revokeText.setText(spannableString);
        // LinkMovementMethod is what delivers taps to clickable spans; without it the revoke text
        // would not react.
        revokeText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
