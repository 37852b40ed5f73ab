/*
 * Lists reading items by title and opens the detail screen for a tapped row. It binds the shared
 * list layout, attaches a ReadTaskPresenter and requests the items, which arrive in onItems
 * together with any error.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadTaskFragment : BaseFragment(), ReadTaskContact.View {

    private lateinit var presenter: ReadTaskContact.Presenter
    private var items: List<ReadTaskProto.ReadingItem> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflateList(inflater, container) {
            // The route's payload is the whole tapped ReadingItem, serialized. Positions match
            // because onItems replaces items and rows together.
            ReadDetailActivity.start(activity, RouteProto.Route.newBuilder().setPayload(items[it].toByteString()).build())
        }
        presenter = attach(ReadTaskPresenter(netModel(), YHandler()), this)
        presenter.getItems()
        return view
    }

    override fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?) {
        this.items = items.orEmpty()
        showRows(this.items.map { it.title }, exception)
    }

    companion object factory {

        fun create(route: RouteProto.Route?) = ReadTaskFragment()
    }
}
