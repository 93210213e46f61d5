package com.gallery.editor.image.photoeditor.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical list spacing: space between neighbouring items, edge above the first item and below
 * the last one.
 */
public class SpaceItemDecorationVertical extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;

    public SpaceItemDecorationVertical(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.top = position == 0 ? edge : space;
        outRect.bottom = position == state.getItemCount() - 1 ? edge : 0;
    }
}
