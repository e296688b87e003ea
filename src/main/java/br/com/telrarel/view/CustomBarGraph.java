/*
 * Builds one horizontal bar item from the custom_bar_graph layout, made of a background view, a
 * small-bar view and a foreground view. Each getView call inflates a new item and turns negative
 * values positive. It then sets the shared params width on the background and tints rounded or
 * square-ended drawables with LIGHTEN filters, where NO_COLOR makes that part transparent.
 * Finally, setupViews sizes the parts. The foreground gets value's share of absoluteMax times
 * parentWidth, and when maxValue is set the small bar shows the gap between them instead. The
 * seven-argument getView first scales the stored parentWidth, so repeated calls on one instance
 * compound.
 */
package br.com.telrarel.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.telrarel.R;

public class CustomBarGraph extends View {

      private Context mContext;

      /**
       * Full bar width in pixels. The seven-argument getView overwrites it, and setupViews reads
       * whatever value it holds at that moment.
       */
      private int parentWidth;

      /**
       * This params object comes from the caller, and every getView writes its width and sets it
       * on that item's background. Items built by one instance share it, so a later call also
       * changes the width of earlier backgrounds.
       */
      private ViewGroup.LayoutParams params;

      /** No Color aplic when we don't need to draw */
      public static int NO_COLOR = -555;


      public CustomBarGraph(Context context, ViewGroup.LayoutParams params,
                 int parentWidth) {
            super(context);
            this.mContext = context;
            this.params = params;
            this.parentWidth = parentWidth;
      }

      @SuppressLint("InflateParams")
      public View getView(int backgroundColor, int foregroundColor,
                 int smallGraphColor, boolean maxValue,
                 float absoluteMax,
                 float value) {

            LayoutInflater inflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The item is inflated with no parent, so the caller must attach the returned view.
            View graphItemView = inflater.inflate(R.layout.custom_bar_graph, null);
            View background =
                        graphItemView.findViewById(R.id.custom_bar_background_view);
            View smallGraph =
                        graphItemView.findViewById(R.id.custom_bar_smallgraph_view);
            View foreground =
                         graphItemView.findViewById(R.id.custom_bar_foreground_view);

            // Negative inputs are mirrored, for example -40 becomes 40. That way the rounded-end
            // check and the width ratios work on magnitudes.
            if(absoluteMax < 0)
                  absoluteMax = absoluteMax * (-1);
            if(value < 0)
                  value = value * (-1);



            this.params.width = parentWidth;


            background.setLayoutParams(params);

            Drawable backgroundDrw =
                         mContext.getResources().getDrawable(R.drawable.custom_bar_graph_all_rounded);
            Drawable smallgraphDrw =
                          mContext.getResources().getDrawable(R.drawable.custom_bar_graph_all_rounded);
            Drawable foregroundDrw;

            // Only a full bar, where value equals the maximum, uses the drawable rounded on all
            // ends for its foreground.
            if (absoluteMax == value) {
                  foregroundDrw = mContext.getResources().getDrawable(R.drawable.custom_bar_graph_all_rounded);
            } else {
                  foregroundDrw = mContext.getResources().getDrawable(R.drawable.custom_bar_graph);
            }

            // A maxValue bar always gets a transparent background, whatever backgroundColor says.
            if (maxValue) {
                  background.setBackgroundColor(Color.TRANSPARENT);
            } else {
                  try {
                        if (backgroundColor == NO_COLOR) {
                              background.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                              // LIGHTEN keeps, per color channel, the lighter of the drawable's
                              // color and the given color. If tinting throws, the part keeps its
                              // layout-defined background.
                              backgroundDrw.setColorFilter(backgroundColor,
                                           Mode.LIGHTEN);
                              background.setBackgroundDrawable(backgroundDrw);
                        }
                  } catch (Exception e) {

                  }
            }

            try {
                  if (smallGraphColor == NO_COLOR) {
                        smallGraph.setBackgroundColor(Color.TRANSPARENT);
                  } else {
                        smallgraphDrw.setColorFilter(smallGraphColor,
                                     Mode.LIGHTEN);
                        smallGraph.setBackgroundDrawable(smallgraphDrw);
                  }
            } catch (Exception e) {

            }

            try {
                  if (foregroundColor == NO_COLOR) {
                        foreground.setBackgroundColor(Color.TRANSPARENT);
                  } else {
                        foregroundDrw.setColorFilter(foregroundColor,
                                     Mode.LIGHTEN);
                        foreground.setBackgroundDrawable(foregroundDrw);
                  }
            } catch (Exception e) {

            }

            // Sizing runs after the backgrounds are set, using the field parentWidth rather than
            // the params width.
            setupViews(background, smallGraph, foreground, absoluteMax,
                         value, maxValue);


            // The tag lets code holding the item view get back to the instance that built it.
            graphItemView.setTag(this);
            return graphItemView;
      }

