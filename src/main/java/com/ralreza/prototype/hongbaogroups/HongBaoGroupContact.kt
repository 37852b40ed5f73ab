/*
 * Pairs the group view and presenter contracts: the presenter starts list and right queries, and
 * the view gets each result as either data or an exception.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup

interface HongBaoGroupContact {

    interface View : BaseView<Presenter> {

        fun onQueryRight(group: HongBaoGroup?, exception: Exception?)

        fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?)
    }

    interface Presenter : BasePresenter<View> {

        fun queryRight(group: HongBaoGroup)

        fun getGroupList()
    }
}
