/*
 * Loads the reading item list for an attached view. getItems sends a network request, and its
 * callback either parses the reply or wraps the failure. The callback then posts the outcome as a
 * GetItems message through the handler, and handleMessage unpacks it and calls the view's onItems.
 * attach must run first, since any message that reaches handleMessage while no view is set is
 * dropped.
 */
package com.ralreza.prototype.readtask

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class ReadTaskPresenter(val netModel: NetModel, val handler: YHandler) : ReadTaskContact.Presenter {

    private var view: ReadTaskContact.View? = null

    override fun attach(view: ReadTaskContact.View) {
        this.view = view
        this.handler.addListener(this)
    }

    override fun detach() {
        this.handler.removeListeners()
    }

    companion object {

        /**
         * This message code is shared by the callback's posts and the dispatch in handleMessage.
         */
        private const val GetItems = 1

    }

    override fun getItems() {
        netModel.request("reading/getItems", null, GetItemsCallback())
    }

    inner class GetItemsCallback : NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // A code of 1 marks success. Any other code becomes an ApiException and goes through
            // onFailure, so the view sees a single error path.
            if (code == 1) {
                val items = ReadTaskProto.ReadingItem.ReadingItemList.parseFrom(data)
                // Results are posted through handler and reach the view in handleMessage.
                handler.sendMessage(GetItems, items.itemsList)
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            handler.sendMessage(GetItems, e)
        }

    }

    override fun handleMessage(msg: Message) {
        view?.let { view ->
            when (msg.what) {
                GetItems -> {
                    val msgObj = msg.obj
                    // The message object is either an exception or the item list. The unchecked
                    // cast below relies on GetItemsCallback only ever posting itemsList under this
                    // code.
                    if (msgObj is Exception) {
                        view.onItems(null, msgObj)
                    } else if (msgObj is List<*>) {
                        view.onItems(msgObj as List<ReadTaskProto.ReadingItem>, null)
                    }
                }
            }
        }
    }
}
