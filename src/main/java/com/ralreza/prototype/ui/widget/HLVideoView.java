/*
 * Plays video through the inherited player and drives its own overlay on top of it. A one-second
 * Handler tick copies position, duration and buffer into the seek bar and time labels, sends the
 * position to an optional bridged web page and counts down to hide the control panel. A touch drag
 * picks one mode on its first movement (seek, brightness or volume) and applies it until release,
 * while a tap toggles the panel. The play toggle is the hub: checking it calls start() and begins
 * the tick, unchecking it pauses and stops the tick, and completion unchecks it. All listeners are
 * wired in onFinishInflate, so the controls must be inflated before use.
 */
package com.ralreza.prototype.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.library.util.Logger;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.news.shark.R;
import com.ralreza.widget.ijkplayer.IjkVideoView;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video view with own UI.
 *
 * Controls and gestures:
 *
 *      Screen
 *      - left & scroll vertical: change screen brightness
 *      - right & scroll vertical: change volume
 *      - scroll horizontal: seek left/right
 *      - click: toggle panel (control bar)
 *      Control bar:
 *      - share menu: shown on completion
 *      - seek bar: seek
 *      - play/pause button: toggle
 *      - screen icon: toggle full screen
 */

@SuppressWarnings("unused")
public class HLVideoView extends IjkVideoView {

    /**
     * Static and shared by all instances; start() sets it true, and the completion and error
     * listeners set it false.
     */
    public static boolean sPlaying;

    private final String tag = HLVideoView.class.getSimpleName();

    /**
     * Layout height saved on entering fullscreen and put back on leaving it, so the inline size
     * survives the switch.
     */
    private int originalHeight;
    /**
     * Set while the view is off the window; the refresh tick checks it and stops rescheduling
     * itself.
     */
    private boolean detached;
    /**
     * Gate for touch handling: while false, onTouchEvent consumes events and does nothing with
     * them.
     */
    private boolean prepared;
    /**
     * True while the user drags the seek bar or a horizontal seek gesture runs, so the refresh
     * tick leaves the thumb where the user put it.
     */
    private boolean seeking;

    private View wifiTipsLayout;
    private FrameLayout shareMenu;
    private View panelView;
    private View titleLayout;
    private HLTextView titleView;
    private View settingLayout;
    private HLImageView settingIcon;
    private ProgressBar settingProgress;
    private HLTextView settingText;
    private ToggleButton screenToggle;
    private ToggleButton playToggle;
    private SeekBar seekBar;
    private HLTextView startTimeView;
    private HLTextView endTimeView;
    private AppCompatImageButton playPauseButton;

    /**
     * Optional page that receives the current position on each refresh tick; null skips the call.
     */
    private HLBridgeWebView bridgeWebView;

    @Override
    protected void onDetachedFromWindow() {
        // Setting the flag first means any tick already queued returns early and does not post the
        // next one.
        detached = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // The player was released on detach. Unchecked, the play toggle lets start() check it
        // again, and that restarts the refresh loop.
        if(playToggle != null) {
            playToggle.setChecked(false);
        }
    }

    public HLVideoView(Context context) {
        this(context, null);
    }

