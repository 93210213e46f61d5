/*
 * Connects an ItemTouchHelper to an ItemTouchMoveRecycler so that long-press drags reorder items
 * and swipes remove them. Each drag step passes the source and target adapter positions to
 * onItemMove. Each finished swipe passes the item's position to onItemDismiss.
 */
package com.galrono.image.video.slideimage.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.galrono.image.video.slideimage.interfaces.ItemTouchMoveRecycler;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchMoveRecycler mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchMoveRecycler adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drags are allowed only sideways. Swipe uses START and END, which ItemTouchHelper
        // resolves against the layout direction, unlike LEFT and RIGHT.
        final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the move was applied, so the dragged item
        // continues from the target position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
