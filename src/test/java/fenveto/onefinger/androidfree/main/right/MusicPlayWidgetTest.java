/*
 * Tests the music widget on the new home's widgets page against a fake media store and a bound
 * MusicPlayerService. Tests add tracks with addTracks, then find the widget with musicWidget. They
 * then tap its buttons, open the track list through the row's mode checkbox, drag its seek bar or
 * send the track-ended broadcast. Each checks the result against what MediaStoreAudio reports as
 * playing and its position. Every test that uses tracks adds them before musicWidget runs; the
 * last test adds none to reach the empty case.
 */
package fenveto.onefinger.androidfree.main.right;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenveto.onefinger.androidfree.R;
import fenveto.onefinger.androidfree.device.FreshProcess;
import fenveto.onefinger.androidfree.device.BoundServices;
import fenveto.onefinger.androidfree.device.DeviceApplication;
import fenveto.onefinger.androidfree.device.DeviceRunner;
import fenveto.onefinger.androidfree.device.MediaStoreAudio;
import fenveto.onefinger.androidfree.newmain.LxActivity;
import fenveto.onefinger.androidfree.service.MusicPlayerService;

import static fenveto.onefinger.androidfree.main.right.WeatherWidgetTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DeviceApplication.class)
public class MusicPlayWidgetTest {
    /**
     * The application context that addTrack writes tracks through and that the broadcast is sent
     * from.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A fresh process on a phone whose media store and music service are up. */
    @Before
    public void freshProcess() throws Exception {
        FreshProcess.start();

        // Read-storage permission is granted before the media store and service come up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreAudio.install();
        BoundServices.start(MusicPlayerService.class);
    }

    private File[] addTracks() throws Exception {
        // Tracks in insertion order; index 0 is the first in the list and the one a first play tap
        // starts.
        return new File[]{
                MediaStoreAudio.addTrack(app, "Blue Morning", "Ana", 90),
                MediaStoreAudio.addTrack(app, "Harbour Lights", "Ben", 75),
                MediaStoreAudio.addTrack(app, "Night Train", "Cleo", 60)};
    }

    private static MusicPlayWidget musicWidget() throws Exception {
        LxActivity home = (LxActivity) DeviceRunner.startHome();
        // Page 1 is the widgets page; find then searches the whole decor view for the first
        // MusicPlayWidget.
        home.locationPage(1);
        DeviceRunner.settle();
        return DeviceRunner.find(home.getWindow().getDecorView(), MusicPlayWidget.class);
    }

    private static void tap(MusicPlayWidget widget, int id) throws InterruptedException {
        widget.findViewById(id).performClick();
        DeviceRunner.settle();
    }

    /** Unticks the circle of the music row, which opens the track list. */
    private static ListView showList(MusicPlayWidget widget) throws InterruptedException {
        View row = widget;
        // Climbs the parents to the enclosing WidgetListRow, because the mode checkbox belongs to
        // the row rather than to the widget's own views.
        while (!(row instanceof WidgetListRow)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.modeCheckBox).performClick();
        DeviceRunner.settle();
        return (ListView) widget.findViewById(R.id.music_listview);
    }

