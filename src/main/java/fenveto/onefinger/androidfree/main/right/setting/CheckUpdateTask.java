/*
 * An AsyncTask that first posts an update notification on the UI thread, then fetches the stored
 * APK address in the background through DownloadUtils.get. The APK address and the notification
 * text are read from SpfManager preferences once, in the constructor. Tapping the notification
 * starts DownloadService with that address in the "test_url" extra.
 */
package fenveto.onefinger.androidfree.main.right.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.service.DownloadService;
import fenveto.onefinger.androidfree.util.DownloadUtils;
import fenveto.onefinger.androidfree.util.SpfManager;

public class CheckUpdateTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private String url_apk;
    private String content;

    /**
     * Later preference changes do not reach this task because both values are read here. A missing
     * APK address becomes an empty string, and missing text falls back to the no-update prompt.
     */
    public CheckUpdateTask(Context context) {
        this.context = context;

        url_apk =  SpfManager.getSpf().getString(SpfManager.APKFILE, "");
        content =  SpfManager.getSpf().getString(SpfManager.TITLE, context.getString(R.string.prompt_no_update));

    }

    @Override
    protected String doInBackground(Void... voids) {
        // Runs off the UI thread, using the address captured in the constructor.
        return DownloadUtils.get(url_apk);
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, so the notification is visible
        // before the fetch starts.
        showNotification(context, content);
    }

    // 显示通知栏
    private void showNotification(Context context, String content) {
        Intent myIntent = new Intent(context, DownloadService.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.putExtra("test_url", url_apk);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // overwrite its extras with the newest address.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int smallIcon = context.getApplicationInfo().icon;
        Notification notify = new NotificationCompat.Builder(context)
                .setTicker(context.getString(R.string.android_auto_update_notify_ticker))
                .setContentTitle(context.getString(R.string.android_auto_update_notify_content))
                .setContentText(content)
                .setSmallIcon(smallIcon)
                .setContentIntent(pendingIntent)
                .build();
        // Plain assignment replaces any flags the builder set. FLAG_AUTO_CANCEL dismisses the
        // notification when it is tapped.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each call replace the previous notification instead of adding
        // another one.
        notificationManager.notify(0, notify);
    }

}
