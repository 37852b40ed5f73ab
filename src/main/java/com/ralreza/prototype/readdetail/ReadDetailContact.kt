/*
 * Defines the contract between the detail screen's view and presenter. The presenter loads or
 * submits a task by id, and the view receives either a result or an exception through the matching
 * callback.
 */
package com.ralreza.prototype.readdetail

import com.ralreza.prototype.BaseView
import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadDetailContact {

    interface View : BaseView<Presenter> {

        fun onItem(item: ReadTaskProto.ReadingTask?, exception: Exception?)

        fun onTaskResponse(response: ReadTaskProto.SubmitTaskResponse?, exception: Exception?)

    }

    interface Presenter : BasePresenter<View> {

        fun getTask(id: Int)

        fun submit(id: Int)

    }

}
