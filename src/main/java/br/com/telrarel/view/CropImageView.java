/*
 * Uses the MATRIX scale type and recomputes the image matrix whenever the drawable, the frame size
 * or the offsets change. The drawable is scaled to cover the padded view, and the offsets decide
 * where the overflow falls.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that center-crops its drawable, shifted by offsets from -1 to 1 of the cropped overflow. */
public class CropImageView extends ImageView {

    private float mOffsetX;
    private float mOffsetY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setOffset(float offsetX, float offsetY) {
        mOffsetX = offsetX;
        mOffsetY = offsetY;
        updateMatrix();
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        updateMatrix();
        return changed;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout or without a drawable there is nothing to fit; the matrix is computed
        // again when setFrame or setImageDrawable runs.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        // The larger of the two ratios makes the drawable cover both dimensions, so one side
        // overflows or fits exactly.
        float scale = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        // The overflow is zero or negative: offset 0 centers, -1 aligns the left edge and 1 the
        // right. E.g. a view 100 wide and a 200x100 drawable give scale 1 and overflow -100, so dx
        // is -50, 0 or -100.
        float dx = (viewWidth - drawableWidth * scale) * (1 + mOffsetX) / 2;
        float dy = (viewHeight - drawableHeight * scale) * (1 + mOffsetY) / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(dx), Math.round(dy));
        setImageMatrix(matrix);
    }
}
