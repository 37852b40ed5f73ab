/*
 * Shared plumbing for the screens: a list layout with a message line, presenter wiring that
 * detaches when the view is destroyed, and error text. Subclasses call inflateList before showRows
 * and use attach to register their presenter.
 */
package com.ralreza.prototype.ui.base

import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.R
import com.ralreza.prototype.network.NetModel

open class BaseFragment : Fragment() {

    protected lateinit var message: TextView
    private lateinit var adapter: ArrayAdapter<String>

    /**
     * Holds the last attached presenter's detach and does nothing until attach runs.
     */
    private var detach = {}

    open fun onBackPressed(): Boolean = false

    protected fun <T, P : BasePresenter<T>> attach(presenter: P, view: T) = presenter.also {
        it.attach(view)
        detach = it::detach
    }

    override fun onDestroyView() {
        detach()
        super.onDestroyView()
    }

    /**
     * Each call builds a new NetModel from the base_url string resource.
     */
    protected fun netModel() = NetModel(getString(R.string.base_url))

    /**
     * A null exception still yields text: "Error: null".
     */
    protected fun describe(exception: Exception?) = "Error: ${exception?.message}"

    protected fun inflateList(inflater: LayoutInflater, container: ViewGroup?, onClick: (Int) -> Unit): View {
        val view = inflater.inflate(R.layout.fragment_list, container, false)
        message = view.findViewById(R.id.message)!!
        adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1)
        val list = view.findViewById<ListView>(R.id.list)!!
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> onClick(position) }
        return view
    }

    protected fun showRows(rows: List<String>, exception: Exception?) {
        adapter.clear()
        adapter.addAll(rows)
        // An empty message on success clears an earlier error.
        message.text = if (exception == null) "" else describe(exception)
    }
}
