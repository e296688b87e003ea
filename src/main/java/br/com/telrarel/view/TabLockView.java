/*
 * Builds a locked-tab overlay: it inflates a card that invites the user to connect, wires a button
 * that logs an analytics action and opens the bank list screen, and animates the card in. Every
 * constructor funnels into init, which inflates, binds the views, styles the two labels, then
 * installs listeners and the animation, in that order because the later steps read the bound
 * fields. mType is set only by the (Context, String) constructor and picks the analytics label;
 * with any other constructor it stays null and taps are not logged. startSellupBoxAnimation and
 * hideSellupBox let the owner show or hide the card later.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.activity.BankListActivity;
import br.com.telrarel.tracker.Analytics;
import br.com.telrarel.util.FontUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

public class TabLockView extends LinearLayout {

    /**
     * Tab type string read only by the connect button's listener to choose the logged label; null
     * unless the two-argument constructor was used.
     */
    private String mType;
    private Context mContext;

    @Bind(R.id.sellup_box) CardView mSellupBox;
    @Bind(R.id.sellup_connection_button) LinearLayout mSellupButton;
    @Bind(R.id.sellup_background_layout) LinearLayout mSellupBackground;
    @Bind(R.id.connect_now_label) TextView mConnectNowLabel;
    @Bind(R.id.connect_now_message) TextView mConnectNowMessage;

    public TabLockView(Context context) {
        super(context);
        init(context);

    }

    public TabLockView(Context context, String type) {
        super(context);
        mType = type;
        init(context);
    }

    public TabLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabLockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        inflate(getContext(), R.layout.tab_lock_view, this);
        ButterKnife.bind(this);

        FontUtils.setRobotoFont(mContext, mConnectNowLabel, FontUtils.FontFamily.ROBOTO_MEDIUM);
        FontUtils.setRobotoFont(mContext, mConnectNowMessage, FontUtils.FontFamily.ROBOTO_MEDIUM);

        setListeners();
        setAnimations();
    }

    private void setAnimations() {
        // Loads a fresh Animation on every call, forces its duration to 300 ms whatever the
        // resource sets, and attaches it to the card.
        Animation boxAnimation = AnimationUtils.loadAnimation(mContext, R.anim.sell_up_box_animation);
        boxAnimation.setDuration(300);
        mSellupBox.setAnimation(boxAnimation);
        mSellupBox.animate();
    }

    private void setListeners() {
        mSellupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logConnectionButtonTap(mType);
                // Starts BankListActivity from the constructor's context, tagging the intent with
                // ORIGIN set to ORIGIN_TABS.
                Intent intent = new Intent(mContext, BankListActivity.class);
                intent.putExtra("ORIGIN", "ORIGIN_TABS");
                mContext.startActivity(intent);
            }
        });

        // An empty listener still makes the background clickable, so touches on it are consumed by
        // this view instead of reaching whatever lies beneath the overlay.
        mSellupBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //empty for click intercept
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Works even after hideSellupBox, because clearAnimation leaves getAnimation() returning null
     * and setAnimations attaches a new animation before it is read and started.
     */
    public void startSellupBoxAnimation() {
        setAnimations();
        mSellupBox.setVisibility(VISIBLE);
        mSellupBox.getAnimation().start();
    }

    /**
     * Stops and detaches the card's animation before hiding it; a later startSellupBoxAnimation
     * attaches a new one.
     */
    public void hideSellupBox() {
        mSellupBox.clearAnimation();
        mSellupBox.setVisibility(GONE);
    }

    /**
     * The null check is needed because switching on a null String throws NullPointerException. For
     * example CHARTS_TYPE maps to "graficos", so the action logged is "[tabs desconectado] Clicou
     * sell up graficos" in category SellUp with label "Clicou sell up graficos". A type outside
     * the switch, such as GOAL_TYPE, leaves viewName null and nothing is logged.
     */
    private void logConnectionButtonTap(String viewType) {
        if(viewType != null) {
            String viewName = null;
            switch (viewType) {
                case "TRANSACTIONS_TYPE":
                    viewName = "extrato";
                    break;
                case "CHARTS_TYPE":
                    viewName = "graficos";
                    break;
                case "RADAR_CPF_TYPE":
                    viewName = "radar cpf";
                    break;
                case "PLANNING_TYPE":
                    viewName = "planejamento";
                    break;
                case "WELLNESS_SCORE":
                    viewName = "saude financeira";
                    break;
            }

            if (viewName != null) {
                Analytics mAnalytics = Analytics.getSharedInstance(getContext());

                String actionName = String.format("Clicou sell up %s", viewName);
                String actionDescription = String.format("[tabs desconectado] %s", actionName);
                mAnalytics.logAction(actionDescription, "SellUp", actionName);
            }
        }
    }
}
