/*
 * Each test opens the red-packet list the way another screen would, then waits for the first page
 * from the server before acting. open() takes the intent that HongBaoListActivity.start records
 * and builds the activity from it, so the group arrives as the real launch sends it. Rows are read
 * through their view holders and the HongBao kept in each item view's tag, while waitFor lets
 * background answers arrive.
 */
package com.ralreza.prototype.hongbaolist

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.ralreza.news.shark.R
import com.ralreza.prototype.ServerTest
import com.ralreza.prototype.data.proto.HongBaoProto.HongBao
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubserver.AppServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HongBaoListTest : ServerTest() {
    private lateinit var controller: ActivityController<HongBaoListActivity>

    /** Opens group 1 as the app does, and waits for its first page. */
    private fun open(): HongBaoListFragment {
        val from = Robolectric.setupActivity(Activity::class.java)
        HongBaoListActivity.start(from, null, HongBaoGroup.newBuilder().setId(1).setName("新人红包群").build())
        // Robolectric records started activities without launching them, so the recorded intent is
        // set up by hand.
        controller = Robolectric.buildActivity(HongBaoListActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        // single() fails if more than one fragment is attached.
        val fragment = controller.get().supportFragmentManager.fragments.single() as HongBaoListFragment
        waitFor { fragment.listView.adapter!!.itemCount > 0 }
        return fragment
    }

    private fun title(fragment: HongBaoListFragment, position: Int) =
            fragment.listView.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.title).text.toString()

    @Test
    fun firstPageThenScrollingToTheEndAppendsTheNext() {
        val fragment = open()
        val adapter = fragment.listView.adapter!!
        // The first load holds exactly one server page.
        assertEquals(AppServer.PAGE_SIZE, adapter.itemCount)
        fragment.listView.scrollToPosition(adapter.itemCount - 1)
        waitFor { adapter.itemCount > AppServer.PAGE_SIZE }
        // Scrolling again lays out the newly appended last row so that its view holder exists.
        fragment.listView.scrollToPosition(adapter.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("开门红", title(fragment, adapter.itemCount - 1))
    }

    @Test
    fun aRedPacketSentMeanwhileAppearsAtTheTop() {
        val fragment = open()
        // Sends a packet straight to the server, outside the app, so only the list's own refresh
        // can bring it onto the screen.
        val sent = URL("http://localhost:${AppServer.DEFAULT_PORT}/hongbao/send?group=1&amount=300&count=3&title="
                + URLEncoder.encode("刚发的红包", "UTF-8")).openConnection() as HttpURLConnection
        sent.requestMethod = "POST"
        val id = HongBao.parseFrom(sent.inputStream.readBytes()).id
        // Moves the main clock on by the fragment's least interval so that its timed refresh is
        // due; waitFor then lets the answer arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HongBaoListFragment.LEAST_INTERVAL_MS))
        // The row is matched by the id of the HongBao in its tag, not by its text.
        waitFor { (fragment.listView.findViewHolderForAdapterPosition(0)?.itemView?.tag as HongBao?)?.id == id }
        assertEquals("刚发的红包", title(fragment, 0))
    }

    @Test
    fun qiangShowsTheAmountAndTheRemainFallsUntilNoneIsLeft() {
        val fragment = open()
        // 最后一个 holds 50 fen in one share.
        val row = { position: Int -> fragment.listView.findViewHolderForAdapterPosition(position)!!.itemView }
        // The packet may be in row 0 or row 1; single() requires exactly one match.
        val position = (0..1).single { (row(it).tag as HongBao).title == "最后一个" }
        row(position).performClick()
        // The toast shows the 50 fen as 0.5.
        waitFor { ShadowToast.getTextOfLatestToast() == fragment.getString(R.string.hongbao_got, 0.5f) }
        // After the claim the row reads 0 remaining of 1 share.
        waitFor { row(position).findViewById<TextView>(R.id.subtitle).text == fragment.getString(R.string.hongbao_remain, 0, 1) }
        row(position).performClick()
        // A second claim on the empty packet gets the none-left toast.
        waitFor { ShadowToast.getTextOfLatestToast() == fragment.getString(R.string.hongbao_none) }
    }

    @Test
    fun aServerErrorGoesThroughErrorHandler() {
        val fragment = open()
        // Claiming id 9999 makes the server answer with an error.
        fragment.presenter.qiang(9999)
        waitFor { ShadowToast.getTextOfLatestToast() == fragment.getString(R.string.request_failed) }
    }

    @Test
    fun recreationLeavesOneFragment() {
        open()
        controller.recreate()
        // The restored fragment must be reused rather than a second one added.
        assertEquals(1, controller.get().supportFragmentManager.fragments.size)
    }
}
