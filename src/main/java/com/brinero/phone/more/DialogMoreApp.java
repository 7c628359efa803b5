/*
 * Shows one promoted app from RemotesMoreApp.listMoreAppp in a title-less dialog, picked by the
 * index given to the constructor. onCreate inflates the layout, binds views by resource name
 * through ToolsAll, wires the close button and then calls setupMoreApp. setupMoreApp fills the
 * title, description, banner and icon, and makes the install button open the store entry for that
 * app's package and dismiss the dialog.
 */
package com.brinero.phone.more;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinero.phone.ToolsAll;
import com.squareup.picasso.Picasso;

public class DialogMoreApp extends Dialog {

    private Activity mContext;
    private TextView txt_title_app, txt_shortdes_app;
    private Button btn_ad_call_to_action;
    private ImageView imv_cover, icon_ads, btn_close_ads;
    /**
     * Index into RemotesMoreApp.listMoreAppp; it stays 0 when the one-argument constructor is
     * used.
     */
    private int random;

    public DialogMoreApp(Activity context, int i) {
        super(context);
        mContext = context;
        random = i;
    }

    public DialogMoreApp(Activity context) {
        super(context);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(ToolsAll.getIdLayout(mContext, "dialog_popup_more_apps_remote"));
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Removes the default dialog background so only the inflated layout is drawn.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_title_app = (TextView) findViewById(ToolsAll.findViewId(mContext, "txt_title_app"));
        txt_shortdes_app = (TextView) findViewById(ToolsAll.findViewId(mContext, "txt_shortdes_app"));
        btn_ad_call_to_action = (Button) findViewById(ToolsAll.findViewId(mContext, "btn_ad_call_to_action"));
        icon_ads = (ImageView) findViewById(ToolsAll.findViewId(mContext, "icon_ads"));
        imv_cover = (ImageView) findViewById(ToolsAll.findViewId(mContext, "imv_cover"));
        btn_close_ads = (ImageView) findViewById(ToolsAll.findViewId(mContext, "btn_close_ads"));

        ToolsAll.setFontForTextView(mContext, txt_title_app);
        ToolsAll.setFontForTextView(mContext, txt_shortdes_app);
        ToolsAll.setFontForButon(mContext, btn_ad_call_to_action);


        btn_close_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });


        // Runs only after every view above is bound, since it writes into them.
        setupMoreApp(random);
    }

    private void setupMoreApp(int i) {
        // Any exception, including an index outside the list, is caught and printed, leaving the
        // dialog showing with its views unfilled.
        try {
            Log.e("LeoVirgo", RemotesMoreApp.listMoreAppp.get(i).getName() + " index: " + i);
            txt_title_app.setText(RemotesMoreApp.listMoreAppp.get(i).getName());
            txt_shortdes_app.setText(RemotesMoreApp.listMoreAppp.get(i).getDes());
            btn_ad_call_to_action.setText("Install Now");
            // Picasso loads both images asynchronously, so the dialog may appear before they
            // arrive.
            Picasso.with(mContext).load(RemotesMoreApp.listMoreAppp.get(i).getLinkBanner()).into(imv_cover);
            Picasso.with(mContext).load(RemotesMoreApp.listMoreAppp.get(i).getLinkIcon()).into(icon_ads);
            imv_cover.setVisibility(View.VISIBLE);
            btn_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at click time, so if showMoreApp has refilled it
                    // meanwhile, the entry now at index i is used.
                    ToolsAll.launchToMaketAppPro(mContext, RemotesMoreApp.listMoreAppp.get(i).getPkm());
                    dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("LeoVirgo Exception: " + e.getMessage());
        }


    }
}
