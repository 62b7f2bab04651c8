/*
 * Runs each download on the IntentService worker thread, one intent at a time. It streams the
 * response body in 8 KB chunks into the target file, then closes the streams and connection in
 * finally, and deletes the file unless both the copy and the closing of the output succeeded.
 */
package fenveto.onefinger.androidfree.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at the "test_url" extra (the new version's apk) into this app's external
 * Downloads folder, named after the last segment of the address. A failed download leaves no file.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("test_url");
        // A later download whose address ends in the same segment overwrites the earlier file.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        // Set only after the whole body is written; the finally block clears it again if closing
        // the output fails.
        boolean done = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            done = true;
            Log.i("DownloadService", "downloaded " + url + " to " + file);
        } catch (IOException e) {
            Log.e("DownloadService", "download failed: " + url, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    done = false;
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Also reached when the connection failed before the file was opened, so the delete
            // may find no file.
            if (!done) {
                file.delete();
            }
        }
    }
}
