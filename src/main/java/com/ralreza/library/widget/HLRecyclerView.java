/*
 * Gives every instance a vertical LinearLayoutManager, whether it is built in code or inflated.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that lays its rows out in a vertical list by itself.
 */
public class HLRecyclerView extends RecyclerView {
    public HLRecyclerView(Context context) {
        // Delegates to the two-argument constructor so the layout manager is set on this path too.
        this(context, null);
    }

    public HLRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
