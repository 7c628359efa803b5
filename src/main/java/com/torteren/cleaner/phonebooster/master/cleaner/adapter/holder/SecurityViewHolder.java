/*
 * Renders one Security item as a risk row and forwards its repair and ignore taps to an optional
 * listener. bindData starts from a default icon and USB strings, lets the switch override them and
 * set which extra lines and buttons show, then applies the chosen resources. It also resets the
 * five app icons and, for type 9, fills them from the item's list. Both click handlers capture the
 * item of the latest bind and read the listener only when tapped, so setOnTwoClickListener may
 * come before or after binding.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.ObjectUtils;

public class SecurityViewHolder extends BaseHolder<Security> {


    /**
     * Null until set; taps on either button do nothing while it is null.
     */
    private SecurityViewHolder.OnTwoClickListener listener;
    @BindView(R.id.iv_pic)
    ImageView iv_pic;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_bom)
    TextView tv_bom;

    @BindView(R.id.tv_bom1)
    TextView tv_bom1;

    @BindView(R.id.tv_bom2)
    TextView tv_bom2;

    @BindView(R.id.tv_ignore)
    TextView tv_ignore;

    @BindView(R.id.tv_repair)
    TextView tv_repair;

    @BindView(R.id.imageView1)
    ImageView imageView1;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    @BindView(R.id.imageView3)
    ImageView imageView3;
    @BindView(R.id.imageView4)
    ImageView imageView4;
    @BindView(R.id.imageView5)
    ImageView imageView5;

    public SecurityViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_security;
    }

    @Override
    public void bindData(Security security) {
        // Returns before touching views or click handlers, so an empty item leaves the row and its
        // taps as the earlier bind left them.
        if (ObjectUtils.isEmpty(security)) {
            return;
        }
        // These defaults are kept by type 2 and by any unlisted type; e.g. type 7 shows the
        // dangerous-app icon with the USB title and text.
        int iconRes = R.drawable.icon_dangerous_app;
        int titleRes = R.string.Safety_USBstarted;
        int contentRes = R.string.Safety_USBOpened;
        // The cases for types 0 to 4 set the extra lines and buttons themselves. Type 9 sets the
        // extra lines and tv_repair, and the default case sets none, so any view not set keeps its
        // state from an earlier bind.
        switch (security.getType()) {
            // Type 0 alone shows both extra lines, and it offers repair without ignore.
            case 0:
                iconRes = R.drawable.icon_automated_filter;
                titleRes = R.string.Safety_AutoClosed;
                contentRes = R.string.Safety_AutoContent1;
                tv_bom1.setVisibility(View.VISIBLE);
                tv_bom2.setVisibility(View.VISIBLE);
                tv_ignore.setVisibility(View.GONE);
                tv_repair.setVisibility(View.VISIBLE);
                break;
            case 1:
                iconRes = R.drawable.icon_rooted;
                titleRes = R.string.Safety_Content1;
                contentRes = R.string.Safety_Rooted;
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_ignore.setVisibility(View.VISIBLE);
                tv_repair.setVisibility(View.GONE);
                break;
            // Type 2 offers both buttons but keeps the default icon and texts.
            case 2:
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_ignore.setVisibility(View.VISIBLE);
                tv_repair.setVisibility(View.VISIBLE);
                break;
            case 3:
                iconRes = R.drawable.icon_wifi;
                titleRes = R.string.Safety_WiFIDangerous;
                contentRes = R.string.Safety_WiFINopassword;
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_ignore.setVisibility(View.VISIBLE);
                tv_repair.setVisibility(View.GONE);
                break;
            case 4:
                iconRes = R.drawable.icon_battery_state;
                titleRes = R.string.Safety_BatteryOver;
                contentRes = R.string.Safety_BatteryState;
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_ignore.setVisibility(View.VISIBLE);
                tv_repair.setVisibility(View.GONE);
                break;
            // tv_ignore is left as an earlier bind set it, and the repair button's text is
            // replaced; no other case sets that text back.
            case 9:
                iconRes = R.drawable.icon_play_store;
                titleRes = R.string.safety_txt_gpinstall;
                contentRes = R.string.safety_txt_Authorityrisk4;
                tv_bom1.setVisibility(View.GONE);
                tv_bom2.setVisibility(View.GONE);
                tv_repair.setVisibility(View.VISIBLE);
                tv_repair.setText(getContext().getString(R.string.SensitivePermissions_ShowDetails));
                break;
            default:
                break;
        }
        iv_pic.setImageResource(iconRes);
        tv_title.setText(getContext().getString(titleRes));
        tv_bom.setText(getContext().getString(contentRes));
        // Hidden on every bind, so a reused row never carries icons over from an earlier type 9
        // item.
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        imageView4.setVisibility(View.GONE);
        imageView5.setVisibility(View.GONE);
        if(security.getType() == 9){
            try {
                // The title is formatted with one integer, the list size or 0 for a null list;
                // e.g. three apps give the title the number 3.
                tv_title.setText(getContext().getString(titleRes,Integer.valueOf(security.getList() == null ? 0 : security.getList().size())));
                // Slots 1 to 4 show icons for the first four entries; with six entries, slot 5
                // also becomes visible but gets no new image.
                if(security.getList() != null && security.getList().size() > 0){
                    if(security.getList().size() > 0){
                        imageView1.setVisibility(View.VISIBLE);
                        // The cast throws for an entry that is not an AppInfo, and the catch then
                        // stops filling the remaining slots.
                        imageView1.setImageDrawable(AppInstallReceiver.getAppIcon(((AppInfo) security.getList().get(0)).getPackageName()));
                    }
                    if(security.getList().size() > 1){
                        imageView2.setVisibility(View.VISIBLE);
                        imageView2.setImageDrawable(AppInstallReceiver.getAppIcon(((AppInfo) security.getList().get(1)).getPackageName()));
                    }
                    if(security.getList().size() > 2){
                        imageView3.setVisibility(View.VISIBLE);
                        imageView3.setImageDrawable(AppInstallReceiver.getAppIcon(((AppInfo) security.getList().get(2)).getPackageName()));
                    }
                    if(security.getList().size() > 3){
                        imageView4.setVisibility(View.VISIBLE);
                        imageView4.setImageDrawable(AppInstallReceiver.getAppIcon(((AppInfo) security.getList().get(3)).getPackageName()));
                    }
                    if(security.getList().size() > 4){
                        imageView5.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e){
                // Slots filled before the failure stay visible, the list size is printed with the
                // stack trace, and the click handlers below are still set.
                System.out.println("================"+(security.getList() == null ? 0 : security.getList().size()));
                e.printStackTrace();
            }
        }
        // Unlike the ignore-free holder, this row wires tv_ignore; whether that button shows
        // depends on the switch above.
        tv_ignore.setOnClickListener(v -> onIgnoreClick(security, v));
        tv_repair.setOnClickListener(v -> onRepairClick(security, v));
    }

    public void setOnTwoClickListener(SecurityViewHolder.OnTwoClickListener listener){
        this.listener = listener;
    }

    private void onRepairClick(Security security, View v) {
        if (listener != null) {
            //修复
            listener.onRepair(security);
        }
    }

    /**
     * Follows the repair path: the item goes to onIgnore only if a listener is set at tap time.
     */
    private void onIgnoreClick(Security security, View v) {
        if (listener != null) {
            //忽略
            listener.onIgnore(security);
        }
    }

    /**
     * Two callbacks, one per button; each receives the Security item the row was last bound to.
     */
    public interface OnTwoClickListener {
        void onRepair(Security security);

        void onIgnore(Security security);
    }


}
