/*
 * Exercises HLVideoView with Robolectric's ShadowMediaPlayer, which knows the URL as a one-minute
 * clip, so preparation and playback move with the main looper's clock. Each test starts with a
 * video already started past its Wi-Fi tips; idleFor then moves time forward to drive the time
 * loop, the panel's auto-hide and completion. Touch events go straight to onTouchEvent, so
 * gestures are judged from raw coordinates, and results are read back from child views, the window
 * and shared preferences.
 */
package com.ralreza.prototype.ui

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import com.ralreza.jsbridge.HLBridgeWebView
import com.ralreza.news.shark.R
import com.ralreza.prototype.ui.widget.HLVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HLVideoViewTest {
    private val url = "http://localhost/video.mp4"
    private lateinit var activity: Activity
    private lateinit var video: HLVideoView
    private val looper get() = shadowOf(Looper.getMainLooper())

    /** A one-minute video behind the Wi-Fi tips, started as a user would. */
    @Before
    fun setUp() {
        // 60 000 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        activity = Robolectric.setupActivity(Activity::class.java)
        video = LayoutInflater.from(activity).inflate(R.layout.layout_video_view, null) as HLVideoView
        // Attached to the activity so that attach and detach callbacks run.
        activity.setContentView(video)
        video.showWifiTips("12MB", "01:00", url)
        assertTrue(shown(R.id.wifi_tips_layout))
        assertEquals(activity.getString(R.string.fragment_article_detail_video_wifi_tips2, "12MB", "01:00"), text(R.id.formatter))
        video.start()
        // Lets the asynchronous prepare finish, so playback really starts.
        looper.idle()
    }

    private fun shown(id: Int) = video.findViewById<View>(id).visibility == View.VISIBLE

    private fun text(id: Int) = video.findViewById<TextView>(id).text.toString()

    private fun toggle(id: Int) = video.findViewById<ToggleButton>(id)

    private fun touch(action: Int, x: Float, y: Float) = video.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    @Test
    fun startAfterPrepareChecksThePlayToggleAndRunsTheTimeLoop() {
        val bridge = HLBridgeWebView(activity)
        video.setBridgeWebView(bridge)
        assertFalse(shown(R.id.wifi_tips_layout))
        assertTrue(toggle(R.id.play_toggle).isChecked)
        assertTrue(video.isPlaying)
        // One second of play moves the position to 00:01 of 01:00, and the loop passes the seek
        // bar's progress to the bridge.
        looper.idleFor(Duration.ofMillis(1000))
        val seekBar = video.findViewById<SeekBar>(R.id.seek_bar)
        assertEquals(60_000, seekBar.max)
        assertEquals("00:01 01:00", text(R.id.stime) + " " + text(R.id.etime))
        assertEquals("appVideoTimeUpdate({second:${seekBar.progress}})", shadowOf(bridge.view as android.webkit.WebView).lastEvaluatedJavascript)
    }

    @Test
    fun aTapTogglesThePanelWhichHidesItselfAfterFiveTicks() {
        assertFalse(shown(R.id.panel))
        // A 2 px shift between down and up still counts as a tap.
        touch(MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(MotionEvent.ACTION_UP, 52f, 50f)
        assertTrue(shown(R.id.panel) && shown(R.id.title_layout) && shown(R.id.play_pause))
        // Six seconds covers the five one-second ticks after which the panel hides.
        looper.idleFor(Duration.ofSeconds(6))
        assertFalse(shown(R.id.panel))

        // Two quick taps show the panel and hide it again.
        touch(MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(MotionEvent.ACTION_UP, 50f, 50f)
        touch(MotionEvent.ACTION_DOWN, 50f, 50f)
        touch(MotionEvent.ACTION_UP, 50f, 50f)
        assertFalse(shown(R.id.panel))
    }

    @Test
    fun aHorizontalDragSeeksOnRelease() {
        val from = video.findViewById<SeekBar>(R.id.seek_bar).progress
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        // A 100 px horizontal move starts a seek and shows setting_layout.
        touch(MotionEvent.ACTION_MOVE, 200f, 100f)
        assertTrue(shown(R.id.setting_layout))
        touch(MotionEvent.ACTION_MOVE, 300f, 100f)
        // One step is a fiftieth of the minute.
        assertEquals(from + 1200, video.findViewById<SeekBar>(R.id.seek_bar).progress)
        // The drag moves only the seek bar; the player seeks on release.
        assertTrue(video.currentPosition < from + 1200)
        touch(MotionEvent.ACTION_UP, 300f, 100f)
        looper.idle()
        // After release and an idle, the player is at the dragged position and both overlays are
        // hidden.
        assertEquals(from + 1200, video.currentPosition)
        assertFalse(shown(R.id.setting_layout))
        assertFalse(shown(R.id.panel))
    }

    @Test
    fun afterADetachTheTimeLoopRunsAgainWhenPlaybackResumes() {
        // Replacing the content view detaches the video and attaches it again, after which the URL
        // is set and playback started anew before the loop is checked.
        activity.setContentView(View(activity))
        activity.setContentView(video)
        video.setVideoUrl(url)
        video.start()
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals("00:01", text(R.id.stime))
    }

    @Test
    fun aVerticalDragOnTheLeftChangesAndSavesTheBrightness() {
        // Until a drag sets it, the window follows the system brightness (102 of 255).
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 102)
        // A quarter of the width lies in the left half, where vertical drags change brightness.
        val x = video.measuredWidth / 4f
        touch(MotionEvent.ACTION_DOWN, x, 200f)
        touch(MotionEvent.ACTION_MOVE, x, 100f)
        touch(MotionEvent.ACTION_MOVE, x, 90f)
        touch(MotionEvent.ACTION_MOVE, x, 80f)
        touch(MotionEvent.ACTION_UP, x, 80f)
        // The window starts at 102 / 255 = 0.40, and the 120 px upward drag raises it to 0.42.
        assertEquals(0.42f, activity.window.attributes.screenBrightness, 0.0001f)
        // The same value is kept in the HLVideoView preferences under setting_bright.
        val saved = activity.getSharedPreferences("HLVideoView", Context.MODE_PRIVATE).getFloat("setting_bright", -1f)
        assertEquals(0.42f, saved, 0.0001f)
    }

    @Test
    fun completionShowsTheShareMenuAndReplayStartsAgain() {
        // 61 seconds runs past the 60-second end, so completion fires.
        looper.idleFor(Duration.ofSeconds(61))
        assertTrue(shown(R.id.share_menu))
        assertFalse(toggle(R.id.play_toggle).isChecked)
        // sPlaying is static, so every instance shares it.
        assertFalse(HLVideoView.sPlaying)

        // Replay hides the share menu and starts playback from the start.
        video.findViewById<View>(R.id.replay).performClick()
        assertFalse(shown(R.id.share_menu))
        assertTrue(toggle(R.id.play_toggle).isChecked)
        assertTrue(HLVideoView.sPlaying && video.isPlaying)
    }
}
