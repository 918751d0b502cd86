/*
 * Loads reading items through ApiClient off the main thread and passes the items or the exception
 * to the attached view; answers that arrive after detachView are dropped.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.data.ApiClient

class ReadTaskPresenter(private val apiClient: ApiClient) : ReadTaskContact.Presenter {
    private var view: ReadTaskContact.View? = null

    override fun attachView(view: ReadTaskContact.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun loadItems() {
        apiClient.enqueue({ apiClient.readingItems() }) { items, exception -> view?.onItems(items, exception) }
    }
}
