/*
 * Sends statement requests to TelraRelAPI: whether the user has statements, the statement type and
 * group list, a bank suggestion, and adding, editing, deleting or changing the status of a manual
 * statement. Each method passes mRequester a DataLoader whose call builds the logged-in parameters
 * and makes the request. Its onFailure and onCompleted forward to the caller's listener, and its
 * persist mirrors the result into local storage through StatementController or AccountController,
 * or does nothing. Adding and editing share buildManualStatementParameters. Deleting an account's
 * last statement also removes that account and its pending update action.
 */
package br.com.telrarel.service.api;

import android.content.Context;

import br.com.telrarel.cache.Account;
import br.com.telrarel.cache.HasStatementsResponse;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.service.api.beans.AccountResponse;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.GBFormUrlEncodedTypedOutput;
import br.com.telrarel.service.api.beans.StatementTypeGroupResponse;
import br.com.telrarel.util.GBRequestListener;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class StatementsAPIClient extends APIClient {

    /**
     * Typed to TelraRelAPI, and every request in this class goes through this field.
     */
    private SpiceRequestHelper.Requester<TelraRelAPI> mRequester = SpiceRequestHelper.getRequester(TelraRelAPI.class);

    public StatementsAPIClient(Context context) {
        super(context);
    }

    /**
     * There is no local row for this request, so 0 is passed as the id on every outcome.
     * requestListener must be non-null.
     */
    public void getHasStatements(SpiceManager manager, final GBRequestListener<HasStatementsResponse> requestListener) {
        mRequester.request(manager, HasStatementsResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, HasStatementsResponse>(mContext) {
            @Override
            public HasStatementsResponse call(TelraRelAPI telraRelAPI) {
                HashMap<String, String> params = buildLoggedParams();
                return telraRelAPI.getHasStatements(params);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException, 0);
            }

            @Override
            public void onCompleted(HasStatementsResponse hasStatementsResponse) {
                // A null response is turned into a "No response" failure, so the listener always
                // gets exactly one of the two callbacks from this method.
                if (hasStatementsResponse != null)
                    requestListener.onRequestSuccess(hasStatementsResponse, 0);
                else
                    requestListener.onRequestFailure(new SpiceException("No response"), 0);
            }

            // Left empty: nothing from this response is stored locally.
            @Override
            public void persist(Context context, HasStatementsResponse object) {

            }
        });
    }

    public void getStatementTypeGroupList(SpiceManager manager, final RequestListener<StatementTypeGroupResponse> requestListener) {
        mRequester.request(manager, StatementTypeGroupResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, StatementTypeGroupResponse>(mContext) {
            @Override
            public StatementTypeGroupResponse call(TelraRelAPI telraRelAPI) {
                HashMap<String, String> params = buildLoggedParams();
                return telraRelAPI.getStatementTypeGroupList(params);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void onCompleted(StatementTypeGroupResponse statementTypeGroupResponse) {
                // The response is passed on without a null check, and the listener must be
                // non-null.
                requestListener.onRequestSuccess(statementTypeGroupResponse);
            }

            @Override
            public void persist(Context context, StatementTypeGroupResponse object) {
                // Stores the fetched types and groups locally. A StatementController is built from
                // the context passed to persist.
                StatementController statementController = new StatementController(context);
                statementController.saveStatementTypeAndStatementTypeGroup(object);
            }
        });
    }

    /**
     * banks and otherBanks must be non-null, since both are read with isEmpty. requestListener may
     * be null.
     */
    public void suggestBank(SpiceManager manager, final List<String> banks, final String otherBanks, final RequestListener<BasicResponse> requestListener) {
        mRequester.request(manager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public BasicResponse call(TelraRelAPI telraRelAPI) {
                GBFormUrlEncodedTypedOutput params = buildLoggedEncodedParams();
                // The list's toString is stripped of its brackets to give a comma-separated value,
                // so ["A", "B"] is sent as "A, B" and an empty list is sent as "". Any bracket
                // inside a bank name is removed as well.
                params.addField("banks", banks.isEmpty() ? "" : banks.toString().replace("[","").replace("]",""));
                // The field is always sent. When otherBanks is empty, its value is "".
                params.addField("otherBanks", otherBanks.isEmpty() ? "" : otherBanks);
                return telraRelAPI.suggestBank(params);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                if (requestListener != null)
                    requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void onCompleted(BasicResponse statementTypeGroupResponse) {
                if (requestListener != null)
                    requestListener.onRequestSuccess(statementTypeGroupResponse);
            }

            @Override
            public void persist(Context context, BasicResponse object) {
            }
        });
    }

    /**
     * The server response carries the account the new statement belongs to, and persist stores
     * that account locally.
     */
    public void addStatement(SpiceManager manager, final GBStatement statement, final RequestListener<AccountResponse> requestListener) {
        mRequester.request(manager, AccountResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, AccountResponse>(mContext) {
            @Override
            public AccountResponse call(TelraRelAPI telraRelAPI) {
                GBFormUrlEncodedTypedOutput params = buildManualStatementParameters(statement);
                return telraRelAPI.addManualStatement(params);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                if (requestListener != null)
                    requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void onCompleted(AccountResponse statementTypeGroupResponse) {
                if (requestListener != null)
                    requestListener.onRequestSuccess(statementTypeGroupResponse);
            }

            @Override
            public void persist(Context context, AccountResponse object) {
                // Only a successful response is stored, and object must be non-null here.
                // insertOrReplaceAccount means an account already held locally is overwritten by
                // the returned copy.
                if (object.isSuccess()) {
                    AccountController accountController = new AccountController(mContext);
                    Account account = object.getAccount();
                    accountController.insertOrReplaceAccount(account);
                }
            }
        });
    }

    /**
     * Sends the same fields as addStatement, with the statement's sid in the request to pick the
     * record to change. requestListener must be non-null.
     */
    public void updateManualStatement(SpiceManager manager, final GBStatement statement, final RequestListener<BasicResponse> requestListener) {
        mRequester.request(manager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {

            @Override
            public BasicResponse call(TelraRelAPI telraRelAPI) {
                GBFormUrlEncodedTypedOutput params = buildManualStatementParameters(statement);
                return telraRelAPI.updateManualStatement(statement.getSid(), params);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void onCompleted(BasicResponse basicResponse) {
                requestListener.onRequestSuccess(basicResponse);
            }

            @Override
            public void persist(Context context, BasicResponse object) {
                Timber.d("persist: " + object);
                // The caller's statement is written locally without checking the response's
                // success flag, so local data takes the edited values once persist runs.
                StatementController statementController = new StatementController(mContext);
                statementController.insertOrReplace(statement);
            }
        });
    }

    /**
     * Builds the form body shared by add and edit. Name and currency are sent decrypted, and type
     * and value are sent as their toString text. The statement type id and value must be non-null.
     */
    private GBFormUrlEncodedTypedOutput buildManualStatementParameters(GBStatement statement) {
        GBFormUrlEncodedTypedOutput params = buildLoggedEncodedParams();
        params.addField("name", statement.getNameDecrypted());
        params.addField("type", statement.getStatementTypeId().toString());
        params.addField("value", statement.getValue().toString());
        params.addField("currency", statement.getCurrencyDecrypted());
        return params;
    }

    public void deleteSingleStatement(SpiceManager manager, final GBStatement statement, final RequestListener<BasicResponse> requestListener) {
        mRequester.request(manager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public BasicResponse call(TelraRelAPI telraRelAPI) {
                // The statement is identified only by its sid, and the body holds just the
                // logged-in parameters.
                HashMap<String, String> params = buildLoggedParams();
                return telraRelAPI.deleteSingleStatement(statement.getSid(), params);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void onCompleted(BasicResponse basicResponse) {
                requestListener.onRequestSuccess(basicResponse);
            }

            @Override
            public void persist(Context context, BasicResponse object) {
                // Local data is changed only when the server reports success.
                if (object.isSuccess()) {
                    // The account id is read before the delete so that the owning account can
                    // still be found afterwards.
                    Long accountId = statement.getAccountId();

                    StatementController statementController = new StatementController(mContext);
                    // The statement is deleted first, so the list read below is checked after this
                    // delete. getAccountById must return an account for this id, because its
                    // statements are read without a null check.
                    statementController.deleteByStatementId(statement.getSid());

                    AccountController accountController = new AccountController(mContext);
                    GBAccount account = accountController.getAccountById(accountId);
                    List<GBStatement> statementList = account.getStatements();
                    // When the account has no statements left, the account row is deleted and its
                    // pending update action is cancelled, so the update manager no longer acts on
                    // an account that is gone.
                    if (statementList.size() == 0) {
                        accountController.deleteByAccountId(accountId);
                        UpdateAccountManager.getInstance(mContext).removeUpdateActionForAccount(accountId);
                    }
                }
            }
        });
    }

    public void updateStatementStatus(SpiceManager spiceManager, final GBStatement statement, final int status, final RequestListener<BasicResponse> requestListener) {
        mRequester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public BasicResponse call(TelraRelAPI telraRelAPI) {
                GBFormUrlEncodedTypedOutput params = buildLoggedEncodedParams();
                // The status is sent as a decimal string, so 2 is sent as "2".
                params.addField("status", String.format("%d", status));

                return telraRelAPI.updateStatementStatus(statement.getSid(), params);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void onCompleted(BasicResponse basicResponse) {
                requestListener.onRequestSuccess(basicResponse);
            }

            @Override
            public void persist(Context context, BasicResponse object) {
                // This mutates the caller's statement object before saving it. The local status
                // changes whatever the response says, as long as persist runs.
                statement.setStatus(status);
                StatementController statementController = new StatementController(mContext);
                statementController.update(statement);
            }
        });
    }
}
