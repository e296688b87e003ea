/*
 * Builds a ring-shaped percentage graph. init inflates the circular_graph layout into root without
 * attaching it, then binds the message text view and the image view. When a percentage is given,
 * init writes it as a whole percent and draws the image. To draw, it decodes a background bitmap
 * and covers the top (1 - percentage) of its height with a white mask from createMask.
 * drawWithPorterDuff then composes the background, the mask and a border bitmap. The inflated
 * content is never added as a child of this layout, so callers must place getView's result
 * themselves.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.util.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class CircularGraph extends RelativeLayout {

    private View root;
    public View getView() {
        return root;
    }

    @Bind(R.id.circular_graph_message)
    TextView mCircularGraphMessage;

    @Bind(R.id.circular_graph)
    ImageView mCircularGraph;

    /**
     * The float is boxed to a Float. This is the only constructor that draws anything.
     */
    public CircularGraph(Context context, float percentage) {
        super(context);
        init(context, percentage);
    }

    public CircularGraph(Context context) {
        super(context);
        // A null percentage makes init stop after inflating and binding, so the text and image
        // keep whatever the layout defines.
        init(context, null);
    }

    public CircularGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public CircularGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircularGraph(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, null);
    }

    private void init(Context context, Float percentage) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.circular_graph, this, false);
        ButterKnife.bind(this, root);
        if (percentage == null) {
            return;
        }
        // The percentage is taken as a fraction. For example, 0.256 * 100 = 25.6 is cast down to
        // 25, giving "25%", and %% emits the literal percent sign.
        String porcentagem = String.format("%d%%", (int) (percentage*100));
        mCircularGraphMessage.setText(porcentagem);
        mCircularGraphMessage.setTextColor(context.getResources().getColor(R.color.material_dark_secondary_text));
        FontUtils.setRobotoFont(context, mCircularGraphMessage, FontUtils.FontFamily.ROBOTO_LIGHT);

        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        //draw with PorterDuff
        Bitmap mCircularBackground = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.grafico_azul_claro);
        // The mask covers the unfilled share from the top. With a 200-pixel-high background and
        // percentage 0.25, the mask is 150 pixels high. At percentage 1 the height is 0, so
        // createMask returns null and no mask is drawn.
        float invertedPercentage = 1 - percentage;
        Bitmap mMask = createMask(mCircularBackground.getWidth(),
				(int) (invertedPercentage * mCircularBackground.getHeight()));
        // With SRC_IN, the white mask shows only where the background already has alpha. So it
        // whitens the ring's top part and leaves the lower share in the background color.
        Bitmap img = drawWithPorterDuff(mCircularBackground, mMask, mode);
        mCircularGraph.setImageBitmap(img);

    }

	/**
	 * Apply the PorterDuff mode and returns the output.
	 * 
	 * @param bgBmp
	 * @param mask
	 *            mask image
	 */
	private Bitmap drawWithPorterDuff(Bitmap bgBmp, Bitmap mask,
			PorterDuff.Mode mode) {

		// The result has the same size as the background. The background is drawn first at the
		// origin, and the mask and border are drawn over it.
		Bitmap result = Bitmap.createBitmap(bgBmp.getWidth(),
				bgBmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawBitmap(bgBmp, 0, 0, null);
		if (mask != null) {
			paint.setXfermode(new PorterDuffXfermode(mode));
			canvas.drawBitmap(mask, 0, 0, paint);
		}
		
		
		// The border is decoded here and drawn last at the origin, so it sits over both the
		// background and the masked area.
		Bitmap mCircularBorder = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.grafico_contorno);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
		canvas.drawBitmap(mCircularBorder, 0, 0, null);

		return result;
	}

	/**
	 * Returns a mask of the specified width and height.
	 */
	public Bitmap createMask(int width, int height) {
		Bitmap mask = null;
		// A height of zero or less returns null, which drawWithPorterDuff treats as no mask. A
		// positive height gives an opaque white rectangle across the full width.
		if (height > 0) {
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mask);
			canvas.drawRect(0, 0, width, height, paint);
		}
		return mask;
	}
}
