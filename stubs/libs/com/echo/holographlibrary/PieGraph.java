// Stand-in for HoloGraphLibrary (not served by any registry): draws slices as a ring around a hole and reports taps.
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws each slice as an arc of a stroked ring, clockwise from the top, sized by its absolute
 * value against the sum; a zero sum draws nothing. With a listener set, every touch is consumed
 * and a release reports the slice under it, or -2 inside the hole.
 */
public class PieGraph extends View {
    public interface OnSliceClickedListener {
        /** index of the slice, or -2 for the inner circle */
        void onClick(int index);
    }

    private final ArrayList<PieSlice> slices = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnSliceClickedListener listener;
    private int innerCircleRatio;

    public PieGraph(Context context) {
        this(context, null);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setOnSliceClickedListener(OnSliceClickedListener listener) {
        this.listener = listener;
    }

    /** Hole radius as a percentage of the pie radius. */
    public void setInnerCircleRatio(int ratio) {
        innerCircleRatio = ratio;
        invalidate();
    }

    public ArrayList<PieSlice> getSlices() {
        return slices;
    }

    public void addSlice(PieSlice slice) {
        slices.add(slice);
        invalidate();
    }

    public void removeSlices() {
        slices.clear();
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float innerRadius() {
        return radius() * innerCircleRatio / 100f;
    }

    private float total() {
        float total = 0;
        for (PieSlice s : slices) total += Math.abs(s.value);
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = total();
        if (total == 0) return; // no slice has a size
        float r = radius(), inner = innerRadius(), mid = (r + inner) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
        paint.setStrokeWidth(r - inner);
        float start = -90;
        for (PieSlice s : slices) {
            float sweep = Math.abs(s.value) / total * 360f;
            paint.setColor(s.color);
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
            double dist = Math.hypot(dx, dy);
            if (dist <= innerRadius()) {
                listener.onClick(-2);
            } else if (dist <= radius() && total() != 0) {
                double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
                float total = total(), end = 0;
                for (int i = 0; i < slices.size(); i++) {
                    end += Math.abs(slices.get(i).value) / total * 360f;
                    if (angle < end || i == slices.size() - 1) {
                        listener.onClick(i);
                        break;
                    }
                }
            }
        }
        return true;
    }
}
