/*
 * Watches activity lifecycles to measure foreground time and per-page time and to send interaction
 * events through IGGAgent. A started-activity counter marks the app as foregrounded when it rises
 * to 1 and backgrounded when it falls to 0. A configuration-change flag keeps a recreated activity
 * from counting as a trip to the background and back. The static foreground start time is shared
 * with IGGAgent, which restarts it when the language changes.
 */
package com.syvitia.libs.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.syvitia.libs.statistics.event.AppInteractLaunchEvent;
import com.syvitia.libs.statistics.event.TagPageView;
import com.syvitia.libs.statistics.event.TagUsingTime;

import java.util.HashMap;

/**
 * Activity 生命周期控制
 */
public class RegisterActivityLifecycle {

    /**
     * Activities currently between onStart and onStop.
     */
    private static int startedActivityCount;
    /**
     * Set when the last stopped activity was stopped for a configuration change.
     */
    private static boolean isChangingConfiguration;
    /**
     * Milliseconds of the last move to foreground; 0 until the first one.
     */
    public static long foregroundStartTime;
    //  页面使用时长统计
    public static HashMap<String, Long> activityStartTimes = new HashMap<>();
    /**
     * A single shared callback object, so register can remove it before adding it again.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Log.e("RegisterAdContainer", " onCreate:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Context context = activity.getApplicationContext();
            IGGAgent.getInstance().trackEvent(AppInteractLaunchEvent.createThrottled(context));
            //APPSFLYER 数据统计
            AppsFlyerHelper.trackUser(context, IGGAgent.getUserId(context));

            Log.e("RegisterAdContainer", "onStart:" + activity.getClass().getSimpleName());
            startedActivityCount++;
            // On a rotation the old activity stops with the flag set, so when the new one starts
            // at count 1 the timer keeps running instead of restarting.
            if (startedActivityCount == 1 && !isChangingConfiguration) {
                Log.e("RegisterAdContainer", " 从后台切到前台");
                foregroundStartTime = System.currentTimeMillis();
            }
            // Cleared after every start, so a start after a real stop is treated as a return to
            // foreground.
            isChangingConfiguration = false;
            // Keyed by class name, so two live instances of one class share an entry and the later
            // start overwrites the earlier one.
            activityStartTimes.put(activity.getClass().getName(), System.currentTimeMillis());
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Log.e("RegisterAdContainer", "onResumed:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Log.e("RegisterAdContainer", "onPaused:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.e("RegisterAdContainer", "onStop:" + activity.getClass().getSimpleName());
            IGGAgent.getInstance().trackEvent(AppInteractLaunchEvent.createThrottled(activity.getApplicationContext()));
            // Recorded before the decrement so the background check below can skip configuration
            // changes.
            isChangingConfiguration = activity.isChangingConfigurations();
            startedActivityCount--;
            // E.g. a start at 10,000 ms and a last stop at 70,000 ms sends 60,000 ms;
            // foregroundStartTime is not reset here, the next foreground start does that.
            if (startedActivityCount == 0 && foregroundStartTime != 0 && !isChangingConfiguration) {
                // 发送使用时长
                long durationMillis = System.currentTimeMillis() - foregroundStartTime;
                Log.e("RegisterAdContainer", "从前台切到后台 " + "使用时长：" + durationMillis);
                TagUsingTime tagUsingTime = new TagUsingTime();
                tagUsingTime.durationMillis = durationMillis;
                IGGAgent.getInstance().trackEvent(tagUsingTime);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Log.e("RegisterAdContainer", "onSaveInstanceState:" + activity.getClass().getSimpleName());

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.e("RegisterAdContainer", "onDestroyed:" + activity.getClass().getSimpleName());

            IGGAgent.getInstance().trackEvent(AppInteractLaunchEvent.createThrottled(activity.getApplicationContext()));
            //  发送 PageView 使用时长
            String pageName = activity.getClass().getName();
            if (activityStartTimes.containsKey(pageName)) {
                // Removing the entry reports each start at most once, timed from the latest
                // onStart of that class name.
                long aLong = activityStartTimes.remove(pageName).longValue();
                if (aLong > 0) {
                    TagPageView pageView = new TagPageView();
                    pageView.durationMillis = System.currentTimeMillis() - aLong;
                    pageView.pageName = pageName;
                    IGGAgent.getInstance().trackEvent(pageView);
                }
            }
        }
    };

    public static void register(Application app) {
        // Unregistering first keeps repeated IGGAgent.init calls from registering the callbacks
        // twice.
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }
}
