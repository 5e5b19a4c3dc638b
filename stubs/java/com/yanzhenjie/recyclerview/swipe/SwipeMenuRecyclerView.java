/* Stand-in for the swipe-menu RecyclerView: the served one (com.yanzhenjie:recyclerview-swipe) is built on the old support
 * library and does not fit androidx; WarnListFragment uses it as a plain list, which this is. */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {
    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
