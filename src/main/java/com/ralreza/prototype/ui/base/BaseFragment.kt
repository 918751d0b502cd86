/*
 * Lets each fragment name only its layout: onCreateView inflates that layout and binds the views,
 * and onDestroyView releases the binding.
 */
package com.ralreza.prototype.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder

/**
 * Inflates getLayoutId() and binds the @BindView fields, so they are set when onViewCreated runs.
 */
abstract class BaseFragment : Fragment() {
    private var unbinder: Unbinder? = null

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container, false)
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // unbind() resets the bound fields, so they must not be read after onDestroyView; a new
        // view binds them again.
        unbinder?.unbind()
        unbinder = null
    }
}
