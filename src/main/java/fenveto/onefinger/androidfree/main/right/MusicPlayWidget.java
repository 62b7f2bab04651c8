/*
 * A launcher panel that lists the device's audio tracks and drives playback through a bound
 * MusicPlayerService. init inflates the layout, loads the track list, sizes the list view,
 * registers a broadcast receiver and binds the service. The service reference arrives later in
 * MusicServiceConnection, so the buttons do nothing until it is set. A content observer on
 * external audio media posts message 1000 to the handler, which releases the old receiver and
 * binding and runs init again. musicNum is the shared index into list that the buttons, list
 * clicks and the receiver all read and move, and onDestroy releases the binding, receiver and
 * observer.
 */
package fenveto.onefinger.androidfree.main.right;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.main.widget.NoScrollListView;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.service.Music;
import fenveto.onefinger.androidfree.service.MusicList;
import fenveto.onefinger.androidfree.service.MusicPlayerService;
import fenveto.onefinger.androidfree.util.AppUtils;

public class MusicPlayWidget extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView mAuthorName;
	private ImageView mMusicIcon;
	private TextView mAuthor;
	private ImageView mMusicPre = null;
	private ImageView mMusicPlay = null;
	private ImageView mMusicNext = null;
	private Context context;
	private NoScrollListView mListView;
	private List<Music> list;
	private MusicPlayerService mService;
	private MusicServiceConnection connection;
	private NextMusicReceiver receiver;
	private MusicPlayerService.MusicBinder music_binder;
	/**
	 * Index into list of the current track; init resets it to 0, and pre and next wrap it at the
	 * ends.
	 */
	private int musicNum = 0;
	/**
	 * Set by NextMusicReceiver only for the length of one next() call, so that reaching the end of
	 * the list stops playback instead of wrapping to the first track.
	 */
	public boolean isAutoNext = false;
	/**
	 * Set when the user pauses, so a later play press resumes through replay() instead of starting
	 * the track again through play().
	 */
	private boolean is_Pause = false;
	private MyObserver observer;
	private ContentResolver cr;
	/**
	 * When true, setVisible hides the track list; when false, it shows the list.
	 */
	public boolean isShowing = true;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1000) {

				// init registers a new receiver and binds again, so the old connection and
				// receiver are released first and do not stay registered beside the new ones;
				// failures such as an already released receiver are ignored.
				if (connection != null) {
					try {
						context.unbindService(connection);
					} catch (Exception e) {

					}

				}

				if (receiver != null) {
					try {
						context.unregisterReceiver(receiver);
					} catch (Exception e) {

					}

				}
				init();
				MusicAdapter adapter = new MusicAdapter(context, list);
				mListView.setAdapter(adapter);
				// The new views take the track list's shown or hidden state of the old ones.
				setVisible(isShowing);
			}
		}

	};

	/**
	 * Turns every media change into message 1000, whatever selfChange says, so each change leads
	 * to one full rebuild.
	 */
	class MyObserver extends ContentObserver {
		Handler handler;

		public MyObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			Message msg = Message.obtain();
			msg.what = 1000;
			handler.sendMessage(msg);
			super.onChange(selfChange);
		}

	}

	class MusicServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// mService stays null until this callback runs, and every playback method checks for
			// that.
			music_binder = (MusicPlayerService.MusicBinder) service;
			if (music_binder != null)
				mService = music_binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

	}

	public MusicPlayWidget(Context context) {
		super(context);
		this.context = context;
		cr = context.getContentResolver();

		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		observer = new MyObserver(handler);
		// Passing true also reports changes to child URIs, such as single track rows under the
		// external audio collection.
		cr.registerContentObserver(uri, true, observer);

		init();

	}

	/**
	 * The receiver listens for two actions, one for advancing to the next track and one for
	 * position updates; BIND_AUTO_CREATE starts the service if it is not already running.
	 */
	private void bindMusicService() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("co.chuangdian.launcher.NextMusicReceiver");
		filter.addAction("co.chuangdian.launcher.CurrentPositionReceiver");
		receiver = new NextMusicReceiver();
		context.registerReceiver(receiver, filter);
		connection = new MusicServiceConnection();
		Intent intent = new Intent(context, MusicPlayerService.class);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	private SeekBar sb;

	/**
	 * Inflates the view, loads the track list, points LxActivity.musicPlayWidgetFragment at this
	 * instance and binds the service. It also runs again after each media change, replacing the
	 * views of the run before.
	 */
	private void init() {
		// A static reference that each run of init points at the newest instance.
		LxActivity.musicPlayWidgetFragment = this;
		// Without this, each run of init would add a second copy of the layout below the first.
		removeAllViews();
		View v = View.inflate(context, R.layout.layout_widget_musicplayer, this);
		mAuthorName = (TextView) v.findViewById(R.id.frag_music_author);
		mMusicIcon = (ImageView) v.findViewById(R.id.frag_music_icon);
		mMusicIcon.setOnClickListener(this);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;
		options.inJustDecodeBounds = false;
		sb = (SeekBar) v.findViewById(R.id.sb);
		sb.setOnSeekBarChangeListener(seekBarChangeListener);
		mAuthor = (TextView) v.findViewById(R.id.music_author);
		mMusicPre = (ImageView) v.findViewById(R.id.frag_music_pre);
		mMusicPre.setOnClickListener(this);
		mMusicPlay = (ImageView) v.findViewById(R.id.frag_music_play);
		mMusicPlay.setOnClickListener(this);
		mMusicNext = (ImageView) v.findViewById(R.id.frag_music_next);
		mMusicNext.setOnClickListener(this);
		mListView = (NoScrollListView) v.findViewById(R.id.music_listview);
		// The height is written into this same params object after it is set, for example 2 tracks
		// give 2*55+10 = 120dp, and 4 or more are capped at 222dp.
		android.widget.LinearLayout.LayoutParams params = (LayoutParams) mListView
				.getLayoutParams();
		list = MusicList.getInstance(context).getMusicList();
		mListView.setLayoutParams(params);
		// With an empty or null list, musicNum and the track info are left alone and the list
		// keeps the height from the layout.
		if (list != null && list.size() > 0) {
			musicNum = 0;
			updateMusicInfo();
			if (list.size() >= 4) {
				params.height = AppUtils.dp2px(222f);
			} else {
				params.height = AppUtils.dp2px(list.size() * 55 + 10);
			}
		}
		bindMusicService();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.frag_music_pre:
			if (checkExistMusic()) {
				pre();
			}
			break;
		case R.id.frag_music_play:
			// Play toggles: a playing track is paused; otherwise it resumes after a pause, or
			// starts list[musicNum] from the beginning.
			if (mService != null) {
				if (checkExistMusic()) {
					if (mService.isMusicPlaying()) {
						pause();
						is_Pause = true;
					} else {
						if (is_Pause) {
							replay();
						} else {
							play();

						}

					}
				}
			}

			break;
		case R.id.frag_music_next:
			// No checkExistMusic here; next() itself does nothing when the list is empty.
			next();
			break;
		default:
			break;
		}
	}

	private void replay() {
		if (mService != null) {
			mService.replay();
			mMusicPlay.setImageResource(R.drawable.btn_music_pause);
			updateMusicInfo();
		}
	}

	private void pause() {
		if (mService != null) {
			mService.pause();
			mMusicPlay.setImageResource(R.drawable.btn_music_play);
			updateMusicInfo();
		}
	}

	/**
	 * Returns false and shows a toast when the list is null or empty.
	 */
	private boolean checkExistMusic() {
		boolean isExistSong = true;
		if (list != null && list.size() > 0) {
			isExistSong = true;
		} else {
			isExistSong = false;
			Toast.makeText(context,
					getResources().getString(R.string.alert_music_no),
					Toast.LENGTH_SHORT).show();
		}
		return isExistSong;
	}

	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			if (mService != null) {
				mService.seekTo(progress);
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};

	/**
	 * Steps back and wraps: with 5 tracks and musicNum 0, it plays index 4.
	 */
	private void pre() {
		if (mService != null) {
			if (musicNum > 0) {
				--musicNum;
				mService.play(musicNum);
				updateMusicInfo();
				mMusicPlay.setImageResource(R.drawable.btn_music_pause);
			} else {
				musicNum = list.size() - 1;
				mService.play(musicNum);
				updateMusicInfo();
				mMusicPlay.setImageResource(R.drawable.btn_music_pause);
			}
		}
	}

	private void play() {
		if (mService != null) {
			mService.play(musicNum);
			updateMusicInfo();
			mMusicPlay.setImageResource(R.drawable.btn_music_pause);
		}
	}

	/**
	 * Steps forward; at the last index it wraps to 0, then plays track 0 on a manual press, or
	 * stops on an automatic advance. For example, with 3 tracks at index 2, a press plays index 0,
	 * while a broadcast stops playback with index 0 shown.
	 */
	private void next() {
		if (list != null && list.size() > 0) {
			if (mService != null) {
				if (musicNum < list.size() - 1) {
					++musicNum;
					mService.play(musicNum);
					updateMusicInfo();
					mMusicPlay.setImageResource(R.drawable.btn_music_pause);
				} else {
					musicNum = 0;
					if (isAutoNext) {
						mService.stop();
						mMusicPlay.setImageResource(R.drawable.btn_music_play);
						isAutoNext = false;
					} else {
						mMusicPlay.setImageResource(R.drawable.btn_music_pause);
						mService.play(musicNum);
					}
					updateMusicInfo();
				}
			}
		}
	}

	public class NextMusicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"co.chuangdian.launcher.NextMusicReceiver")) {
				// The flag is set only around this call, so next() can tell this advance apart
				// from a button press.
				isAutoNext = true;
				next();
				isAutoNext = false;
			} else if (intent
					.getAction()
					.equals("co.chuangdian.launcher.CurrentPositionReceiver")) {
				// Both extras default to 0 when missing, which leaves an empty bar.
				int duration = intent.getIntExtra("duration", 0);
				int currentPosition = intent.getIntExtra("currentPosition", 0);
				sb.setMax(duration);
				sb.setProgress(currentPosition);
			}
		}

	}

	/**
	 * Reads list.get(musicNum), so musicNum must lie within the list; the cover comes from the
	 * fallback chain in getCover.
	 */
	private void updateMusicInfo() {
		if (list.size() > 0) {
			mAuthorName.setText(list.get(musicNum).getTitle());
			mAuthor.setText(list.get(musicNum).getSinger());
			Bitmap bitmap = getCover(list.get(musicNum).getSongId(), list
					.get(musicNum).getAlbumId());
			mMusicIcon.setImageBitmap(bitmap);
		}

	}

	/**
	 * Releases all three registrations; unlike the other two, unregistering the observer is not
	 * wrapped in try.
	 */
	public void onDestroy() {
		if (connection != null) {

			try {
				context.unbindService(connection);
			} catch (Exception e) {

			}

		}

		if (receiver != null) {

			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
			}

		}
		if (observer != null) {
			Log.e("observer", "unregisterContentObserver");
			cr.unregisterContentObserver(observer);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mService != null) {
			musicNum = position;
			// A position past the end shows a toast, then next() sees musicNum >= size-1, resets
			// it to 0 and plays the first track, since isAutoNext is false here.
			if (list.size() <= position) {
				Toast.makeText(context,
						getResources().getString(R.string.alert_music_not_exist),
						Toast.LENGTH_SHORT).show();
				next();
			} else {
				mService.play(musicNum);
				updateMusicInfo();
				mMusicPlay.setImageResource(R.drawable.btn_music_pause);
			}

		}
		// Only the flag changes; the list's visibility is left as it is.
		isShowing = true;

	}

	/**
	 * The item click listener is attached only here, so list taps reach onItemClick only after
	 * setVisible(false) has run.
	 */
	public void setVisible(boolean visible) {
		isShowing = visible;
		if (isShowing) {
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			MusicAdapter adapter = new MusicAdapter(context, list);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(this);

		}
	}

	Bitmap getCover(int songid, int albumId) {

		String albumart = getAlbumArt(albumId);

		Bitmap bit_albumart = null;

		// decode the album art file if the album has one
		if (albumart != null) {
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			// RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha
			// channel.
			bfo.inPreferredConfig = Bitmap.Config.RGB_565;
			bit_albumart = BitmapFactory.decodeFile(albumart, bfo);
		} else {
			bit_albumart = null;
		}

		// fall back to the art embedded for the song
		if (bit_albumart == null) {
			bit_albumart = getArtAlbum(songid);

		}

		// fall back to the default cover
		if (bit_albumart == null) {
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inPreferredConfig = Bitmap.Config.RGB_565;
			bit_albumart = BitmapFactory.decodeStream(this.context
					.getResources().openRawResource(
							R.drawable.img_player_frontcover), null, bfo);
		}
		return bit_albumart;
	}

	/**
	 * Looks up the album row's album_art column, a file path, and returns null when the row is
	 * missing or has no columns.
	 */
	private String getAlbumArt(int album_id) {
		String mUriAlbums = "content://media/external/audio/albums";
		String[] projection = new String[] { "album_art" };
		Cursor cur = this
				.getContext()
				.getContentResolver()
				.query(Uri.parse(mUriAlbums + "/" + Integer.toString(album_id)),
						projection, null, null, null);
		String album_art = null;
		if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
			// A new cursor sits before the first row, so one moveToNext lands on row 0.
			cur.moveToNext();
			album_art = cur.getString(0);
		}
		cur.close();
		return album_art;
	}

	/**
	 * Opens the per-song album art URI; a FileNotFoundException or a null descriptor means the
	 * song has no art, and null is returned.
	 */
	public Bitmap getArtAlbum(long audioId) {
		Bitmap bitmap = null;
		String albumArtUri = "content://media/external/audio/media/" + audioId
				+ "/albumart";
		Uri uri = Uri.parse(albumArtUri);
		ParcelFileDescriptor pfd = null;
		try {
			pfd = this.getContext().getContentResolver()
					.openFileDescriptor(uri, "r");
		} catch (FileNotFoundException e) {
			return bitmap;
		}
		if (pfd == null) {
			return bitmap;
		}
		FileDescriptor fd = pfd.getFileDescriptor();
		bitmap = BitmapFactory.decodeFileDescriptor(fd);
		return bitmap;

	}
}
