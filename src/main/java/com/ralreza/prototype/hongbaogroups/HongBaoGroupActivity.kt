/*
 * Screen that hosts the hongbao group list. start() serializes an optional route into the launch
 * intent, and onCreate adds the group fragment on first creation only.
 */
package com.ralreza.prototype.hongbaogroups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoGroupActivity : BaseActivity() {

    companion object {

        fun start(context: Context, route: RouteProto.Route?) {
            val i = Intent(context, HongBaoGroupActivity::class.java)
            // A null route leaves the extra absent instead of storing empty bytes.
            val args = route?.toByteArray()
            if (args != null) {
                i.putExtra("arg_base_route", args)
            }
            context.startActivity(i)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is only added on first creation; afterwards it is restored by the system.
        if (savedInstanceState == null) {
            addFragment(HongBaoGroupFragment.newInstance(route))
        }

    }
}