      @SuppressLint({ "InflateParams", "NewApi" })
      public View getView(int backgroundColor, int foregroundColor,
                 int smallGraphColor, boolean maxValue,
                 float absoluteMax,
                 float value,
                 float referenceValue) {

            LayoutInflater inflater =
                    (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View graphItemView = inflater.inflate(R.layout.custom_bar_graph, null);
            View background =
                        graphItemView.findViewById(R.id.custom_bar_background_view);
            View smallGraph =
                        graphItemView.findViewById(R.id.custom_bar_smallgraph_view);
            View foreground =
                         graphItemView.findViewById(R.id.custom_bar_foreground_view);

            if(absoluteMax < 0)
                  absoluteMax = absoluteMax * (-1);
            if(value < 0)
                  value = value * (-1);


            // Ratio of absoluteMax to the magnitude of referenceValue. For example, 50 and 100
            // give 0.5, while 150 and 100 give 1.5. A referenceValue of 0 gives infinity, or NaN
            // when absoluteMax is also 0, and NaN ends up as a 0 width before the minimum below
            // applies.
            float percentual = absoluteMax/((referenceValue < 0) ? referenceValue*(-1) : referenceValue);

            // Only 1 is subtracted, so 1.5 becomes 0.5 but 2.5 becomes 1.5 and still widens the
            // bar.
            if(percentual > 1)
                  percentual = percentual - 1;

            // For example, 600 px times 0.5 stores 300 px. Because the result is written back to
            // the field, the next call on this instance scales 300 rather than 600.
            parentWidth = (int) (parentWidth*(percentual));


            // Minimum width
            if(parentWidth < dpToPx(5)){
                  // Widths under 5 dp become 5 dp, and widths from 5 dp to under 10 dp become 10
                  // dp. At density 2, 7 px becomes 10 px and 15 px becomes 20 px.
                  parentWidth = dpToPx(5);
            }else if(parentWidth < dpToPx(10)){
                  parentWidth = dpToPx(10);
            }


            this.params.width = parentWidth;


            background.setLayoutParams(params);

            Drawable backgroundDrw =
                         mContext.getResources().getDrawable(R.drawable.custom_bar_graph_all_rounded);
            Drawable smallgraphDrw =
                          mContext.getResources().getDrawable(R.drawable.custom_bar_graph_all_rounded);
            Drawable foregroundDrw;

            if (absoluteMax == value) {
                  foregroundDrw = mContext.getResources().getDrawable(R.drawable.custom_bar_graph_all_rounded);
            } else {
                  foregroundDrw = mContext.getResources().getDrawable(R.drawable.custom_bar_graph);
            }

            if (maxValue) {
                  background.setBackgroundColor(Color.TRANSPARENT);
            } else {
                  try {
                        if (backgroundColor == NO_COLOR) {
                              background.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                              backgroundDrw.setColorFilter(backgroundColor,
                                           Mode.LIGHTEN);
                              background.setBackgroundDrawable(backgroundDrw);
                        }
                  } catch (Exception e) {

                  }
            }

            try {
                  if (smallGraphColor == NO_COLOR) {
                        smallGraph.setBackgroundColor(Color.TRANSPARENT);
                  } else {
                        smallgraphDrw.setColorFilter(smallGraphColor,
                                     Mode.LIGHTEN);
                        smallGraph.setBackgroundDrawable(smallgraphDrw);
                  }
            } catch (Exception e) {

            }

            try {
                  if (foregroundColor == NO_COLOR) {
                        foreground.setBackgroundColor(Color.TRANSPARENT);
                  } else {
                        foregroundDrw.setColorFilter(foregroundColor,
                                     Mode.LIGHTEN);
                        // setBackground exists from API 16, so older devices use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < 16) {
                              foreground.setBackgroundDrawable(foregroundDrw);
                        } else {
                              foreground.setBackground(foregroundDrw);
                        }
                  }
            } catch (Exception e) {

            }

            setupViews(background, smallGraph, foreground, absoluteMax,
                         value, maxValue);



            graphItemView.setTag(this);
            return graphItemView;
      }

