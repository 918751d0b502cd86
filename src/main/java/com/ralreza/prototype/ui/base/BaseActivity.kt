/*
 * Base for screens opened by a Route, with a helper that adds a fragment to the content root.
 */
package com.ralreza.prototype.ui.base

import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.ralreza.prototype.data.proto.RouteProto.Route

open class BaseActivity : AppCompatActivity() {
    companion object {
        const val ARG_BASE_ROUTE = "arg_base_route"
    }

    /**
     * The route this screen was opened with, from the intent's serialized bytes; null without one.
     */
    val route: Route? by lazy { intent.getByteArrayExtra(ARG_BASE_ROUTE)?.let { Route.parseFrom(it) } }

    fun addFragment(fragment: Fragment) {
        // commit() throws once the activity's state has been saved.
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}
