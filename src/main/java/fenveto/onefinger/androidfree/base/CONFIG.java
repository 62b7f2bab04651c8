/*
 * Persistence helpers in three layers. Private app files are written and read through
 * ACTIVITY.context, while key-value settings go to the default SharedPreferences of
 * MainApplication's instance. Lists are stored there as a count under key_size plus one hex string
 * per element under key_0, key_1 and so on, with each element Java-serialized first. saveArray and
 * loadArray must agree on this layout. The fenveto_apps list of package names uses that scheme and
 * is rewritten whole on every add or remove.
 */
package fenveto.onefinger.androidfree.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.MainApplication;

public class CONFIG {
    
    /**
     * Overwrites the private file with the string's bytes in the platform default charset. Any
     * failure is printed and swallowed, and the finally block closes the stream again if it was
     * opened.
     */
    public static void writeFile(String file_name, String write_str){
        FileOutputStream fout = null;
        try {
            fout = ACTIVITY.context.openFileOutput(file_name, Context.MODE_PRIVATE);
            byte [] bytes = write_str.getBytes();
            fout.write(bytes);
            fout.close();
        }
        catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file does not exist, and also on read errors from the stream overload.
     */
    public static String readFile(String file_name) {
        try {
            return readFile(ACTIVITY.context.openFileInput(file_name));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * read input stream
     *
     * @param fin    input stream
     * @return   file context
     */
    public static String readFile(FileInputStream fin){
        StringBuilder buffer;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(fin);
            BufferedReader br = new BufferedReader(isr);
            buffer = new StringBuilder();

            String rline = "";
            // readLine strips line terminators, so "a\nb" comes back as "ab"; line breaks are not
            // preserved.
            while ((rline = br.readLine()) != null){
                buffer.append(rline);
            }
            return buffer.toString();

        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Unlike writeFile, fileName here is a path handed straight to FileOutputStream, and errors
     * are caught here rather than thrown to the caller.
     */
    public void writeFileSdcardFile(String fileName,String write_str) throws IOException{
        try{
            FileOutputStream fout = new FileOutputStream(fileName);
            byte [] bytes = write_str.getBytes();
            fout.write(bytes);
            fout.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /** 把字符串写入本地  文件 */
    public static void saveStringToLocal(String fileName,String result) {
        OutputStreamWriter writer = null;
        try {
            // Exceptions while opening or writing are dropped silently; closing the writer in
            // finally flushes what was written.
            OutputStream outputStream = ACTIVITY.context.openFileOutput(
                    fileName, Context.MODE_PRIVATE);
            //创建写入流操作
            writer = new OutputStreamWriter(outputStream);
            //开始写入数据
            writer.write(result);
        } catch (Exception e) {
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void set(String key, Object value) {
        set(MainApplication.getInstance(), key, value);
    }

    public static void set(Context context, String key, Object value) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = spf.edit();

        // Every value is stored as its toString text, and a null value makes putString remove the
        // key. commit writes synchronously.
        edit.putString(key, value != null ? value.toString() : null);
        edit.commit();
    }

    public static String get(String key) {
        return get(MainApplication.getInstance(), key);
    }

    public static String get(Context context, String key) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when the key was never set or has been removed.
        return spf.getString(key, null);
    }

    private static void clearData() {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
        spf.edit().clear().commit();
    }

    private static SharedPreferences mSharedPreferences;

    /**
     * Caches the default preferences on the first call; synchronized, so concurrent first calls
     * still create a single instance.
     */
    public synchronized static SharedPreferences getInstance() {
        if (null == mSharedPreferences) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance());
        }
        return mSharedPreferences;
    }

    public static boolean saveArray(String sKey, List lists)
            throws IOException {
        SharedPreferences.Editor editor = getInstance().edit();
        // Example: key fenveto_apps with two elements writes fenveto_apps_size = 2, fenveto_apps_0
        // and fenveto_apps_1.
        editor.putInt(sKey+"_size", lists.size());
        for (int i = 0; i < lists.size(); i++) {
            editor.remove(sKey + "_" + i);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            os.writeObject(lists.get(i));//object 为对象类型,class类必须实现serializable接口
            String s = CONFIG.bytesToHexString(bos.toByteArray());
            editor.putString(sKey + "_" + i, s);
            editor.commit();
        }

        // Keys at indexes at or above the new size are left in place, but loadArray reads only
        // below the stored size, so they are ignored. The return value is the result of this last
        // commit.
        return editor.commit();
    }

    public static List loadArray(String sKey) throws Exception{
        List list = new ArrayList();
        list.clear();
        Object item;
        // A missing size key yields 0, so a list that was never saved loads as empty.
        int size = getInstance().getInt(sKey+"_size", 0); // 读取元素个数大小
        for (int i = 0; i < size; i++) {
            String s = getInstance().getString(sKey + "_" + i, null);
            // A missing or malformed entry makes decoding or deserialization throw, which fails
            // the whole load; the callers in this class catch that.
            byte[] bytes = CONFIG.StringToBytes(s);

            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bis);
            item = ois.readObject();
            list.add(item);
        }
        return list;
    }

    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        if (src.length == 0) {
            return "";
        }
        // Writes two uppercase digits per byte; masking with 0xFF turns negative bytes into
        // 0..255. Example: {0x0A, (byte) 0xFF} gives "0AFF".
        StringBuffer stringBuffer = new StringBuffer(src.length);

        for (int i = 0; i < src.length; i++) {
            String hexString = Integer.toHexString(src[i] & 0xFF);
            if (hexString.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hexString.toUpperCase());
        }
        return stringBuffer.toString();
    }

    public static byte[] StringToBytes(String data) {
        // Input is trimmed and uppercased first; an odd length or any non-hex character returns
        // null.
        String hexString = data.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }
        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;
            char hex_char = hexString.charAt(i);
            if (hex_char >= '0' && hex_char <= '9') {
                // 48 is the code of '0' and 55 is the code of 'A' minus 10, so 'A' maps to 10.
                // Example: "0a" becomes "0A", giving 0 * 16 + 10 = 10.
                int_ch = (hex_char - 48) * 16;
            } else if (hex_char < 'A' || hex_char > 'F') {
                return null;
            } else {
                int_ch = (hex_char - 55) * 16;
            }
            i++;
            hex_char = hexString.charAt(i);
            if (hex_char >= '0' && hex_char <= '9') {
                int_ch += hex_char - 48;
            } else if (hex_char < 'A' || hex_char > 'F') {
                return null;
            } else {
                int_ch += hex_char - 55;
            }
            // By now i has been advanced to the pair's odd index, so i / 2 is the pair's position:
            // i = 1 writes byte 0, and i = 3 writes byte 1.
            retData[i / 2] = (byte) int_ch;
        }
        return retData;
    }

