/*
 * Defines the contract for the reading list screen. After the presenter's getItems runs, the view
 * receives either the item list or an exception through onItems.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.BaseView
import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadTaskContact {

    interface View : BaseView<Presenter> {

        fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?)

    }

    interface Presenter : BasePresenter<View> {

        fun getItems()

    }

}
