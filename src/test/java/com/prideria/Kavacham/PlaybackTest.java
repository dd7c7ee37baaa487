/*
 * Exercises MainActivity's player against Robolectric's fake media players, with each song URL
 * registered under a known duration. Tests tap rows and wait for the load, which runs on its own
 * thread and posts back. They then check the player, title, times, status text and button image.
 * Advancing the clock drives track ends and seek-bar updates.
 */
package com.prideria.Kavacham;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Kept so a test can destroy the activity and check what it gives back.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startPlayer() {
        // Players act as on a device: a call in the wrong state reports an error.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The rule is installed before the activity is built, so every player it creates follows
        // it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The audio server: row i streams for 60 s plus i seconds.
        for (int i = 0; i < 9; i++) {
            // The 0 is the preparation delay, so prepare finishes at once; row 1 lasts 61000 ms
            // and row 8 lasts 68000 ms.
            ShadowMediaPlayer.addMediaInfo(toDataSource(activity.songUrls[i]), new ShadowMediaPlayer.MediaInfo(60000 + 1000 * i, 0));
        }
    }

    private void tap(int row) {
        // No row view is passed; position and id are both the row, which is what the list's click
        // listener receives.
        activity.songListView.performItemClick(null, row, row);
    }

    /** Runs the UI thread while the load task prepares the track on its own thread, until the load ends. */
    private void awaitLoaded() throws InterruptedException {
        // At most 400 rounds of 5 ms, about 2 s; if the dialog never closes the loop just stops
        // and the caller's assertions fail.
        for (int i = 0; i < 400 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).runOneTask();
        }
    }

    private void awaitPlaying() throws InterruptedException {
        awaitLoaded();
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    private void assertPlaying(int row) {
        assertEquals(row, activity.currentSongIndex);
        assertEquals(toDataSource(activity.songUrls[row]), shadowOf(activity.mediaPlayer).getDataSource());
        assertEquals(activity.songTitles[row], activity.songNameView.getText().toString());
    }

    private String startedActivity() {
        // Consumes the recorded intent, so a later call sees only activities started after this
        // one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void tappedRowLoadsAndPlaysAndEvenRowsOpenTheAd() throws Exception {
        tap(1);
        assertEquals(activity.songTitles[1], activity.songNameView.getText().toString());
        // The title shows at once, while the progress dialog stays up until the load ends.
        assertTrue(activity.progressDialog.isShowing());
        awaitPlaying();
        assertPlaying(1);
        // 61000 ms is 1 minute 1 second.
        assertEquals("01:01", activity.totalTimeView.getText().toString());
        assertEquals(activity.getString(R.string.song_status), activity.statusView.getText().toString());
        assertNull(startedActivity());

        tap(2);
        // Tapping row 2 starts the ad screen, and its track still loads and plays.
        assertEquals(Ad.class.getName(), startedActivity());
        awaitPlaying();
        assertPlaying(2);
    }

    @Test
    public void trackWithoutDurationShowsItsRowsLength() throws Exception {
        ShadowMediaPlayer.addMediaInfo(toDataSource(activity.songUrls[3]), new ShadowMediaPlayer.MediaInfo(-1, 0));
        tap(3);
        awaitPlaying();
        // With duration -1 the time comes from a length the activity holds for row 3, not from the
        // 63000 ms the server would report.
        assertEquals("02:25", activity.totalTimeView.getText().toString());
    }

    @Test
    public void playButtonPausesAndResumes() throws Exception {
        tap(1);
        awaitPlaying();
        activity.playButton.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(activity.getString(R.string.song_stop), activity.statusView.getText().toString());
        assertEquals(R.drawable.play, shadowOf(activity.playButton.getBackground()).getCreatedFromResId());
        activity.playButton.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(activity.getString(R.string.song_status), activity.statusView.getText().toString());
        assertEquals(R.drawable.pause, shadowOf(activity.playButton.getBackground()).getCreatedFromResId());

        // A paused player does not block the next tapped row from loading and playing.
        activity.playButton.performClick();
        tap(2);
        awaitPlaying();
        assertPlaying(2);
    }

    @Test
    public void trackThatFailsToLoadIsNotStarted() throws Exception {
        ShadowMediaPlayer.addException(toDataSource(activity.songUrls[1]), new IOException("offline"));
        tap(1);
        awaitLoaded();
        // Runs what the failed load posted, such as the toast, whose text carries the exception
        // message.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, activity.currentSongIndex);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(activity.getString(R.string.song_stop), activity.statusView.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("offline"));
    }

    @Test
    public void nextAndPreviousWrapAround() throws Exception {
        tap(8);
        awaitPlaying();
        // With nine rows, forward from 8 wraps to 0 and back from 0 wraps to 8.
        activity.forwardButton.performClick();
        awaitPlaying();
        assertPlaying(0);
        activity.backButton.performClick();
        awaitPlaying();
        assertPlaying(8);
    }

    @Test
    public void endOfTheLastTrackPlaysTheFirstAndOpensTheAd() throws Exception {
        tap(8);
        awaitPlaying();
        // Discards the ad intent from tapping row 8, so the check below sees only the one from the
        // wrap.
        startedActivity();
        // 68000 ms is row 8's full length, so the player completes; up to 10 main-looper tasks run
        // until the completion moves the index.
        ShadowSystemClock.advanceBy(Duration.ofMillis(68000));
        for (int i = 0; i < 10 && activity.currentSongIndex == 8; i++) shadowOf(getMainLooper()).runOneTask();
        awaitPlaying();
        assertPlaying(0);
        assertEquals(Ad.class.getName(), startedActivity());
    }

    @Test
    public void seekBarShowsThePercentPlayedAndIgnoresTouches() throws Exception {
        tap(1);
        awaitPlaying();
        ShadowSystemClock.advanceBy(Duration.ofMillis(30500));
        for (int i = 0; i < 3; i++) shadowOf(getMainLooper()).runOneTask();
        // 30500 of 61000 ms is half, so progress is 50; the 30500 ms left shows as 00:30, with
        // seconds truncated.
        assertEquals(50, activity.seekBar.getProgress());
        assertEquals("00:30", activity.remainingTimeView.getText().toString());
        activity.seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(50, activity.seekBar.getProgress());
    }

    @Test
    public void audioFocusPausesAndResumesAndIsGivenBackOnDestroy() throws Exception {
        tap(1);
        awaitPlaying();
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        AudioManager.OnAudioFocusChangeListener listener = audio.getLastAudioFocusRequest().listener;
        // The listener is the one the activity passed with its last focus request; a transient
        // loss pauses playback and a gain resumes it.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(activity.mediaPlayer.isPlaying());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(activity.mediaPlayer.isPlaying());

        // Kept before destroy, which must give up focus with that same listener and release this
        // player, leaving it in END.
        MediaPlayer player = activity.mediaPlayer;
        controller.destroy();
        shadowOf(getMainLooper()).idle();
        assertSame(listener, audio.getLastAbandonedAudioFocusListener());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void adScreenShowsItsAdAndBackReturnsToThePlayer() throws Exception {
        tap(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        awaitPlaying();
        activity.playButton.performClick();
        // Builds the ad screen from the exact intent the player started.
        Ad ad = Robolectric.buildActivity(Ad.class, intent).setup().get();
        // A background shows that loadAd ran on the ad view.
        assertNotNull(ad.findViewById(R.id.adView).getBackground());
        ad.onBackPressed();
        assertTrue(ad.isFinishing());
    }
}
