/*
 * Streams a fixed list of nine audio tracks from remote URLs and plays them one at a time through
 * one shared MediaPlayer. onCreate wires the views, checks connectivity, requests audio focus,
 * shows a first-run policy dialog and runs the update check. Tapping a list row, the previous and
 * next buttons and the end of a track each start a SongLoadTask, which prepares the player off the
 * UI thread and then starts it in onPostExecute. songUrls, songTitles and songDurations are
 * parallel arrays read through currentSongIndex, while updateSeekBar and updateRemainingTime
 * repost each other as long as the track plays.
 */
package com.prideria.Kavacham;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Implements the focus listener so onAudioFocusChange can pause and resume the player, and
 * UpdateChecker.UpdateListener so onUpdateRequired can show the update dialog.
 */
public class MainActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener, UpdateChecker.UpdateListener {
    private AudioManager audioManager;
    /**
     * Set only when a focus loss pauses a playing track; a later gain resumes playback only while
     * it is true, so a track the user paused stays paused.
     */
    private boolean pausedForFocusLoss;


    SeekBar seekBar;
    ProgressDialog progressDialog;
    TextView songNameView, statusView, totalTimeView, remainingTimeView;
    Button playButton, backButton, forwardButton;
    ListView songListView;
    /**
     * currentSongIndex selects from the three parallel arrays; songCount is set from
     * songTitles.length in onCreate and bounds the wraparound in previous, next and completion.
     */
    int currentSongIndex, songCount;
    /**
     * The one player every handler works on; it is replaced by a new instance whenever a playing
     * track is stopped and released, and onDestroy may set it to null.
     */
    MediaPlayer mediaPlayer;
    /**
     * Once isNetworkConnected sets this to true, nothing in this class sets it back to false.
     */
    Boolean isNetworkAvailable = false;

    /**
     * Length of the loaded track in milliseconds, written by SongLoadTask on its worker thread and
     * used by updateSeekBar as the divisor for progress.
     */
    private int songDurationMs;
    /**
     * The order must match songTitles and songDurations, since one index selects from all three.
     */
    String[] songUrls = new String[]{
                      
                    "https://audio.example/AndroidApps/com_prideria_Kavacham/Shree Chandra Kavacham.mp3",
                    "https://audio.example/AndroidApps/com_prideria_Kavacham/Shree Mangal Kavach Stotram.mp3",
                    "https://audio.example/AndroidApps/com_prideria_Kavacham/Shree Budh Kavacham Stotra.mp3",
                    "https://audio.example/AndroidApps/com_prideria_Kavacham/Guru Kavacham Stotram.mp3",
                    "https://audio.example/AndroidApps/com_prideria_Kavacham/Shukra Kavacham Stotram.mp3",
                    "https://audio.example/AndroidApps/com_prideria_Kavacham/Shani Kavacham Stotram.mp3",
                    "https://audio.example/AndroidApps/com_prideria_Kavacham/Ketu Kavach for Success.mp3",
                    "https://audio.example/AndroidApps/com_prideria_Kavacham/Shree Rahu Kavacham for Success.mp3",
                    "https://audio.example/AndroidApps/com_prideria_Kavacham/Surya Kavach Stotra.mp3"

    };

    /**
     * Each title starts with a tab; the adapter shows these strings, and onSongSelected copies
     * them to the toast and the name view.
     */
    String songTitles[] = new String[]{
                      
                    "\tचंद्र कवच स्तोत्रं",
                    "\tमंगल कवच स्तोत्रं",
                    "\tबुध कवच स्तोत्रं",
                    "\tगुरु कवच स्तोत्रं",
                    "\tशुक्र कवच स्तोत्रं",
                    "\tशनि कवच स्तोत्रं",
                    "\tकेतू कवच स्तोत्रं",
                    "\tराहू कवच स्तोत्रं",
                    "\tसूर्य कवच स्तोत्रं",


    };

