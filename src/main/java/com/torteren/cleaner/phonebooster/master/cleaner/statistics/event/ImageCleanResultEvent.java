/*
 * Reports an image_clean_result event holding six per-category counts, which are set through
 * setters before sending. All six go into one JSON object stamped with the time at which
 * toJsonArray runs. canSend always returns true, and resend retries up to three times with a 100
 * ms pause.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class ImageCleanResultEvent extends BaseStatisticsEvent {
    /**
     * Each count defaults to 0, so a category whose setter is never called is reported as 0 rather
     * than left out.
     */
    private int blurryNum;
    private int thumbnailNum;
    private int similarNum;
    private int repeatNum;
    private int screenshotNum;
    private int bigNum;

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray jsonArray = new JsonArray();

        try {
            // The fields are read while the payload is built, so setter calls made after a payload
            // exists do not change that payload.
            JsonObject scanTimeObject = new JsonObject();
            scanTimeObject.addProperty("timestamp", System.currentTimeMillis());
            scanTimeObject.addProperty("event", "image_clean_result");
            scanTimeObject.addProperty("blurry_num", blurryNum);
            scanTimeObject.addProperty("thumbnail_num", thumbnailNum);
            scanTimeObject.addProperty("similar_num", similarNum);
            scanTimeObject.addProperty("repeat_num", repeatNum);
            scanTimeObject.addProperty("screenshot_num", screenshotNum);
            scanTimeObject.addProperty("big_num", bigNum);
            jsonArray.add(scanTimeObject);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    @Override
    public void resend(Context context, String response) {
        // Counter values 0 to 2 each permit a retry, giving at most three resends before
        // resetRetryCount clears the counter.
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

    public void setBlurryNum(int blurryNum) {
        this.blurryNum = blurryNum;
    }

    public void setThumbnailNum(int thumbnailNum) {
        this.thumbnailNum = thumbnailNum;
    }

    public void setSimilarNum(int similarNum) {
        this.similarNum = similarNum;
    }

    public void setRepeatNum(int repeatNum) {
        this.repeatNum = repeatNum;
    }

    public void setScreenshotNum(int screenshotNum) {
        this.screenshotNum = screenshotNum;
    }

    public void setBigNum(int bigNum) {
        this.bigNum = bigNum;
    }
}
