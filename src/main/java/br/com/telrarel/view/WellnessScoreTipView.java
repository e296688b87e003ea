/*
 * Shows one wellness tip from a model: an optional number in a circle, an optional description, an
 * optional link that opens a URL, and an optional drawable image. Construction inflates the layout
 * into this frame and binds the fields. The content is filled in when the view is attached to a
 * window, so a model given at construction appears then, and each later attach fills it again from
 * the same model.
 */
package br.com.telrarel.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.model.WellnessTipHintModel;

import butterknife.Bind;
import butterknife.ButterKnife;

public class WellnessScoreTipView extends FrameLayout {

    @Bind(R.id.wellness_score_detail_rule_tip_circle)
    LinearLayout mCircle;

    @Bind(R.id.wellness_score_detail_rule_tip_text)
    TextView mText;

    @Bind(R.id.wellness_score_detail_rule_tip_link_layout)
    LinearLayout mLinkLayout;

    @Bind(R.id.wellness_score_detail_rule_tip_number)
    TextView mNumber;

    @Bind(R.id.wellness_score_detail_rule_tip_link)
    TextView mLink;

    @Bind(R.id.wellness_score_detail_rule_tip_image)
    ImageView mImage;

    private Context mContext;
    private View mRootView;
    private WellnessTipHintModel mModel;

    public WellnessScoreTipView(Context context) {
        super(context);

        init(context, null);
    }

    public WellnessScoreTipView(Context context, WellnessTipHintModel model) {
        super(context);

        init(context, model);
    }

    public void init(Context context, WellnessTipHintModel model) {
        this.mContext = context;
        this.mModel = model;

        // Inflating with this as parent attaches the layout, so the returned root is this frame
        // itself.
        mRootView = inflate(mContext, R.layout.wellness_score_detail_rule_tip, this);

        ButterKnife.bind(this, mRootView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Without a model the view keeps the layout's default contents.
        if (this.mModel != null) {
            setContents();
        }
    }

    /**
     * Requires a non-null model. Each part is hidden when its model value is null and shown
     * otherwise, so the number, text, link and image appear independently of one another.
     */
    public void setContents(){
        if (this.mModel.getNumber() == null) {
            mCircle.setVisibility(GONE);
        }else{
            mCircle.setVisibility(VISIBLE);
            // The number is shown as its integer value, which drops any fraction.
            mNumber.setText(String.valueOf(this.mModel.getNumber().intValue()));
        }
        if (this.mModel.getDescription() == null) {
            mText.setVisibility(GONE);
        }else{
            mText.setVisibility(VISIBLE);
            mText.setText(this.mModel.getDescription());
        }
        if (this.mModel.getLinkDescription() == null) {
            mLinkLayout.setVisibility(GONE);
        }else{
            mLink.setText(mModel.getLinkDescription());
            mLinkLayout.setVisibility(VISIBLE);
            mLinkLayout.setClickable(true);
            mLinkLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link URL is read when the row is tapped, not when the listener is set,
                    // and it is opened with a view intent from the stored context.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mModel.getLinkUrl()));
                    mContext.startActivity(intent);
                }
            });
        }
        if (this.mModel.getImageSource() == null) {
            mImage.setVisibility(GONE);
        }else{
            Resources resources = getResources();
            // The image source is a drawable resource name looked up in the app package, so it
            // must match an existing drawable for the lookup to yield a usable id.
            final int resourceId = resources.getIdentifier(mModel.getImageSource(), "drawable",
                    mContext.getPackageName());

            // From Lollipop on, the drawable is resolved against the context theme; older versions
            // use the unthemed call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.mImage.setImageDrawable(resources.getDrawable(resourceId, mContext.getTheme()));
            } else {
                this.mImage.setImageDrawable(resources.getDrawable(resourceId));
            }
            mImage.setVisibility(VISIBLE);
        }

    }

    public View getView(){
        return this.mRootView;
    }
}
