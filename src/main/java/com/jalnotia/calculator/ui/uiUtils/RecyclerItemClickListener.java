/*
 * Turns raw touches on a RecyclerView into row taps and long presses by passing intercepted events
 * to a GestureDetector. A tap is reported from onInterceptTouchEvent once the detector confirms it
 * on the finger's lift. A long press is reported from the detector's own callback after the press
 * has been held. Both look up the row under the touch and its adapter position before calling the
 * listener.
 */
package com.jalnotia.calculator.ui.uiUtils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on a RecyclerView's rows with the touched row view and its adapter
 * position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true makes the detector's onTouchEvent return true for the lift that ends
            // a tap, which is the signal onInterceptTouchEvent waits for.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // findChildViewUnder gives null when the press is between rows or past the last
                // one, and then no long press is reported.
                if (row != null) {
                    listener.onItemLongClick(row, recyclerView.getChildAdapterPosition(row));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (row != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(row, recyclerView.getChildAdapterPosition(row));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
