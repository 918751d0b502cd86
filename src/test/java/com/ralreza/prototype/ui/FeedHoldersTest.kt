/*
 * Binds Article models into inflated feed layouts through each holder and reads back texts,
 * colours and visibilities. Relative times are checked against now in seconds, so the labels
 * follow TimeFormatter's bands; now - 300, for example, must read 5分钟前. shown() encodes several
 * visibilities as one string such as VV-, so one assertion covers a set of views, and only VISIBLE
 * counts as V. A holder is often bound twice to check that rebinding resets what the previous
 * article set.
 */
package com.ralreza.prototype.ui

import android.app.Activity
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralreza.news.shark.R
import com.ralreza.prototype.data.model.Feed.ActionType
import com.ralreza.prototype.data.model.Feed.Article
import com.ralreza.prototype.ui.feed.card.LocaleTimeHolder
import com.ralreza.prototype.ui.feed.card.MultiImageHolder
import com.ralreza.prototype.ui.feed.card.SingleImageHolder
import com.ralreza.prototype.ui.feed.holder.ArticleHolder
import com.ralreza.prototype.ui.feed.holder.ImageArticleHolder
import com.ralreza.prototype.ui.feed.holder.LocaleTimeArticleHolder
import com.ralreza.prototype.ui.feed.holder.LocateHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedHoldersTest {
    private val activity = Robolectric.setupActivity(Activity::class.java)
    /**
     * Epoch seconds, the unit bindTime takes.
     */
    private val now = System.currentTimeMillis() / 1000

    /**
     * Inflated without a parent, so the layout's root params are not applied.
     */
    private fun inflate(layout: Int) = LayoutInflater.from(activity).inflate(layout, null)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Which of the views are visible, as V or - each. */
    private fun View.shown(vararg ids: Int) = ids.joinToString("") { if (findViewById<View>(it).visibility == View.VISIBLE) "V" else "-" }

    @Test
    fun articleHolderBindsPinnedTitleCommentsAuthorActionsAndTime() {
        val view = inflate(R.layout.feed_item_article)
        val holder = ArticleHolder(view)
        holder.bind(Article().setTitle("标题").setTop(true).setCommentCount(3).setAuthor("作者").setAuthorColor("#ff0000")
                .setActionable(true).setActionType(ActionType.join))
        // A pinned title gets nine leading spaces, and top_flag is shown.
        assertEquals("         标题", view.text(R.id.title))
        // Without a comment text, the count is shown with the 评论 suffix.
        assertEquals("3评论", view.text(R.id.comment))
        // #ff0000 parses to Color.RED.
        assertEquals(Color.RED, view.findViewById<TextView>(R.id.auth).currentTextColor)
        // join shows share and hides f and w.
        assertEquals("VVV--", view.shown(R.id.top_flag, R.id.auth, R.id.share, R.id.f, R.id.w))

        // Rebinding an unpinned article with a comment text: the text replaces the count, the
        // title loses its padding and top_flag and auth hide again.
        holder.bind(Article().setTitle("标题").setCommentText("热评").setCommentCount(3).setActionable(true).setActionType(ActionType.split))
        assertEquals("标题", view.text(R.id.title))
        assertEquals("热评", view.text(R.id.comment))
        // split shows f and w instead of share.
        assertEquals("---VV", view.shown(R.id.top_flag, R.id.auth, R.id.share, R.id.f, R.id.w))

        holder.bind(Article().setTitle("标题"))
        // A non-actionable article hides the comment and every action view.
        assertEquals("----", view.shown(R.id.comment, R.id.share, R.id.f, R.id.w))

        // 300 seconds lies in the minute band: 300 / 60 = 5.
        holder.bindTime(Article(), now - 300)
        assertEquals("5分钟前", view.text(R.id.time))
        // A set timeText overrides the computed relative time.
        holder.bindTime(Article().setTimeText("昨天"), now)
        assertEquals("昨天", view.text(R.id.time))
        // Selected titles take textColor2; unselected ones take textColor4, as checked further
        // down.
        holder.onSelectedChanged(true)
        assertEquals(ContextCompat.getColor(activity, R.color.textColor2), view.findViewById<TextView>(R.id.title).currentTextColor)
    }

    @Test
    fun imageArticleHolderFillsImageSlotsShowsActionsForDefAndFallsBackOnABadColour() {
        val view = inflate(R.layout.feed_item_three_image)
        val holder = ImageArticleHolder(view)
        holder.bind(Article().setTitle("无图"))
        // With no images, all three slots are hidden.
        assertEquals("---", view.shown(R.id.icon1, R.id.icon2, R.id.icon3))

        holder.bind(Article().setTitle("两图").setImageList(listOf("http://localhost/a.png", "http://localhost/b.png"))
                .setAuthor("作者").setAuthorColor("not a colour").setActionable(true).setActionType(ActionType.def))
        assertEquals("VV-", view.shown(R.id.icon1, R.id.icon2, R.id.icon3))
        // A drawable is set on the filled slot.
        assertNotNull(view.findViewById<ImageView>(R.id.icon2).drawable)
        assertEquals(Color.GRAY, view.findViewById<TextView>(R.id.auth).currentTextColor)
        // def shows f and w but not share.
        assertEquals("-VV", view.shown(R.id.share, R.id.f, R.id.w))
        holder.bindTime(Article(), now - 7200)
        // 7200 / 3600 = 2 hours.
        assertEquals("2小时前", view.text(R.id.time))
    }

    @Test
    fun recycledImageHoldersHideTheSlotsThatTheNextArticleLeavesEmpty() {
        val three = Article().setTitle("三图").setImageList(listOf("http://localhost/a.png", "http://localhost/b.png", "http://localhost/c.png"))
        val one = Article().setTitle("一图").setImageList(listOf("http://localhost/a.png"))
        val image = inflate(R.layout.feed_item_three_image)
        // Three images and then one: the second bind must hide the two slots the first bind
        // showed, in both holder types.
        ImageArticleHolder(image).apply { bind(three); bind(one) }
        val multi = inflate(R.layout.feed_item_three_image)
        MultiImageHolder(multi).apply { bind(three); bind(one) }
        // Both results are joined into one string, three slots each.
        assertEquals("V--V--", image.shown(R.id.icon1, R.id.icon2, R.id.icon3) + multi.shown(R.id.icon1, R.id.icon2, R.id.icon3))
    }

    @Test
    fun localeTimeArticleHolderShowsPublishTimeAndRelativeTime() {
        val view = inflate(R.layout.feed_item_article)
        val holder = LocaleTimeArticleHolder(view)
        val article = Article().setTitle("标题").setPublishTime("12-15 08:00")
        holder.bind(article)
        holder.bindTime(article, now - 3 * 86400)
        // The publish time goes to time, and the relative time goes to locale_time.
        assertEquals("12-15 08:00", view.text(R.id.time))
        // 3 * 86400 seconds / 86400 = 3 days.
        assertEquals("3天前", view.text(R.id.locale_time))
        holder.onSelectedChanged(false)
        assertEquals(ContextCompat.getColor(activity, R.color.textColor4), view.findViewById<TextView>(R.id.title).currentTextColor)
    }

    @Test
    fun locateHolderShowsTheCityPromptOnlyWithACity() {
        val view = inflate(R.layout.feed_item_locate)
        val holder = LocateHolder(view)
        holder.bind(Article().setTitle(""))
        // An empty title counts as no city, so the prompt and its spacer hide.
        assertEquals("--", view.shown(R.id.spacer, R.id.change_to_located))
        holder.bind(Article().setTitle("杭州"))
        assertEquals("VV", view.shown(R.id.spacer, R.id.change_to_located))
        // The city name is inserted into the prompt string.
        assertEquals(activity.getString(R.string.fragment_article_change_to_located_city, "杭州"), view.text(R.id.textToLocated))
    }

    @Test
    fun cardsShowJustNowWithoutATimeText() {
        val single = inflate(R.layout.feed_item_article)
        SingleImageHolder(single).bind(Article().setTitle("单图"))
        val multi = inflate(R.layout.feed_item_three_image)
        MultiImageHolder(multi).bind(Article().setTitle("多图").setTimeText(""))
        val locale = inflate(R.layout.feed_item_article)
        LocaleTimeHolder(locale).bind(Article().setTitle("本地").setTimeText("3分钟前"))
        // A card with a missing or empty timeText shows 刚刚, and a non-empty one shows as given;
        // LocaleTimeHolder writes it to locale_time.
        assertEquals(listOf("刚刚", "刚刚", "3分钟前"), listOf(single.text(R.id.time), multi.text(R.id.time), locale.text(R.id.locale_time)))
    }
}