    /**
     * Preference key prefix under which the package list is stored.
     */
    static final String saveApp = "fenveto_apps";

    public static void addNewApp(String pak) {
        List<String> apps = new ArrayList<String>();
        try {
            // If loading fails, the add starts from an empty list, and saving then replaces the
            // stored list with just this package.
            apps = loadArray(saveApp);
        } catch (Exception e) {
            Log.e("hide", "add read err: " + e);
            e.printStackTrace();
        }
        // There is no duplicate check, so adding the same package twice stores it twice.
        apps.add(pak);

        Log.e("hide", "add pak: " + pak);

        try {
            saveArray(saveApp, apps);
        } catch (IOException e) {
            Log.e("hide", "add save err: " + e);
            e.printStackTrace();
        }
    }

    public static List<String> getNewApps() {
        List<String> apps = new ArrayList<String>();
        try {
            // Returns an empty list when nothing is stored or when loading fails.
            apps = loadArray(saveApp);
        } catch (Exception e) {
            Log.e("hide", "add read err: " + e);
            e.printStackTrace();
        }

        return apps;
    }

    public static boolean removeNewApp(String pak) {
        boolean ret = false;

        List<String> apps = new ArrayList<String>();
        try {
            apps = loadArray(saveApp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("hide", "for remove pak -- : " + pak);

        // Only the first matching entry is removed. The list is saved back even when nothing
        // matched, and the return value tells whether a match was found.
        for (int i = 0; i < apps.size(); ++i) {
            String t = apps.get(i);
            if (pak.equals(t)) {
                Log.e("hide", "equals -- index: " + i);
                apps.remove(i);
                ret = true;
                break;
            }
        }

        try {
            saveArray(saveApp, apps);
        } catch (IOException e) {
            Log.e("hide", "remove save err: " + e);
            e.printStackTrace();
        }

        return ret;
    }

}
