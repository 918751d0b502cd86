/*
 * The contract every presenter keeps: attach a view, then detach it.
 */
package com.ralreza.prototype

/**
 * A screen's presenter: it answers the attached view, and nothing once the view is detached.
 */
interface BasePresenter<V> {
    fun attachView(view: V)
    fun detachView()
}
