package fenveto.onefinger.androidfree.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import fenveto.onefinger.androidfree.R;

/**
 * Bound service that plays the tracks of MusicList with one MediaPlayer. While a track plays it
 * broadcasts its position every second; when a track ends it broadcasts the next-track action.
 * MusicPlayWidget listens for both.
 */
public class MusicPlayerService extends Service {
    private static final String ACTION_NEXT = "co.chuangdian.launcher.NextMusicReceiver";
    private static final String ACTION_POSITION = "co.chuangdian.launcher.CurrentPositionReceiver";

    private final MusicBinder binder = new MusicBinder();
    private final Handler handler = new Handler();
    private MediaPlayer player;
    // true once a track is prepared, until stop(); start, pause and seekTo are only valid then.
    private boolean prepared = false;

    public class MusicBinder extends Binder {
        public MusicPlayerService getService() {
            return MusicPlayerService.this;
        }
    }

    /**
     * Sends the position of the playing track, then again a second later for as long as it plays.
     */
    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            if (prepared && player.isPlaying()) {
                Intent intent = new Intent(ACTION_POSITION);
                intent.setPackage(getPackageName());
                intent.putExtra("duration", player.getDuration());
                intent.putExtra("currentPosition", player.getCurrentPosition());
                sendBroadcast(intent);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Intent intent = new Intent(ACTION_NEXT);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isMusicPlaying() {
        return prepared && player.isPlaying();
    }

    /**
     * Plays track index of the current media store list from its start. The list is read again
     * here so the index matches the one the widget just reloaded.
     */
    public void play(int index) {
        List<Music> list = MusicList.getInstance(this).getMusicList();
        player.reset();
        prepared = false;
        try {
            player.setDataSource(list.get(index).getUrl());
            player.prepare();
        } catch (IOException e) {
            // The file was deleted or moved since the media store listed it.
            player.reset();
            Toast.makeText(this, R.string.alert_music_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        prepared = true;
        player.start();
        startPositionUpdates();
    }

    public void pause() {
        if (prepared) {
            player.pause();
        }
    }

    /**
     * Resumes the paused track where it stopped.
     */
    public void replay() {
        if (prepared) {
            player.start();
            startPositionUpdates();
        }
    }

    public void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        }
    }

    private void startPositionUpdates() {
        handler.removeCallbacks(positionUpdater);
        handler.post(positionUpdater);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(positionUpdater);
        player.release();
        super.onDestroy();
    }
}
