package com.syvitia.android.ad;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.syvitia.android.ad.common.SharedprefApi;
import com.syvitia.android.ad.mode.AdHeadParam;
import com.syvitia.android.ad.mode.AdPaid;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.statistics.ADIGGAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The ad server's client: the self-ad list of a unit ("ad/list"), the unit config ("ad/config")
 * and the show/click/close/paid/reward reports ("ad/report"), all POSTed as JSON to the url given
 * to IGGAds.init, signed with ADHttpBuild. Before init, or when the server cannot be reached, the
 * lists come back empty and reports are dropped, so the callers take their no-ad paths.
 */
public class ServerApi {
    private static final String TAG = "ServerApi";
    public static final int SELFSOURCE = 1;
    public static final int GOOGLESOURCE = 2;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The "data" element of the answer, or null when not initialised or the request failed.
     */
    static JsonElement post(Context context, String path, JsonObject body) {
        AdHeadParam head = IGGAds.getIGGAds().getAdHeadParam();
        if (head == null || head.getUrl() == null || head.getUrl().isEmpty()) {
            return null;
        }
        ADHttpBuild sign = new ADHttpBuild(context, head.getKey(), IGGAds.getIGGAds().getmShowLang(), head.getApp_id(), head.getAd_app_id());
        // A failed build leaves the sign null; no request is sent then.
        if (sign.getSign() == null) {
            return null;
        }
        String url = head.getUrl().endsWith("/") ? head.getUrl() + path : head.getUrl() + "/" + path;
        Request request = new Request.Builder().url(url)
                .header("base", String.valueOf(sign.getBase()))
                .header("nonce", String.valueOf(sign.getNonce()))
                .header("timestamp", String.valueOf(sign.getTimestamp()))
                .header("sign", String.valueOf(sign.getSign()))
                .post(RequestBody.create(JSON, body.toString())).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            return answer.get("data");
        } catch (Exception e) {
            Log.e(TAG, path + " failed: " + e);
            return null;
        }
    }

    /**
     * Blocking; call it off the main thread. Empty when the server has no ad for the unit.
     */
    public static List<GetAdListItem> getAdList(Context context, int unitId) {
        JsonObject body = new JsonObject();
        body.addProperty("unit_id", unitId);
        JsonElement data = post(context, "ad/list", body);
        if (data == null || !data.isJsonArray()) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(data, new TypeToken<List<GetAdListItem>>() {
        }.getType());
    }

    /**
     * Fetches the unit's ads in the background and keeps the first as the splash cache (an empty
     * answer clears it).
     */
    public static void getSplashlistRespones(Context context, int unitId) {
        final Context app = context.getApplicationContext();
        executor.execute(() -> {
            List<GetAdListItem> items = getAdList(app, unitId);
            SharedprefApi.setSplashCache(app, items.isEmpty() ? null : new Gson().toJson(items.get(0)));
        });
    }

    /**
     * Fetches the per-unit config in the background and stores it for Contrl.
     */
    public static void getAdConfig(Context context) {
        final Context app = context.getApplicationContext();
        executor.execute(() -> {
            JsonElement data = post(app, "ad/config", new JsonObject());
            if (data != null && data.isJsonArray()) {
                SharedprefApi.setAdConfig(app, data.toString());
                SharedprefApi.setLastConfigTime(app, System.currentTimeMillis());
            }
        });
    }

    private static void report(Context context, String event, int unitId, int source, GetAdListItem item, UUID uuid, JsonObject extra) {
        JsonObject body = extra != null ? extra : new JsonObject();
        body.addProperty("event", event);
        body.addProperty("unit_id", unitId);
        body.addProperty("source", source);
        if (item != null) {
            body.addProperty("poster_id", item.getPoster_id());
        }
        if (uuid != null) {
            body.addProperty("uuid", uuid.toString());
        }
        body.addProperty("user_id", ADIGGAgent.getIGGAgent().getUserIdentifier());
        final Context app = context.getApplicationContext();
        executor.execute(() -> post(app, "ad/report", body));
    }

    public static void adShow(Context context, int unitId, int source, long showTime, GetAdListItem item, UUID uuid) {
        JsonObject extra = new JsonObject();
        extra.addProperty("show_time", showTime);
        report(context, "show", unitId, source, item, uuid, extra);
    }

    public static void adClick(Context context, int unitId, int source, GetAdListItem item, UUID uuid) {
        report(context, "click", unitId, source, item, uuid, null);
    }

    public static void adClose(Context context, int unitId, int source, GetAdListItem item) {
        report(context, "close", unitId, source, item, null, null);
    }

    public static void adPaidEvent(Context context, int unitId, int source, GetAdListItem item, UUID uuid, AdPaid adPaid) {
        JsonObject extra = new JsonObject();
        extra.add("paid", new Gson().toJsonTree(adPaid));
        report(context, "paid", unitId, source, item, uuid, extra);
    }

    /**
     * state 0: the rewarded ad started, 1: the reward was earned.
     */
    public static void excitationEvent(Context context, GetAdListItem item, int unitId, int source, UUID uuid, int state) {
        JsonObject extra = new JsonObject();
        extra.addProperty("state", state);
        report(context, "excitation", unitId, source, item, uuid, extra);
    }

    public static void selfShowEvent(Context context, GetAdListItem item, int unitId, long showTime) {
        JsonObject extra = new JsonObject();
        extra.addProperty("show_time", showTime);
        report(context, "self_show", unitId, SELFSOURCE, item, null, extra);
    }

    public static void selfClickEvent(Context context, GetAdListItem item, int unitId) {
        report(context, "self_click", unitId, SELFSOURCE, item, null, null);
    }

    /**
     * The app's own reports: a screen that may show the unit's ad started, the ad was not ready in
     * time, the app showed it.
     */
    public static void adActivityStartReport(Context context, int unitId) {
        report(context, "activity_start", unitId, 0, null, null, null);
    }

    public static void adInterruptReq(Context context, int unitId) {
        report(context, "interrupt", unitId, 0, null, null, null);
    }

    public static void adShowReport(Context context, int unitId) {
        report(context, "app_show", unitId, 0, null, null, null);
    }
}
