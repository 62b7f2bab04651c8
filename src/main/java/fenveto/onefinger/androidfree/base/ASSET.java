package fenveto.onefinger.androidfree.base;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import fenveto.onefinger.androidfree.MainApplication;

/**
 * Files bundled in the app's assets folder.
 */
public class ASSET {

    /**
     * Copies the asset name to the file path, replacing it. The file's directory must exist.
     * Errors are printed, not thrown.
     */
    public static void copy(String name, String path) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = MainApplication.getInstance().getAssets().open(name);
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The asset as UTF-8 text, or null when it cannot be read.
     */
    private static String load(String name) {
        InputStream in = null;
        try {
            in = MainApplication.getInstance().getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The asset parsed as a JSON object, or null.
     */
    public static JSONObject loadJSON(String name) {
        return JSON.parse(load(name));
    }

    /**
     * The asset parsed as a JSON array, or null.
     */
    public static JSONArray loadJSONs(String name) {
        return JSON.parses(load(name));
    }

}
