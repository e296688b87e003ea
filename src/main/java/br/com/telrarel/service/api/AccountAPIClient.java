/*
 * Sends an update for one account id and stores the returned Account locally before telling the
 * listener. The body starts from the logged-in token fields and appends any extra params; on
 * success the DataLoader persists through AccountController.insertOrReplaceAccount, then forwards
 * to the optional listener. Offline or failed requests reach the listener's onRequestFailure,
 * possibly with a null exception.
 */
package br.com.telrarel.service.api;

import android.content.Context;

import br.com.telrarel.cache.Account;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.beans.GBFormUrlEncodedTypedOutput;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

public class AccountAPIClient extends APIClient {

    public AccountAPIClient(Context context) {
        super(context);
    }

    public void updateAccount(SpiceManager manager, Long aid, RequestListener<Account> requestListener) {
        // Same request with no extra fields beyond the tokens.
        updateAccount(manager, aid,null,requestListener);
    }

    public void updateAccount(SpiceManager manager, final Long aid, final Map<String, String> params, final RequestListener<Account> requestListener) {
        mRequester.request(manager, Account.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, Account>(mContext) {
            @Override
            public void onCompleted(Account account) {
                // A null listener is allowed; the account is then still persisted but nobody is
                // notified.
                if (requestListener != null) {
                    requestListener.onRequestSuccess(account);
                }
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                if (requestListener != null) {
                    requestListener.onRequestFailure(spiceException);
                }
            }

            @Override
            public void persist(Context context, Account result) {

                if (result != null) {

                    AccountController accountController = new AccountController(mContext);
                    accountController.insertOrReplaceAccount(result);

                }

            }

            @Override
            public Account call(TelraRelAPI service) {
                GBFormUrlEncodedTypedOutput out = buildLoggedEncodedParams();

                // Extra fields are added after the token fields; a null map sends tokens only.
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        out.addField(entry.getKey(), entry.getValue());
                    }
                }

                return service.updateAccount(aid, out);
            }
        });
    }

}
