/*
 * Drives the reading-task launcher against the local server and inspects what it shows and starts.
 * launch() sets up the activity and waits until its first fragment's list has rows, and texts()
 * and rows() flatten each row's TextViews into one string so that rows compare as text. Other
 * tests swap the fetched config or stop the server to reach the fallback branches, and started
 * activities are read back from the recorded intents.
 */
package com.ralreza.prototype.readtask

import android.support.v4.app.DialogFragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.protobuf.ByteString
import com.ralreza.news.shark.R
import com.ralreza.prototype.ServerTest
import com.ralreza.prototype.data.proto.AppProto.AppConfig
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.hongbaolist.HongBaoListActivity
import com.ralreza.prototype.hongbaolist.HongBaoListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ReadTaskTest : ServerTest() {
    private fun launch(): ReadTaskFragment {
        val activity = Robolectric.setupActivity(ReadTaskActivity::class.java)
        val fragment = activity.supportFragmentManager.fragments[0] as ReadTaskFragment
        waitFor { fragment.listView.adapter!!.itemCount > 0 }
        return fragment
    }

    /** The texts a view shows, in order. */
    private fun texts(view: View): List<String> = if (view is ViewGroup) {
        (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    } else {
        // A TextView whose text is null is skipped as well.
        listOfNotNull((view as? TextView)?.text?.toString())
    }

    /**
     * Only children the list has laid out are read, so rows off screen are absent.
     */
    private fun rows(fragment: ReadTaskFragment) = (0 until fragment.listView.childCount).map {
        texts(fragment.listView.getChildAt(it)).joinToString(" | ")
    }

    /**
     * null when the dialog was never shown or has been dismissed.
     */
    private fun tips(fragment: ReadTaskFragment) = fragment.childFragmentManager.findFragmentByTag(TipsDialog.TAG) as DialogFragment?

    /** What the launcher shows; the README's start command runs this test and prints it. */
    @Test
    fun launcherShowsServerRowsTipsAndFetchesConfig() {
        val fragment = launch()
        // The config comes from its own request, separate from the list.
        waitFor { fragment.hlCache.getAppConfig() != null }
        val rows = rows(fragment)
        rows.forEach { println("row: $it") }
        println("dialog: " + texts(tips(fragment)!!.view!!))
        // The seeded server yields four tasks; the first row joins title and subtitle.
        assertEquals(4, rows.size)
        assertEquals("早间新闻 | 阅读满 3 分钟得 10 金币", rows[0])
    }

    @Test
    fun refreshReloadsAndStopsSpinnerAndAFailedLoadKeepsTheRows() {
        val fragment = launch()
        val adapter = fragment.listView.adapter as ReadTaskFragment.ListAdapter
        // The refresh listener is read from SwipeRefreshLayout's private field so that a pull can
        // be fired without a gesture.
        val pull = ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(fragment.refreshLayout, "mListener")
        // Emptying the adapter first shows that the rows come back from the reload.
        adapter.setTaskList(emptyList())
        // The spinner is turned on by hand, as a real pull would, so its stopping marks the end of
        // the load.
        fragment.refreshLayout.isRefreshing = true
        pull.onRefresh()
        waitFor { !fragment.refreshLayout.isRefreshing }
        assertEquals(4, adapter.itemCount)

        // With the server down the load fails: the old rows stay and the request-failed toast
        // appears.
        server!!.stop()
        try {
            fragment.refreshLayout.isRefreshing = true
            pull.onRefresh()
            waitFor { !fragment.refreshLayout.isRefreshing }
            assertEquals(4, adapter.itemCount)
            assertEquals(fragment.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast())
        } finally {
            // Restarted in finally so that later tests in the class have a server even if an
            // assertion fails.
            startServer()
        }
    }

    @Test
    fun tipsFirstButtonKeepsThemAndSecondTurnsThemOffForLaterVisits() {
        var fragment = launch()
        // btn1 dismisses the dialog and leaves the tips preference unchanged.
        tips(fragment)!!.view!!.findViewById<TextView>(R.id.btn1).performClick()
        waitFor { tips(fragment) == null }
        // Reading with a default of true means that a missing key also counts as tips on.
        assertTrue(fragment.sharedPres.getBoolean("tips", true))
        fragment = launch()
        // btn2 stores false, so the next launch shows no dialog.
        tips(fragment)!!.view!!.findViewById<TextView>(R.id.btn2).performClick()
        assertFalse(fragment.sharedPres.getBoolean("tips", true))
        assertNull(tips(launch()))
    }

    @Test
    fun rowWithoutRouteOpensDetailAndRowWithRouteOpensRedPacketList() {
        val fragment = launch()
        val activity = shadowOf(fragment.activity)
        fragment.listView.getChildAt(0).performClick()
        val detail = activity.nextStartedActivity
        // The detail intent carries a serialized Route whose data is the clicked ReadingItem.
        val route = Route.parseFrom(detail.getByteArrayExtra("arg_base_route"))
        assertEquals("早间新闻", ReadingItem.parseFrom(route.data).title)
        // Building the detail activity from that very intent checks that it can show the item's
        // subtitle.
        val shown = Robolectric.buildActivity(ReadingDetailActivity::class.java, detail).setup().get()
        assertEquals("阅读满 3 分钟得 10 金币", shown.findViewById<TextView>(R.id.subtitle).text.toString())

        fragment.listView.getChildAt(1).performClick()
        val list = activity.nextStartedActivity
        // Row 1 has a route, so it opens the red-packet list with the group passed as protobuf
        // bytes.
        assertEquals(HongBaoListActivity::class.java.name, list.component!!.className)
        assertEquals("新人红包群", HongBaoGroup.parseFrom(list.getByteArrayExtra(HongBaoListFragment.ARG_HONGBAO_GROUP)).name)
    }

    @Test
    fun infoOpensConfiguredRouteOnlyAndBackFinishes() {
        val fragment = launch()
        waitFor { fragment.hlCache.getAppConfig() != null }
        val activity = shadowOf(fragment.activity)
        // Action bar children by index: 0 is back and 2 is info.
        val back = fragment.actionBar.getChildAt(0)
        val info = fragment.actionBar.getChildAt(2)
        info.performClick()
        val rules = Route.parseFrom(activity.nextStartedActivity.getByteArrayExtra("arg_base_route"))
        assertEquals("阅读任务规则", ReadingItem.parseFrom(rules.data).title)

        // First a config whose reading info can't be parsed, then no config at all; since
        // nextStartedActivity removes what it returns, the null below shows that neither click
        // started anything.
        fragment.hlCache.setAppConfig(AppConfig.newBuilder().setReadingInfo(ByteString.copyFromUtf8("not a ViewUrl")).build())
        info.performClick()
        fragment.hlCache.setAppConfig(null)
        info.performClick()
        assertNull(activity.nextStartedActivity)

        // Back finishes the hosting activity.
        back.performClick()
        assertTrue(fragment.activity!!.isFinishing)
    }
}
