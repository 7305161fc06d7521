package com.altabex.lte_sms.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe a row to the left to show the buttons that instantiateUnderlayButton supplies for it. The
 * row stops once the buttons are uncovered; a tap on a button calls its listener with the row's
 * adapter position. Redrawing the row afterwards (notifyItemChanged or notifyItemRemoved) is up
 * to the listener.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    private static final int BUTTON_WIDTH_DP = 80;
    private static final int BUTTON_TEXT_SP = 14;

    private final RecyclerView recycler_view;
    private final float button_width;
    private final float button_text_size;
    /**
     * Adapter position of the row left open by a finished swipe, or -1.
     */
    private int swiped_pos = -1;
    /**
     * The buttons of the open row, with the places they were last drawn at.
     */
    private List<UnderlayButton> swiped_buttons = new ArrayList<>();

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.recycler_view = recyclerView;
        this.button_width = BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        this.button_text_size = BUTTON_TEXT_SP * context.getResources().getDisplayMetrics().scaledDensity;

        final GestureDetector gesture_detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (UnderlayButton button : swiped_buttons) {
                    if (button.click_region != null && button.click_region.contains(e.getX(), e.getY())) {
                        int pos = swiped_pos;
                        swiped_pos = -1;
                        swiped_buttons = new ArrayList<>();
                        button.click_listener.onClick(pos);
                        return true;
                    }
                }
                return false;
            }
        });

        // Sees every touch on the list before the rows do, without taking it from them.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (swiped_pos >= 0) {
                    gesture_detector.onTouchEvent(e);
                }
                return false;
            }
        });

        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    /**
     * Adds the buttons to show under the swiped row.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        // Only one row stays open: a row opened earlier is drawn closed again.
        if (swiped_pos >= 0 && swiped_pos != pos && recycler_view.getAdapter() != null) {
            recycler_view.getAdapter().notifyItemChanged(swiped_pos);
        }
        swiped_pos = pos;
        swiped_buttons = new ArrayList<>();
        instantiateUnderlayButton(viewHolder, swiped_buttons);
        // Draws the open row's buttons again, which places them for the tap check.
        recycler_view.invalidate();
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translation_x = dX;
        View item_view = viewHolder.itemView;

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && item_view.getWidth() > 0) {
            List<UnderlayButton> buttons;
            if (viewHolder.getAdapterPosition() == swiped_pos) {
                buttons = swiped_buttons;
            } else {
                buttons = new ArrayList<>();
                instantiateUnderlayButton(viewHolder, buttons);
            }
            // The row moves at most the buttons' total width, however far the finger goes.
            translation_x = Math.max(dX, -buttons.size() * button_width);

            float right = item_view.getRight();
            float each_width = buttons.isEmpty() ? 0 : -translation_x / buttons.size();
            for (int i = buttons.size() - 1; i >= 0; i--) {
                RectF region = new RectF(right - each_width, item_view.getTop(), right, item_view.getBottom());
                buttons.get(i).draw(c, region, button_text_size);
                right -= each_width;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translation_x, dY, actionState, isCurrentlyActive);
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    public static class UnderlayButton {
        private final String text;
        private final int color;
        private final UnderlayButtonClickListener click_listener;
        private RectF click_region;

        /**
         * imageResId is taken for the callers' signature; only the text is drawn (the caller
         * passes 0).
         */
        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.color = color;
            this.click_listener = clickListener;
        }

        private void draw(Canvas c, RectF region, float text_size) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(region, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(text_size);
            paint.setTextAlign(Paint.Align.CENTER);
            float text_y = region.centerY() - (paint.descent() + paint.ascent()) / 2;
            c.drawText(text, region.centerX(), text_y, paint);

            click_region = region;
        }
    }
}
