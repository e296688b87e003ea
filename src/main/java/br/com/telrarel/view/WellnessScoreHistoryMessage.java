/*
 * Builds a score-history message whose text reports a percentage and whose congratulations line
 * appears from fifty percent up. Only the constructor taking a percentage inflates the layout,
 * binds the two text fields and fills them; the other constructors leave the root view null and
 * the fields unbound. The inflated root is not attached to this layout, so callers place whatever
 * getView returns.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.util.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

public class WellnessScoreHistoryMessage extends LinearLayout {

    @Bind(R.id.wellness_score_history_message)
    TextView mMessageTextView;

    @Bind(R.id.wellness_score_history_congrats)
    TextView mCongratsMessage;

    private View mRootView;

    public WellnessScoreHistoryMessage(Context context, float percentual) {
        super(context);

        init(context, percentual);
    }

    public WellnessScoreHistoryMessage(Context context) {
        super(context);
    }

    public WellnessScoreHistoryMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WellnessScoreHistoryMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WellnessScoreHistoryMessage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public View getView() {
        return mRootView;
    }

    /**
     * Expects a fraction, not a percent: 0.5 and above shows the congratulations view, and lower
     * values make it INVISIBLE, so it still keeps its space.
     */
    private void setupMessage( float percentual ) {
        if( percentual >= .5 ) {
            mRootView.findViewById(R.id.wellness_score_history_congrats).setVisibility(VISIBLE);
        } else {
            mRootView.findViewById(R.id.wellness_score_history_congrats).setVisibility(INVISIBLE);
        }
        // The message text holds a '#' placeholder for the percentage
        String message = mMessageTextView.getText().toString();
        // The fraction is scaled and truncated, so 0.734 becomes 73, which replaces every '#' in
        // the text.
        message = message.replace("#", String.format("%d", (int) (percentual * 100)));

        mMessageTextView.setText(message);
    }

    private void init( Context context, Float percentual ) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as parent with attach false gives the root layout params from this
        // LinearLayout without adding it as a child.
        mRootView = inflater.inflate(R.layout.wellness_score_history_message, this, false);

        ButterKnife.bind(this, mRootView);

        setRobotoFont(context);
        // Fonts and text are set only after binding, since both use the bound fields.
        setupMessage( percentual );

    }

    private void setRobotoFont(Context context) {
        FontUtils.setRobotoFont(context, mMessageTextView, FontUtils.FontFamily.ROBOTO_REGULAR);
        FontUtils.setRobotoFont(context, mCongratsMessage, FontUtils.FontFamily.ROBOTO_MEDIUM);
    }
}
