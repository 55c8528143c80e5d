/*
 * Custom RelativeLayout for a music page. It inflates its views and ties the volume slider
 * straight to the music stream. When a hidden remote-control class exists and the "iControl" flag
 * "ENABLE_melneRix" is true, it binds to the notification service and hands it this view's client
 * update listener. That listener's callbacks fill in metadata, swap the play/pause icon and start
 * or stop a one-second Handler loop that moves the scrub bar. Clicks and scrubbing reach the
 * service only while mBound is set, and closeLayout undoes the binding and stops the loop.
 */
package com.melnerix.ios9notification.layouts;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.media.RemoteController.OnClientUpdateListener;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnerix.ios9notification.NotificationServiceAppMelnerixOS9;
import com.melnerix.ios9notification.NotificationServiceAppMelnerixOS9.RCBinder;
import com.melnerix.ios9notification.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar.OnProgressChangeListener;

/**
 * Music page with a volume slider, transport buttons and a scrub bar. The buttons and scrub bar
 * act only while NotificationServiceAppMelnerixOS9 is bound.
 */
public class MusicPageTwoLayout extends RelativeLayout implements OnClickListener {

    /**
     * Set in onServiceConnected and used only after mBound is checked.
     */
    protected NotificationServiceAppMelnerixOS9 mRCService;
    /**
     * True from a service connection until closeLayout or a disconnect.
     */
    protected boolean mBound = false;

    /**
     * Runs mUpdateSeekBar, which reposts itself every second while bound.
     */
    protected Handler mHandler = new Handler();

    /**
     * Last reported playback state; onClick uses it to pick the pause or the play key.
     */
    protected boolean mIsPlaying = false;
    /**
     * Track length in ms from metadata, used as the divisor in all scrub math. It starts at 1 and
     * falls back to 1 when the metadata has no duration.
     */
    protected long mSongDuration = 1;

    protected ImageView mPrevButton;
    protected ImageView mPlayPauseButton;
    protected ImageView mNextButton;
    protected SeekBar mScrubBar;

    protected TextView mTitleText;
    protected TextView mAlbumText;
    protected TextView mArtistText;
    protected ImageView mArtwork;
    /**
     * Assigned only when the hidden class is found, so it stays null otherwise.
     */
    private SharedPreferences sharedPreferences;

    public MusicPageTwoLayout(Context context) {
	super(context);
	getUIFromXML();
    }

