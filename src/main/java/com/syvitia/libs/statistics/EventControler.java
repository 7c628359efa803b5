package com.syvitia.libs.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The analytics queue behind IGGAgent: named events (logEvent) and event objects (BaseEvent.send)
 * wait here until flush posts them, as one JSON body, to the url given to IGGAgent.init
 * ("event/report" under it). A failed post puts the named events back and hands each event object
 * to its resend.
 */
public class EventControler {
    private static final String TAG = "EventControler";
    private static final EventControler instance = new EventControler();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<JsonObject> namedEvents = new ArrayList<>();
    private final List<BaseEvent> events = new ArrayList<>();

    public static EventControler getInstance() {
        return instance;
    }

    public synchronized void logEvent(Context context, String eventId, int category) {
        JsonObject event = new JsonObject();
        event.addProperty("event", eventId);
        event.addProperty("category", category);
        event.addProperty("timestamp", System.currentTimeMillis());
        namedEvents.add(event);
    }

    public synchronized void addEvent(Context context, BaseEvent event) {
        events.add(event);
    }

    /**
     * Posts everything queued so far in the background; nothing is posted before IGGAgent.init
     * gave a url.
     */
    public void flush(Context context) {
        if (context == null) {
            return;
        }
        String url = IGGAgent.getUrl(context);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final List<JsonObject> named;
        final List<BaseEvent> objects;
        synchronized (this) {
            if (namedEvents.isEmpty() && events.isEmpty()) {
                return;
            }
            named = new ArrayList<>(namedEvents);
            objects = new ArrayList<>(events);
            namedEvents.clear();
            events.clear();
        }
        executor.execute(() -> post(context, url, named, objects));
    }

    private void post(Context context, String url, List<JsonObject> named, List<BaseEvent> objects) {
        JsonArray data = new JsonArray();
        for (JsonObject event : named) {
            data.add(event);
        }
        for (BaseEvent event : objects) {
            for (JsonElement element : event.toJsonArray(context)) {
                data.add(element);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("app_id", IGGAgent.getAppId(context));
        body.addProperty("user_id", IGGAgent.getUserId(context));
        body.addProperty("channel", IGGAgent.getChannel(context));
        body.addProperty("language", IGGAgent.getLanguage(context));
        body.add("events", data);
        String target = url.endsWith("/") ? url + "event/report" : url + "/event/report";
        Request request = new Request.Builder().url(target)
                .post(RequestBody.create(JSON, body.toString())).build();
        String answer;
        boolean delivered;
        try (Response response = client.newCall(request).execute()) {
            answer = response.body() != null ? response.body().string() : "";
            delivered = response.isSuccessful();
        } catch (Exception e) {
            answer = String.valueOf(e.getMessage());
            delivered = false;
        }
        if (delivered) {
            for (BaseEvent event : objects) {
                event.resetRetryCount(context);
            }
            return;
        }
        Log.e(TAG, "post failed: " + answer);
        synchronized (this) {
            namedEvents.addAll(0, named);
        }
        for (BaseEvent event : objects) {
            event.resend(context, answer);
        }
    }
}
