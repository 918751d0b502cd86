/*
 * Opens the HongBao list screen. start puts the group and an optional route into intent extras as
 * proto byte arrays, and onCreate hands the group extra and the inherited route to a new
 * HongBaoListFragment.
 */
package com.ralreza.prototype.hongbaolist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the framework restores the fragment already added, so returning here keeps
        // a second copy from being added.
        if (savedInstanceState != null) {
            return
        }
        addFragment(HongBaoListFragment.newInstance(route, intent.getSerializableExtra(HongBaoListFragment.ARG_HONGBAO_GROUP)))
    }

    companion object {
        fun start(context: Context, route: Route?, group: HongBaoGroup) {
            val intent = Intent(context, HongBaoListActivity::class.java)
            intent.putExtra(HongBaoListFragment.ARG_HONGBAO_GROUP, group.toByteArray())
            // The route extra is written only when a route is given.
            route?.apply { intent.putExtra(ARG_BASE_ROUTE, route.toByteArray()) }
            context.startActivity(intent)
        }
    }
}
