/*
 * Reports one software-clean summary as a single-element Gson array carrying four counts and the
 * time. The caller fills the counts through the setters before the event is sent. shouldReport
 * always returns true, and resend and reset share the three-attempt retry counter used by the
 * other events in this package.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * There is no constructor, so each count stays at the int default of 0 until its setter is called.
 */
public class SoftwareCleanResultEvent extends BaseStatisticsEvent {

    private int installNum;
    private int uninstallNum;
    private int installPackageNum;
    private int uninstallPackageNum;

    @Override
    protected JsonArray toJson(Context context) {
        JsonArray jsonArray = new JsonArray();
        try {
            JsonObject obj = new JsonObject();
            // The timestamp is taken when toJson runs, not when the counts were set.
            obj.addProperty("timestamp", System.currentTimeMillis());
            obj.addProperty("event", "software_clean_result");
            // The counts are written as given and are not checked, so negative values pass through
            // unchanged.
            obj.addProperty("install_num", installNum);
            obj.addProperty("uninstall_num", uninstallNum);
            obj.addProperty("install_package_num", installPackageNum);
            obj.addProperty("uninstall_package_num", uninstallPackageNum);
            jsonArray.add(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    protected boolean shouldReport(Context context) {
        return true;
    }

    public void setInstallNum(int installNum) {
        this.installNum = installNum;
    }

    public void setUninstallNum(int uninstallNum) {
        this.uninstallNum = uninstallNum;
    }

    public void setInstallPackageNum(int installPackageNum) {
        this.installPackageNum = installPackageNum;
    }

    public void setUninstallPackageNum(int uninstallPackageNum) {
        this.uninstallPackageNum = uninstallPackageNum;
    }

    @Override
    public void resend(Context context, String eventContent) {
        // Each call sleeps 100 ms on the calling thread and then sends again. After the third
        // retry, calls are ignored until reset.
        if (retryCount < 3) {
            retryCount++;
            try {
                Thread.sleep(100);
                send(context);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void reset(Context context) {
        retryCount = 0;
    }
}
