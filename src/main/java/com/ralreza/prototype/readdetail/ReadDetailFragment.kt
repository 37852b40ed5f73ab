/*
 * Shows one reading: the title from the arguments, the web page at the given URL, and the task
 * fetched from the presenter. The submit button posts the same id, and the answer goes to the
 * message line. Back presses step back through the page history first.
 */
package com.ralreza.prototype.readdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.R
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailFragment : BaseFragment(), ReadDetailContact.View {

    private lateinit var presenter: ReadDetailContact.Presenter
    private lateinit var task: TextView
    private lateinit var page: WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_read_detail, container, false)
        // The arguments are expected to come from create, which stores all three keys.
        val id = arguments.getInt("arg_reading_item_id")
        activity.title = arguments.getString("arg_reading_title")
        task = view.findViewById(R.id.task)!!
        // This layout is not built by inflateList, so the inherited message field is bound here,
        // before any presenter answer can reach onTaskResponse.
        message = view.findViewById(R.id.message)!!
        page = view.findViewById(R.id.page)!!
        page.loadUrl(arguments.getString("arg_basic_url")!!)
        view.findViewById<View>(R.id.submit)!!.setOnClickListener { presenter.submit(id) }
        presenter = attach(ReadDetailPresenter(netModel(), YHandler()), this)
        presenter.getTask(id)
        return view
    }

    /**
     * Returns true after going back one page when the WebView has history; otherwise it returns
     * false so the caller handles the press.
     */
    override fun onBackPressed() = page.canGoBack().also { if (it) page.goBack() }

    override fun onItem(item: ReadTaskProto.ReadingTask?, exception: Exception?) {
        task.text = item?.let { "${it.content} (reward ${it.reward})" } ?: describe(exception)
    }

    override fun onTaskResponse(response: ReadTaskProto.SubmitTaskResponse?, exception: Exception?) {
        message.text = response?.let { "Submitted: reward ${it.reward}, total ${it.total}" } ?: describe(exception)
    }

    companion object factory {

        fun create(route: RouteProto.Route?, url: String?, id: Int, title: String?) = ReadDetailFragment().apply {
            arguments = Bundle().apply {
                putString("arg_basic_url", url)
                putInt("arg_reading_item_id", id)
                putString("arg_reading_title", title)
            }
        }
    }
}
