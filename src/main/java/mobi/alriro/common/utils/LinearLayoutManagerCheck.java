/*
 * A LinearLayoutManager for RecyclerView that runs the normal child layout but catches any
 * IndexOutOfBoundsException it throws, logs an event and returns, so the layout pass does not
 * crash.
 */
package mobi.alriro.common.utils;

import mobi.alriro.lib.download.EventLogger;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerCheck extends LinearLayoutManager {

    public LinearLayoutManagerCheck(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LinearLayoutManagerCheck(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        }catch (IndexOutOfBoundsException e){
            // The exception is not rethrown, so RecyclerView sees a normal return from this layout
            // pass.
            EventLogger.log("TAG", new Object[]{"meet a IOOBE in RecyclerView"});
        }

    }
}
