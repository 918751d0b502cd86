/*
 * Opens the reading list fragment and passes on the route this screen was started with.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import com.ralreza.prototype.ui.base.BaseActivity

/**
 * The launcher: the reading list.
 */
class ReadTaskActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the earlier fragment comes back by itself.
        if (savedInstanceState == null) {
            addFragment(ReadTaskFragment.newInstance(route))
        }
    }
}
