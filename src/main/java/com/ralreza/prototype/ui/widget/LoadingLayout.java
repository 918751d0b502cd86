/*
 * Shows and hides a loading indicator over its content: a background child, and a loading child
 * whose icon spins in a one-second loop. The children are looked up after inflation and dropped on
 * detach. After that every method does nothing, and isBackgroundShown reports true.
 */
package com.ralreza.prototype.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.ralreza.news.shark.R;

/**
 * A FrameLayout with loading state.
 */
@Deprecated
public class LoadingLayout extends FrameLayout {

    private View loadingView;// The root of loading layout.
    private View iconView;// The loading icon.
    private View backgroundView;

    public LoadingLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = findViewById(R.id.loading);
        // Tapping the loading view stops and hides the spinner but leaves the background shown.
        loadingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                stopSpinner();
            }
        });
        iconView = findViewById(R.id.icon);
        backgroundView = findViewById(R.id.loading_background);
    }

    /**
     * References are cleared after detach, so later spinner and background calls do nothing. A
     * layout that is attached and detached again has nothing left to clear.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (iconView != null) {
            iconView.clearAnimation();
        }
        iconView = null;
        loadingView = null;
        backgroundView = null;
    }

    public void showLoading() {
        showBackground();
        startSpinner();
    }

    public void hideLoading() {
        stopSpinner();
        hideBackground();
    }

    public void showBackground() {
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBackground() {
        if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
        }
    }

    public boolean isBackgroundShown() {
        // A missing background counts as shown.
        return (backgroundView == null || backgroundView.getVisibility() == View.VISIBLE);
    }

    public void startSpinner() {
        if (iconView != null) {
            loadingView.setVisibility(View.VISIBLE);
            // Rotates the icon a full turn every 1000 ms around its own center, repeating until
            // stopSpinner or detach clears the animation.
            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            iconView.startAnimation(animation);
        }
    }

    public void stopSpinner() {
        if (iconView != null) {
            iconView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }
}
