/*
 * Turns the fragment's requests into ApiClient calls and hands each answer to the attached view,
 * dropping it once the view is detached. It also keeps the paging position from one page to the
 * next.
 */
package com.ralreza.prototype.hongbaolist

import com.ralreza.prototype.data.ApiClient

class HongBaoListPresenter(private val apiClient: ApiClient) : HongBaoListContact.Presenter {
    private var view: HongBaoListContact.View? = null
    /**
     * Counts requests; each call returns the new count at once, before its answer arrives, for
     * example 1 for the first call.
     */
    private var lastRequestId = 0

    /**
     * The oldest red packet loaded: the next page starts below it.
     */
    private var oldestId = 0

    override fun attachView(view: HongBaoListContact.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun getList(groupId: Int, refresh: Boolean): Int {
        val before = if (refresh) 0 else oldestId
        apiClient.enqueue({ apiClient.hongBaoList(groupId, before) }) { list, exception ->
            // An empty next page leaves the position where it is.
            if (list != null && (refresh || list.isNotEmpty())) {
                // The last row is the oldest: a page of ids 50 down to 31 makes the next page ask
                // with before=31, and an empty refresh resets it to 0.
                oldestId = list.lastOrNull()?.id ?: 0
            }
            view?.onGetList(!refresh, list, exception)
        }
        return ++lastRequestId
    }

    override fun getLeast(groupId: Int, leastId: Int): Int {
        apiClient.enqueue({ apiClient.leastHongBao(groupId, leastId) }) { hongbao, exception ->
            view?.onGetLeastHongBao(hongbao, exception)
        }
        return ++lastRequestId
    }

    override fun qiang(hongbaoId: Int): Int {
        apiClient.enqueue({ apiClient.qiang(hongbaoId) }) { response, exception ->
            view?.onQiangResult(response, exception)
        }
        return ++lastRequestId
    }
}
