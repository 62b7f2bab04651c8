package fenveto.onefinger.androidfree.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Picking an image from the gallery.
 */
public class CAMERA {

    static final int REQUEST_PICK_IMAGE = 3101;

    private static CALLBACK<Uri> pickCallback;

    /**
     * Opens the image picker from ACTIVITY.context, which must be an ACTIVITY. When the user picks
     * an image, callback.run(false, uri) is called from ACTIVITY.onActivityResult; a cancelled pick
     * does not call it.
     */
    public static void openUri(CALLBACK<Uri> callback) {
        pickCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ((Activity) ACTIVITY.context).startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Called by ACTIVITY for every activity result; ignores the ones that are not a pick.
     */
    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || pickCallback == null)
            return;

        CALLBACK<Uri> callback = pickCallback;
        pickCallback = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            callback.run(false, data.getData());
        }
    }

}
