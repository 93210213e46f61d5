package com.galrono.image.video.slideimage.widgets.swiperecycler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swiping a row to the left slides it open by BUTTON_WIDTH per button and shows the buttons that
 * instantiateUnderlayButton gave for it, right-aligned in list order. While a row is open, a touch
 * is taken by this class: a tap on a button calls its listener with the row's position, any other
 * touch closes the row. Attaches itself to the list given at construction.
 */
public abstract class SwipeItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {
    public static int BUTTON_WIDTH;

    private final RecyclerView recyclerView;
    private final Map<RecyclerView.ViewHolder, List<UnderlayButton>> buttonsBuffer = new HashMap<>();
    private RecyclerView.ViewHolder swipedHolder;
    private UnderlayButton pressedButton;

    public SwipeItemTouchHelperCallback(Context context, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        // Added before the ItemTouchHelper's own listener, so a touch on an open row comes here
        // first.
        recyclerView.addOnItemTouchListener(onItemTouchListener);
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The row stays open: ItemTouchHelper keeps drawing it at its swiped-out dX, which
        // onChildDraw turns into the buttons' width.
        if (swipedHolder != null && swipedHolder != viewHolder) {
            closeSwipedRow();
        }
        swipedHolder = viewHolder;
        getButtons(viewHolder);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        buttonsBuffer.remove(viewHolder);
        if (viewHolder == swipedHolder) {
            swipedHolder = null;
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translationX = dX;
        View itemView = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> buttons = getButtons(viewHolder);
            // A full swipe (dX = -width) leaves exactly the buttons uncovered.
            translationX = dX * buttons.size() * BUTTON_WIDTH / itemView.getWidth();
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).draw(c, buttonRect(itemView, i, buttons.size()));
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private List<UnderlayButton> getButtons(RecyclerView.ViewHolder viewHolder) {
        List<UnderlayButton> buttons = buttonsBuffer.get(viewHolder);
        if (buttons == null) {
            buttons = new ArrayList<>();
            instantiateUnderlayButton(viewHolder, buttons);
            buttonsBuffer.put(viewHolder, buttons);
        }
        return buttons;
    }

    /** Rect of button index out of count, in the list's coordinates. */
    private RectF buttonRect(View itemView, int index, int count) {
        float left = itemView.getRight() - (count - index) * BUTTON_WIDTH;
        return new RectF(left, itemView.getTop(), left + BUTTON_WIDTH, itemView.getBottom());
    }

    private UnderlayButton findButton(float x, float y) {
        List<UnderlayButton> buttons = getButtons(swipedHolder);
        for (int i = 0; i < buttons.size(); i++) {
            if (buttonRect(swipedHolder.itemView, i, buttons.size()).contains(x, y)) {
                return buttons.get(i);
            }
        }
        return null;
    }

    private void closeSwipedRow() {
        int pos = swipedHolder.getAdapterPosition();
        buttonsBuffer.remove(swipedHolder);
        swipedHolder = null;
        // Rebinding the row ends ItemTouchHelper's hold on it, which puts it back in place.
        if (pos != RecyclerView.NO_POSITION) {
            recyclerView.getAdapter().notifyItemChanged(pos);
        }
    }

    private final RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                pressedButton = null;
                if (swipedHolder == null) {
                    return false;
                }
                pressedButton = findButton(e.getX(), e.getY());
                if (pressedButton == null) {
                    closeSwipedRow();
                }
                // Taken, so neither the row's click nor a new swipe starts from this touch.
                return true;
            }
            // After a taken DOWN the list itself gets the rest of the gesture and shows every
            // later event here again.
            if (e.getAction() == MotionEvent.ACTION_UP && pressedButton != null) {
                UnderlayButton button = pressedButton;
                pressedButton = null;
                if (swipedHolder != null && findButton(e.getX(), e.getY()) == button) {
                    button.listener.onClick(swipedHolder.getAdapterPosition());
                    if (swipedHolder != null) {
                        closeSwipedRow();
                    }
                }
            }
            return false;
        }
    };

    public static class UnderlayButton {
        private final Bitmap bitmap;
        private final int color;
        private final UnderlayButtonClickListener listener;

        public UnderlayButton(Bitmap bitmap, int color, UnderlayButtonClickListener listener) {
            this.bitmap = bitmap;
            this.color = color;
            this.listener = listener;
        }

        void draw(Canvas c, RectF rect) {
            Paint paint = new Paint();
            paint.setColor(color);
            c.drawRect(rect, paint);
            c.drawBitmap(bitmap, rect.centerX() - bitmap.getWidth() / 2f, rect.centerY() - bitmap.getHeight() / 2f, null);
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }
}