    /**
     * Holds the latest load; it is null until a song is chosen and after a failed load, which
     * onPlayPauseClick uses to decide whether there is anything to play.
     */
    SongLoadTask songLoadTask = null;
    /**
     * Fallback lengths in milliseconds, used when the player reports no duration; index 5, for
     * example, gives 343000 ms, which shows as 05:43.
     */
    int[] songDurations = {
                    137000,145000,135000,145000,128000,343000,108000,133000,256000
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        AppSetup.init(this);
        // Now initialise it
        UpdateChecker.Builder builder = UpdateChecker.builder(this);
        // add listener if you want to
        builder.setListener(this);

        // and finally build your checker and check for updates
        builder.buildAndCheck();
        // Without a connected mobile or Wi-Fi network this stays false, and a non-cancelable
        // dialog offers only to finish the activity.
        isNetworkAvailable = isNetworkConnected();
        if (!isNetworkAvailable) {
            showNetworkError();
        }

        songNameView = findViewById(R.id.song_name);
        statusView = findViewById(R.id.song_status);
        totalTimeView = findViewById(R.id.total_time);
        remainingTimeView = findViewById(R.id.remaining_time);
        playButton = findViewById(R.id.play);
        backButton = findViewById(R.id.backward);
        forwardButton = findViewById(R.id.forward);
        seekBar = findViewById(R.id.seek_bar);
        // One dialog reused for every load: onPreExecute restyles and shows it, and onPostExecute
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Created up front so the handlers can call isPlaying before any track is loaded.
        mediaPlayer = new MediaPlayer();
        songListView = findViewById(R.id.Song_List);


        //Requesting Focus For Audio Usage
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requests lasting focus for the music stream; changes arrive in onAudioFocusChange, and
        // onDestroy abandons the focus.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);


        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The policy dialog shows until acceptPrivacyPolicy stores a value under the key given by
        // the version string, so a changed value of that string shows the dialog again.
        if (!settings.contains(getString(R.string.version))) {
            AlertDialog.Builder policyDialogBuilder = new AlertDialog.Builder(this);
            policyDialogBuilder.setMessage(Html.fromHtml(getString(R.string.policy)));
            policyDialogBuilder.setCancelable(false);
            TextView textView = new TextView(this);
            textView.setText(getString(R.string.PrivacyPolicy));
            textView.setBackgroundColor(ContextCompat.getColor(this, R.color.textColorSecondary));
            textView.setPadding(20, 20, 20, 20);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(20);
            // Agree stores the flag, while No calls finishAffinity and closes this task's
            // activities; since the dialog is not cancelable, one of the two must be chosen.
            policyDialogBuilder.setCustomTitle(textView).setPositiveButton("Agree", (dialog, id) -> acceptPrivacyPolicy(settings,dialog, id))
                    .setNegativeButton("No", (dialog, id) -> finishAllActivities(dialog, id));
            policyDialogBuilder.show();
        }

// Song list setup
        songListView.setAdapter(new SongListAdapter(songTitles));
        songCount = songTitles.length;
        Toast.makeText(MainActivity.this, ("Loaded:- " + songCount + " Songs"), Toast.LENGTH_LONG).show();
        songListView.setOnItemClickListener((parent, view, position, id) -> onSongSelected(parent, view, position, id));
        playButton.setOnClickListener(this::onPlayPauseClick);
        backButton.setOnClickListener(this::onPreviousClick);
        forwardButton.setOnClickListener(this::onNextClick);

        // A range of 0 to 99 holds the percentage from updateSeekBar; a value of 100 at the very
        // end is clamped to 99.
        seekBar.setMax(99);
        // Returning true consumes each touch before the bar itself handles it.
        seekBar.setOnTouchListener((v, event) -> true);
        //Disabling the seekBar so that user can't interfere in it

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Raises a progress below 30 to 30 when tracking stops, so 12, for example,
                // becomes 30.
                if (progress < 30) progress = 30;
                seekBar.setProgress(progress);
            }
        });

