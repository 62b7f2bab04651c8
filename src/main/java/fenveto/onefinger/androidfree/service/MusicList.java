/*
 * Reads every audio entry from the external MediaStore into Music objects, sorted by title key.
 * One shared instance, created on first request, holds the Context used for the query and for
 * toasts.
 */
package fenveto.onefinger.androidfree.service;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.util.AppUtils;

public class MusicList {
	private Context mContext;
	public static MusicList list_object;
	/**
	 * Creates the shared instance lazily; the context passed on the first call is kept, and later
	 * arguments are ignored.
	 */
	public static MusicList getInstance(Context context){
		if(list_object==null){
			list_object = new MusicList(context);
		}
		return list_object;
	}

	MusicList(Context context){
		this.mContext = context;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public List<Music> getMusicList(){
		// Stays null when the storage read permission is missing, so callers must handle a null
		// result as well as an empty list.
		List<Music> list = null;
		if (!AppUtils.isAllowPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.can_not_get_music), Toast.LENGTH_SHORT).show();
		} else {
			list = new ArrayList<Music>();
			ContentResolver cr = mContext.getContentResolver();
			// A null projection fetches all columns, and TITLE_KEY orders rows by the store's
			// normalised title key.
			Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
			// moveToFirst is false for an empty result, which leaves the list empty rather than
			// null.
			if(cursor.moveToFirst()){
				do{
					Music music=new Music();
					String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
					String singer = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					// getColumnIndexOrThrow throws IllegalArgumentException if the column is
					// absent, whereas getColumnIndex returns -1.
					int albumId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
					// albumId2 and songId both read the _ID column, so they always hold the same
					// value.
					int albumId2 = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
					String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
					int songId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
					music.setUrl(url);
					music.setTitle(title);
					music.setAlbumId(albumId);
					music.setAlbumId2(albumId2);
					music.setSinger(singer);
					music.setDuration(duration);
					music.setSongId(songId);
					list.add(music);
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}
}
