package com.brinero.phone.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.brinero.phone.CleanMasterAds;
import com.brinero.phone.KeyPurchaseUtils;
import com.brinero.phone.R;

/**
 * Offers the remove-ads purchase (KeyPurchaseUtils' product). The purchase goes through the
 * billing process; there is no Play Billing in this build, so it answers "not bought" and the
 * remove-ads flag (PreferencesUtils) stays off.
 */
public class DialogRemoveAds {
    private static BillingProcess billingProcess;
    private final Activity activity;

    public DialogRemoveAds(Activity activity) {
        this.activity = activity;
        billingProcess = new BillingProcess(activity);
    }

    public static BillingProcess getBillingProcess() {
        return billingProcess;
    }

    public void show() {
        CleanMasterAds.mDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.remove_ads_title)
                .setMessage(R.string.remove_ads_message)
                .setPositiveButton(R.string.remove_ads_buy, (dialog, which) -> billingProcess.purchase(KeyPurchaseUtils.getIdRemoveAds()))
                .show();
    }

    /**
     * The purchase flow. Without a billing service no purchase starts and no result is a
     * purchase, so the flag is only ever set by a real purchase.
     */
    public static class BillingProcess {
        private final Activity activity;

        BillingProcess(Activity activity) {
            this.activity = activity;
        }

        public void purchase(String productId) {
            Toast.makeText(activity, R.string.remove_ads_unavailable, Toast.LENGTH_SHORT).show();
        }

        /**
         * True when the result belonged to a purchase flow; none was started here.
         */
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
