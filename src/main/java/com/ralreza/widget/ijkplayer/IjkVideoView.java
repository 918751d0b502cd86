/*
 * Hosts a media player inside a FrameLayout and keeps two states for it: where the player is, and
 * where callers last asked it to go. setVideoUrl releases any old player, builds a new one, wires
 * its callbacks and prepares it asynchronously. The surface callbacks and setVideoUrl both hand
 * the current SurfaceHolder to the player, so either may happen first. Playback queries and
 * commands reach the player only in a playback state, and leaving the window releases it.
 */
package com.ralreza.widget.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays a video URL on a surface beneath the view's other children. start() before the player is
 * prepared starts playback once it is; completion and errors end the playback state.
 */
public class IjkVideoView extends FrameLayout {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * The state the player is really in: IDLE, then PREPARING, then PREPARED, and after that
     * PLAYING, PAUSED, COMPLETED or ERROR; release() resets it to IDLE.
     */
    private int currentState = STATE_IDLE;
    /**
     * The state callers last requested; start() and pause() set it even when the player can't act
     * yet, and onPrepared reads it.
     */
    private int targetState = STATE_IDLE;
    private IMediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * Last percent from the buffering callback; zeroed for each new URL so the new video does not
     * report the old one's progress.
     */
    private int bufferPercentage;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Kept so that a player created later by setVideoUrl can be given this surface.
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player is unhooked from the destroyed surface; the next surfaceCreated hands
                // it the new one.
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        // Added before the inflated children, so it lies beneath them.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Opens a new player for the URL; playback waits for start().
     */
    public void setVideoUrl(String url) {
        // Releases the previous player and resets both states to IDLE, so a start() requested for
        // the old URL does not carry over.
        release();
        bufferPercentage = 0;
        mediaPlayer = new AndroidMediaPlayer();
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                currentState = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                // Starts only if start() was called during preparation; otherwise the player waits
                // in PREPARED until start().
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                currentState = STATE_COMPLETED;
                targetState = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                // The error counts as handled only if a caller's listener exists and returns true.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        };
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // With no surface yet, surfaceCreated attaches the display later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
            // Set only after prepareAsync returns; if any step throws, the state stays IDLE from
            // release() until the error path below sets ERROR.
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            // An unreadable URL is a player error (MediaPlayer.MEDIA_ERROR_UNKNOWN).
            errorListener.onError(mediaPlayer, 1, 0);
        }
    }

    /**
     * Before preparation only the request is recorded. For example, after setVideoUrl then
     * start(), currentState is PREPARING, and onPrepared later calls start() again, which then
     * reaches mediaPlayer.start().
     */
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        // Only a playing player is paused; otherwise just the request is recorded, which also
        // cancels a pending start.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        // Outside a playback state these return 0 without asking the player; the player's long
        // values are narrowed to int.
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : 0;
    }

    public int getBufferPercentage() {
        // Kept after completion or error; 0 only when there is no player.
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    public boolean isInPlaybackState() {
        // PREPARED, PLAYING, PAUSED and COMPLETED count as playback states, so a completed video
        // can still be sought and started again.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    public IMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once the view leaves the window the player is gone, so a reattached view needs
        // setVideoUrl again before it can play.
        release();
    }

    /**
     * With no player, only the two states are reset.
     */
    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }
}
