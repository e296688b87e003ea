/*
 * Shows one wellness score card in a RecyclerView. The constructor binds the views, sets the
 * score's font and makes a tap on the main layout post an OnClickSummaryWellnessScoreCard on the
 * default EventBus. bind puts its work on the indicator container's message queue so that the
 * container's measured width is known when it runs. When percentiles exist, it then adds an
 * indicator view if the container is empty, or else moves the existing indicator. The score counts
 * up from zero on this holder's first bind and is set as plain text after that.
 */
package br.com.telrarel.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import br.com.telrarel.R;
import br.com.telrarel.model.card.WellnessScoreCardModel;
import br.com.telrarel.util.FontUtils;
import br.com.telrarel.view.CountingTextView;
import br.com.telrarel.view.WellnessScoreIndicatorView;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

public class WellnessScoreViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.wellness_current_score) CountingTextView mScore;
    @Bind(R.id.wellness_indicator) LinearLayout mWellnessIndicatorContainer;
    @Bind(R.id.wellness_score_item_main_layout) LinearLayout mMainLayout;
    private Context mContext;
    /**
     * Cleared after the first animated bind, so a recycled holder shows later scores without the
     * count-up.
     */
    private boolean mAnimate = true;

    public WellnessScoreViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
        // Must run before applyRoboto and setListeners, which use mScore and mMainLayout.
        ButterKnife.bind(this, itemView);
        applyRoboto();
        setListeners();
    }

    private void setListeners() {
        mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                EventBus.getDefault().post(new OnClickSummaryWellnessScoreCard());
            }
        });
    }

    private void applyRoboto() {
        FontUtils.setRobotoFont(mContext, mScore, FontUtils.FontFamily.ROBOTO_REGULAR);
    }

    public void bind(final WellnessScoreCardModel model) {

        // With no container the runnable is never posted, so the score text is not set either.
        if (mWellnessIndicatorContainer != null) {
            // Wait for layout so the container width is known
            mWellnessIndicatorContainer.post(new Runnable() {
                @Override public void run() {
                    if(mWellnessIndicatorContainer != null) {
                        final int containerWidth = mWellnessIndicatorContainer.getMeasuredWidth();
                        int[] percentiles = model.getPercentiles();

                        if (percentiles != null) {

                            // Only the first child is checked; when it is not a
                            // WellnessScoreIndicatorView the container is left as it is.
                            if (0 < mWellnessIndicatorContainer.getChildCount()) {
                                View view = mWellnessIndicatorContainer.getChildAt(0);

                                if (view instanceof WellnessScoreIndicatorView) {
                                    WellnessScoreIndicatorView indicatorView = (WellnessScoreIndicatorView) view;
                                    indicatorView.setPosition(model.getScore().getValue());
                                }
                            } else {
                                WellnessScoreIndicatorView indicatorView =
                                    new WellnessScoreIndicatorView(mContext, percentiles, model.getScore().getValue().floatValue(), true, containerWidth);
                                mWellnessIndicatorContainer.addView(indicatorView.getView());
                            }
                        }
                    }

                    if (mAnimate) {
                        // intValue drops the fraction, so a score of 742.6 counts up to 742.
                        mScore.animateFromZero(model.getScore().getValue().intValue());
                        mAnimate = false;
                    } else {
                        mScore.setText(String.valueOf(model.getScore().getValue().intValue()));
                    }
                }
            });

        }
    }

    public CountingTextView getScore() {
        return mScore;
    }

    public void setScore(CountingTextView score) {
        mScore = score;
    }

    public LinearLayout getWellnessIndicatorContainer() {
        return mWellnessIndicatorContainer;
    }

    public void setWellnessIndicatorContainer(LinearLayout wellnessIndicatorContainer) {
        mWellnessIndicatorContainer = wellnessIndicatorContainer;
    }

    /**
     * Empty event type; as a non-static inner class each instance keeps a reference to the holder
     * that posted it.
     */
    public class OnClickSummaryWellnessScoreCard {

    }
}
