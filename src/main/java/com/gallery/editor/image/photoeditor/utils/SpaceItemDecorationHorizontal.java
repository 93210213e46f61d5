package com.gallery.editor.image.photoeditor.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal list spacing: space between neighbouring items, edge before the first item and after
 * the last one.
 */
public class SpaceItemDecorationHorizontal extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;

    public SpaceItemDecorationHorizontal(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? edge : space;
        outRect.right = position == state.getItemCount() - 1 ? edge : 0;
    }
}
