/*
 * A RelativeLayout that, after its normal layout pass, moves its tips child to overlap its icon
 * child; both ids must be present among the children.
 */
package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralreza.news.shark.R;

public class MineItem extends RelativeLayout {
    public MineItem(Context context) {
        super(context);
    }

    public MineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View icon = findViewById(R.id.icon);
        View tips = findViewById(R.id.tips);

        // Places the tips badge over the top-right corner of the icon
        float dp = getResources().getDisplayMetrics().density;
        // With density 2, the badge's left edge sits 32 px inside the icon's right edge and its
        // bottom 16 px below the icon's top.
        int left = (int) (icon.getRight() - 16 * dp);
        int top = (int) (icon.getTop() - tips.getMeasuredHeight() + 8 * dp);

        tips.layout(left, top, left + tips.getMeasuredWidth(), top + tips.getMeasuredHeight());
    }
}
