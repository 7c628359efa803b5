/*
 * Listens to notifications posted by other apps and, while the notification_clean_switch_on
 * preference is true, intercepts those whose package or group matches an entry in the stored
 * clean-app list. Each intercepted notification is cancelled from the status bar. It is then
 * either replaced by this service's own spam notification when its title or text contains a stored
 * keyword, or, unless a filter drops it, saved as an icon file plus a NotificationInfo record on
 * an io thread. onCreate sets up the managers, DAO helpers and RxBus subscriptions that the later
 * callbacks rely on, and onNoteChanged rebuilds the cached clean-app query. saveNotification keeps
 * each stored record's original content intent in pendingIntents, keyed by record id, and
 * postNoteIntent publishes that map as a sticky NoteIntentCommand.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import androidx.appcompat.R;

import com.belmenix.android.language.LocalManageUtil;
import com.syvitia.common.DisplayUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.command.NoteChangedCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.NoteIntentCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.RefreshNotesCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.command.SendNoteCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationCleanAppDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationCleanKeyDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationCleanApp;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationCleanKey;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.NotificationbarKeywordHitedEvent;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RemoteViewManager;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.ConvertUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import rx.Observable;

@SuppressLint("NewApi")
public class NotificationMonitorService extends NotificationListenerService {

    private NotificationManager notificationManager;
    private PackageManager packageManager;
    /**
     * Maps the id of each stored NotificationInfo to the intercepted notification's content
     * intent; entries are only ever added, in saveNotification, and the whole map object is passed
     * out in NoteIntentCommand.
     */
    private ArrayMap<Long, PendingIntent> pendingIntents = new ArrayMap<>();

    /**
     * Cached query of apps whose notifications are intercepted; built lazily on the first posted
     * notification and rebuilt whenever a NoteChangedCommand arrives.
     */
    private Observable<List<NotificationCleanApp>> cleanAppsObservable;
    private NotificationCleanAppDaoHelper appDaoHelper;
    private NotificationCleanKeyDaoHelper cleanKeyDaoHelper;
    private NotificationDaoHelper notificationDaoHelper;
    private final CompositeDisposable busDisposables = new CompositeDisposable();

    /**
     * Resolved once when the class loads, from the application context's files directory, so
     * BaseApp must already be initialised by then.
     */
    private static final String iconDirPath = BaseApp.getInstance().getContext().getFilesDir() + File.separator + "notification_icon";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalManageUtil.wrapContext(newBase));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        packageManager = getPackageManager();
        initDaoHelpers();
        registerBusEvents();
    }

    /**
     * Creates only the helpers that are still null, so repeated calls from onNotificationPosted
     * and onNoteChanged keep the existing instances.
     */
    private void initDaoHelpers() {
        if (appDaoHelper == null) {
            appDaoHelper = new NotificationCleanAppDaoHelper(this);
        }
        if (cleanKeyDaoHelper == null) {
            cleanKeyDaoHelper = new NotificationCleanKeyDaoHelper();
        }
        if (notificationDaoHelper == null) {
            notificationDaoHelper = new NotificationDaoHelper();
        }
    }

    private void registerBusEvents() {
        // Both subscriptions go into busDisposables so that onDestroy can dispose them together;
        // the NoteChanged one has no observeOn, while SendNote is moved to the io scheduler since
        // onSendNote runs a count query.
        busDisposables.add(RxBus.getInstance().observe(NoteChangedCommand.class).subscribe(this::onNoteChanged
                , NotificationMonitorService::logNoteChangedError));

        busDisposables.add(RxBus.getInstance().observe(SendNoteCommand.class).observeOn(Schedulers.io()).
                subscribe(this::onSendNote, NotificationMonitorService::logSendNoteError));
    }

    @Override
    public void onDestroy() {
        // Disposing before super.onDestroy stops bus events from reaching a service that is
        // shutting down.
        busDisposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Skips this app's own notifications, so the spam notification posted by
        // showSpamNotification is never intercepted in turn.
        if (sbn == null || BaseApp.getInstance().getContext().getPackageName().equals(sbn.getPackageName())) return;
        try {
            if (!SPHelper.getInstance().getBoolean("notification_clean_switch_on", false)) return;
            initDaoHelpers();
            if (cleanAppsObservable == null) {
                cleanAppsObservable = appDaoHelper.observableQueryNotifiedApp();
            }
            if (cleanAppsObservable != null) {
                // Every posted notification subscribes to the cached query; handleCleanApps runs
                // with the list it emits, and query errors are only logged.
                cleanAppsObservable.subscribe(list -> handleCleanApps(sbn, list), NotificationMonitorService::logFilterError);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true on the first key found in the title or the text, after showing the spam
     * notification and reporting that key; a null list or no match returns false with no side
     * effects. For example, key "win" matches the title "You win a prize".
     */
    private boolean filterByKeyword(StatusBarNotification sbn, List<NotificationCleanKey> keyList) {
        if (keyList == null) return false;
        Bundle extras = sbn.getNotification().extras;
        String title = extras.getString(Notification.EXTRA_TITLE);
        String content = extras.getString(Notification.EXTRA_TEXT);
        for (NotificationCleanKey cleanKey : keyList) {
            if (matchesKeyword(title, cleanKey) || matchesKeyword(content, cleanKey)) {
                showSpamNotification(sbn);
                UpEventUtil.reportEvent(new NotificationbarKeywordHitedEvent(cleanKey.getKey()));
                return true;
            }
        }
        return false;
    }

    private boolean matchesKeyword(String field, NotificationCleanKey cleanKey) {
        // The match is a case-sensitive substring test; a null or empty field never matches, but
        // an empty key matches any non-empty field, because contains("") is true.
        return !TextUtils.isEmpty(field) && field.contains(cleanKey.getKey());
    }

    /**
     * Copies the intercepted notification's large icon, title, text and formatted post time into a
     * custom RemoteViews layout, with the source app's icon rounded beside them. It posts the
     * result under one fixed id, so each keyword hit replaces the previous one, and a tap fires
     * the original content intent.
     */
    private void showSpamNotification(StatusBarNotification sbn) {
        Bundle extras = sbn.getNotification().extras;
        String title = extras.getString(Notification.EXTRA_TITLE);
        String content = extras.getString(Notification.EXTRA_TEXT);
        Bitmap largeIcon = sbn.getNotification().largeIcon;
        String pkgName = sbn.getPackageName();
        long time = sbn.getPostTime();
        String channelId = "notification_key_notification";
        // Channels exist only from Android O; this one is silent and high-importance, and creating
        // it again with the same id on later hits does not change a channel that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.notification_spam);
        view.setImageViewBitmap(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_spam_icon, largeIcon);
        view.setTextViewText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_spam_label, title);
        view.setTextViewText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_content, content);
        view.setTextViewText(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_spam_count, TimeUtil.formatTime(time));
        Drawable drawable = loadAppIcon(packageManager, pkgName);
        if (drawable != null) {
            view.setViewVisibility(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_img1, View.VISIBLE);
            view.setImageViewBitmap(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_img1,
                    toRoundBitmap(ConvertUtils.drawableToBitmap(drawable)));
        } else {
            // INVISIBLE rather than GONE, so the icon slot keeps its space in the layout.
            view.setViewVisibility(com.torteren.cleaner.phonebooster.master.cleaner.R.id.note_img1, View.INVISIBLE);
        }
        Notification notification = new NotificationCompat.Builder(this, channelId).
                setSmallIcon(2131231250)
                .setAutoCancel(true)
                .setSound((Uri) null)
                .setContent(view)
                .setContentIntent(sbn.getNotification().contentIntent)
                .setOngoing(false)
                .build();
        notificationManager.notify(1000004, notification);
    }

    /**
     * Paints the source through a clamped BitmapShader into a bitmap of the same size, clipped to
     * a rectangle with a 2dp corner radius, so only the corners are cut, not a full circle.
     */
    private Bitmap toRoundBitmap(Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        //创建画笔
        Paint paint = new Paint();
        //将bitmap作为一个shader,用来填充图形
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        //抗锯齿
        paint.setAntiAlias(true);

        //创建一个矩形
        RectF rectF = new RectF(0, 0, width, height);
        //通过这个矩形以及画笔将圆角图形画出来
        canvas.drawRoundRect(rectF, DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2), paint);

        return output;
    }


    /**
     * Reads the icon straight from the target app's Resources first and falls back to
     * ApplicationInfo.loadIcon; an unknown package or any other exception is printed and null is
     * returned.
     */
    public static Drawable loadAppIcon(PackageManager pm, String pkgName) {
        PackageInfo info = null;
        Drawable icon = null;
        try {
            info = pm.getPackageInfo(pkgName, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            ApplicationInfo appInfo = info.applicationInfo;
            Resources res = pm.getResourcesForApplication(pkgName);
            if (res != null) {
                icon = res.getDrawable(appInfo.icon);
            }
            if (icon == null) {
                icon = appInfo.loadIcon(pm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Handles only the first entry whose package name equals either the notification's package or
     * its group key. After cancelling the notification, every path either returns or breaks, so
     * later entries are never checked.
     */
    private void handleCleanApps(StatusBarNotification sbn, List<NotificationCleanApp> cleanApps) {
        for (NotificationCleanApp cleanApp : cleanApps) {
            boolean isEqual = cleanApp.getPackageName().equals(sbn.getPackageName());
            String group = null;
            // Notification.getGroup exists from API 20, so on older releases only the package name
            // can match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                group = sbn.getNotification().getGroup();
            }
            if (!isEqual && !cleanApp.getPackageName().equals(group)) {
                continue;
            }
            // Above API 20 the notification is cancelled by its key; the package, tag and id form
            // is used on older releases.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                cancelNotification(sbn.getKey());
            } else {
                cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
            }
            Bundle extras = sbn.getNotification().extras;
            String title = extras.getString(Notification.EXTRA_TITLE);
            String content = extras.getString(Notification.EXTRA_TEXT);
            // The notification is already cancelled here, so one with neither a title nor text is
            // dropped without being stored.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) return;
            // A keyword hit is shown as the spam notification and is not stored in the list.
            if (filterByKeyword(sbn, cleanKeyDaoHelper.loadAll())) {
                UpEventUtil.logEvent("Notificationbarcleanup_Keyword_hited");
                return;
            }
            PendingIntent pendingIntent = sbn.getNotification().contentIntent;
            Bitmap largeIcon = sbn.getNotification().largeIcon;
            // When the match came through the group key, the group string is stored in place of
            // the package name.
            String pkgName = isEqual ? sbn.getPackageName() : group;
            long time = sbn.getPostTime();
            // For packages whose name contains "special", only a notification with no sort key or
            // with sort key "1" is stored; any other is dropped after the cancel.
            if (pkgName.contains("special") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                String sortKey = sbn.getNotification().getSortKey();
                if (!TextUtils.isEmpty(sortKey) && !sortKey.equals("1")) {
                    return;
                }
            }
            // For packages containing "mms" or "messaging", a notification with no sort key is
            // dropped.
            if ((pkgName.contains("mms") || pkgName.contains("messaging")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                    && sbn.getNotification().getSortKey() == null) {
                return;
            }
            // The icon is written on the io scheduler, and its path (or "" when writing fails)
            // reaches saveNotification on that same thread, because there is no observeOn;
            // ignoreError swallows every error.
            io.reactivex.Observable.just(1).map((Integer i) -> saveBitmapWithId(largeIcon, i)).subscribeOn(Schedulers.io()).subscribe(
                    s -> saveNotification(pkgName, cleanApp, title, content, time, pendingIntent, s),
                    NotificationMonitorService::ignoreError);
            break;
        }
    }

    // the id is not used in the file name
    private String saveBitmapWithId(Bitmap bitmap, Integer id) {
        return saveBitmap(bitmap);
    }

    // writes the icon as a jpg under iconDirPath and returns its path, or "" on failure
    private String saveBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        File dir = new File(iconDirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        FileOutputStream stream = null;
        try {
            String path = iconDirPath + File.separator + System.currentTimeMillis() + ".jpg";
            stream = new FileOutputStream(new File(path));
            // Quality 100 is the top JPEG setting; JPEG has no alpha channel, so transparency in
            // the icon is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // This runs after the explicit close in the try block as well; closing a
            // FileOutputStream a second time has no effect.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private static void ignoreError(Throwable throwable) {
    }

    /**
     * synchronized so that, when saves from io threads overlap, no other save can run between one
     * call's insert and its newest-record lookup.
     */
    private synchronized void saveNotification(String pkgName, NotificationCleanApp cleanApp,
                                  String title, String content,
                                  long time, PendingIntent pendingIntent, String iconPath) {
        String appName = cleanApp.getAppName();
        NotificationInfo info = new NotificationInfo(pkgName, appName, title, content, time, iconPath);
        boolean result = notificationDaoHelper.insertLocalApp(info);
        // Only a successful insert stores the content intent, posts RefreshNotesCommand and sets
        // flag_have_new_notes; postNoteIntent runs either way.
        if (result) {
            info = notificationDaoHelper.queryNewInfo(false);
            if (info != null) {
                pendingIntents.put(info.getId(), pendingIntent);
            }
            RxBus.getInstance().post(new RefreshNotesCommand());
            SPHelper.getInstance().putBoolean("flag_have_new_notes", true);
        }
        postNoteIntent();
    }

    private void onNoteChanged(NoteChangedCommand command) {
        initDaoHelpers();
        // Replacing the cached query means the next posted notification is checked against the
        // current clean-app list.
        cleanAppsObservable = appDaoHelper.observableQueryNotifiedApp();
    }

    private static void logNoteChangedError(Throwable throwable) {
        L.d("NoteChangedCommand e: " + throwable.getMessage());
    }

    private static void logFilterError(Throwable throwable) {
        L.d("onNotificationPosted filterLockMsg 2 >>> " + throwable.getMessage());
    }

    private void onSendNote(SendNoteCommand command) {
        long count = notificationDaoHelper.queryAllCount();
        // A zero count becomes an empty string, so the count text is blank rather than "0";
        // postNoteIntent passes the plain number, including 0.
        String noteCount = count == 0 ? "" : String.valueOf(count);
        RemoteViewManager.INSTANCE.setNoteCount(noteCount);
    }

    private static void logSendNoteError(Throwable throwable) {
        L.d("SendNoteCommand e: " + throwable.getMessage());
    }

    private void postNoteIntent() {
        UpEventUtil.onPageEvent("Notificationbar_Spamnotification_Show", BaseApp.getInstance().getContext());
        SPHelper.getInstance().putBoolean("notification_clean_direct_open_list", true);
        // show note count
        long count = notificationDaoHelper.queryAllCount();
        RemoteViewManager.INSTANCE.setNoteCount(String.valueOf(count));
        NoteIntentCommand command = new NoteIntentCommand(pendingIntents);
        RxBus.getInstance().postSticky(command);
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @TargetApi(24)
    @Override
    public void onListenerDisconnected() {
        // From Android N, the listener asks the system to rebind it after a disconnect; on older
        // releases nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requestRebind(new ComponentName(this, NotificationMonitorService.class));
        }
    }

    @Override
    public void onInterruptionFilterChanged(int interruptionFilter) {
        super.onInterruptionFilterChanged(interruptionFilter);
    }

    @Override
    public void onNotificationChannelModified(String pkg, UserHandle user, NotificationChannel channel, int modificationType) {
        super.onNotificationChannelModified(pkg, user, channel, modificationType);
    }

    @Override
    public void onNotificationChannelGroupModified(String pkg, UserHandle user, NotificationChannelGroup group, int modificationType) {
        super.onNotificationChannelGroupModified(pkg, user, group, modificationType);
    }

    @Override
    public void onListenerHintsChanged(int hints) {
        super.onListenerHintsChanged(hints);
    }

}
