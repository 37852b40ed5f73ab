/*
 * Fans out messages posted to the main looper to every registered Callback, in the order added and
 * on the main thread; presenters post from worker threads with sendMessage(what, obj) and clear
 * all listeners at once.
 */
package com.ralreza.library.base

import android.os.Handler
import android.os.Looper
import android.os.Message

class YHandler : Handler(Looper.getMainLooper()) {

    interface Callback {

        fun handleMessage(msg: Message)
    }

    private val listeners = mutableListOf<Callback>()

    fun addListener(listener: Callback) {
        listeners.add(listener)
    }

    fun removeListeners() {
        listeners.clear()
    }

    fun sendMessage(what: Int, obj: Any?) {
        sendMessage(obtainMessage(what, obj))
    }

    override fun handleMessage(msg: Message) {
        listeners.forEach { it.handleMessage(msg) }
    }
}
