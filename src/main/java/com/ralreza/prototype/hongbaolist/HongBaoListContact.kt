/*
 * Defines the contract between the HongBao list presenter and its view. Each presenter request
 * returns an Int, and its outcome comes back through the matching View callback, with nullable
 * data and a nullable Exception.
 */
package com.ralreza.prototype.hongbaolist

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto.HongBao
import com.ralreza.prototype.data.proto.HongBaoProto.QiangHongBaoResponse

interface HongBaoListContact {
    interface Presenter : BasePresenter<View> {
        fun getList(groupId: Int, refresh: Boolean): Int
        fun getLeast(groupId: Int, leastId: Int): Int
        fun qiang(hongbaoId: Int): Int
    }

    interface View : BaseView<Presenter> {
        /**
         * The append flag tells the view whether to add hongBaoList to the list it already shows
         * or replace it.
         */
        fun onGetList(append: Boolean, hongBaoList: List<HongBao>?, exception: Exception?)
        fun onGetLeastHongBao(hongbao: HongBao?, exception: Exception?)
        fun onQiangResult(response: QiangHongBaoResponse?, exception: Exception?)
    }
}
