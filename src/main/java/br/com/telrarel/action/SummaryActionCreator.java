/*
 * Turns user actions on the summary screen into API calls, local updates and EventBus posts.
 * Accepting terms reads the stored GBContract and sends a separate privacy request and terms
 * request, each only for a part not yet accepted. Each success marks the contract, saves it and
 * posts OnTermsAcceptedAction, while a failure shows a toast. The marketplace methods record
 * clicks and closes for the "saldo-varejo" origin, hide the offer card, or fetch an ad when none
 * is stored. Every request goes through the SpiceManager passed in by the caller.
 */
package br.com.telrarel.action;

import android.content.Context;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.controller.MarketplaceAdController;
import br.com.telrarel.controller.MarketplaceOfferController;
import br.com.telrarel.controller.TermsController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBContract;
import br.com.telrarel.gen.MarketplaceAd;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.service.api.MarketplaceAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.util.MarketplaceUtils;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import de.greenrobot.event.EventBus;

/**
 * Classe que realiza as actions do Summary.
 */
public class SummaryActionCreator {

    private Context mContext;
    private SpiceManager mSpiceManager;

    public SummaryActionCreator(Context context, SpiceManager spiceManager) {
        mContext = context;
        mSpiceManager = spiceManager;
    }

    /**
     * Aceita os novos termos passados para o usuário.
     */
    public void acceptTerms() {
        final TermsController termsController = new TermsController(mContext);
        // The result of getTerms is used without a null check, so a stored contract must exist
        // before acceptTerms is called.
        final GBContract contract = termsController.getTerms();

        TelraRelAPIClient telraRelAPIClient = TelraRelAPIClient.getInstance();
        // Privacy and terms are checked and sent separately. If both are false, two requests go
        // out and each success posts its own OnTermsAcceptedAction, so listeners may get two
        // events. If both are already true, nothing is sent.
        if (!contract.getPrivacy()) {
            acceptPrivacy(contract, telraRelAPIClient);
        }

        if (!contract.getTerms()) {
            acceptTerms(contract, telraRelAPIClient);
        }
    }

    /**
     * Método que aceita as propriedades de privacidade do novo termos.
     *
     * @param contract            contrato do usuário - termos são inseridos aqui.
     * @param telraRelAPIClient  classe de comunicação com a API
     */
    private void acceptPrivacy(final GBContract contract, TelraRelAPIClient telraRelAPIClient) {
        telraRelAPIClient.acceptPrivacy(mSpiceManager, new RequestListener<BasicResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // On failure the contract is left as it is, so a later call to acceptTerms sends
                // this request again.
                Toast.makeText(mContext, mContext.getResources().getString(
                        R.string.no_internet_connection_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess(BasicResponse basicResponse) {
                // The flag is set and saved before the event is posted, so listeners that read the
                // contract see the acceptance.
                contract.setPrivacy(true);
                contract.update();
                EventBus.getDefault().post(new OnTermsAcceptedAction());
            }
        });
    }

    /**
     * Método que aceita as propriedades dos termos de uso do novo termos.
     *
     * @param contract            contrato do usuário - termos são inseridos aqui.
     * @param telraRelAPIClient  classe de comunicação com a API
     */
    private void acceptTerms(final GBContract contract, TelraRelAPIClient telraRelAPIClient) {
        telraRelAPIClient.acceptTerms(mSpiceManager, new RequestListener<BasicResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(mContext, mContext.getResources().getString(
                        R.string.no_internet_connection_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess(BasicResponse basicResponse) {
                // Same order as in acceptPrivacy: set the terms flag, save, then post.
                contract.setTerms(true);
                contract.update();
                EventBus.getDefault().post(new OnTermsAcceptedAction());
            }
        });
    }

    /**
     * Calls getAid on the account, so account must not be null. The update is cancelled through
     * the UpdateAccountManager singleton before CancelUpdateAccountWithTokenAction is posted.
     */
    public void cancelUpdate(final GBAccount account) {
        UpdateAccountManager updateAccountManager = UpdateAccountManager.getInstance(mContext);
        updateAccountManager.cancelUpdate(account.getAid());
        EventBus.getDefault().post(new CancelUpdateAccountWithTokenAction());
    }

    public void confirmOfferCard() {
        // Only records a click for the "saldo-varejo" origin. Nothing is saved or posted.
        MarketplaceUtils.sendClickedMarketplaceEvent(mContext, "saldo-varejo");
    }

    public void closeOfferCard() {
        // Records the close and saves it through closedBalanceOffer, then posts
        // OverdraftOfferHideAction.
        MarketplaceUtils.sendClosedMarketplaceEvent(mContext, "saldo-varejo");
        MarketplaceOfferController marketplaceOfferController = new MarketplaceOfferController(mContext);
        marketplaceOfferController.closedBalanceOffer();

        EventBus.getDefault().post(new OverdraftOfferHideAction());
    }

    /**
     * Does nothing unless shouldShowOffer returns true and no ad for "saldo-varejo" is stored
     * locally.
     */
    public void generateMarketplaceAd() {
        MarketplaceOfferController marketplaceOfferController = new MarketplaceOfferController(mContext);
        MarketplaceAdController marketplaceAdController = new MarketplaceAdController(mContext);
        if (marketplaceOfferController.shouldShowOffer()) {
            MarketplaceAd marketplaceAd = marketplaceAdController.getMarketplaceAdByOrigin(
                    "saldo-varejo");

            // Só busca o anúncio na API quando ainda não há um salvo localmente
            if (marketplaceAd == null) {
                MarketplaceAPIClient marketplaceAPIClient = new MarketplaceAPIClient(mContext);
                marketplaceAPIClient.requestMarketplaceAd(
                        "saldo-varejo",
                        mSpiceManager,
                        new RequestListener<br.com.telrarel.cache.MarketplaceAd>() {
                            @Override
                            public void onRequestFailure(SpiceException spiceException) {
                                // Both outcomes post MarketplaceAdUpdatedAction with the same
                                // origin, and only the success flag differs. The fetched ad object
                                // itself is not passed on.
                                EventBus.getDefault().post(new MarketplaceAdUpdatedAction(
                                        false,
                                        "saldo-varejo"
                                ));
                            }

                            @Override
                            public void onRequestSuccess(
                                    br.com.telrarel.cache.MarketplaceAd cachedMarketplaceAd) {
                                EventBus.getDefault().post(new MarketplaceAdUpdatedAction(
                                        true,
                                        "saldo-varejo"
                                ));
                            }
                        });
            }
        }
    }

    /**
     * Método que dispara ação para mostrar o erro da oferta de marketplace.
     */
    public void showMarketplaceOfferError() {
        // Reads the message from resources through the stored context and posts it wrapped in a
        // ShowSnackBarAction.
        String message = mContext.getString(R.string.balance_offer_not_available);
        ShowSnackBarAction action = new ShowSnackBarAction(message);
        EventBus.getDefault().post(action);
    }
}
