/*
 * Reports a clean_backup event carrying a file type name and a count, stamped with the time at
 * which the payload is built. The constructor maps the numeric type to a name once. resend retries
 * up to three times with a 100 ms sleep before each.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CleanBackupEvent extends BaseStatisticsEvent {
    private int count;
    private String fileType;

    //1image 2video 3file 4audio
    public CleanBackupEvent(int type, int count) {
        this.count = count;
        // Codes 1 to 4 map to image, video, file and audio. Any other code, such as 5, hits
        // default and leaves fileType null, which Gson writes as a JSON null.
        switch (type) {
            case 1:
                this.fileType = "image";
                break;
            case 2:
                this.fileType = "video";
                break;
            case 3:
                this.fileType = "file";
                break;
            case 4:
                this.fileType = "audio";
                break;
            default:
                break;
        }
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray jsonArray = new JsonArray();

        try {
            JsonObject scanTimeObject = new JsonObject();
            scanTimeObject.addProperty("timestamp", System.currentTimeMillis());
            scanTimeObject.addProperty("event", "clean_backup");
            scanTimeObject.addProperty("file_type", fileType);
            scanTimeObject.addProperty("cnt", count);
            jsonArray.add(scanTimeObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    @Override
    public void resend(Context context, String response) {
        // Allows three resends per cycle: counter 0, 1 and 2 pass, and 3 stops further attempts
        // until resetRetryCount runs.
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
    protected boolean canSend(Context context) {
        return true;
    }

    @Override
    protected void resetRetryCount(Context context) {
        retryCount = 0;
    }

}
