/*
 * Wraps one chart detail row, a RelativeLayout, with its position, and keeps its ImageView and
 * TextView children for later use.
 */
package br.com.telrarel.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChartDetailItem {
    private RelativeLayout detailLayout;
    private TextView title;
    private ImageView square;
    private int position;


    /**
     * Scans every child in order; each ImageView or TextView found overwrites the one before, so
     * the last of each kind is kept.
     */
    public ChartDetailItem(RelativeLayout rl, int index) {
        setPosition(index);
        setDetailLayout(rl);
        View v;
        for (int i = 0; i < rl.getChildCount(); i++) {
            v = rl.getChildAt(i);
            // ImageView is tested first; a child that is neither type is ignored, leaving that
            // field null if no match exists.
            if (v instanceof ImageView) {
                setSquare((ImageView) v);
            } else if (v instanceof TextView) {
                setTitle((TextView) v);
            }
        }
    }

    public RelativeLayout getDetailLayout() {
        return detailLayout;
    }

    public void setDetailLayout(RelativeLayout detailLayout) {
        this.detailLayout = detailLayout;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int index) {
        this.position = index;
    }

    /**
     * Returns the same ImageView as getDrawableView.
     */
    public ImageView getRounded() {
        return square;
    }

    public void setSquare(ImageView square) {
        this.square = square;
    }

    public ImageView getDrawableView() {
        return square;
    }

    /**
     * The row's first TextView child, or null when it has none.
     */
    public TextView getLabelView() {
        for (int i = 0; i < detailLayout.getChildCount(); i++) {
            if (detailLayout.getChildAt(i) instanceof TextView) {
                return (TextView) detailLayout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The row's last TextView child, the one kept as title.
     */
    public TextView getPercentageView() {
        return title;
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }
}
