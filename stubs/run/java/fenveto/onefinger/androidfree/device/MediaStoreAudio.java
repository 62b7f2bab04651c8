package fenveto.onefinger.androidfree.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device (not part of the app): the phone's media store for audio (the "media"
 * provider that music players query), whose rows point at real WAV files on external storage, and
 * the phone's audio decoder and speaker: a MediaPlayer can open the files of those rows, and
 * playing() tells which file the speaker is playing.
 */
public class MediaStoreAudio extends ContentProvider {
    private static final int RATE = 8000;
    private static final List<MediaPlayer> players = new ArrayList<>();

    private SQLiteDatabase db;

    /** Puts the media store and the audio output on the device; call before the app first uses them. */
    public static void install() {
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Robolectric.setupContentProvider(MediaStoreAudio.class, MediaStore.AUTHORITY);
    }

    /**
     * Copies a song to the phone as a download would: writes a WAV file of the given length (a plain
     * tone) to Music/ on external storage and adds its row to the media store. Returns the file.
     */
    public static File addTrack(Context context, String title, String artist, int seconds) throws IOException {
        File file = new File(new File(Environment.getExternalStorageDirectory(), "Music"), title + ".wav");
        file.getParentFile().mkdirs();
        int samples = RATE * seconds;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            out.writeInt(Integer.reverseBytes(RATE));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 8));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples));
            for (int i = 0; i < samples; i++) {
                out.writeByte(128 + (int) (60 * Math.sin(2 * Math.PI * 440 * i / RATE)));
            }
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase(Locale.ROOT));
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM_ID, Math.abs(artist.hashCode() % 1000));
        values.put(MediaStore.Audio.Media.DURATION, seconds * 1000);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** The file the speaker is playing now, or null when nothing plays. */
    public static String playing() {
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = org.robolectric.shadow.api.Shadow.extract(player);
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED && shadow.getDataSource() != null) {
                for (File file : new File(Environment.getExternalStorageDirectory(), "Music").listFiles()) {
                    if (shadow.getDataSource().equals(DataSource.toDataSource(file.getPath()))) {
                        return file.getPath();
                    }
                }
            }
        }
        return null;
    }

    /** How far, in milliseconds, the player that opened a file last is into it. */
    public static int position() {
        ShadowMediaPlayer shadow = org.robolectric.shadow.api.Shadow.extract(players.get(players.size() - 1));
        return shadow.getCurrentPositionRaw();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, title TEXT, title_key TEXT, artist TEXT, album_id INTEGER, duration INTEGER)");
        return true;
    }

    /** Tracks, one track, or an album, which has no cover art on this phone. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPath().startsWith("/external/audio/albums")) {
            return new MatrixCursor(projection != null ? projection : new String[]{"album_art"});
        }
        if (isRow(uri)) {
            selection = "_id=" + ContentUris.parseId(uri);
            selectionArgs = null;
        }
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, db.insert("audio", null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    /** No track has cover art. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("audio", isRow(uri) ? "_id=" + ContentUris.parseId(uri) : selection,
                isRow(uri) ? null : selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, isRow(uri) ? "_id=" + ContentUris.parseId(uri) : selection,
                isRow(uri) ? null : selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return isRow(uri) ? "vnd.android.cursor.item/audio" : "vnd.android.cursor.dir/audio";
    }

    private static boolean isRow(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }
}