    /**
     * Restores the brightness saved by the last brightness drag; -1 is the default for nothing
     * saved and leaves the window following the system. Only an Activity context has a window to
     * apply it to.
     */
    public HLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SharedPreferences pref = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        float br = pref.getFloat(brightnessKey, -1);
        if(br != -1 && context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.screenBrightness = br;
            window.setAttributes(attributes);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Each id looked up here must exist among the inflated children, since the listeners below
        // are attached without null checks.
        super.onFinishInflate();

        seekBar = findViewById(R.id.seek_bar);
        startTimeView = findViewById(R.id.stime);
        endTimeView = findViewById(R.id.etime);

        panelView = findViewById(R.id.panel);
        shareMenu = findViewById(R.id.share_menu);

        wifiTipsLayout = findViewById(R.id.wifi_tips_layout);

        titleLayout = findViewById(R.id.title_layout);
        titleView = findViewById(R.id.title);

        settingLayout = findViewById(R.id.setting_layout);
        settingIcon = findViewById(R.id.setting_icon);
        settingProgress = findViewById(R.id.setting_progress);
        settingText = findViewById(R.id.setting_text);

        screenToggle = findViewById(R.id.screen_toggle);
        playToggle = findViewById(R.id.play_toggle);
        playPauseButton = findViewById(R.id.play_pause);
        // The play/pause button and the replay button in the share menu both go through one
        // listener that switches on the view id.
        playPauseButton.setOnClickListener(clickListener);
        shareMenu.findViewById(R.id.replay).setOnClickListener(clickListener);

        screenToggle.setOnCheckedChangeListener(checkedListener);
        playToggle.setOnCheckedChangeListener(checkedListener);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // do nothing
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only on release; during the drag the thumb moves but the player
                // does not.
                seeking = false;
                seekTo(seekBar.getProgress());
            }
        });


        setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // On completion, leaves fullscreen first, then unchecks the play toggle, which
                // pauses and stops the tick through onPlayToggle, and shows the panel, title and
                // share menu with its replay button.
                exitFullscreen();

                if(playToggle != null) {
                    playToggle.setChecked(false);
                }

                if(panelView != null) {
                    panelView.setVisibility(VISIBLE);
                }

                if(titleLayout != null) {
                    titleLayout.setVisibility(VISIBLE);
                }

                if(shareMenu != null) {
                    shareMenu.setVisibility(VISIBLE);
                }

                // Clearing prepared disables the drag and tap gestures until playback starts
                // again.
                prepared = false;
                sPlaying = false;
            }
        });

        setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                prepared = true;
            }
        });

        setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Errors clear both flags, so gestures stop working; the overlay is left as it
                // was.
                prepared = false;
                sPlaying = false;
                return false;
            }
        });
    }

    @Override
    public void start() {
        super.start();
        // Starting playback dismisses the notice shown by showWifiTips.
        wifiTipsLayout.setVisibility(GONE);
        // Checking the toggle runs onPlayToggle, which calls start() again; in that inner call the
        // toggle is already checked, so setChecked fires no listener and the recursion stops after
        // one level. The toggle is checked only when the player reports a playback state, but
        // prepared is set either way.
        if(isInPlaybackState()) {
            playToggle.setChecked(true);
        }
        prepared = true;
        sPlaying = true;
    }

    private final String brightnessKey = "setting_bright";
    private float downX;
    private float downY;
    /**
     * Ticks left before the panel hides itself; 5 ticks at one per second gives about five
     * seconds, and 0 means no countdown is running.
     */
    private int panelCountdown = 5;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning without posting ends the loop for a detached view.
            if(detached) {
                return true;
            }

            int pos = getCurrentPosition();
            int dur = getDuration();
            int per = getBufferPercentage();
            // The seek bar works in the player's position units: max is the duration and progress
            // the current position, so progress can be handed straight back to seekTo.
            seekBar.setMax(dur);
            if(!seeking) {
                seekBar.setProgress(pos);
            }

            if(bridgeWebView != null) {
                bridgeWebView.runJavascript("appVideoTimeUpdate({second:" + pos + "})", null);
            }

            // Scales the buffer percentage to the duration, e.g. 50 percent of 200000 gives 50 *
            // 200000 / 99, about 101010.
            seekBar.setSecondaryProgress((int) (per * dur / 99.0f));
            startTimeView.setText(formatTime(pos));
            endTimeView.setText(formatTime(dur));

            // Each tick takes one off the countdown; the tick that reaches 0 hides the panel,
            // title and play/pause button, and later ticks leave them alone until a tap resets the
            // countdown to 5.
            if(panelCountdown > 0) {
                panelCountdown --;
                Logger.debug(tag, "panel tick: " + panelCountdown);
                if(panelCountdown == 0) {
                    // panel hide.
                    if(panelView != null) {
                        panelView.setVisibility(GONE);
                    }
                    if(titleLayout != null) {
                        titleLayout.setVisibility(GONE);
                    }
                    if(playPauseButton != null) {
                        playPauseButton.setVisibility(GONE);
                    }
                }
            }

            // The next tick is posted only while the position is short of the duration, so the
            // loop ends at the end of the video; onPlayToggle also removes pending ticks on pause.
            if(pos < dur) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }

            return true;
        }
    });

    /**
     * A gestureMode of 0 means no drag direction has been chosen yet. It is set on the first move
     * past the threshold and cleared on release or cancel.
     */
    private final int modeBrightness = 1;
    private final int modeVolume = 2;
    private final int modeSeek = 3;

    /**
     * Distance in pixels a finger must move before a drag picks a mode; it is also the limit below
     * which a release still counts as a tap.
     */
    private final int swipeThreshold = 24;
    private int gestureMode = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Before playback is prepared every event is consumed but ignored, so no gesture or tap
        // works.
        if(!prepared) {
            return true;
        }
        switch(ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for the first mode choice; the active mode then
                // moves it along after each step.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Ending a brightness drag stores the window brightness so the constructor can
                // restore it next time.
                if(gestureMode == modeBrightness) {
                    Context context = getContext();
                    if(context instanceof Activity) {
                        Window window = ((Activity) context).getWindow();
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        SharedPreferences pref = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
                        pref.edit().putFloat(brightnessKey, attributes.screenBrightness).apply();
                    }
                } else if(gestureMode == modeSeek) {
                    // Ending a seek drag applies the position the gesture left on the seek bar.
                    seekTo(seekBar.getProgress());
                    seeking = false;
                }
                if (gestureMode == 0) {
                    // A release within 24 pixels of the down point on both axes with no mode
                    // chosen is a tap: it flips the panel, title and play/pause button together,
                    // and restarts the hide countdown when showing or stops it when hiding.
                    if (Math.abs(downX - ev.getX()) < swipeThreshold && Math.abs(downY - ev.getY()) < swipeThreshold) {
                        if (prepared && panelView != null && titleLayout != null) {
                            if (panelView.getVisibility() == VISIBLE) {
                                panelView.setVisibility(GONE);
                                titleLayout.setVisibility(GONE);
                                playPauseButton.setVisibility(GONE);
                                panelCountdown = 0;
                            } else {
                                playPauseButton.setVisibility(VISIBLE);
                                panelView.setVisibility(VISIBLE);
                                titleLayout.setVisibility(VISIBLE);
                                panelCountdown = 5;
                            }
                        }
                    }
                }
                // Every release resets the mode and hides the setting indicator, whatever the
                // gesture was.
                gestureMode = 0;
                settingLayout.setVisibility(GONE);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the drag: it ends with no seek, save or tap.
                seeking = false;
                gestureMode = 0;
                settingLayout.setVisibility(GONE);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                try {
                    if (gestureMode == modeBrightness) {
                        Context context = getContext();
                        if (context instanceof Activity) {
                            Window window = ((Activity) context).getWindow();
                            if(window == null) {
                                return true;
                            }
                            WindowManager.LayoutParams attributes = window.getAttributes();
                            double br = attributes.screenBrightness;
                            // Until a drag sets it, the window has no brightness of its own (-1)
                            // and follows the system setting, 0..255.
                            if (br < 0) {
                                br = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0;
                            }
                            // Each move event steps brightness by 0.01, downward when the finger
                            // moves down, clamped to 0..1; e.g. 0.50 becomes 0.51 on an upward
                            // move. downY follows the finger, so the direction is judged per
                            // event.
                            br += y > downY ? - 0.01 : 0.01;
                            attributes.screenBrightness = (float) Math.max(0, Math.min(1, br));
                            window.setAttributes(attributes);

                            settingIcon.setImageResource(R.drawable.video_ctl_brightness);
                            settingProgress.setProgress((int) (attributes.screenBrightness * 100));
                            downY = y;
                        }
                    } else if (gestureMode == modeVolume) {
                        // Volume changes one step each time the finger travels more than 24 pixels
                        // from the last step point, clamped to 0..max of the music stream; the
                        // indicator shows it as a percent, e.g. 7 of 15 gives 46.
                        if(Math.abs(y - downY) > swipeThreshold) {
                            AudioManager manager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                            if (manager != null) {
                                float max = manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                float current = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                float volume = Math.max(0, Math.min(max, current + (y > downY ? -1 : 1)));
                                manager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, AudioManager.FLAG_PLAY_SOUND);

                                settingIcon.setImageResource(R.drawable.video_ctl_voice);
                                settingProgress.setProgress((int) (volume / max * 100));
                                downY = y;
                            }

                        }
                    } else if (gestureMode == modeSeek) {
                        if(Math.abs(x - downX) > swipeThreshold) {
                            int max = seekBar.getMax();
                            int pos = seekBar.getProgress();
                            // Each 24-pixel horizontal step moves the thumb by one fiftieth of the
                            // duration, e.g. 2000 for a max of 100000, clamped to 0..max; the
                            // player only seeks on release.
                            int seek = (int) Math.max(0, Math.min(max, pos + (x > downX ? max / 50.0f : - max / 50.0f)));
                            seekBar.setProgress(seek);

                            settingIcon.setImageResource(x > downX ? R.drawable.video_icon_speed : R.drawable.video_icon_retreat);
                            settingText.setText(formatTime(seek) + "/" + formatTime(max));
                            downX = x;
                        }
                    } else {
                        // With no mode chosen yet, the first axis to pass the threshold decides:
                        // horizontal wins when both do, and a vertical drag picks brightness on
                        // the left half of the view and volume on the right half.
                        if(Math.abs(x - downX) > swipeThreshold) {
                            settingLayout.setVisibility(VISIBLE);
                            settingProgress.setVisibility(GONE);
                            settingText.setVisibility(VISIBLE);
                            gestureMode = modeSeek;
                            // The seeking flag keeps the refresh tick from overwriting the thumb
                            // while the gesture moves it.
                            seeking = true;
                        } else if(Math.abs(y - downY) > swipeThreshold) {
                            if(x < (getMeasuredWidth() / 2)) {
                                settingLayout.setVisibility(VISIBLE);
                                settingProgress.setVisibility(VISIBLE);
                                settingText.setVisibility(GONE);
                                gestureMode = modeBrightness;
                            } else {
                                settingLayout.setVisibility(VISIBLE);
                                settingProgress.setVisibility(VISIBLE);
                                settingText.setVisibility(GONE);
                                gestureMode = modeVolume;
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
                break;
        }
        return true;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Unchecking the toggle leaves fullscreen through the toggle listener.
     */
    public void resetScreenToggle() {
        if(screenToggle.isChecked()) {
            screenToggle.setChecked(false);
        }
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_pause:
                    // The button only flips the play toggle; all play and pause work happens in
                    // onPlayToggle.
                    playToggle.setChecked(!playToggle.isChecked());
                    break;
                case R.id.replay:
                    // Replay calls start() directly, which checks the play toggle when the player
                    // is in a playback state and so restarts the tick through onPlayToggle.
                    start();
                    shareMenu.setVisibility(GONE);
                    titleLayout.setVisibility(GONE);
                    playPauseButton.setVisibility(GONE);
                    break;
            }
        }
    };

    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switch (compoundButton.getId()) {
                case R.id.screen_toggle:
                    onScreenToggle(compoundButton, isChecked);
                    break;
                case R.id.play_toggle:
                    onPlayToggle(compoundButton, isChecked);
                    break;
            }
        }
    };

    public void setBridgeWebView(HLBridgeWebView bridgeWebView) {
        this.bridgeWebView = bridgeWebView;
    }

    /**
     * Sets the video source and shows the notice with the given size and duration text; start()
     * hides the notice again.
     */
    public void showWifiTips(String size, String dur, String url) {
        HLTextView textView = wifiTipsLayout.findViewById(R.id.formatter);
        textView.setText(getContext().getString(R.string.fragment_article_detail_video_wifi_tips2, size, dur));
        setVideoUrl(url);
        wifiTipsLayout.setVisibility(VISIBLE);
    }

    /**
     * Returns true only when fullscreen was on and has just been switched off through the toggle
     * listener.
     */
    public boolean exitFullscreen() {
        if (screenToggle != null) {
            if (screenToggle.isChecked()) {
                screenToggle.setChecked(false);
                return true;
            }
        }
        return false;
    }

    private void onScreenToggle(CompoundButton compoundButton, boolean fullscreen) {
        // The toggle's context is cast to Activity, so the toggle must live in an Activity window.
        Activity activity = (Activity) compoundButton.getContext();
        if (activity == null) {
            return;
        }

        IMediaPlayer player = getMediaPlayer();

        // Without a player the toggle state changes but the layout stays as it was.
        if (player == null) {
            return;
        }

        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();

        if (fullscreen) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // The inline height is captured before it is replaced with MATCH_PARENT.
            originalHeight = layoutParams.height;

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);

            // Only video wider than tall hides the status bar and turns the screen to landscape;
            // other video just fills the parent in the current orientation.
            if (videoWidth > videoHeight) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = originalHeight;
            setLayoutParams(layoutParams);

            if (videoWidth > videoHeight) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
    }

    private void onPlayToggle(CompoundButton compoundButton, boolean play) {
        if (play) {
            start();
            if (panelView != null) {
                panelView.setVisibility(GONE);
            }
            if (titleLayout != null) {
                titleLayout.setVisibility(GONE);
            }
            if(shareMenu != null) {
                shareMenu.setVisibility(GONE);
            }
            if(playPauseButton != null) {
                playPauseButton.setImageResource(R.drawable.video_icon_pause);
            }
            // The first tick runs at once and then repeats each second; removing message 1 on
            // pause stops the chain.
            handler.sendEmptyMessage(1);
        } else {
            // pause() is called only while playing, since unchecking also happens after completion
            // and on reattach.
            if (isPlaying()) {
                pause();
            }
            if(playPauseButton != null) {
                playPauseButton.setImageResource(R.drawable.video_icon_play_);
            }
            handler.removeMessages(1);
        }
    }

    @SuppressLint("DefaultLocale")
    private String formatTime(int ms) {
        // E.g. 3725000 gives 1:02:05 and 65000 gives 01:05; the hours field appears only when it
        // is nonzero.
        int s = ms / 1000;
        int se = s % 60;
        int mi = s / 60 % 60;
        int hr = s / 3600;
        return hr > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", hr, mi, se) : String.format(Locale.CHINA, "%02d:%02d", mi, se);
    }
}
