/*
 * Shows red-envelope groups as a list and reports per-group query results in the message line. It
 * binds the shared list layout, attaches a HongBaoGroupPresenter on a main-thread YHandler and
 * asks for the groups. A row tap sends the matching group to queryRight, and the answer arrives in
 * onQueryRight.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseFragment

class HongBaoGroupFragment : BaseFragment(), HongBaoGroupContact.View {

    private lateinit var presenter: HongBaoGroupContact.Presenter
    private var groups: List<HongBaoGroup> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The tap position indexes groups, which onGroupList replaces together with the rows, so
        // row n maps to groups[n].
        val view = inflateList(inflater, container) { presenter.queryRight(groups[it]) }
        presenter = attach(HongBaoGroupPresenter(netModel(), YHandler()), this)
        presenter.getGroupList()
        return view
    }

    override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) {
        this.groups = groups.orEmpty()
        showRows(this.groups.map { "Group ${it.groupId}: ${it.remainTime}s left" }, exception)
    }

    override fun onQueryRight(group: HongBaoGroup?, exception: Exception?) {
        message.text = when {
            group == null -> describe(exception)
            // A group that comes back without a query result is shown as unchanged, not as an
            // error.
            group.hasQueryResult() -> "Group ${group.groupId}: No. ${group.queryResult.number}, ${group.queryResult.left} left"
            else -> "Group ${group.groupId}: unchanged"
        }
    }

    companion object {

        fun newInstance(route: RouteProto.Route?) = HongBaoGroupFragment()
    }
}
