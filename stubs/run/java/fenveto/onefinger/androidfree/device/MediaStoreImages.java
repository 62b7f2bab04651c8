package fenveto.onefinger.androidfree.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the device (not part of the app): the phone's media store for images, the
 * "media" provider that galleries and the launcher's album scan query. Rows live in an
 * in-memory table and point at real image files on the device's external storage.
 */
public class MediaStoreImages extends ContentProvider {
    private SQLiteDatabase db;

    /** Puts the media store on the device; call before the app first queries it. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
    }

    /**
     * Takes a photo as a camera or download would: writes a real image of one colour to
     * folder/name on external storage (PNG for a .png name, else JPEG) and adds its row to the
     * media store. Returns the content Uri of the row.
     */
    public static Uri addImage(Context context, String folder, String name, int color) throws IOException {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        boolean png = name.toLowerCase().endsWith(".png");
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, mime_type TEXT, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isRow(uri)) {
            selection = "_id=" + ContentUris.parseId(uri);
            selectionArgs = null;
        }
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", isRow(uri) ? "_id=" + ContentUris.parseId(uri) : selection,
                isRow(uri) ? null : selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, isRow(uri) ? "_id=" + ContentUris.parseId(uri) : selection,
                isRow(uri) ? null : selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return isRow(uri) ? "vnd.android.cursor.item/image" : "vnd.android.cursor.dir/image";
    }

    private static boolean isRow(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }
}
