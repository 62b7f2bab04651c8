package fenveto.onefinger.androidfree.device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device (not part of the app): starts the launcher as a phone does, runs the
 * activities it starts and hands their results back, then saves a PNG of the screen and prints
 * what it shows. Started by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceRunner {
    static final String START = "fenveto.onefinger.androidfree.newmain.LxActivity";

    @Test
    public void start() throws Exception {
        String start = System.getProperty("start");
        Activity top = start == null ? startHome()
                : launch(new Intent().setClassName("fenveto.onefinger.androidfree", start), null, 0);
        screenshot(top, new File("target/screen.png"));
        System.out.println("Screen of " + top.getClass().getName() + ":");
        describe(top.getWindow().getDecorView(), "  ");
    }

    /**
     * Runs the activity the intent names until it settles; an activity it starts is run in turn and,
     * when it was started for a result and finishes, its result goes back to the caller.
     */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent, Activity caller, int requestCode) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent)
                .create().start().postCreate(null).resume();
        Activity activity = controller.get();
        System.out.println("started " + cls.getSimpleName());
        ShadowActivity shadow = shadowOf(activity);
        // As on a phone, an activity that started another one for a result while it was created
        // shows its window only once it is back on top.
        boolean shown = !(Boolean) ReflectionHelpers.getField(activity, "mStartedActivity");
        if (shown) {
            controller.visible().windowFocusChanged(true);
        }
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            settle();
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(activity.getPackageName())) {
                launch(next.intent, activity, next.requestCode);
                if (!shown && !activity.isFinishing()) {
                    shown = true;
                    controller.visible().windowFocusChanged(true);
                }
            } else if (next == null && (caller == null || requestCode < 0)) {
                // A screen started for a result is run until it finishes (its work may take a while).
                break;
            }
        }
        if (!shown && !activity.isFinishing()) {
            controller.visible().windowFocusChanged(true);
            settle();
        }
        if (activity.isFinishing() && caller != null && requestCode >= 0) {
            System.out.println(cls.getSimpleName() + " finished with result " + shadow.getResultCode());
            shadowOf(caller).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
            settle();
        }
        return activity;
    }

    /** Starts the launcher as the phone's Home key does, first run included, and waits for its folders. */
    public static Activity startHome() throws Exception {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setClassName("fenveto.onefinger.androidfree", START);
        Activity activity = launch(home, null, 0);
        waitFor(() -> fenveto.onefinger.androidfree.util.OfCacheRecordManager.getRecordAppList().size() >= DeviceApplication.APPS.length);
        settle();
        return activity;
    }

    /** Runs the main thread until the condition holds, for at most about half a minute. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main thread run what is due for a few seconds of device time, drawing the windows
     * after each step as the screen does, which carries scrolls and view animations along.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (window.getWidth() > 0 && window.getHeight() > 0) {
                    window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            Thread.sleep(20);
        }
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    /** The first view of this type in the tree under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    /** The first view in the tree under view that matches, or null. */
    public static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void describe(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = "";
        try {
            name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException unnamed) {
            // an id made at run time has no entry name
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!name.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
