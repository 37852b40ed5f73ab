/*
 * Fetches a reading task and submits it through NetModel, moving each reply from the network
 * thread to the main thread through YHandler. Each request tags its Callback with a what code, and
 * handleMessage uses that code to route the parsed object or the exception to the view. attach
 * must run before replies arrive, or they are dropped.
 */
package com.ralreza.prototype.readdetail

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class ReadDetailPresenter(val netModel: NetModel, val handler: YHandler) : ReadDetailContact.Presenter {

    private var view: ReadDetailContact.View? = null

    override fun attach(view: ReadDetailContact.View) {
        this.view = view
        this.handler.addListener(this)
    }

    override fun detach() {
        this.handler.removeListeners()
    }

    companion object {

        private const val GetTask = 1
        private const val Submit = 2

    }

    override fun getTask(id: Int) {
        netModel.request("reading/getTask", request(id), Callback(GetTask) { ReadTaskProto.ReadingTask.parseFrom(it) })
    }

    override fun submit(id: Int) {
        netModel.request("reading/submit", request(id), Callback(Submit) { ReadTaskProto.SubmitTaskResponse.parseFrom(it) })
    }

    private fun request(id: Int) = ReadTaskProto.ReadingItem.newBuilder().setId(id).build().toByteArray()

    inner class Callback(private val what: Int, private val parse: (ByteArray?) -> Any) : NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. Any other code becomes an ApiException; for example,
            // code 3 with "task 1 already submitted". If parse throws, NetModel catches the
            // exception and calls onFailure.
            if (code == 1) {
                handler.sendMessage(what, parse(data))
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            handler.sendMessage(what, e)
        }

    }

    override fun handleMessage(msg: Message) {
        view?.let { view ->
            val msgObj = msg.obj
            when (msg.what) {
                // The object is either the parsed reply or an exception, so exactly one of the two
                // casts is non-null.
                GetTask -> view.onItem(msgObj as? ReadTaskProto.ReadingTask, msgObj as? Exception)
                Submit -> view.onTaskResponse(msgObj as? ReadTaskProto.SubmitTaskResponse, msgObj as? Exception)
            }
        }
    }
}
