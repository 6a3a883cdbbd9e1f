// Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe), a library no registry serves.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The last child (surface) slides left over the first (bottom) view; let go past half of the
 * bottom view's width it opens, otherwise it closes. A SwipeLayout that nothing listens to passes
 * touches on, to the list that holds it.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int slop;
    private float downX, startOffset;
    private boolean dragging, open;

    /**
     * Reads none of the library's own XML attributes, such as drag edge or show mode, and supports
     * only a leftward drag.
     */
    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int openOffset() {
        return getChildCount() > 1 ? -getChildAt(0).getWidth() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listeners.isEmpty()) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            startOffset = getChildCount() > 0 ? surface().getTranslationX() : 0;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 1
                && Math.abs(ev.getX() - downX) > slop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2 || listeners.isEmpty()) return super.onTouchEvent(ev);
        float offset = Math.max(openOffset(), Math.min(0, startOffset + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > slop) {
                    dragging = true;
                    for (SwipeListener l : listeners) {
                        if (open) l.onStartClose(this);
                        else l.onStartOpen(this);
                    }
                }
                if (dragging) {
                    surface().setTranslationX(offset);
                    for (SwipeListener l : listeners) l.onUpdate(this, (int) offset, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Both velocities are always 0 here, unlike the library, which passes the
                    // release velocity its ViewDragHelper measured.
                    for (SwipeListener l : listeners) l.onHandRelease(this, 0, 0);
                    if (offset < openOffset() / 2f) open();
                    else close();
                }
                dragging = false;
                return true;
        }
        return false;
    }

    /**
     * Jumps the surface into place by setting its translation, unlike the library, whose open()
     * slides it there with an animation by default.
     */
    public void open() {
        if (getChildCount() == 0) return;
        surface().setTranslationX(openOffset());
        open = true;
        for (SwipeListener l : listeners) l.onOpen(this);
    }

    public void close() {
        if (getChildCount() == 0) return;
        surface().setTranslationX(0);
        boolean wasOpen = open;
        open = false;
        if (wasOpen) for (SwipeListener l : listeners) l.onClose(this);
    }
}
