/*
 * Compound view that lists a summary in a RecyclerView and forwards user actions to an action
 * creator. Its data come from a SummaryStore: the adapter starts from the store's view model, and
 * each OnStoreChanged event on the EventBus replaces the view model and refreshes the adapter.
 * Button and card clicks also arrive as EventBus events, while account-token callbacks come
 * through CardTokenWebViewClient's TokenCardListener methods. Attaching to a window registers with
 * the bus and starts the SpiceManager; detaching unregisters, then stops it and the store.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import br.com.telrarel.R;
import br.com.telrarel.action.OnClickRefreshButtonEvent;
import br.com.telrarel.action.OnTermsAcceptedClickEvent;
import br.com.telrarel.action.RawDataRequestedFallbackEvent;
import br.com.telrarel.action.SummaryActionCreator;
import br.com.telrarel.action.UpdateAccountWithTokenEvent;
import br.com.telrarel.activity.MonetizationWebViewActivity;
import br.com.telrarel.adapter.SummaryListAdapter;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.MarketplaceAd;
import br.com.telrarel.holder.OfferViewHolder;
import br.com.telrarel.model.SummaryViewModel;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.store.SummaryStore;
import br.com.telrarel.util.Commons;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.octo.android.robospice.SpiceManager;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class SummaryView extends LinearLayout implements CardTokenWebViewClient.TokenCardListener {

    /**
     * Filled by ButterKnife.bind in init and left package-visible so the binder in this package
     * can assign it.
     */
    @Bind(R.id.summary_list)
    RecyclerView mSummaryList;
    private SpiceManager mSpiceManager;
    private SummaryStore mStore;
    private SummaryActionCreator mActionCreator;
    private SummaryListAdapter mListAdapter;
    private SummaryViewModel mViewModel;
    private Context mContext;

    public SummaryView(Context context) {
        super(context);
        init(context);
    }

    public SummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SummaryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by all constructors. The layout must be inflated before ButterKnife.bind or
     * summary_list would not be found, and the list must be bound before its layout manager and
     * adapter are set.
     */
    private void init(Context context) {
        mSpiceManager = SpiceRequestHelper.newSpiceManager();
        mContext = context;

        inflate(getContext(), R.layout.sample_summary_view, this);
        ButterKnife.bind(this);

        // Registering here lets events reach the view before it is attached; onAttachedToWindow
        // checks isRegistered so it does not register twice.
        EventBus.getDefault().register(this);

        mStore = new SummaryStore(context);


        mSummaryList.setLayoutManager(new LinearLayoutManager(context));
        mSummaryList.setHasFixedSize(true);
        mListAdapter = new SummaryListAdapter(context, mStore.getViewModel(), this);
        mSummaryList.setAdapter(mListAdapter);
        mActionCreator = new SummaryActionCreator(mContext, mSpiceManager);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needed after a detach, which unregisters; on the first attach init has already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(mContext);
        }
        // handleOfferConfirmAction reads mViewModel, so it is only filled once the view is
        // attached or the store reports a change.
        mViewModel = mStore.getViewModel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mSpiceManager.isStarted()) {
            mSpiceManager.shouldStop();
        }
        mStore.shouldStop();
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so the adapter can be touched
     * here directly.
     */
    public void onEventMainThread(SummaryStore.OnStoreChanged store) {
        mViewModel = mStore.getViewModel();

        if (mListAdapter == null) {
            mListAdapter = new SummaryListAdapter(mContext, mViewModel, this);
            mSummaryList.setAdapter(mListAdapter);
            mListAdapter.notifyDataSetChanged();
        }
        else {
            mListAdapter.updateAdapter(mViewModel);
        }
        // Each store change that still carries an overdraft offer asks the action creator for a
        // marketplace ad again.
        if (mViewModel.hasOverdraftOffer()) {
            mActionCreator.generateMarketplaceAd();
        }
    }

    public void onEventMainThread(OnClickRefreshButtonEvent refreshButtonEvent) {
        EventBus.getDefault().post(new RawDataRequestedFallbackEvent(Commons.getServerMonthNumber()));
    }

    public void onEventMainThread(OnTermsAcceptedClickEvent termsAcceptedClickEvent) {
        mActionCreator.acceptTerms();
    }

    /**
     * Only CONFIRM opens the offer; any other click type closes the offer card.
     */
    public void onEventMainThread(OfferViewHolder.ClickEvent event) {
        if (OfferViewHolder.ActionType.CONFIRM.equals(event.getType())) {
            handleOfferConfirmAction();
        } else {
            mActionCreator.closeOfferCard();
        }
    }

    @Override
    public void onCancelUpdate(GBAccount account) {
        mActionCreator.cancelUpdate(account);
    }

    @Override
    public void onShowMessage(String message) {
        if (mContext != null) {
            // Pressing OK dismisses the dialog and posts the same request the refresh button
            // sends, for the server's month number.
            new MaterialDialog.Builder(this.mContext)
                    .content(message)
                    .positiveColorRes(R.color.app_texto_azul)
                    .positiveText(R.string.ok_label)
                    .positiveColorRes(R.color.app_texto_azul)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            EventBus.getDefault().post(new RawDataRequestedFallbackEvent(Commons.getServerMonthNumber()));
                        }
                    })
                    .build()
                    .show();
        }
    }

    @Override
    public void onUpdate(GBAccount gbAccount, Map<String, String> parameters) {
        EventBus.getDefault().post(new UpdateAccountWithTokenEvent(gbAccount, parameters));
    }

    @Override
    public void onOpenOtherApp(Uri uri) {
        Intent otherActivity = new Intent(Intent.ACTION_VIEW, uri);
        // The ACTION_VIEW intent is started only when at least one activity can handle the URI;
        // with none, an error dialog is shown instead.
        List<ResolveInfo> activities = mContext.getPackageManager().queryIntentActivities(otherActivity, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = activities.size() > 0;

        if (isIntentSafe) {
            mContext.startActivity(otherActivity);
        } else {
            new MaterialDialog.Builder(this.mContext)
                    .content(R.string.app_not_installed_error)
                    .positiveColorRes(R.color.app_texto_azul)
                    .positiveText(R.string.ok_label)
                    .positiveColorRes(R.color.app_texto_azul)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show();
        }
    }

    private void handleOfferConfirmAction() {
        MarketplaceAd marketplaceAd = mViewModel.getMarketplaceAd();

        // A missing ad becomes an empty URL, so the single check below sends a null ad, a null URL
        // and an empty URL to the error path.
        String url = marketplaceAd != null ? marketplaceAd.getUrl() : "";

        if (url == null || url.isEmpty()) {
            mActionCreator.showMarketplaceOfferError();
        } else {
            mActionCreator.confirmOfferCard();
            redirectToWebView(url);
        }
    }

    private void redirectToWebView(String url) {
        Intent i = new Intent(mContext, MonetizationWebViewActivity.class);
        // The URL reaches MonetizationWebViewActivity under the extra key MONETIZATION_URL.
        i.putExtra("MONETIZATION_URL", url);
        mContext.startActivity(i);
    }
}
