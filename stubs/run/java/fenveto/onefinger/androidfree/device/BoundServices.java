package fenveto.onefinger.androidfree.device;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device (not part of the app): the system's service manager. Binding to one of
 * the app's own services (by its class, as the app does) reaches a running instance of it, which
 * the system creates as it would for the first bind.
 */
public class BoundServices {

    /** Lets the app bind to the service; returns the running instance. */
    public static <T extends Service> T start(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        T service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        return service;
    }
}
