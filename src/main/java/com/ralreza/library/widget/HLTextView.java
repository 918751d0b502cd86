/*
 * Adds nothing to AppCompatTextView; both constructors pass straight through, so it behaves and
 * inflates from XML like one.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class HLTextView extends AppCompatTextView {
    public HLTextView(Context context) {
        super(context);
    }

    public HLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
