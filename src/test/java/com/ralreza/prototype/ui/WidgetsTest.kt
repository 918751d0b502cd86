/*
 * Checks two custom widgets, each inflated from its layout and attached to an activity so that
 * attach, detach and layout passes really run on them. LoadingLayout is driven through its show
 * and hide calls and a tap, and MineItem is measured and laid out at a fixed size so that badge
 * and icon positions can be compared.
 */
package com.ralreza.prototype.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import com.ralreza.news.shark.R
import com.ralreza.prototype.ui.widget.LoadingLayout
import com.ralreza.prototype.ui.widget.MineItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val activity = Robolectric.setupActivity(Activity::class.java)

    @Test
    fun loadingLayoutShowsAndHidesSpinnerAndBackgroundAndATapStopsTheSpinner() {
        val layout = LayoutInflater.from(activity).inflate(R.layout.layout_loading, null) as LoadingLayout
        activity.setContentView(layout)
        val loading = layout.findViewById<View>(R.id.loading)
        val icon = layout.findViewById<View>(R.id.icon)
        // hideLoading clears both the spinner and the background.
        layout.hideLoading()
        assertFalse(layout.isBackgroundShown)
        assertEquals(View.GONE, loading.visibility)

        layout.showLoading()
        assertTrue(layout.isBackgroundShown)
        assertEquals(View.VISIBLE, loading.visibility)
        // A running spinner has an animation on its icon.
        assertNotNull(icon.animation)

        // A tap stops only the spinner; the background stays.
        loading.performClick()
        assertEquals(View.GONE, loading.visibility)
        assertNull(icon.animation)
        assertTrue(layout.isBackgroundShown)

        // Detached, attached again and detached again, as in a recycled list.
        activity.setContentView(View(activity))
        // The test passes as long as this sequence throws nothing.
        activity.setContentView(layout)
        activity.setContentView(View(activity))
    }

    @Test
    fun mineItemPutsTheBadgeOverTheIconsTopRightCorner() {
        val item = LayoutInflater.from(activity).inflate(R.layout.layout_mine_item, null) as MineItem
        activity.setContentView(item)
        // Measured and laid out at exactly 400 by 400 px so that icon and badge have real bounds.
        item.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        item.layout(0, 0, 400, 400)
        val icon = item.findViewById<View>(R.id.icon)
        val tips = item.findViewById<View>(R.id.tips)
        val dp = activity.resources.displayMetrics.density
        // The badge's left edge sits 16 dp inside the icon's right edge and its bottom 8 dp below
        // the icon's top; at density 1, an icon right of 100 gives a badge left of 84.
        assertEquals((icon.right - 16 * dp).toInt(), tips.left)
        assertEquals((icon.top - tips.measuredHeight + 8 * dp).toInt(), tips.top)
        assertTrue(tips.left > icon.left && tips.bottom > icon.top)
    }
}
