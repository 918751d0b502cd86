/*
 * Pairs the reading list's presenter and view: loadItems on one side, and onItems with either the
 * items or the exception on the other.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem

interface ReadTaskContact {
    interface Presenter : BasePresenter<View> {
        fun loadItems()
    }

    interface View : BaseView<Presenter> {
        fun onItems(items: List<ReadingItem>?, exception: Exception?)
    }
}
