/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves.
 * The pull gesture and the spinner are the support library's SwipeRefreshLayout; this stand-in has
 * no load-more footer.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is no footer to load more with, so there is nothing to enable.
     */
    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // The argument is ignored here, unlike the library, where it turns pulling up to load more
        // on or off.
        return this;
    }

    /**
     * Stops the spinner.
     */
    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    /**
     * The listener is called when the user pulls the layout down. (Written out in full: the name
     * OnRefreshListener alone is SwipeRefreshLayout's here.)
     */
    @Override
    public RefreshLayout setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }
}
