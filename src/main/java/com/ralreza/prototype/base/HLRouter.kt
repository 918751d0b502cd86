/*
 * Turns a Route into a started screen by dispatching on its type and passing its data on in the
 * form each screen reads.
 */
package com.ralreza.prototype.base

import android.content.Context
import android.content.Intent
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.data.proto.RouteProto.RouteType
import com.ralreza.prototype.hongbaolist.HongBaoListActivity
import com.ralreza.prototype.readtask.ReadingDetailActivity
import com.ralreza.prototype.ui.base.BaseActivity

/**
 * Opens the screen for a route's type; the route's data is what that screen shows. A type with no
 * screen does nothing.
 */
class HLRouter {
    fun open(context: Context?, route: Route) {
        if (context == null) {
            return
        }
        when (route.type) {
            // The whole route travels as bytes under ARG_BASE_ROUTE, which BaseActivity.route
            // parses back.
            RouteType.readingDetail -> context.startActivity(Intent(context, ReadingDetailActivity::class.java)
                    .putExtra(BaseActivity.ARG_BASE_ROUTE, route.toByteArray()))
            // route.data must parse as a HongBaoGroup; protobuf throws
            // InvalidProtocolBufferException for bytes that do not.
            RouteType.hongbaoList -> HongBaoListActivity.start(context, route, HongBaoGroup.parseFrom(route.data))
            else -> {
            }
        }
    }
}
