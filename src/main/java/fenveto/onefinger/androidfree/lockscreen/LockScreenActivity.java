/*
 * Shows a full-screen cover image taken from the "lockscreen" config and leaves the screen on an
 * upward swipe. onCreate sets the layout and loads the image through reloadData. It also routes
 * all touches into a GestureDetector whose listener decides on the swipe. On unlock it clears
 * "AppPauseTime" and may send a "changeFolder" message naming the folder picked by the
 * "unlockscreen" setting. It then finishes with a fade, while Back and Home presses are swallowed
 * so they cannot close it.
 */
package fenveto.onefinger.androidfree.lockscreen;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.base.CALLBACK;
import fenveto.onefinger.androidfree.base.CONFIG;
import fenveto.onefinger.androidfree.base.FSO;
import fenveto.onefinger.androidfree.base.JSON;
import fenveto.onefinger.androidfree.base.MESSAGE;
import fenveto.onefinger.androidfree.main.MainActivity;
import fenveto.onefinger.androidfree.main.OFActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockScreenActivity extends OFActivity {
	public static final String TAG = "BCReceiver";
	private LinearLayout rootLayout;
	GestureDetector mGesture;
	private ContentObserver co;
	private ContentObserver con;
	JSONObject lockscreen;
	private static LockScreenActivity activity = null;

	@SuppressLint({ "ClickableViewAccessibility", "SimpleDateFormat" }) @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static reference that always points at the most recently created instance.
		activity = this;
		setContentView(R.layout.activity_lockscreen);

		rootLayout = (LinearLayout) findViewById(R.id.noticeListView);
		MESSAGE.receive("notice", null, new CALLBACK<Bundle>() {
			@Override
			public void run(boolean isError, Bundle result) {
				String message = result.getString("notice");
				JSONObject messageJSON = JSON.parse(message);
			}
		});
		mGesture = new GestureDetector(this, new GestureListener());
		reloadData();
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes to the detector, and its result tells Android whether
		// the event was consumed.
		return mGesture.onTouchEvent(event);
	}

	public void unlock() {
		CONFIG.set("AppPauseTime", null);
	}
	
	/**
	 * Must run after setContentView, since it looks up coverImageView; the "cover" value is
	 * resolved through FSO.photos into a file path before the bitmap is loaded.
	 */
	@SuppressLint("SimpleDateFormat") void reloadData(){
		lockscreen = JSON.parse(CONFIG.get("lockscreen"));
		String coverPath = FSO.photos(lockscreen.optString("cover")).getPath();
		Bitmap bitmap = FSO.loadImage(coverPath,false);
		ImageView imageView = (ImageView) findViewById(R.id.coverImageView);
		imageView.setImageBitmap(bitmap);
	}

	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Counts as an upward swipe when the end point is above the start and the vertical
			// travel is more than twice the horizontal. For example, (100,500) to (140,300) gives
			// 200 > 80 and unlocks, while (100,500) to (300,400) gives 100 < 400 and falls through
			// to super.
			if (e2.getY() < e1.getY()
					&& Math.abs(e2.getY() - e1.getY()) > 2.0f * Math.abs(e2.getX() - e1.getX())) {//向上滑
				unlock();
				JSONObject setting = JSON.parse(CONFIG.get("setting"));
				JSONObject lockscreen = setting.optJSONObject("lockscreen");
				int type = lockscreen.optInt("password_type");
				// Only a default branch exists, so every password_type takes the same path.
				switch (type) {
				default:
					String unlockscreen = setting.optString("unlockscreen");
					// "0" means no target folder; any other value is compared case-insensitively
					// with each folder's id.
					if (!unlockscreen.equalsIgnoreCase("0")) {
						Bundle bundle = null;
						JSONArray folders = JSON.parses(CONFIG.get("folders"));
						for (int i = 0; i < folders.length(); i++) {
							if (folders.optJSONObject(i).optString("id").equalsIgnoreCase(unlockscreen)) {
								// The first matching folder wins: it sets MainActivity.folderIndex
								// and builds the bundle. With no match the bundle stays null and
								// no message is sent.
								MainActivity.folderIndex = i;
								bundle = new Bundle();
								bundle.putInt("index", i);
								break;
							}
						}
						if(bundle != null)
						MESSAGE.send("changeFolder", null, bundle);
					}
					LockScreenActivity.this.finish();
					LockScreenActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
				// True tells the detector the fling was handled once the activity is finishing.
				return true;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes these keys so they do not close the lock screen; all other keys
		// go to the default handling.
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			return true;

		default:// Home和Back之外的其它键不作处理
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(".NeNotificationService");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each observer is unregistered only when it is non-null.
		if (co != null)
			getContentResolver().unregisterContentObserver(co);
		if (con != null)
			getContentResolver().unregisterContentObserver(con);
	}
}
