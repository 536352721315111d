package com.calrotec.brokenglass;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every grid cell the same inset on each side: a 2dp gap between cells.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int inset;

    public GridSpacingDecoration(Context context) {
        this.inset = Math.round(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(inset, inset, inset, inset);
    }
}
