/*
 * Adds nothing to AppCompatImageView; both constructors pass straight through, so it behaves and
 * inflates from XML like one.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class HLImageView extends AppCompatImageView {
    public HLImageView(Context context) {
        super(context);
    }

    public HLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
