// Stand-in for the backend, which is not given: an HTTP server on this machine that keeps red-envelope
// groups, reading items and submitted tasks in memory and answers the paths the presenters call.
package com.ralreza.prototype.stubs

import com.google.protobuf.MessageLite
import com.ralreza.prototype.data.proto.HongBaoProto.*
import com.ralreza.prototype.data.proto.ReadTaskProto.*
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL

class StubServer(baseUrl: String) {

    private class Group(val endTime: Int, val rights: Int, var taken: Int = 0)

    private fun now() = (System.currentTimeMillis() / 1000L).toInt()

    private val groups = mapOf(1 to Group(now() + 600, 2), 2 to Group(now() + 60, 0), 3 to Group(now() - 30, 5))
    private val items = (1..3).map {
        ReadingItem.newBuilder().setId(it).setTitle("Reading $it").setBasicUrl("${baseUrl}page/$it").build()
    }
    private val submitted = mutableSetOf<Int>()
    private var total = 0
    private val server = HttpServer.create(InetSocketAddress("localhost", URL(baseUrl).port), 0)

    init {
        server.createContext("/") {
            val (code, body, msg) = answer(it.requestURI.path, it.requestBody.readBytes())
            it.responseHeaders.add("code", "$code")
            it.responseHeaders.add("msg", msg)
            it.sendResponseHeaders(200, body.size.toLong())
            it.responseBody.use { out -> out.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun reply(code: Int, data: MessageLite? = null, msg: String = "") = Triple(code, data?.toByteArray() ?: ByteArray(0), msg)

    private fun answer(path: String, body: ByteArray): Triple<Int, ByteArray, String> = when (path) {
        "/hongBao/getGroupList" -> reply(1, HongBaoGroup.HongBaoGroupList.newBuilder().addAllGroups(groups.map { (id, group) ->
            HongBaoGroup.newBuilder().setGroupId(id).setEndTime(group.endTime).build()
        }).build())
        "/hongBao/qiangWenHao" -> groups[HongBaoGroupRequest.parseFrom(body).groupId].let { group ->
            when {
                group == null -> reply(2, msg = "no such group")
                group.endTime <= now() || group.taken == group.rights -> reply(1)
                else -> reply(0, HongBaoGroupQueryResult.newBuilder().setNumber(++group.taken).setLeft(group.rights - group.taken).build())
            }
        }
        "/reading/getItems" -> reply(1, ReadingItem.ReadingItemList.newBuilder().addAllItems(items).build())
        "/reading/getTask", "/reading/submit" -> {
            val item = items.find { it.id == ReadingItem.parseFrom(body).id } ?: return reply(2, msg = "no such task")
            val reward = item.id * 10
            when {
                path.endsWith("getTask") -> reply(1, ReadingTask.newBuilder().setContent("Read ${item.title} to the end").setReward(reward).build())
                !submitted.add(item.id) -> reply(3, msg = "task ${item.id} already submitted")
                else -> {
                    total += reward
                    reply(1, SubmitTaskResponse.newBuilder().setReward(reward).setTotal(total).build())
                }
            }
        }
        else -> Triple(0, "<h1>${path.substringAfterLast('/')}</h1>".toByteArray(), "")
    }
}
