/*
 * Opens the reading task list screen. It passes a route as serialized bytes in the intent and
 * shows a ReadTaskFragment built from that route on first creation.
 */
package com.ralreza.prototype.readtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class ReadTaskActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            addFragment(ReadTaskFragment.factory.create(route))
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            val intent = Intent(context, ReadTaskActivity::class.java)
            // A null route still starts the screen, just without the route extra. A null context
            // starts nothing.
            route?.let {
                intent.putExtra("arg_base_route", it.toByteArray())
            }
            context?.startActivity(intent)
        }

    }
}