//        Admob Initializing
        MobileAds.initialize(this, getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest = adBuilder.build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Finishes only this activity; the network error dialog's OK button calls it.
     */
    private void exitApp(DialogInterface dialog, int id) {
        finish();
    }

    /**
     * Stores true under the version string key, so the check in onCreate skips the dialog on later
     * launches; apply writes in the background.
     */
    private void acceptPrivacyPolicy(SharedPreferences settings,DialogInterface dialog, int id) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(getString(R.string.version), true);
        editor.apply();
    }

    private void finishAllActivities(DialogInterface dialog, int id) {
        finishAffinity();
    }

    /**
     * Builds the list rows from the title array, one freshly inflated item layout per row.
     */
    class SongListAdapter extends BaseAdapter {

        public SongListAdapter(String[] songTitles) {
            MainActivity.this.songTitles = songTitles;
        }

        @Override
        public int getCount() {
            return songTitles.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns no object; the click handler works from the row position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView; passing parent with false
            // gives the row layout params without attaching it.
            @SuppressLint({"InflateParams", "ViewHolder"}) View listItem = MainActivity.this.getLayoutInflater().inflate(R.layout.song_list_item, parent, false);
            ((TextView) listItem.findViewById(R.id.textView)).setText(songTitles[position]);
            return listItem;
        }
    }

    /**
     * Makes the tapped row current, clears or replaces the player, sets media audio attributes and
     * starts a SongLoadTask for the matching URL; even positions (0, 2, 4 and so on) also open the
     * Ad activity.
     */
    private void onSongSelected(AdapterView<?> parent, View view, int position, long id) {
        currentSongIndex = position;
        String songTitle = songTitles[currentSongIndex];
        Toast.makeText(getApplicationContext(), songTitle, Toast.LENGTH_SHORT).show();
        songNameView.setText(songTitle);
        // A released MediaPlayer cannot be reused, so a playing one is replaced with a fresh
        // instance before the new track loads; any other is reset to idle to take the new track.
        if (mediaPlayer != null) {
            //Reset Mediaplayer
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                // The pause icon shows while the new track loads, because onPostExecute starts
                // playback.
                playButton.setBackgroundResource(R.drawable.pause);
            } else {
                mediaPlayer.reset();
            }
        }
//        Build.VERSION_CODES.LOLLIPOP is API level 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttributes);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
//        load and play the selected song asynchronously
        songLoadTask = new SongLoadTask();
        // doInBackground reads the mediaPlayer field itself, so it prepares whichever instance is
        // current when it runs.
        songLoadTask.execute(songUrls[currentSongIndex]);
