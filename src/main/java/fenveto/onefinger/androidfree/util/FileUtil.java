package fenveto.onefinger.androidfree.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import fenveto.onefinger.androidfree.MainApplication;

/**
 * Reads text files bundled in the app's assets folder, as UTF-8.
 */
public class FileUtil {

    /**
     * Reads the asset line by line and joins the lines without line breaks, which suits JSON.
     */
    public static String readAssets(String fileName) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                MainApplication.getInstance().getAssets().open(fileName), "UTF-8"));
        try {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } finally {
            reader.close();
        }
    }

    /**
     * Reads the whole asset unchanged, line breaks included.
     */
    public static String readAssetsWhole(String fileName) throws IOException {
        InputStream in = MainApplication.getInstance().getAssets().open(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
