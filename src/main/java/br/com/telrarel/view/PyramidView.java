/*
 * Draws an equilateral triangle as wide as the view. It fills a band along the base in proportion
 * to a percentage and outlines the unfilled top as a smaller equilateral triangle that shares the
 * apex. onDraw rebuilds every vertex from the view width and the stored value on each pass.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import br.com.telrarel.R;

public class PyramidView extends View {

    /**
     * Unfilled share of the side, stored as 1 minus the given percentage; zero or less draws the
     * triangle fully filled.
     */
    private float mPercentage;

    public PyramidView(Context context) {
        super(context);
    }

    public PyramidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PyramidView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PyramidView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only stores the value; it shows on the next onDraw pass.
     */
    public void setPercentage(float percentage) {
        mPercentage = 1f - percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paintBT = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paintST = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);

        paintBT.setColor(getResources().getColor(R.color.app_texto_azul));
        paintBT.setStyle(Paint.Style.FILL);
        paintBT.setAntiAlias(true);

        paintST.setColor(getResources().getColor(R.color.app_cinza_escuro));
        paintST.setStyle(Paint.Style.STROKE);
        paintST.setAntiAlias(true);

        paintWhite.setColor(getResources().getColor(R.color.app_cinza_escuro));
        paintWhite.setStyle(Paint.Style.STROKE);
        paintWhite.setAntiAlias(true);

        int ba = getWidth();
        // Height of the full triangle, the width times sin 60 degrees; a 200 px width gives 173.
        int ha = (int) (getWidth() * Math.sin(Math.PI / 3));
        // Side length of the filled band along each slanted edge: with width 200 and percentage
        // 0.25 this is 200 - 150 = 50.
        int bb = getWidth() - (int) (getWidth() * mPercentage);
        // Y of the band's top edge, here 173 - 43 = 130, which leaves an unfilled top triangle of
        // side 150.
        int hb = ha - (int) (bb * Math.sin(Math.PI / 3));

        Point bteA = new Point(0, ha);
        Point bteB = new Point(ba, ha);
        Point bteC = new Point(ba / 2, 0);

        //triangle side top
        Point steB = new Point(ba - (int) (bb * Math.cos(Math.PI / 3)), hb);
        // Upper left corner of the band, bb/2 in from the left edge; steB mirrors it, giving x 25
        // and 175 for the numbers above.
        Point steA = new Point((int) (bb * Math.cos(Math.PI / 3)), hb);
        Point steC = new Point(ba / 2, 0);

        Path btLine = new Path();
        Path btLineWhite = new Path();

        btLine.moveTo(bteA.x, bteA.y);
        btLine.lineTo(bteB.x, bteB.y);
        btLine.lineTo(bteC.x, bteC.y);
        // The path runs up the right side to the apex and back down to steB, which encloses no
        // area, so only the trapezoid below hb is filled.
        if (mPercentage > 0f) {
            btLine.lineTo(steB.x, steB.y);
            btLine.lineTo(steA.x, steA.y);
        }
        btLine.lineTo(bteA.x, bteA.y);
        btLine.close();
        canvas.drawPath(btLine, paintBT);

        paintBT.setColor(getResources().getColor(R.color.app_cinza_escuro));
        paintBT.setStyle(Paint.Style.STROKE);
        canvas.drawPath(btLine, paintBT);

        if (mPercentage > 0f) {
            btLineWhite.setFillType(Path.FillType.EVEN_ODD);
            btLineWhite.moveTo(steA.x, steA.y);
            btLineWhite.lineTo(steB.x, steB.y);
            btLineWhite.lineTo(steC.x, steC.y);
            btLineWhite.lineTo(steA.x, steA.y);
            btLineWhite.close();
            canvas.drawPath(btLineWhite, paintST);
        }

    }
}
