package fenveto.onefinger.androidfree.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A yes/no confirmation. The callback gets true for the confirm button, and false for the cancel
 * button or when the dialog is dismissed any other way.
 */
public class OFConfirm {

    public interface CALLBACK {
        void run(Boolean result);
    }

    public static void show(Context context, String message, String confirmText, String cancelText,
                            final CALLBACK callback) {
        final boolean[] confirmed = {false};
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmed[0] = true;
                    }
                })
                .setNegativeButton(cancelText, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.run(confirmed[0]);
                    }
                })
                .show();
    }
}
