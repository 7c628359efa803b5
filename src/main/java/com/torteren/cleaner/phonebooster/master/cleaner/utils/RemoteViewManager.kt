/*
 * Builds and posts the app's notifications: a persistent status notification with five tiles for
 * phone boost, junk files, notification cleanup, charging and safety, plus a one-off junk-files
 * notification and an auto-safety notification. The setters keep the latest tile values in this
 * singleton's fields. When a value changes, they log an event, rebuild the status notification
 * through showStatusNotification and report a screen name. Every tap target is a PendingIntent to
 * MainActivity or a notification-cleanup screen, carrying an intent_param_mode code. Its request
 * code comes from one rolling counter shared by all the builders.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.command.RefreshNoteCountCommand
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage.NotificationCleanActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage.NotificationCleanGuideActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage.NotificationListActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import com.pelrivik.android.base.utils.model.StorageSize

import java.util.Calendar

object RemoteViewManager {
    /**
     * Memory usage shown on the boost badge with a percent sign; 0 hides that badge.
     */
    private var ramPercent = 0
    private var isCharging = false
    /**
     * Text for the junk-files badge, produced by updateRomSize; an empty string or "0B" hides it.
     */
    private var romSize = ""
    /**
     * Safety alert text; empty hides it, and "0" also hides it when no CPU alert text is set.
     */
    private var securityAlert = ""
    /**
     * Set by showStatusNotification to whether the rom and ram badges are shown in the current
     * build, then read by the alert visibility rules later in that same build.
     */
    private var hasRomInfo = false
    private var hasRamInfo = false
    /**
     * Non-empty text shows the CPU alert badge, which then hides the security alert unless neither
     * the rom nor the ram badge is shown.
     */
    private var cpuAlert = ""
    /**
     * Unread count as a decimal string. Empty hides the badge and values above 999 show "...".
     * Text that is not an integer makes toInt throw, so showStatusNotification returns null and
     * posts nothing.
     */
    private var noteCount = ""


    //set  CPU
    fun setChargeState(isCharging: Boolean) {
        // Only a change triggers the event, rebuild and report, so repeating the same state does
        // not repost the notification.
        if (this.isCharging != isCharging) {
            this.isCharging = isCharging
            UpEventUtil.logEvent("Notificationbar_CPU_ICON_Show")
            showStatusNotification()
            reportEvent("notification");
        }
    }

    fun setRamPercent(valueInt: Int) {
        // Same change-only rule as setChargeState; setting 0 after a non-zero value reposts with
        // the boost badge hidden.
        if (ramPercent != valueInt) {
            ramPercent = valueInt
            UpEventUtil.logEvent("Notificationbar_PhoneBoost_ICON_Show")
            showStatusNotification()
            reportEvent("notification");

        }
    }

    //set rom
    fun setRomSize(romAlertContent: String) {
        // Compared as strings, so a new formatted size reposts while an unchanged one does
        // nothing.
        if (romSize != romAlertContent) {
            romSize = romAlertContent
            UpEventUtil.logEvent("Notificationbar_JunkFiles_ICON_Show")
            showStatusNotification()
            reportEvent("notification");
        }
    }

    //set note
    fun setNoteCount(noteCount: String) {
        // Unlike the other setters this runs on every call, even with the same count. It posts
        // RefreshNoteCountCommand on RxBus so subscribers can read the new value through
        // getNoteCount.
        this.noteCount = noteCount
        RxBus.getInstance().post(RefreshNoteCountCommand())
        UpEventUtil.logEvent("Notificationbar_Notice_ICON_Show")
        showStatusNotification()
        reportEvent("notification");
    }

    fun setSecurityAlert(secValue: String) {
        if (this.securityAlert != secValue) {
            this.securityAlert = secValue
            UpEventUtil.logEvent("Notificationbar_Safety_ICON_Show")
            showStatusNotification()
            reportEvent("notification");
        }
    }

    //get info
    fun getNoteCount(): String {
        return this.noteCount
    }

    /**
     * Opens MainActivity with mode 1020 and a tip flag; showStatusNotification passes whether the
     * boost badge is shown. FLAG_UPDATE_CURRENT only matters when the rolling request code comes
     * round to one already used for an equal intent, in which case the newer extras replace the
     * older ones.
     */
    fun createAcceleratePendingIntent(context: Context, showTips: Boolean): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("intent_param_mode", 1020)
        intent.putExtra("intent_param_accelerate_has_tip", showTips)
        return PendingIntent.getActivity(context, randomRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Picks the screen for the notification tile. With the listener permission and
     * notification_clean_switch_on true, is_first_to_notification_clean (default true) selects
     * NotificationCleanActivity, and false selects NotificationListActivity. A missing permission
     * or the switch being off leads to NotificationCleanGuideActivity. All three get mode 1212 and
     * the tip flag.
     */
    private fun createNotificationCleanIntent(context: Context, showTips: Boolean): PendingIntent {
        val intent = when {
            PermissionsHelper.hasPermission(BaseApp.getInstance().getApplication(), Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE) &&
                    SPHelper.getInstance().getBoolean("notification_clean_switch_on", false) -> {
                if (SPHelper.getInstance().getBoolean("is_first_to_notification_clean", true)) {
                    Intent(context, NotificationCleanActivity::class.java)
                } else {
                    Intent(context, NotificationListActivity::class.java)
                }
            }
            else -> {
                Intent(context, NotificationCleanGuideActivity::class.java)
            }
        }
        intent.putExtra("intent_param_mode", 1212)
        intent.putExtra("intent_param_has_tip", showTips)
        return PendingIntent.getActivity(context, randomRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Mode 17 with a clean tip flag, which showStatusNotification sets when the junk-files badge
     * is shown.
     */
    private fun createCleanPendingIntent(context: Context, showTips: Boolean): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("intent_param_mode", 17)
        intent.putExtra("intent_param_clean_has_tip", showTips);
        return PendingIntent.getActivity(context, randomRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Mode 301; the tip flag is true only when the security alert badge was made visible.
     */
    private fun createSecurityPendingIntent(context: Context, showTips: Boolean): PendingIntent {

        val intent = Intent(
            context,
            MainActivity::class.java
        ).apply {
            putExtra("intent_param_mode", 301)
            putExtra("intent_param_security_has_tip", showTips)
        }
        return PendingIntent.getActivity(
            context,
            randomRequestCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Called with isCharging: charging gives mode 802, not charging gives 801.
     */
    private fun createCpuPendingIntent(context: Context, isAlert: Boolean): PendingIntent {
        val intent = if (isAlert) {
            Intent(context, MainActivity::class.java).apply {
                putExtra("intent_param_mode", 802)
            }
        } else {
            Intent(context, MainActivity::class.java).apply {
                putExtra("intent_param_mode", 801)
            }
        }
        return PendingIntent.getActivity(context, randomRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Turns a byte count into the junk-files badge text. The text is the formatted value followed
     * by a short unit only when three conditions hold: formatting gives non-null, the byte count
     * exceeds getTrashShowThresholdBytes(), and show_rom_hint is true. Otherwise the text is
     * empty, which hides the badge. Unit "MB" appends "M", "KB" appends "K" and "GB" appends "G";
     * any other unit, such as "B", is appended unchanged. setRomSize then reposts only if the text
     * differs from the last one.
     */
    fun updateRomSize(size: Long) {
        val s: StorageSize = StorageUtil.convertStorageSize(size)
        val format: String? = CleanUnitUtil.formatSize(
            s.value,
            s
        );
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // units are shortened to a single letter for the status bar
        val size: String = if (((format != null) && (s.bytes > getTrashShowThresholdBytes())) && SPHelper.getInstance().getBoolean(
                "show_rom_hint",
                false
            )
        ) format + (if ("MB" == s.unit) "M" else if ("KB" == s.unit) "K" else if ("GB" == s.unit) "G" else s.unit) else ""
        setRomSize(size)
    }

    /**
     * Posts the one-off junk-files notification, but only once is_first_open has been stored as
     * false; before that it does nothing. It records the current time as the rom clean time before
     * posting. When size is null the description is set to a fixed string; otherwise the layout's
     * own text stays. The button and the whole notification share one mode-117 intent, and the
     * notification cancels itself when tapped.
     */
    fun showRomNotification(size: StorageSize?) {
        if (!SPHelper.getInstance().getBoolean("is_first_open", true)) {
            val context = BaseApp.getInstance().getApplication()
            UpEventUtil.startSession()
            UpEventUtil.onPageEvent("Notification_JunkFiles_Show", context)
            saveRomCleanTime(System.currentTimeMillis())
            val contentView = RemoteViews(context.packageName, R.layout.notification_rom_clan)
            contentView.setTextViewText(
                R.id.btn_cleantrash, context.getString(
                    com.belmenix.android.battery.R.string.CleanUp
                )
            )
            if (size == null) {
                contentView.setTextViewText(
                    com.pelrivik.android.base.R.id.tv_desc, context.getString(
                        com.belmenix.android.battery.R.string.Notification_Juknfiles9_Content
                    )
                );
            }
            val intent = createMainPendingIntent(context)
            contentView.setOnClickPendingIntent(R.id.btn_cleantrash, intent)
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            var builder: NotificationCompat.Builder
            // Android 8.0 and later need a channel. createNotificationChannel runs on every post,
            // and for an existing id it does not change importance or sound, so the silent setting
            // only applies when the channel is first created.
            if (Build.VERSION.SDK_INT >= 26) {
                val name: CharSequence = "message"
                val notificationChannel = NotificationChannel(
                    "channel_id_rom",
                    name,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationChannel.setSound(null, null)
                notificationManager.createNotificationChannel(notificationChannel)
                builder = NotificationCompat.Builder(context, "channel_id_rom")
            } else {
                builder = NotificationCompat.Builder(context)
            }
            val notification = builder
                .setContent(contentView)
                .setSound(null)
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true)
                .setContentIntent(intent)
                .build()
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            val number = getActiveNotificationCount()
            val message = "showRomView   getCurrtentNotifityNumber =$number"
            // Uses id 102, so a later call replaces the previous junk-files notification instead
            // of adding another.
            notificationManager.notify(ROM_NOTIFY_ID, notification)
        }
    }

    /**
     * Stored under rom_clan_time as milliseconds since the epoch; showRomNotification writes it on
     * each post.
     */
    fun saveRomCleanTime(time: Long) {
        SPHelper.getInstance().putLong(SP_ROM_CLEAN_TIME, time)
    }


    /**
     * Returns 0 when no time has been saved yet.
     */
    fun getRomCleanTime(): Long {
        return SPHelper.getInstance().getLong(SP_ROM_CLEAN_TIME, 0L)
    }

    /**
     * Any exception from getting the manager or cancelling is caught and ignored, so callers get
     * no signal of failure.
     */
    fun cancelNotification(id: Int) {

        try {
            val context = BaseApp.getInstance().getApplication();
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(id)
        } catch (e: Exception) {
        }
    }

    /**
     * Posts the auto-safety notification under id 103. A count of 0 shows the healthy text; any
     * other count, including a negative one, is inserted as a string into the detection text. A
     * badge count of 1 is set before posting. Any exception is swallowed and nothing is posted.
     */
    fun showAutoSafeNotification(count: Int) {
        try {
            val context: Context =
                BaseApp.getInstance().getApplication()
            UpEventUtil.onPageEvent(
                "Notification_AutoSafety_Show",
                context
            )
            val contentView = RemoteViews(context.packageName, R.layout.notification_auto_safe)

            val text = if (count == 0) {
                context.getString(com.belmenix.android.battery.R.string.Safety_Healthy)
            } else {
                context.getString(
                    com.belmenix.android.battery.R.string.Notification_SafeDetection,
                    count.toString()
                )
            };

            contentView.setTextViewText(R.id.note_safe_content, text)
            contentView.setTextViewText(
                R.id.btn_auto_save, context.getString(
                    com.belmenix.android.battery.R.string.Home_WhatsAppArrangement_View
                )
            )
            var intent = createDefaultPendingIntent(context)
            val service =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
            var compat: NotificationCompat.Builder? = null;
            if (Build.VERSION.SDK_INT >= 26) {
                val channel = NotificationChannel(
                    "channel_id_auto_safe",
                    "message",
                    NotificationManager.IMPORTANCE_DEFAULT
                );
                channel.setSound(null, null);
                channel.setShowBadge(true);
                service.createNotificationChannel(channel);
                compat = NotificationCompat.Builder(context, "channel_id_auto_safe")
                    .setContent(contentView)
                    .setSound(null)
                    .setSmallIcon(AUTO_SAFE_SMALL_ICON);
                if (intent != null) compat.setContentIntent(intent);
            } else {
                compat = NotificationCompat.Builder(context)
                    .setSound(null)
                    .setContent(contentView)
                    .setSmallIcon(AUTO_SAFE_SMALL_ICON);
                if (intent != null) compat.setContentIntent(intent);
            }
            val notification = compat.build();
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL;
            BadgeUtil.setBadgeCount(1, context, notification)
            service.notify(AUTOSAFE_NOTIFY_ID, notification);
        } catch (e: Exception) {
        }
    }

    /**
     * Rebuilds and posts the persistent status notification from the current fields and returns
     * it. It returns null without posting when has_remote_service_crash is true or when any step
     * throws. The tiles get fixed labels, badges decided from the fields, and tap intents whose
     * tip flags follow those badges.
     */
    fun showStatusNotification(): Notification? {
        var notification: Notification? = null
        try {
            val context: Context = BaseApp.getInstance().getApplication();
            UpEventUtil.startSession()
            if (SPHelper.getInstance().getBoolean("has_remote_service_crash", false)) {
                return null;
            }
            val contentView =
                RemoteViews(context.packageName, R.layout.notification_cleanup_remote_view_builtin9)
            contentView.setTextViewText(
                R.id.tv_ram_clean, context.getString(
                    com.belmenix.android.battery.R.string.Home_PhoneBoost
                )
            )
            contentView.setTextViewText(
                R.id.tv_rom_clean, context.getString(
                    com.belmenix.android.battery.R.string.Home_JunkFiles
                )
            )
            contentView.setTextViewText(
                R.id.tv_note, context.getString(
                    com.belmenix.android.battery.R.string.Notificationbarcleanup_name
                )
            )
            contentView.setTextViewText(
                R.id.tv_cpu, context.getString(
                    com.belmenix.android.battery.R.string.BatteryProtection_Home_Title
                )
            )
            contentView.setTextViewText(
                R.id.tv_security, context.getString(
                    com.belmenix.android.battery.R.string.Safety_Detection
                )
            )

            val hasNoteInfo: Boolean;
            if (TextUtils.isEmpty(noteCount)) {
                contentView.setViewVisibility(R.id.note_unread_num, View.GONE)
                hasNoteInfo = false
            } else {
                contentView.setViewVisibility(R.id.note_unread_num, View.VISIBLE)
                contentView.setTextViewText(
                    R.id.note_unread_num,
                    if (noteCount.toInt() > 999) "..." else noteCount
                )
                hasNoteInfo = true
            }
            // The charging drawable is chosen while isCharging is true, and the same flag picks
            // the CPU tile's intent mode.
            if (isCharging) {
                contentView.setImageViewResource(R.id.ic_charge, R.drawable.icon_notify_charge_dr)
            } else {
                contentView.setImageViewResource(R.id.ic_charge, R.drawable.icon_notify_charge)
            }

            var hasSecurityInfo: Boolean;
            var hasRomSize: Boolean;
            if (TextUtils.isEmpty(romSize) || "0B" == romSize) {
                hasRomInfo = false;
                hasRomSize = false;
                contentView.setViewVisibility(R.id.rom_num, View.GONE)
            } else {
                hasRomSize = true;
                hasRomInfo = true;
                contentView.setViewVisibility(R.id.rom_num, View.VISIBLE)
                contentView.setTextViewText(R.id.rom_num, romSize)
            }
            val hasRamSize: Boolean;
            if (ramPercent == 0) {
                hasRamInfo = false;
                hasRamSize = false;
                contentView.setViewVisibility(R.id.ram_num, View.GONE)
            } else {
                hasRamSize = true;
                hasRamInfo = true;
                contentView.setViewVisibility(R.id.ram_num, View.VISIBLE)
                contentView.setTextViewText(R.id.ram_num, ramPercent.toString() + "%");
            }

            // the cpu and security alerts are only shown while rom and ram are not both shown
            if (hasRomInfo && hasRamInfo) {
                contentView.setViewVisibility(R.id.tv_cpu_alert, View.GONE)
                contentView.setViewVisibility(R.id.tv_security_alert, View.GONE)
                hasSecurityInfo = false;
            } else {
                // With no CPU alert, the security alert shows unless it is empty or "0". Example:
                // romSize "1.2G", ramPercent 0, cpuAlert empty and securityAlert "3" give a
                // visible "3" and a security tile intent with its tip flag true.
                if (TextUtils.isEmpty(cpuAlert)) {
                    contentView.setViewVisibility(R.id.tv_cpu_alert, View.GONE)
                    if (TextUtils.isEmpty(securityAlert)
                        || securityAlert == "0"
                    ) {
                        contentView.setViewVisibility(
                            R.id.tv_security_alert,
                            View.GONE
                        )
                        hasSecurityInfo = false
                    } else {
                        hasSecurityInfo = true;
                        contentView.setViewVisibility(R.id.tv_security_alert, View.VISIBLE)
                        contentView.setTextViewText(R.id.tv_security_alert, securityAlert)
                    }
                } else {
                    // With a CPU alert shown, the security alert stays hidden if either the rom or
                    // the ram badge is shown. Only when both are hidden does a non-empty
                    // securityAlert show, and here "0" is not treated as empty.
                    contentView.setViewVisibility(R.id.tv_cpu_alert, View.VISIBLE)
                    contentView.setTextViewText(R.id.tv_cpu_alert, cpuAlert)
                    contentView.setViewVisibility(R.id.tv_security_alert, View.GONE);
                    if (hasRomInfo || hasRamInfo) {
                        hasSecurityInfo = false

                    } else {
                        if (TextUtils.isEmpty(securityAlert)) {
                            contentView.setViewVisibility(R.id.tv_security_alert, View.GONE)
                            hasSecurityInfo = false
                        } else {
                            hasSecurityInfo = true;
                            contentView.setViewVisibility(R.id.tv_security_alert, View.VISIBLE)
                            contentView.setTextViewText(R.id.tv_security_alert, securityAlert)
                        }
                    }
                }
            }
            // The note icon uses the active drawable when notification_clean_switch_on is true and
            // the other drawable otherwise.
            if (SPHelper.getInstance()
                    .getBoolean("notification_clean_switch_on", false)
            ) {
                contentView.setImageViewResource(
                    R.id.ic_note,
                    com.pelrivik.android.base.R.drawable.ic_notify_note
                )
            } else {
                contentView.setImageViewResource(
                    R.id.ic_note,
                    R.drawable.ic_notify_note_dr
                )
            }
            // Tapping outside the tiles opens MainActivity with mode 1.
            var intent =
                Intent(context, MainActivity::class.java).apply {
                    putExtra(
                        "intent_param_mode", 1
                    )
                }
            val clickIntent = PendingIntent.getActivity(
                context,
                randomRequestCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Each tile gets its own PendingIntent, and the tip flag passed to each is the
            // visibility of that tile's badge.
            contentView.setOnClickPendingIntent(
                R.id.vg_note,
                createNotificationCleanIntent(context, hasNoteInfo)
            )
            contentView.setOnClickPendingIntent(
                R.id.vg_ram,
                createAcceleratePendingIntent(context, hasRamSize)
            )
            contentView.setOnClickPendingIntent(
                R.id.vg_rom,
                createCleanPendingIntent(context, hasRomSize)
            )
            // The CPU tile passes isCharging, not any CPU alert state.
            contentView.setOnClickPendingIntent(
                R.id.vg_cpu, createCpuPendingIntent(context, isCharging)
            )
            contentView.setOnClickPendingIntent(
                R.id.vg_security,
                createSecurityPendingIntent(context, hasSecurityInfo)
            )
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            var builder: NotificationCompat.Builder
            if (Build.VERSION.SDK_INT >= 26) {
                val notificationChannel = NotificationChannel(
                    "channel_id_total_status",
                    "notification",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationChannel.setSound(null, null)
                notificationManager.createNotificationChannel(notificationChannel)
                builder = NotificationCompat.Builder(context, "channel_id_total_status")
                    .setContent(contentView)
                    .setSound(null)
                    .setSmallIcon(R.drawable.push_icon_custom)
                    .setContentIntent(clickIntent)
            } else {
                builder = NotificationCompat.Builder(context)
                    .setSound(null)
                    .setContent(contentView)
                    .setSmallIcon(R.drawable.push_icon_custom)
                    .setContentIntent(clickIntent)
            }
            notification = builder.build()
            // FLAG_ONGOING_EVENT keeps the user from dismissing the status notification; unlike
            // the other two notifications it is not auto-cancelled.
            notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
            val message = " showRemoteView  DeviceId : ${DeviceUtils.getDeviceId(context)}   getCurrtentNotifityNumber =${getActiveNotificationCount()}"
            // Id 100 makes each rebuild update one status notification rather than add another.
            notificationManager.notify(TOTAL_AND_STATUS_NOTIFY_ID, notification)
        } catch (e: Exception) {
            return null
        }
        return notification;

    }

    /**
     * Shared by every PendingIntent builder here and not synchronized. Starting from 0, the codes
     * run 1, 2, ... 999, then (999 + 1) % 1000 gives 0, so codes repeat after 1000 calls.
     */
    private var requestCodeSeq = 0
    private fun randomRequestCode(): Int {
        requestCodeSeq = (requestCodeSeq + 1) % 1000
        return requestCodeSeq
    }
    /**
     * Logs a screen name; every setter passes "notification" after reposting.
     */
    private fun reportEvent(notification: String) = UpEventUtil.logScreenName(notification)

    /**
     * Mode 117, used by showRomNotification for both its button and its body.
     */
    private fun createMainPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("intent_param_mode", 117)
        return PendingIntent.getActivity(context, randomRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }


    /**
     * Mode 3, used as the auto-safety notification's tap target.
     */
    fun createDefaultPendingIntent(context: Context): PendingIntent? {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("intent_param_mode", 3);
        return PendingIntent.getActivity(context, randomRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }


    /**
     * The status notification's id; passing it to cancelNotification removes that notification.
     */
    private const val TOTAL_AND_STATUS_NOTIFY_ID = 100
    private const val ROM_NOTIFY_ID = 102
    private const val AUTOSAFE_NOTIFY_ID = 103

    // small icon drawable of the auto safety notification
    private const val AUTO_SAFE_SMALL_ICON = 2131231070

    private const val SP_ROM_CLEAN_TIME = "rom_clan_time"
}
