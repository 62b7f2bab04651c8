/*
 * Shows dialogs and toasts, and reports which way a dialog was closed through CALLBACK.run, whose
 * first argument is true when it was dismissed without OK. alert and confirm read ACTIVITY.context
 * when called, so they appear over the activity created or resumed last. toast uses the
 * application context, and warning posts its toast to the main looper so that any thread can call
 * it.
 */
package fenveto.onefinger.androidfree.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import fenveto.onefinger.androidfree.MainApplication;

/**
 * Alerts and toasts. Dialogs show over ACTIVITY.context, which must be a live Activity.
 */
public class DIALOG {

    /**
     * The null listener means OK only closes the dialog, and nothing is reported back.
     */
    public static void alert(String message) {
        new AlertDialog.Builder(ACTIVITY.context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * OK calls callback.run(false, null).
     */
    public static void alert(String title, String message, final CALLBACK<Object> callback) {
        // No cancel listener is set, so Back or a tap outside closes the dialog without calling
        // callback.
        new AlertDialog.Builder(ACTIVITY.context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.run(false, null);
                    }
                })
                .show();
    }

    /**
     * OK calls callback.run(false, null); Cancel, Back or a tap outside call callback.run(true,
     * null).
     */
    public static void confirm(String message, final CALLBACK<Object> callback) {
        new AlertDialog.Builder(ACTIVITY.context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.run(false, null);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.run(true, null);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Back and taps outside end up here, so every way of closing the dialog
                    // reports to callback.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.run(true, null);
                    }
                })
                .show();
    }

    /**
     * Short toast; call it on the main thread.
     */
    public static void toast(String message) {
        // The application context lets the toast outlive the current activity.
        Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs the error and shows its message as a toast. Safe from any thread.
     */
    public static void warning(final Exception e) {
        // The stack trace goes to the log first, so it is kept even though the toast shows only
        // the message.
        Log.e("DIALOG", "warning", e);
        // Each call makes a Handler on the main looper and posts the toast to run later on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a null message into the text "null" instead of passing null
                // on.
                toast(String.valueOf(e.getMessage()));
            }
        });
    }

}