//      showing Ad after selecting a song at an even position.
        if (position % 2 == 0)
            startActivity(new Intent(MainActivity.this, Ad.class));
    }

    /**
     * Toggles the current player; starting it also restarts the update loop, since updateSeekBar
     * reposts only while playing.
     */
    private void onPlayPauseClick(View view) {
        // Without a loaded track (none chosen yet, or the last load failed) there is nothing to play.
        if (mediaPlayer != null && songLoadTask != null) {
            if (!mediaPlayer.isPlaying()) {
                playButton.setBackgroundResource(R.drawable.pause);
                mediaPlayer.start();
                updateSeekBar();
                statusView.setText(getString(R.string.song_status));
            } else {
                mediaPlayer.pause();
                statusView.setText(getString(R.string.song_stop));
                playButton.setBackgroundResource(R.drawable.play);
            }
        }
    }

    /**
     * Acts only while a track plays: the player is released and replaced, the index steps back,
     * wrapping from 0 to songCount - 1 (8 with nine titles), and the previous track loads and
     * plays. On a paused or unloaded player the tap has no effect.
     */
    private void onPreviousClick(View view) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                playButton.setBackgroundResource(R.drawable.pause);
                currentSongIndex--;
                if (currentSongIndex < 0) currentSongIndex = songCount - 1;
                //Auto playing the previous song
                songLoadTask = new SongLoadTask();
                songLoadTask.execute(songUrls[currentSongIndex]);
            }
        }
    }

    /**
     * Mirrors onPreviousClick going forward; index 8 wraps to 0, and only a playing track reacts.
     */
    private void onNextClick(View view) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                playButton.setBackgroundResource(R.drawable.pause);
                currentSongIndex++;
                if (currentSongIndex >= songCount) currentSongIndex = 0;
                songLoadTask = new SongLoadTask();
                songLoadTask.execute(songUrls[currentSongIndex]);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SongLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            int duration;

            try {
                // prepare() blocks until enough of the stream is buffered, so it runs here off the
                // UI thread. A failure is handed to onPostExecute, which then starts nothing.
                mediaPlayer.setDataSource(params[0]);
                mediaPlayer.prepare();

            } catch (Exception ex) {
                return ex.toString();
            }
            // Streams may report no duration. A zero or negative value falls back to the fixed
            // table entry for the current index.
            duration = mediaPlayer.getDuration();
            if (duration <= 0) duration = songDurations[currentSongIndex];
            // Written on the worker thread before onPostExecute, which reads it on the UI thread
            // after doInBackground returns.
            songDurationMs = duration;
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            // A failure clears songLoadTask, so the play button ignores taps until another song is
            // chosen.
            if (error != null) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                statusView.setText(getString(R.string.song_stop));
                playButton.setBackgroundResource(R.drawable.play);
                Toast.makeText(MainActivity.this, "Could not load the song: " + error, Toast.LENGTH_LONG).show();
                songLoadTask = null;
                return;
            }
            // Shown in whole seconds: 137000 ms becomes 137 and shows as 02:17.
            totalTimeView.setText(DateUtils.formatElapsedTime(songDurationMs / 1000));
            if (progressDialog.isShowing()) progressDialog.dismiss();
            // The freshly prepared player is normally not playing and starts here; the else branch
            // pauses one that already is.
            if (!mediaPlayer.isPlaying()) {
                playButton.setBackgroundResource(R.drawable.pause);
                mediaPlayer.start();
                updateSeekBar();
                statusView.setText(getString(R.string.song_status));
                songNameView.setText(songTitles[currentSongIndex]);
            } else {
                mediaPlayer.pause();
                statusView.setText(getString(R.string.song_stop));
                playButton.setBackgroundResource(R.drawable.play);
            }
            // Set after each successful load on the instance just prepared, so the end of a track
            // moves playback on to the next one.
            mediaPlayer.setOnCompletionListener(mp -> onSongCompleted(mp));
        }

        /**
         * Releases the finished player, advances the index (wrapping 8 back to 0), loads that
         * track into a new player and opens the Ad activity. The cancel call targets a task that
         * has normally finished by now, and cancelling a finished task has no effect.
         */
        private void onSongCompleted(MediaPlayer mp) {
            if (songLoadTask != null) songLoadTask.cancel(true);
            mp.stop();
            mp.reset();
            mp.release();
            Log.i("time", "Song " + currentSongIndex + "Completed");
            mediaPlayer = new MediaPlayer();
            currentSongIndex++;
            if (currentSongIndex >= songCount) currentSongIndex = 0;
            songLoadTask = new SongLoadTask();
            songLoadTask.execute(songUrls[currentSongIndex]);
            startActivity(new Intent(MainActivity.this, Ad.class));


        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            songLoadTask.cancel(true);
            Toast.makeText(MainActivity.this, "AsyncTask is stopped", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute() {
            // Holds a partial wake lock while the player plays, which keeps the CPU running with
            // the screen off; this needs the WAKE_LOCK permission.
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            // A dialog still open from an earlier load is dismissed before it is restyled and
            // shown again.
            if (progressDialog.isShowing()) progressDialog.dismiss();
            progressDialog.setMessage("\nLoading It may take time according to your network speed");

            TextView songLoadingDialogTitle = new TextView(MainActivity.this);
            songLoadingDialogTitle.setText("Loading, please wait.");
            songLoadingDialogTitle.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));
            songLoadingDialogTitle.setPadding(20, 20, 20, 20);
            songLoadingDialogTitle.setGravity(Gravity.CENTER);
            songLoadingDialogTitle.setTextColor(Color.WHITE);
            songLoadingDialogTitle.setTextSize(20);

            progressDialog.setCustomTitle(songLoadingDialogTitle);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    private void updateRemainingTime() {
        // An update still queued when onDestroy sets the player to null must not touch it.
        if (mediaPlayer == null) return;
        // updateSeekBar posts this method again while playing, so the two form a loop on the UI
        // thread that ends once playback stops.
        updateSeekBar();
        // Shows the elapsed position in whole seconds, e.g. 65000 ms as 01:05.
        remainingTimeView.setText(DateUtils.formatElapsedTime(mediaPlayer.getCurrentPosition() / 1000));
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW for it; NEW_TASK starts it in its own
     * task.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void updateSeekBar() {
        // Percentage of the track played: 68500 of 137000 ms gives 0.5, times 100, which is 50.
        int progress = (int) (((float) mediaPlayer.getCurrentPosition() / songDurationMs) * 100);
        seekBar.setProgress(progress);
        if (mediaPlayer.isPlaying()) {
            // Posting with no delay runs the next update as soon as the UI thread's queue reaches
            // it.
            seekBar.post(MainActivity.this::updateRemainingTime);
        }
    }

    @Override
    public void onDestroy() {
        // Focus is abandoned first. The player is stopped if playing and then released, unless a
        // load task is still preparing it: releasing it from here could leave prepare() waiting.
        audioManager.abandonAudioFocus(this);

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (songLoadTask == null || songLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        super.onDestroy();
    }

    /**
     * A non-cancelable dialog with English and Devanagari text whose only button finishes the
     * activity.
     */
    public void showNetworkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Internet Connection Required...! \nPlease Check Your Internet Connection and Try Again...!\n" +
                "इंटरनेट कनेक्शन आवश्यक आहे...!\n" +
                "कृपया आपले इंटरनेट कनेक्शन तपासा आणि पुन्हा प्रयत्न करा...!");
        builder.setTitle("Network Error").setCancelable(false).setNeutralButton(android.R.string.ok, (dialog, which) -> exitApp(dialog, which));
        builder.show();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onUpdateRequired(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("\nअनेक वेळेला गुगल एप्लिकेशन अपडेट करू शकत नाही तरी आपण जुने एप्लिकेशन कडून नवीन अप्लिकेशन डाउनलोड करावे. ");
        TextView updateTitle = new TextView(this);
        updateTitle.setText(" ▶ Update Required...!");
        updateTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        updateTitle.setPadding(20,20,20,20);
        updateTitle.setGravity(Gravity.CENTER);
        updateTitle.setTextColor(Color.WHITE);
        updateTitle.setTextSize(20);

        builder.setCustomTitle(updateTitle).setCancelable(false)
                .setPositiveButton("Update", (dialog, which) -> onUpdateConfirmed(url, dialog, which))
                .setNegativeButton("No, thanks", (dialog, which) -> {
                    // Do nothing
                });
        AlertDialog alert = builder.create();
        alert.show();
        // keep the button labels in their original case
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        // getButton returns the buttons only once the dialog is shown, which is why the labels are
        // changed after show.
        pbutton.setAllCaps(false);
        nbutton.setAllCaps(false);
    }

    private void onUpdateConfirmed(String url, DialogInterface dialog, int which) {
        openUrl(url);
    }

    /**
     * True when the mobile or the Wi-Fi network is connected, with no other network types checked;
     * otherwise it returns the field's current value unchanged.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for network types the device does not support
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            isNetworkAvailable = true;
        }
        return isNetworkAvailable;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus loss values are zero or negative (AUDIOFOCUS_LOSS, AUDIOFOCUS_LOSS_TRANSIENT,
        // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK), and all of them pause. A positive gain resumes only
        // a track that a loss paused.
        if (focusChange <= 0) {
            //LOSS -> PAUSE
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setBackgroundResource(R.drawable.play);
                pausedForFocusLoss = true;
            }
        } else {
            // GAIN -> PLAY
            if (mediaPlayer == null || !pausedForFocusLoss) {
                // The player is set to null in onDestroy, so a late focus callback must not touch
                // it; a track the user paused, or none loaded, stays as it is.
                return;
            }
            // Cleared before resuming, so a second gain without a new loss does nothing.
            pausedForFocusLoss = false;
            mediaPlayer.start();
            updateSeekBar();
            playButton.setBackgroundResource(R.drawable.pause);
        }
    }
}