    public MusicPageTwoLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
	getUIFromXML();
    }

    public MusicPageTwoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	getUIFromXML();
    }

    @SuppressWarnings("deprecation")
	public void getUIFromXML() {
	// attachToRoot is true, so the inflated children become children of this layout and findViews
	// can find them on it.
	LayoutInflater.from(getContext()).inflate(R.layout.music_page1_layout, this, true);
	findViews();
	// Only remote-control setup sits in the try; the views and the volume slider work without it.
	try {
	    // remote control support is only set up when this hidden class exists
	    Class.forName("android.media.IRemoteControlDisplay");
	    sharedPreferences = getContext().getSharedPreferences("iControl", Context.MODE_PRIVATE);
	    initData();
	} catch (ClassNotFoundException e1) {
	    e1.printStackTrace();
	}
	
    }

    private void findViews() {
	mPrevButton = (ImageView) findViewById(R.id.prev_button);
	mPlayPauseButton = (ImageView) findViewById(R.id.play_pause_button);
	mNextButton = (ImageView) findViewById(R.id.next_button);
	mTitleText = (TextView) findViewById(R.id.title_text);
	mAlbumText = (TextView) findViewById(R.id.album_text);
	mArtistText = (TextView) findViewById(R.id.artist_text);
	mArtwork = (ImageView) findViewById(R.id.album_art);
	mScrubBar = (SeekBar) findViewById(R.id.track_scrubber);
	mPrevButton.setOnClickListener(this);
	mNextButton.setOnClickListener(this);
	mPlayPauseButton.setOnClickListener(this);
	DiscreteSeekBar seekvolume = (DiscreteSeekBar) findViewById(R.id.dsb_volume_mode);
	final AudioManager audioManager = (AudioManager) getContext().getSystemService(
		Context.AUDIO_SERVICE);
	int maxVolume = audioManager
		.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	// The slider range is 0 up to the stream's maximum, and the starting position is the volume
	// read once here.
	seekvolume.setMax(maxVolume);
	seekvolume.setProgress(curVolume);
	// The listener is attached after setProgress, so the initial position does not write the
	// volume back.
	seekvolume.setOnProgressChangeListener(new OnProgressChangeListener() {

	    @Override
	    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

	    }

	    @Override
	    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

	    }

	    @Override
	    public void onProgressChanged(DiscreteSeekBar seekBar, int value,
		    boolean fromUser) {
		// Every change, from the user or from code, sets the music volume; flags 0 show no system
		// volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value,
			0);

	    }
	});
	mArtwork.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The "closePanel" broadcast goes out before the player opens.
		sendMessage();
		Intent intent = new Intent("android.intent.action.MUSIC_PLAYER"); // Intent.ACTION_MUSIC_PLAYER, gone from SDK 35
		// Needed because the view's context may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	    }
	});
    }

    @SuppressLint("NewApi")
    private void initData() {
	mScrubBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	    @Override
	    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser filters out the loop's own setProgress calls. Example: duration 240000 ms, max
		// 100, drag to 25 gives seekTo(240000*25/100) = 60000 ms, computed in long arithmetic.
		if (mBound && fromUser) {
		    mRCService.seekTo(mSongDuration * progress
			    / seekBar.getMax());
		}
	    }

	    @Override
	    public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the loop while dragging so it does not move the thumb under the finger.
		mHandler.removeCallbacks(mUpdateSeekBar);
	    }

	    @Override
	    public void onStopTrackingTouch(SeekBar seekBar) {
		// Restarts the loop after release; it keeps going only while bound with a non-zero
		// duration.
		mHandler.post(mUpdateSeekBar);
	    }
	});
	if (sharedPreferences.getBoolean("ENABLE_melneRix", false)) {
	    // setPackage makes the service intent explicit, which bindService requires on newer
	    // Android versions.
	    Intent intent = new Intent("com.melnerix.ios9notification.BIND_RC_CONTROL_SERVICE");
	    intent.setPackage("com.melnerix.ios9notification");
	    getContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
    }

    public void closeLayout() {
	// sharedPreferences is only set, and the service only bound, where the hidden class exists.
	if (sharedPreferences != null && sharedPreferences.getBoolean("ENABLE_melneRix", false)) {
	    // The service reference is used only while bound. Unbinding still happens whenever the
	    // flag is set, and ends the bound state and the scrub bar's updates.
	    if (mBound)
		mRCService.setRemoteControllerDisabled();
	    getContext().unbindService(mConnection);
	    mBound = false;
	    mHandler.removeCallbacks(mUpdateSeekBar);
	}
	     // Runs whether or not anything was bound.
	     clearFocus();
    }

    @SuppressLint("NewApi")
	@Override
    public void onClick(View v) {
    	// Each button does nothing while the service is unbound.
    	switch (v.getId()) {
	case R.id.prev_button:
	    if (mBound)
		mRCService.sendPreviousKey();
	    break;
	case R.id.play_pause_button:
	    if (mBound) {
		// Before any state report mIsPlaying is false, so the first press sends play.
		if (mIsPlaying)
		    mRCService.sendPauseKey();
		else
		    mRCService.sendPlayKey();
	    }
	    break;
	case R.id.next_button:
	    if (mBound)
		mRCService.sendNextKey();
	    break;
	default:
	    break;
	}
	
    }

    @SuppressLint("NewApi")
	private OnClientUpdateListener mClientUpdateListener = new OnClientUpdateListener() {
	// Remembered from the transport flags, so the playback-state callbacks start the loop only
	// when position updates are supported.
	private boolean mScrubbingSupported = false;

	private boolean isScrubbingSupported(int flags) {
	    if ((flags & RemoteControlClient.FLAG_KEY_MEDIA_POSITION_UPDATE) != 0)
		return true;
	    else
		return false;
	}

	@Override
	public void onClientTransportControlUpdate(int transportControlFlags) {
	    // When the client cannot report position, the bar is disabled and the loop is stopped.
	    mScrubbingSupported = isScrubbingSupported(transportControlFlags);
	    if (mScrubbingSupported) {
		mScrubBar.setEnabled(true);
		mHandler.post(mUpdateSeekBar);
	    } else {
		mScrubBar.setEnabled(false);
		mHandler.removeCallbacks(mUpdateSeekBar);
	    }
	}

	@SuppressLint("NewApi")
	@Override
	public void onClientPlaybackStateUpdate(int state) {
	    // Any state other than playing, not only paused or stopped, stops the loop and shows the
	    // play icon.
	    switch (state) {
		case RemoteControlClient.PLAYSTATE_PLAYING:
		    if (mScrubbingSupported)
			mHandler.post(mUpdateSeekBar);
		    mIsPlaying = true;
		    mPlayPauseButton.setImageDrawable(getContext().getResources()
			    .getDrawable(R.drawable.ic_media_pause));
		    break;
		case RemoteControlClient.PLAYSTATE_PAUSED:
		case RemoteControlClient.PLAYSTATE_STOPPED:
		default:
		    mHandler.removeCallbacks(mUpdateSeekBar);
		    mIsPlaying = false;
		    mPlayPauseButton.setImageDrawable(getContext().getResources()
			    .getDrawable(R.drawable.ic_media_play));
		    break;
	    }
	}

	@Override
	public void onClientMetadataUpdate(
		android.media.RemoteController.MetadataEditor mdEditor) {
	    // Artist falls back to album artist, then to the "unknown" string.
	    mArtistText.setText(mdEditor.getString(
		    MediaMetadataRetriever.METADATA_KEY_ARTIST,
		    mdEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST,
			    getContext().getString(R.string.unknown))));
	    mTitleText.setText(mdEditor.getString(
		    MediaMetadataRetriever.METADATA_KEY_TITLE, getContext()
			    .getString(R.string.unknown)));
	    mAlbumText.setText(mdEditor.getString(
		    MediaMetadataRetriever.METADATA_KEY_ALBUM, getContext()
			    .getString(R.string.unknown)));
	    // A missing duration gives 1; a reported 0 is skipped by the != 0 checks in the scrub
	    // code.
	    mSongDuration = mdEditor.getLong(
		    MediaMetadataRetriever.METADATA_KEY_DURATION, 1);
	    // A null artwork clears the image.
	    mArtwork.setImageBitmap(mdEditor.getBitmap(
		    RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, null));
	  
	}

	@SuppressLint("NewApi")
	@Override
	public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs,
		long currentPosMs, float speed) {
	    // Same state handling as the one-argument overload; this one also places the bar from the
	    // reported position.
	    switch (state) {
		case RemoteControlClient.PLAYSTATE_PLAYING:
		    if (mScrubbingSupported)
			mHandler.post(mUpdateSeekBar);
		    mIsPlaying = true;
		    mPlayPauseButton.setImageDrawable(getContext().getResources()
			    .getDrawable(R.drawable.ic_media_pause));
		    break;
		case RemoteControlClient.PLAYSTATE_PAUSED:
		case RemoteControlClient.PLAYSTATE_STOPPED:
		default:
		    mHandler.removeCallbacks(mUpdateSeekBar);
		    mIsPlaying = false;
		    mPlayPauseButton.setImageDrawable(getContext().getResources()
			    .getDrawable(R.drawable.ic_media_play));
		    break;
	    }

	    // Example: max 100, position 60000 ms, duration 240000 ms gives 100*60000/240000 = 25.
	    if (mSongDuration != 0)
		mScrubBar.setProgress((int) (mScrubBar.getMax() * currentPosMs / mSongDuration));
	}

	@Override
	public void onClientChange(boolean clearing) {
	   
	}
    };

    @SuppressLint("NewApi")
	private ServiceConnection mConnection = new ServiceConnection() {

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
	    // cast the IBinder and get the service instance
	    RCBinder binder = (RCBinder) service;
	    // The cast works because the service returns its own RCBinder object, which a bind within
	    // the same process hands back unchanged.
	    mRCService = binder.getService();
	    // The controller is enabled and the listener registered before mBound opens the paths in
	    // onClick and the scrub bar.
	    mRCService.setRemoteControllerEnabled();
	    mRCService.setClientUpdateListener(mClientUpdateListener);
	    mBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
	    // Only the flag is cleared. Every use of mRCService checks mBound first.
	    mBound = false;
	}
    };

    @SuppressLint("NewApi")
	private Runnable mUpdateSeekBar = new Runnable() {

	@Override
	public void run() {
	    // The loop stops itself once unbound or when the duration is 0. Example: estimated 90000
	    // ms, max 100, duration 240000 ms gives 9000000/240000 = 37, since long division truncates
	    // 37.5.
	    if (mBound && mSongDuration != 0) {
		mScrubBar.setProgress((int) (mRCService.getEstimatedPosition()
			* mScrubBar.getMax() / mSongDuration));
		// Reposting here keeps the loop running. removeCallbacks in the listeners and closeLayout
		// ends it.
		mHandler.postDelayed(this, 1000);
	    }
	}
    };
    private void sendMessage() {
	    // Local broadcast sent from the artwork click just before the music player activity
	    // starts.
	    Intent intent = new Intent("closePanel");
	    intent.putExtra("closePanel", "This is my message!");
	    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

	}
}
