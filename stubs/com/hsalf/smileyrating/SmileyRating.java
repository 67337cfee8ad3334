// Stand-in for SmileyRating (com.hsalf.smileyrating), which no registry serves: a plain view of
// five faces in a row; a tap or setRating selects one and tells the listener.
package com.hsalf.smileyrating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileyRating extends View {
    public enum Type {
        TERRIBLE(1), BAD(2), OKAY(3), GOOD(4), GREAT(5), NONE(-1);

        private final int rating;

        Type(int rating) {
            this.rating = rating;
        }

        public int getRating() {
            return rating;
        }
    }

    public interface OnSmileySelectedListener {
        void onSmileySelected(Type type);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Type selected = Type.NONE;
    private OnSmileySelectedListener listener;

    public SmileyRating(Context context) {
        this(context, null);
    }

    public SmileyRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmileySelectedListener(OnSmileySelectedListener listener) {
        this.listener = listener;
    }

    public Type getSelectedSmiley() {
        return selected;
    }

    /**
     * The animate flag is ignored in this stub; the library animates the face change when it is
     * true.
     */
    public void setRating(int rating, boolean animate) {
        for (Type type : Type.values()) {
            if (type.rating == rating) {
                select(type);
                return;
            }
        }
    }

    public void setRating(Type type, boolean animate) {
        select(type);
    }

    private void select(Type type) {
        selected = type;
        invalidate();
        if (listener != null) {
            listener.onSmileySelected(type);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int index = (int) (event.getX() * 5 / getWidth());
            setRating(Math.max(0, Math.min(index, 4)) + 1, true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (48 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / 5f;
        float radius = Math.min(cell, getHeight()) * 0.4f;
        for (int i = 0; i < 5; i++) {
            paint.setColor(selected.rating == i + 1 ? Color.rgb(0xFF, 0xA0, 0x00) : Color.LTGRAY);
            canvas.drawCircle(cell * i + cell / 2, getHeight() / 2f, radius, paint);
        }
    }
}
