/*
 * Lays out a horizontal row of square icon menus around a weighted spacer that takes all free
 * width, so menus inserted before it sit at the start and menus appended after it sit at the end.
 * Each menu keeps the id it was made with and reports it to the single listener, which is read at
 * click time, so the listener can be set before or after menus are added.
 */
package com.ralreza.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A screen's own action bar: menus added on the left stand before the others, menus added on the
 * right at the end. A click on a menu reports the id it was added with.
 */
public class HLActionBar extends LinearLayout {

    /**
     * position receives the id passed to addLeftMenu or addRightMenu, not the menu's place in the
     * row.
     */
    public interface OnMenuClickListener {
        boolean onMenuClick(int position);
    }

    public class Menu extends AppCompatImageView {
        private final int id;

        Menu(int id) {
            super(HLActionBar.this.getContext());
            this.id = id;
            setScaleType(ScaleType.CENTER);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuClick(Menu.this.id);
                    }
                }
            });
        }

        public Menu setIcon(int res) {
            setImageResource(res);
            return this;
        }
    }

    private final View spacer;
    private OnMenuClickListener listener;

    public HLActionBar(Context context) {
        this(context, null);
    }

    public HLActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        spacer = new View(context);
        addView(spacer, new LayoutParams(0, 0, 1));
    }

    public Menu addLeftMenu(int id) {
        Menu menu = new Menu(id);
        // Inserting at the spacer's current index keeps left menus in the order they were added:
        // adding L1 and then L2 gives L1, L2, spacer.
        addView(menu, indexOfChild(spacer), menuParams());
        return menu;
    }

    public Menu addRightMenu(int id) {
        Menu menu = new Menu(id);
        addView(menu, menuParams());
        return menu;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    private LayoutParams menuParams() {
        // This is 48 dp in pixels, truncated: at density 2.0 each menu is 96 by 96.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        return new LayoutParams(size, size);
    }
}
