/*
 * Tracks whether the user has accepted the terms and the privacy policy, using the first contract
 * row in the local database. acceptTerms only sets both flags locally. manualAcceptTerms sends a
 * server request for each flag that is still false, stores the flag once that request succeeds,
 * and reports through OnUpdateTerms whether the terms prompt should stay visible.
 */
package br.com.telrarel.controller;

import android.content.Context;
import android.widget.Toast;

import br.com.telrarel.R;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBContract;
import br.com.telrarel.gen.GBContractDao;
import br.com.telrarel.service.api.TelraRelAPIClient;
import br.com.telrarel.service.api.beans.BasicResponse;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

public class TermsController {
    GBContractDao mGBContractDao;
    Context mContext;

    public TermsController(Context context) {
        mGBContractDao = DatabaseHandler.getSharedInstance(context).getGBContractDao();
        mContext = context;
    }

    /**
     * Only the first row of the contract table is used; with no rows this returns null, and
     * callers treat that as nothing to accept.
     */
    public GBContract getTerms() {
        List<GBContract> gbContract = mGBContractDao.queryBuilder().list();
        return gbContract.isEmpty() ? null : gbContract.get(0);
    }

    /**
     * Both flags are set without any server call, and the row is written back with update, so the
     * contract must already be stored.
     */
    public void acceptTerms() {
        GBContract gbContract = getTerms();
        if (gbContract != null) {
            if (!gbContract.getTerms()) gbContract.setTerms(true);
            if (!gbContract.getPrivacy()) gbContract.setPrivacy(true);
            gbContract.update();
        }
    }

    /**
     * The privacy and terms requests are separate and may both be in flight at once, so the
     * callback can fire once per request. If both flags are already true, nothing is sent and the
     * callback is never called.
     */
    public void manualAcceptTerms(SpiceManager spiceManager, final OnUpdateTerms onUpdateTerms) {
        final GBContract contract = getTerms();
        if (contract == null) return;
        TelraRelAPIClient client = TelraRelAPIClient.getInstance();
        if (!contract.getPrivacy()) {
            RequestListener<BasicResponse> requestPrivacyListener = new RequestListener<BasicResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    try {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection_error), Toast.LENGTH_LONG).show();
                        // A failed request keeps the prompt visible, since nothing was recorded as
                        // accepted.
                        onUpdateTerms.updateTermsVisibility(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestSuccess(BasicResponse basicResponse) {
                    contract.setPrivacy(true);
                    contract.update();
                    // The visibility is the inverse of "both accepted". If terms is still pending,
                    // this passes true, and the prompt only hides after the other request also
                    // succeeds.
                    onUpdateTerms.updateTermsVisibility(!(contract.getPrivacy() && contract.getTerms()));
                }
            };
            client.acceptPrivacy(spiceManager, requestPrivacyListener);
        }
        if (!contract.getTerms()) {
            RequestListener<BasicResponse> requestTermsListener = new RequestListener<BasicResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    try {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.no_internet_connection_error), Toast.LENGTH_LONG).show();
                        onUpdateTerms.updateTermsVisibility(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestSuccess(BasicResponse basicResponse) {
                    contract.setTerms(true);
                    contract.update();
                    // Same rule as the privacy branch, so whichever request succeeds last is the
                    // one that hides the prompt.
                    onUpdateTerms.updateTermsVisibility(!(contract.getPrivacy() && contract.getTerms()));
                }
            };
            client.acceptTerms(spiceManager, requestTermsListener);
        }
    }

    /**
     * Implemented by the caller to show or hide the terms prompt; true means keep it shown.
     */
    public interface OnUpdateTerms {
        void updateTermsVisibility(boolean visibility);
    }
}
