/*
 * Shows one reading item full screen, reusing the list row layout for its image, title and
 * subtitle.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import com.ralreza.library.util.ImageLoader
import com.ralreza.library.widget.HLTextView
import com.ralreza.news.shark.R
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.ui.base.BaseActivity

/**
 * Shows the ReadingItem that a readingDetail route carries as its data.
 */
class ReadingDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_item_fragment_read_task)
        // Needs a route: opened without ARG_BASE_ROUTE, route is null and !! throws, and the
        // route's data must parse as a ReadingItem.
        val item = ReadingItem.parseFrom(route!!.data)
        ImageLoader.loadImage(findViewById(R.id.bg), item.imageUrl)
        findViewById<HLTextView>(R.id.title).text = item.title
        findViewById<HLTextView>(R.id.subtitle).text = item.subtitle
    }
}