      public void setupViews(View background, View smallGraph,
                  View foreground, float absolutMax, float value,
                  boolean maxValue) {

            // mContext must be an Activity, otherwise this cast throws ClassCastException.
            Activity activity  = (Activity) mContext;

                Display display = activity.getWindowManager().getDefaultDisplay();

                Point size = new Point();
                display.getSize(size);


            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);


            // The small bar is hidden and the foreground takes the proportional width. For
            // example, absoluteMax 200, value 50 and parentWidth 400 give 100 px.
            if (!maxValue) {
                  smallGraph.setVisibility(View.GONE);
                  ViewGroup.LayoutParams foregroundParams = foreground.getLayoutParams();
                  foregroundParams.width = getSize(absolutMax, value, this.parentWidth);
                  foreground.setLayoutParams(foregroundParams);


            } else {
                  ViewGroup.LayoutParams smallGraphParams = smallGraph.getLayoutParams();
                  // The gap bar gets the computed width plus 1 dp, or plus 4 px if the dp
                  // conversion throws.
                  smallGraphParams.width = getSmallBarSize(absolutMax, value,this.parentWidth);

                  try{
                        smallGraphParams.width += dpToPx(1);
                  }catch (Exception e){
                        smallGraphParams.width += 4;
                  }

                  // Widths from 1 to 4 px are raised to 5 px so the gap stays visible, while 0
                  // stays 0.
                  if(smallGraphParams.width < 5 && smallGraphParams.width > 0)
                        smallGraphParams.width = 5;

                  smallGraph.setLayoutParams(smallGraphParams);
            }
      }

      /**
       * Scales viewSize by value over absolut_value, so a value above the maximum gives a width
       * beyond viewSize. When both are 0, the full viewSize is returned. A 0 maximum with a
       * nonzero value divides to infinity, which the int cast turns into Integer.MAX_VALUE.
       */
      public int getSize(float absolut_value,float value,int viewSize){
            int size;
            if( absolut_value == 0 && value == 0 )
                  size = viewSize;
            else
                  size =  (int)((value/absolut_value)*viewSize);

            return size;
      }

      /**
       * Width of the gap |value - max| / max times viewSize, capped at viewSize minus 10 px. For
       * example, max 100, value 80 and viewSize 300 give -60, which is mirrored to 60. Value 300
       * gives 600, which is capped to 290. With max 0 the cap is viewSize itself.
       */
      public int getSmallBarSize(float absolut_value,float value,int viewSize){
            int size;
            int percDiff = 10;
            if( absolut_value == 0 )
                  percDiff = 0;

            size =  (int)(((value-absolut_value)/absolut_value)*viewSize);

            if( size < 0 )
                  size = size*(-1);

            if( size >= viewSize )
                  size =  viewSize-percDiff;

            return size;
      }

      /**
       * Rounds to the nearest pixel. For example, 5 dp at density 2.625 is 13.125, which rounds to
       * 13 px.
       */
      private int dpToPx(int dp){
            float density = mContext.getResources().getDisplayMetrics().density;
            return Math.round((float)dp * density);
      }
}
