/*
 * Opens the reading detail screen for one reading item. start decodes the item from a route's
 * payload and packs the route bytes plus the item's basic URL, id and title into intent extras.
 * onCreate hands those extras to a ReadDetailFragment on first creation. Back presses go to that
 * fragment first.
 */
package com.ralreza.prototype.readdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // This runs only on first creation, because after a recreate the fragment manager
            // restores the earlier fragment itself. A missing id extra reads as 0, and missing
            // string extras read as null.
            addFragment(ReadDetailFragment.factory.create(route,
                    intent.getStringExtra("arg_basic_url"),
                    intent.getIntExtra("arg_reading_item_id", 0),
                    intent.getStringExtra("arg_reading_title")))
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager?.findFragmentById(android.R.id.content)
        // Only a BaseFragment can consume the press. If it returns true the activity stays;
        // otherwise the default back handling runs.
        val backPressed = if (fragment is BaseFragment) fragment.onBackPressed() else false
        if (!backPressed) {
            super.onBackPressed()
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            if (route != null) {
                try {
                    // parseFrom throws when the payload is not a valid ReadingItem, and the catch
                    // below then drops the launch. A null context also starts nothing.
                    val item = ReadTaskProto.ReadingItem.parseFrom(route.payload)
                    val intent = Intent(context, ReadDetailActivity::class.java)
                    intent.putExtra("arg_base_route", route.toByteArray())
                    intent.putExtra("arg_basic_url", item.basicUrl)
                    intent.putExtra("arg_reading_item_id", item.id)
                    intent.putExtra("arg_reading_title", item.title)
                    context?.startActivity(intent)
                } catch (e: Exception) {
                    // A route whose payload cannot be read starts nothing
                }
            }
        }

    }
}
