/*
 * Draws a score bar with a five-color rounded gradient and moves an indicator along it to the step
 * that matches a score among a set of percentile values. Each path ends in initView, which takes
 * its views from a freshly inflated layout or from a view supplied by the caller. It sizes the bar
 * to the parent width, optionally lays out the first and last percentile labels, and animates the
 * indicator. The width reached is kept in mIndicatorX. setPosition stores a new score and inflates
 * a fresh layout, so a view obtained earlier from getView is not updated.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;

public class WellnessScoreIndicatorView extends RelativeLayout {

    /**
     * Number of label slots in the percentile row: the first label, SAMPLE minus two empty
     * spacers, and the last label.
     */
    private static int SAMPLE = 6;
    private View root;
    private View mIndicatorSpace;
    private View mGrayBar;
    /**
     * Percentile values read in order; the step search stops at the first one above the score, so
     * it assumes they rise.
     */
    private int[] mPercentiles;
    private float mIndicatorPosition;
    private View mWS;
    private View mIndicator;
    private boolean mShowDetail;
    private LinearLayout mPercentilesLayout;
    private Context mContext;
    private int mParentWidth;
    private int mTextPercentilesColor;
    /**
     * Optional bar height in dp; null keeps the height from the layout.
     */
    private Integer mHeight;

    private int mIndicatorX;

    public WellnessScoreIndicatorView(Context context, int[] percentiles,
                                      float indicatorPosition,
                                      boolean showDetail, int parentWidth) {
        this(context, percentiles, indicatorPosition, showDetail, parentWidth, null);
    }

    public WellnessScoreIndicatorView(Context context, int[] percentiles,
                                      float indicatorPosition,
                                      boolean showDetail, int parentWidth, View view) {
        this(context, percentiles, indicatorPosition, showDetail, parentWidth, view, null);
    }

    /**
     * A non-null view is used as the layout instead of inflating one. All fields are set before
     * either path runs because initView reads them.
     */
    public WellnessScoreIndicatorView(Context context, int[] percentiles,
                                      float indicatorPosition,
                                      boolean showDetail, int parentWidth, View view, Integer height) {
        super(context);
        this.mContext = context;
        this.mPercentiles = percentiles;
        this.mIndicatorPosition = indicatorPosition;
        this.mShowDetail = showDetail;
        this.mParentWidth = parentWidth;
        this.mHeight = height;
        if (view == null) {
            init(context);
        } else {
            initView(context, view);
        }
    }

    public void setPosition(float i) {
        this.mIndicatorPosition = i;
        init(getContext());
    }

    /**
     * When built from XML no percentiles or parent width are set, so the percentile block is
     * skipped and the bar width is set to 0.
     */
    public WellnessScoreIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WellnessScoreIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WellnessScoreIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public View getView() {
        return this.root;
    }

    private void initView(Context context, View view) {
        root = view;
        mIndicatorSpace = root.findViewById(R.id.ws_indicator_space);
        mGrayBar = root.findViewById(R.id.ws_gray_view);
        mWS = root.findViewById(R.id.ws_background_view);
        mIndicator = root.findViewById(R.id.ws_real_indicator);
        mPercentilesLayout = ((LinearLayout)root.findViewById(R.id.ws_percentiles));
        mTextPercentilesColor = getResources().getColor(R.color.app_texto_cinza_claro);

        // Any failure below, such as a layout params cast that does not match the parent type, is
        // printed and stops the rest of the setup.
        try {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mWS.getLayoutParams();
            if (mHeight != null) {
                layoutParams.height = dpToPx(mHeight);
            }
            layoutParams.width = mParentWidth;
            mWS.setLayoutParams(layoutParams);

            int apiVersion = Build.VERSION.SDK_INT;
            if (apiVersion < Build.VERSION_CODES.JELLY_BEAN) {
                mWS.setBackgroundDrawable(getDrawable());
            } else {
                mWS.setBackground(getDrawable());
            }

            // Tagging the root with this object lets code holding only the root view get back to
            // the indicator.
            root.setTag(this);

            if (mPercentiles != null) {
                int qtd = mPercentiles.length;

                mPercentilesLayout.setVisibility(VISIBLE);
                mGrayBar.setVisibility(VISIBLE);

                // Index of the last percentile not above the indicator position
                float count = 0;
                for (int i = 0; i < qtd; i++) {
                    if (mPercentiles[i] <= mIndicatorPosition) {
                        count=i;
                    } else {
                        break;
                    }
                }
                // Turns the step index into a fraction of the bar. With percentiles
                // {0,20,40,60,80,100} and a score of 50, the loop stops at 60 with count 2, so i
                // is 2/5 = 0.4. A score below the first percentile leaves i at 0, and one at or
                // above the last gives 1.
                float i = count / (qtd-1);

                if (mShowDetail) {
                    // Labels are rebuilt from scratch so that repeated setup does not add
                    // duplicates.
                    mPercentilesLayout.removeAllViews();
                    addFirstElement();
                    TextView aux;
                    // With SAMPLE at 6 this adds four empty spacers of weight 1. Because the first
                    // label also has weight 1 and the last has weight 0, the extra space goes to
                    // the left, which pushes the last label to the right edge.
                    for( int j = 1; j < SAMPLE -1; j++) {
                        aux = new TextView(context);
                        aux.setText("");
                        aux.setTextColor(mTextPercentilesColor);
                        aux.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        aux.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1));

                        mPercentilesLayout.addView(aux);
                    }
                    addLastElement();
                    if (apiVersion < Build.VERSION_CODES.JELLY_BEAN) {
                        mGrayBar.setBackgroundDrawable(halfRounded());
                    } else {
                        mGrayBar.setBackground(halfRounded());
                    }
                    mGrayBar.setVisibility(GONE);
                }else{
                    mPercentilesLayout.setVisibility(GONE);
                    mGrayBar.setVisibility(GONE);
                }
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mIndicatorSpace.getLayoutParams();
                if (i < 1) {
                    // For a 1000 px parent and an i of 0.4, the space is 400 px wide; at the top
                    // step it instead stops 3 dp short of the full width.
                    lp2.width = (int) (mParentWidth * i);
                } else {
                    lp2.width = mParentWidth - dpToPx(3);
                }
                mIndicatorX = lp2.width;
                mIndicatorSpace.setLayoutParams(lp2);

                // The indicator slides over one second to an x equal to the space width, in pixels
                // from the left of its parent.
                mIndicator.animate().x(mIndicatorX).setDuration(1000).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.wellness_score_indicator, this, false);
        initView(context, root);
    }

    private void addLastElement() {
        TextView aux = new TextView(mContext);
        // Shows the last percentile as text; this method and addFirstElement read the array ends,
        // so the array must hold at least one value.
        aux.setText(mPercentiles[mPercentiles.length - 1] + "");
        aux.setTextColor(mTextPercentilesColor);
        aux.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        aux.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0));

        mPercentilesLayout.addView(aux);
    }

    private void addFirstElement() {
        TextView aux = new TextView(mContext);
        aux.setText(mPercentiles[0] + "");
        aux.setTextColor(mTextPercentilesColor);
        aux.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        aux.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1));

        mPercentilesLayout.addView(aux);
    }

    /**
     * The shader factory recreates the gradient on each resize, running from the top-left to the
     * bottom-right corner of the current bounds with five stops evenly spaced from 0 to 1.
     */
    private PaintDrawable getDrawable() {
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient lg = new LinearGradient(0, 0, width, height,
                        new int[] {
                                Color.parseColor("#f44252"),
                                Color.parseColor("#efa54b"),
                                Color.parseColor("#ffe400"),
                                Color.parseColor("#48ebba"),
                                Color.parseColor("#0b9a66")
                        },
                        new float[] { 0, 0.25f, .5f, .75f, 1 },
                        Shader.TileMode.REPEAT);

                return lg;
            }
        };
        int radius = dpToPx(5);
        // Eight values give an x and a y radius for each corner, clockwise from top-left; all
        // being equal rounds every corner by 5 dp.
        float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rs = new RoundRectShape(radii, null, null );
        PaintDrawable pDrawable = new PaintDrawable();
        pDrawable.setShape(rs);
        pDrawable.setShaderFactory(sf);

        return pDrawable;
    }

    private PaintDrawable halfRounded() {
        int radius = dpToPx(5);
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Two equal stops make this a flat fill of a single color.
                LinearGradient lg = new LinearGradient(0, 0, width, height,
                        new int[] {
                                Color.parseColor("#f6f6f6"),
                                Color.parseColor("#f6f6f6"),
                        },
                        new float[] { 0, 1 },
                        Shader.TileMode.REPEAT);

                return lg;
            }
        };

        // Only the top-right and bottom-right corners are rounded; the left side stays square.
        float[] radii = {0, 0, radius, radius, radius, radius, 0, 0};
        RoundRectShape rs = new RoundRectShape(radii, null, null );
        PaintDrawable pDrawable = new PaintDrawable();
        pDrawable.setShape(rs);
        pDrawable.setShaderFactory(sf);

        return pDrawable;
    }

    private int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Scales by screen density and rounds, so 5 dp at density 2.0 gives 10 px, and 3 dp at 1.5
        // gives 4.5, which rounds to 5.
        return Math.round(dp * (displayMetrics.density));
    }

    public int getIndicatorX(){
        return this.mIndicatorX;
    }

    /**
     * Only stores the value; the indicator is not moved.
     */
    public void setIndicatorX(int x){
        this.mIndicatorX = x;
    }
}
