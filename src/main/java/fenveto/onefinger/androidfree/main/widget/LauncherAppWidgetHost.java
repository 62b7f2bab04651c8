package fenveto.onefinger.androidfree.main.widget;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The launcher's host for app widgets. hostId tells this host's widget ids apart from other
 * hosts' in the system.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {

    public LauncherAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }
}
