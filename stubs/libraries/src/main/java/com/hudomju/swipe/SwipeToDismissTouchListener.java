// Stand-in for SwipeToDismissUndo's SwipeToDismissTouchListener (com.hudomju.swipe), a library no registry serves.
package com.hudomju.swipe;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.hudomju.swipe.adapter.ListViewAdapter;

/**
 * A row dragged sideways past a third of the list's width is swiped out and pending; after the
 * dismiss delay onDismiss removes it, unless undoPendingDismiss brings it back first.
 */
public class SwipeToDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks<T> {
        boolean canDismiss(int position);

        void onPendingDismiss(T recyclerView, int position);

        void onDismiss(T recyclerView, int position);
    }

    private final ListViewAdapter adapter;
    private final DismissCallbacks<ListViewAdapter> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int slop;
    private long dismissDelay;
    private boolean paused, swiping;
    private float downX, downY;
    private View downView, pendingView;
    private int downPosition = -1, pendingPosition = -1;
    private final Runnable dismiss = this::processPendingDismiss;

    public SwipeToDismissTouchListener(ListViewAdapter adapter, DismissCallbacks<ListViewAdapter> callbacks) {
        this.adapter = adapter;
        this.callbacks = callbacks;
        slop = ViewConfiguration.get(adapter.getListView().getContext()).getScaledTouchSlop();
    }

    public void setDismissDelay(long dismissDelay) {
        this.dismissDelay = dismissDelay;
    }

    /** An AbsListView.OnScrollListener that holds swipes back while the list is being scrolled. */
    public Object makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                paused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        };
    }

    public boolean existPendingDismisses() {
        return pendingPosition >= 0;
    }

    public void undoPendingDismiss() {
        handler.removeCallbacks(dismiss);
        if (pendingView != null) pendingView.setTranslationX(0);
        pendingView = null;
        pendingPosition = -1;
    }

    private void processPendingDismiss() {
        int position = pendingPosition;
        pendingView.setTranslationX(0);
        pendingView = null;
        pendingPosition = -1;
        callbacks.onDismiss(adapter, position);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ListView list = adapter.getListView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downView = null;
                if (paused || existPendingDismisses()) return false;
                Rect rect = new Rect();
                for (int i = 0; i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        int position = list.getPositionForView(child);
                        if (callbacks.canDismiss(position)) {
                            downView = child;
                            downPosition = position;
                            downX = event.getX();
                            downY = event.getY();
                        }
                        break;
                    }
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (downView == null || paused) return false;
                float dx = event.getX() - downX;
                if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    list.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    list.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(dx);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!swiping) {
                    downView = null;
                    return false;
                }
                float dx = event.getX() - downX;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > list.getWidth() / 3f) {
                    // The whole row slides a full list width off to the side and stays there until
                    // dismissed or undone; the library instead slides the row's first child away
                    // to show its second, undo child, so a row here needs no two-child layout.
                    downView.setTranslationX(Math.signum(dx) * list.getWidth());
                    pendingView = downView;
                    pendingPosition = downPosition;
                    callbacks.onPendingDismiss(adapter, pendingPosition);
                    handler.postDelayed(dismiss, dismissDelay);
                } else {
                    downView.setTranslationX(0);
                }
                swiping = false;
                downView = null;
                return true;
            }
        }
        return false;
    }
}
