/*
 * Shows the reading list's tip as a dialog fragment; show adds it with a transaction and keeps the
 * click listener in a field.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralreza.news.shark.R

/**
 * The reading list's tip, with two buttons; a click dismisses it and hands the clicked button to
 * the listener.
 */
class TipsDialog : DialogFragment() {
    /**
     * Held only in memory, so a dialog the system recreates has no listener and its buttons only
     * dismiss it.
     */
    private var listener: ((View) -> Unit)? = null

    companion object {
        const val TAG = "TipsDialog"

        fun show(manager: FragmentManager, listener: (View) -> Unit) {
            val dialog = TipsDialog()
            dialog.listener = listener
            // The list may answer after the screen saved its state.
            manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_tips, container, false)
        val onClick = View.OnClickListener {
            dismiss()
            // Runs after dismiss and gets the clicked view, so the listener can tell btn1 from
            // btn2 by id.
            listener?.invoke(it)
        }
        view.findViewById<View>(R.id.btn1).setOnClickListener(onClick)
        view.findViewById<View>(R.id.btn2).setOnClickListener(onClick)
        return view
    }
}
