/*
 * Static helpers that build explicit Intents for the app's screens and start them, each putting
 * the extras its target screen reads under fixed string keys. Most take a plain Context and call
 * startActivity, while startAppSpecialCleanResultForResult needs an Activity so a result can come
 * back. Two animation screens receive their path lists through a static field on the target class
 * rather than an extra, so that field is written before the Intent is sent. startNotificationEntry
 * chooses between two notification screens from stored preferences. openFeedback reads an id from
 * a JSON constant before opening the feedback library.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belmenix.android.language.Constants;
import com.belmenix.android.language.LocalManageUtil;
import com.syvitia.libs.feedback.ticket.TicketFeedbackConst;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate.AccelerateScanAndListActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage.AppManageActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanAnimationActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanResultActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashListActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.DepthCleanAnimationActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.DepthCleanResultActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile.LargeFileCleanActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile.LargeFileVideoViewActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage.NotificationCleanActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage.NotificationCleanGuideActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage.NotificationListActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange.AppSpecialArrangeActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange.AppSpecialArrangeScanActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean.AppSpecialCleanResultActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean.AppSpecialMediaChooseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean.AppSpecialMediaViewActivity;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.common.UserHelper;
import com.pelrivik.android.base.utils.SPHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentUtil {

    /**
     * Uses startActivityForResult, so the calling Activity's onActivityResult receives resultcode
     * back as the request code. result travels as the long extra
     * "intent_app_special_delete_file_size".
     */
    public static void startAppSpecialCleanResultForResult(Activity context, long result, int resultcode) {
        Intent intent = new Intent(context, AppSpecialCleanResultActivity.class);
        intent.putExtra("intent_app_special_delete_file_size", result);
        context.startActivityForResult(intent, resultcode);
    }


    public static void startNotificationCleanGuide(Context context) {
        Intent intent = new Intent(context, NotificationCleanGuideActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes -1, which startTrashListWithFlags treats as "add no flags".
     */
    public static void startTrashList(Context context, int from) {
        startTrashListWithFlags(context, from, -1);
    }

    /**
     * Start TrashListActivity
     *
     * @param context
     * @param from
     * @param flags   The desired flags to the activity's intent, such as
     *                {@link Intent#FLAG_ACTIVITY_NEW_TASK}
     */
    private static void startTrashListWithFlags(Context context, int from, int flags) {
        Intent intent = new Intent(context, TrashListActivity.class);
        intent.putExtra("extra_from", from);

        // -1 is the sentinel for no flags. Any other value is OR-ed into the Intent's existing
        // flags by addFlags.
        if (flags != -1) {
            intent.addFlags(flags);
        }

        context.startActivity(intent);
    }


    /**
     * The size goes under "intent_trash_result_size", the same key that startDepthCleanResult and
     * both animation helpers use.
     */
    public static void startTrashCleanResult(Context context, int from, long size) {
        Intent intent = new Intent(context, TrashCleanResultActivity.class);
        intent.putExtra("extra_from", from);
        intent.putExtra("intent_trash_result_size", size);
        context.startActivity(intent);
    }

    /**
     * type goes under "intent_app_special_image_calculate_type" and mIsArrange under "is_zq".
     * isFromClean and byType go under "extra_from_clear" and "extra_by_type".
     */
    public static void startAppSpecialMediaView(Context context, int type, Media media, boolean mIsArrange, boolean isFromClean, int byType) {
        Intent intent = new Intent(context, AppSpecialMediaViewActivity.class);
        intent.putExtra("intent_app_special_image_calculate_type", type);
        intent.putExtra("intent_app_special_image_info", media);
        intent.putExtra("is_zq", mIsArrange);

        intent.putExtra("extra_from_clear", isFromClean);
        intent.putExtra("extra_by_type", byType);
        context.startActivity(intent);
    }

    /**
     * Always sets "is_zq" to true. startAppSpecialMediaChooseWithCalc and
     * startAppSpecialMediaChooseArrangeOff leave it unset and send the calculate-type extra
     * instead.
     */
    public static void startAppSpecialMediaChoose(Context context, int type, boolean isFromClean) {
        Intent intent = new Intent(context, AppSpecialMediaChooseActivity.class);
        intent.putExtra("intent_app_special_file_type", type);
        intent.putExtra("is_zq", true);
        intent.putExtra("extra_from_clear", isFromClean);
        context.startActivity(intent);
    }

    public static void startDepthCleanResult(Context context, long size) {
        Intent intent = new Intent(context, DepthCleanResultActivity.class);
        intent.putExtra("intent_trash_result_size", size);
        context.startActivity(intent);
    }

    /**
     * trashEntity is sent as the "path" extra and trashType as "trashType".
     */
    public static void startLargeFileVideoView(Context context, String trashEntity, int trashType) {
        Intent intent = new Intent(context, LargeFileVideoViewActivity.class);
        intent.putExtra("path", trashEntity);
        intent.putExtra("trashType", trashType);
        context.startActivity(intent);
    }

    /**
     * The list is handed over through the static DepthCleanAnimationActivity.pendingTrashPaths,
     * not an extra, so it is assigned before startActivity. A later call overwrites the field with
     * its own list.
     */
    public static void startDepthCleanAnimation(Context context, ArrayList<String> trashEntityList, long size) {
        DepthCleanAnimationActivity.pendingTrashPaths = trashEntityList;

        Intent intent = new Intent(context, DepthCleanAnimationActivity.class);
        intent.putExtra("intent_trash_result_size", size);
        context.startActivity(intent);
    }

    /**
     * Uses the same static hand-off as startDepthCleanAnimation, through
     * TrashCleanAnimationActivity.pendingTrashPaths. isCleanProcess goes under "is_clean_ram" and
     * startSource under "extra_from".
     */
    public static void startTrashCleanAnimation(Context context, ArrayList<String> paths, long size, boolean isCleanProcess, int startSource) {
        TrashCleanAnimationActivity.pendingTrashPaths = paths;

        Intent intent = new Intent(context, TrashCleanAnimationActivity.class);
        intent.putExtra("intent_trash_result_size", size);
        intent.putExtra("is_clean_ram", isCleanProcess);
        intent.putExtra("extra_from", startSource);
        context.startActivity(intent);
    }

    /**
     * isGoApk is sent under "TAG_IS_GO_APK".
     */
    public static void startAppManageWithApk(Context context, boolean isGoApk) {
        Intent intent = new Intent(context, AppManageActivity.class);
        intent.putExtra("TAG_IS_GO_APK", isGoApk);
        context.startActivity(intent);
    }

    /**
     * Opens the list screen only when "is_first_to_notification_clean" is false and
     * "notification_clean_switch_on" is true. Both default to true when unset, so with no stored
     * values the user lands on the notification clean screen.
     */
    public static void startNotificationEntry(Context context) {
        if (!SPHelper.getInstance().getBoolean("is_first_to_notification_clean", true)
                && SPHelper.getInstance().getBoolean("notification_clean_switch_on", true)) {
            Intent intent = new Intent(context, NotificationListActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context.
            // startNotificationClean sets the same flag on its own path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            IntentUtil.startNotificationClean(context);
        }

    }

    /**
     * resource is passed under "extra_from", the same key the trash screens use for their source
     * value.
     */
    public static void startAccelerateScanAndList(Context context, int resource) {
        Intent intent = new Intent(context, AccelerateScanAndListActivity.class);
        intent.putExtra("extra_from", resource);
        context.startActivity(intent);
    }

    public static void startNotificationClean(Context context) {
        Intent intent = new Intent(context, NotificationCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets the calculate-type extra to 1 and leaves "is_zq" and "extra_from_clear" unset.
     */
    public static void startAppSpecialMediaChooseWithCalc(Context context, int type) {
        Intent intent = new Intent(context, AppSpecialMediaChooseActivity.class);
        intent.putExtra("intent_app_special_file_type", type);
        intent.putExtra("intent_app_special_image_calculate_type", 1);
        context.startActivity(intent);
    }

    /**
     * Unlike startAppManageWithApk, sends no "TAG_IS_GO_APK" extra.
     */
    public static void startAppManageActivity(Context context) {
        Intent intent = new Intent(context, AppManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as startAppSpecialMediaChooseWithCalc, plus
     * "intent_app_special_to_arrange_child_for_no_arrange" set to true.
     */
    public static void startAppSpecialMediaChooseArrangeOff(Context context, int type) {
        Intent intent = new Intent(context, AppSpecialMediaChooseActivity.class);
        intent.putExtra("intent_app_special_file_type", type);
        intent.putExtra("intent_app_special_to_arrange_child_for_no_arrange", true);

        intent.putExtra("intent_app_special_image_calculate_type", 1);
        context.startActivity(intent);
    }

    /**
     * 关于技术支持
     *
     * @param context The context to use
     */
    public static boolean openFeedback(Context context) {
        // Returns true only when the JSON constant parses and holds "g_id". getString throws for a
        // missing key instead of returning null, so either failure is printed and gives false
        // without opening anything. The feedback call receives the user id, that id, null, and the
        // current language read from the app context.
        try {
            JSONObject gObject = new JSONObject(Constants.g_info_data);
            String gameId = gObject.getString("g_id");
            TicketFeedbackConst.openFeedback(context, UserHelper.getUserId(), gameId, null, LocalManageUtil.getLanguage(BaseApp.getInstance().getContext()));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts the scan screen with no extras. startAppSpecialArrange opens the arrange screen
     * itself, also with no extras.
     */
    public static void startAppSpecialArrangeScan(Context context) {
        Intent intent = new Intent(context, AppSpecialArrangeScanActivity.class);
        context.startActivity(intent);
    }

    public static void startAppSpecialArrange(Context context) {
        Intent intent = new Intent(context, AppSpecialArrangeActivity.class);
        context.startActivity(intent);
    }

    public static void startLargeFileClean(Context context) {
        Intent intent = new Intent(context, LargeFileCleanActivity.class);
        context.startActivity(intent);
    }
}
