/*
 * Shows the wellness score of a WellnessScoreCardModel: a number colored by its status, a status
 * message, the change from the previous month's score, and a percentile indicator. The status
 * comes from ScoreStatusEnum using the score value and the model's percentiles. Text and indicator
 * are refreshed whenever contents arrive once the views are bound. The indicator is built in a
 * task posted to its container so the measured width is known, and on later updates the existing
 * indicator view is passed in rather than a second one added.
 */
package br.com.telrarel.fragment.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.gen.GBScore;
import br.com.telrarel.model.card.WellnessScoreCardModel;
import br.com.telrarel.util.NumberFormatter;
import br.com.telrarel.util.ScoreStatusEnum;
import br.com.telrarel.view.CountingTextView;
import br.com.telrarel.view.WellnessScoreIndicatorView;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Dashboard card with the month's wellness score, its change from the previous month, its status
 * and the percentile indicator.
 */
public class WellnessScoreDashboardFragment extends Fragment {

    @Bind(R.id.fragment_dashboard_wellness_score_acrescimo) TextView mWellnessScoreAcrescimo;
    @Bind(R.id.fragment_dashboard_wellness_score_pontuacao_corrente) CountingTextView mWellnessScoreValue;
    @Bind(R.id.fragment_dashboard_linear_layout_wellness_score_grafico) LinearLayout mWellnessScoreGraficoLayout;
    @Bind(R.id.fragment_dashboard_layout_wellness_score) LinearLayout mWellnessScoreLayout;
    @Bind(R.id.fragment_dashboard_wellness_score_message) TextView mWellnesScoreMessage;

    private WellnessScoreCardModel mContents;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_wellness_score, container, false);
        ButterKnife.bind(this, rootView);
        updateViews();
        return rootView;
    }

    public void setContents(WellnessScoreCardModel contents) {
        mContents = contents;
        updateViews();
    }

    private void updateViews() {
        // setContents may come before the view exists; whichever of the two runs last with both
        // present fills the card.
        if (mWellnessScoreLayout == null || mContents == null) {
            return;
        }
        // The score and its value are used without null checks, so the model must carry a score
        // with a value; percentiles are checked for null only inside the posted task.
        final GBScore score = mContents.getScore();
        final int[] percentiles = mContents.getPercentiles();
        ScoreStatusEnum status = ScoreStatusEnum.getStatus(score.getValue(), percentiles);
        mWellnessScoreValue.setTextForAnimationFromCurrentValue(score.getValue().intValue());
        mWellnessScoreValue.setTextColor(status.getGeneralScoreColor());
        // fromHtml renders any markup in the status title as styled text, appended after the fixed
        // message and a space.
        mWellnesScoreMessage.setText(Html.fromHtml(getString(R.string.dashboard_wellness_message) + " "
                + status.getStatusTitleColored()));

        // The change is shown only when the previous month has a score.
        GBScore previous = mContents.getPreviousScore();
        if (previous != null && previous.getValue() != null) {
            // e.g. 640 against 600 gives 40 in the normal text color and 560 against 600 gives -40
            // in red; a difference of 0 is not red.
            Float diff = score.getValue() - previous.getValue();
            mWellnessScoreAcrescimo.setText(NumberFormatter.formatWellnessVariationPoints(diff));
            mWellnessScoreAcrescimo.setTextColor(ContextCompat.getColor(getActivity(),
                    diff < 0 ? R.color.app_vermelho : R.color.app_texto_preto));
            mWellnessScoreAcrescimo.setVisibility(View.VISIBLE);
        } else {
            mWellnessScoreAcrescimo.setVisibility(View.GONE);
        }

        // Posted so the indicator gets the container's measured width.
        mWellnessScoreGraficoLayout.post(new Runnable() {
            @Override
            public void run() {
                // No percentiles means no indicator, and a task running after the fragment left
                // its activity does nothing.
                if (getActivity() == null || percentiles == null) {
                    return;
                }
                int width = mWellnessScoreGraficoLayout.getMeasuredWidth();
                // A later update finds the first indicator already added and hands that child to a
                // new WellnessScoreIndicatorView, so the container never gains a second child.
                if (mWellnessScoreGraficoLayout.getChildCount() > 0) {
                    new WellnessScoreIndicatorView(getActivity(), percentiles, score.getValue(), true, width,
                            mWellnessScoreGraficoLayout.getChildAt(0));
                } else {
                    mWellnessScoreGraficoLayout.addView(new WellnessScoreIndicatorView(getActivity(), percentiles,
                            score.getValue(), true, width).getView());
                }
            }
        });
    }
}