    @Test
    public void theTrackListShowsTheSongsOnThePhone() throws Exception {
        addTracks();
        MusicPlayWidget widget = musicWidget();

        ListView list = showList(widget);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.music_item_title));
        }
        // Titles are listed in insertion order. The frag_music_author field shows the current
        // track's title, not its artist.
        assertEquals(Arrays.asList("Blue Morning", "Harbour Lights", "Night Train"), titles);
        assertEquals("Blue Morning", text(widget, R.id.frag_music_author));
    }

    @Test
    public void tappingATrackPlaysIt() throws Exception {
        File[] tracks = addTracks();
        MusicPlayWidget widget = musicWidget();
        ListView list = showList(widget);

        // Position 1 is the second track, Harbour Lights.
        list.performItemClick(list.getChildAt(1), 1, 1);
        DeviceRunner.settle();

        assertEquals(tracks[1].getPath(), MediaStoreAudio.playing());
        assertEquals("Harbour Lights", text(widget, R.id.frag_music_author));
    }

    @Test
    public void thePlayButtonPausesWhatPlays() throws Exception {
        File[] tracks = addTracks();
        MusicPlayWidget widget = musicWidget();

        tap(widget, R.id.frag_music_play);
        assertEquals(tracks[0].getPath(), MediaStoreAudio.playing());
        // A second tap on the same button pauses, after which nothing is reported playing.
        tap(widget, R.id.frag_music_play);

        assertNull(MediaStoreAudio.playing());
    }

    @Test
    public void nextSkipsToTheFollowingTrack() throws Exception {
        File[] tracks = addTracks();
        MusicPlayWidget widget = musicWidget();

        tap(widget, R.id.frag_music_play);
        tap(widget, R.id.frag_music_next);

        assertEquals(tracks[1].getPath(), MediaStoreAudio.playing());
        assertEquals("Harbour Lights", text(widget, R.id.frag_music_author));
    }

    @Test
    public void draggingTheSeekBarMovesThePlayback() throws Exception {
        addTracks();
        MusicPlayWidget widget = musicWidget();
        tap(widget, R.id.frag_music_play);
        SeekBar bar = (SeekBar) widget.findViewById(R.id.sb);

        drag(bar, 0.1f, 0.75f);
        int dropped = bar.getProgress();
        // waitFor polls until the player's position has reached the dropped progress, so the
        // asserts read the position after the seek.
        DeviceRunner.waitFor(() -> MediaStoreAudio.position() >= dropped);

        // Over 45000 shows the drag moved the bar well past the start; the player's position must
        // then match the bar to within 1000.
        assertTrue("dropped at " + dropped, dropped > 45000);
        assertEquals(dropped, MediaStoreAudio.position(), 1000);
    }

    private static void drag(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        for (int step = 1; step <= 5; step++) {
            // Five moves spread evenly between the two fractions, 20 ms apart. For 0.1 to 0.75
            // they land at 0.23, 0.36, 0.49, 0.62 and 0.75 of the width, followed by the up event
            // at 120 ms.
            float x = view.getWidth() * (from + (to - from) * step / 5);
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
    }

    @Test
    public void aNewSongOnThePhoneReloadsTheOnePlayerWhoseButtonsStillWork() throws Exception {
        File[] tracks = addTracks();
        MusicPlayWidget widget = musicWidget();

        MediaStoreAudio.addTrack(app, "Quiet Shore", "Dan", 45);
        DeviceRunner.settle();

        // After the media store changes, the widget still has exactly one child. The reload
        // therefore replaced its player view instead of adding a second one, and the play tap
        // below proves the buttons are wired to it.
        assertEquals(1, widget.getChildCount());
        tap(widget, R.id.frag_music_play);
        assertEquals(tracks[0].getPath(), MediaStoreAudio.playing());
    }

    @Test
    public void releasingTheSeekBarBeforeTheServiceAnswersDoesNothing() throws Exception {
        MusicPlayWidget widget = new MusicPlayWidget(DeviceRunner.startHome());

        // The widget is built directly with no page and no tracks. This release runs before any
        // answer from the service has reached it, and it must not start playback.
        widget.seekBarChangeListener.onStopTrackingTouch((SeekBar) widget.findViewById(R.id.sb));

        assertNull(MediaStoreAudio.playing());
    }

    @Test
    public void afterATrackEndsOnItsOwnNextOnTheLastTrackWrapsToTheFirst() throws Exception {
        File[] tracks = addTracks();
        MusicPlayWidget widget = musicWidget();
        tap(widget, R.id.frag_music_play);

        // The service says a track ended, as it does when one plays to its end.
        app.sendBroadcast(new Intent("co.chuangdian.launcher.NextMusicReceiver").setPackage(app.getPackageName()));
        DeviceRunner.settle();
        tap(widget, R.id.frag_music_next);
        tap(widget, R.id.frag_music_next);

        assertEquals(tracks[0].getPath(), MediaStoreAudio.playing());
    }

    @Test
    public void withNoSongsOnThePhoneThePlayButtonSaysSo() throws Exception {
        MusicPlayWidget widget = musicWidget();

        // With no tracks added, the play tap only shows the alert_music_no toast.
        tap(widget, R.id.frag_music_play);

        assertEquals(widget.getContext().getString(R.string.alert_music_no), ShadowToast.getTextOfLatestToast());
    }
}
