package com.torbedor.plugin.calendar.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A window over the page whose first child, the panel, slides in from the right when the window is
 * attached. A tap on the window outside the panel slides it out again.
 */
public class SideGestureWindow extends FrameLayout {

    public interface SideWindowCallback {
        void onOpen();

        void onClose(boolean fromDrag);
    }

    private View panel;
    private SideWindowCallback callback;

    public SideGestureWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        panel = getChildAt(0);
        // The panel takes its own taps, so only taps outside it reach the window's listener.
        panel.setClickable(true);
        setOnClickListener(new CloseClickListener(this));
    }

    public void setListenerWindow(SideWindowCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        panel.setTranslationX(getResources().getDisplayMetrics().widthPixels);
        panel.animate().translationX(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onOpen();
                }
            }
        });
    }

    /**
     * With animate, the panel slides out first; the callback is told once it is out.
     */
    public void close(boolean animate) {
        if (!animate) {
            notifyClose();
            return;
        }
        panel.animate().translationX(getWidth()).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyClose();
            }
        });
    }

    public void onCloseAnimation() {
        close(true);
    }

    private void notifyClose() {
        if (callback != null) {
            callback.onClose(false);
        }
    }
}
