/*
 * Fetches the group list and per-group right queries through NetModel, and passes the results back
 * to the attached view through YHandler messages. Network callbacks never touch the view directly.
 * They post either a result or an exception under a message code, and handleMessage delivers it
 * and clears the matching in-flight handle. Each request type allows one call at a time, tracked
 * by its Cancelable.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.google.protobuf.InvalidProtocolBufferException
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ApiException
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup.HongBaoGroupList
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroupQueryResult
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroupRequest
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class HongBaoGroupPresenter(private val netModel: NetModel, private val handler: YHandler) : HongBaoGroupContact.Presenter {

    private var view: HongBaoGroupContact.View? = null
    /**
     * Non-null while a list request is pending; reset in handleMessage, not in detach.
     */
    private var getGroupCancelable: Cancelable? = null
    private var queryRightCancelable: Cancelable? = null

    override fun attach(view: HongBaoGroupContact.View) {
        this.view = view
        handler.addListener(this)
    }

    override fun detach() {
        handler.removeListeners()
        getGroupCancelable?.cancel()
        queryRightCancelable?.cancel()
    }

    override fun getGroupList() {
        // Repeat calls are ignored until the pending request's message has been handled.
        if (getGroupCancelable != null) {
            return
        }
        getGroupCancelable = netModel.request("hongBao/getGroupList", null, GetGroupListCallback())
    }

    override fun queryRight(group: HongBaoGroup) {
        if (queryRightCancelable != null) {
            return
        }
        val req = HongBaoGroupRequest.newBuilder()
                .setGroupId(group.groupId)
                .build()
        queryRightCancelable = netModel.request("hongBao/qiangWenHao", req.toByteArray(), QueryRightCallback(group))
    }

    override fun handleMessage(msg: Message) {
        // With no view attached, this returns before any callback or handle reset happens.
        val v = view ?: return
        when (msg.what) {
            GetGroupList -> {
                val obj = msg.obj
                if (obj is Exception) {
                    v.onGroupList(null, obj)
                } else if (obj is List<*>) {
                    v.onGroupList(obj as List<HongBaoGroup>, null)
                }
                this.getGroupCancelable = null
            }

            QueryRight -> {
                val obj = msg.obj
                if (obj is Exception) {
                    v.onQueryRight(null, obj)
                } else if (obj is HongBaoGroup) {
                    v.onQueryRight(obj, null)
                }
                this.queryRightCancelable = null
            }
        }
    }

    companion object {
        private const val GetGroupList = 1
        private const val QueryRight = 2
    }

    inner class GetGroupListCallback : NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // For this call, code 1 means success; any other code becomes an ApiException carrying
            // the server message.
            if (code == 1) {
                try {
                    val list: MutableList<HongBaoGroup> = mutableListOf()
                    val res = HongBaoGroupList.parseFrom(data)
                    // Example: an endTime of 1000 with now at 940 gives remainTime 60; groups
                    // already ended get negative values.
                    val now: Int = (System.currentTimeMillis() / 1000L).toInt()
                    // Remaining time is the group's end time minus the current time in seconds.
                    for (group in res.groupsList) {
                        list.add(group.toBuilder().setRemainTime(group.endTime - now).build())
                    }
                    handler.sendMessage(GetGroupList, list)
                } catch (e: Exception) {
                    onFailure(e)
                }
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            handler.sendMessage(GetGroupList, e)
        }
    }

    /**
     * Keeps the queried group so the result is sent back as that group, optionally with its query
     * result.
     */
    inner class QueryRightCallback(private val group: HongBaoGroup) : NetCallback {

        @Throws(InvalidProtocolBufferException::class)
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Unlike the list call, code 0 carries a query result merged into the group, code 1
            // returns the group unchanged, and anything else becomes an ApiException.
            when (code) {
                0 -> {
                    // A parse error here is not caught and propagates out of onSuccess, as the
                    // @Throws declaration states.
                    val res = HongBaoGroupQueryResult.parseFrom(data)
                    handler.sendMessage(QueryRight, group.toBuilder().setQueryResult(res).build())
                }

                1 -> {
                    handler.sendMessage(QueryRight, group)
                }

                else -> {
                    onFailure(ApiException(code, msg))
                }
            }
        }

        override fun onFailure(e: Exception?) {
            handler.sendMessage(QueryRight, e)
        }
    }
}
