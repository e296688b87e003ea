/*
 * Process-wide client for the TelraRel API, covering raw statement data, signup, budgets,
 * notifications, bank connections, user updates, categories and terms acceptance. init() must run
 * before getInstance() returns anything but null, and the single instance keeps the application
 * context. Every operation queues a SpiceRequestHelper.DataLoader on the caller's SpiceManager.
 * That loader's call() builds the parameters or form body and invokes the matching TelraRelAPI
 * method, and its onCompleted() and onFailure() forward to the listener. Its persist() either
 * writes to a local store (the raw data cache, or a category deletion) or only logs. Form bodies
 * are GBFormUrlEncodedTypedOutput instances filled field by field.
 */
package br.com.telrarel.service.api;

import android.content.Context;

import br.com.telrarel.cache.Cache;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBUserBudget;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.beans.AccountResponse;
import br.com.telrarel.service.api.beans.BankResponse;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.CategoryResponse;
import br.com.telrarel.service.api.beans.ConnectionResponse;
import br.com.telrarel.service.api.beans.DeleteCategoryResponse;
import br.com.telrarel.service.api.beans.GBFormUrlEncodedTypedOutput;
import br.com.telrarel.service.api.beans.SignupResponse;
import br.com.telrarel.util.APIParameters;
import br.com.telrarel.util.GBRequestListener;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

import timber.log.Timber;

public class TelraRelAPIClient extends APIClient {

    /**
     * Set once by init() and never cleared. It is null until then.
     */
    private static TelraRelAPIClient sInstance;
    /**
     * One requester bound to TelraRelAPI, shared by every request this instance makes.
     */
    private SpiceRequestHelper.Requester<TelraRelAPI> requester = SpiceRequestHelper.getRequester(TelraRelAPI.class);

    /*
        Init / instantiate methods
     */
    private TelraRelAPIClient(Context context) {
        super(context);
    }

    /**
     * Only the first call has effect, and later calls are ignored even with a different context.
     * The application context is kept, so the long-lived singleton does not hold on to an Activity
     * passed in here.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new TelraRelAPIClient(context.getApplicationContext());
        }
    }

    /**
     * Returns null if init() has not run yet, so callers depend on init() having been called
     * first.
     */
    public static TelraRelAPIClient getInstance() {
        return sInstance;
    }

    /*
        Raw data methods
     */

    /**
     * @param month Server month
     */
    public void getRawData(SpiceManager spiceManager, int month, GBRequestListener<RawData> requestListener, long id) {
        // The parameters are built now, on the calling thread, from the context and month. The
        // overload below then queues the request with them.
        HashMap<String, String> params = APIParameters.buildParamsRawData(mContext, month);

        getRawData(spiceManager, params, month, requestListener, id);
    }

    /**
     * Overload for callers that already have the parameter map. month is used only to key the
     * cache write in persist(). id is echoed back to the listener on both success and failure, so
     * a caller with several requests in flight can tell them apart.
     */
    public void getRawData(SpiceManager spiceManager, final HashMap<String, String> params, final int month, final GBRequestListener<RawData> requestListener,
                           final long id) {
        requester.request(spiceManager, RawData.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, RawData>(mContext) {
            @Override
            public void onCompleted(RawData object) {
                // A null result is dropped here. When call() fails or gets no body, the listener
                // is told through onFailure() instead.
                if (object != null) {
                    requestListener.onRequestSuccess(object, id);
                }
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                // The same id reaches the listener here, including for failures that call() raises
                // itself.
                requestListener.onRequestFailure(spiceException, id);
            }

            @Override
            public void persist(Context context, RawData response) {
                if (response != null) {
                    try {
                        // Any exception from the cache write is printed and stops here, so
                        // persist() never throws for a bad write.
                        Cache.getSharedInstance().setRawData(context, response, month);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public RawData call(TelraRelAPI retrofiedInterface) {
                // Any exception from the API call is caught and reported through onFailure(), and
                // null is returned in place of a result.
                RawData rawData = null;
                try {
                    rawData = retrofiedInterface.getRawData(params);
                    if (rawData == null)
                        onFailure(new SpiceException("Empty response"));
                } catch (Exception e) {
                    onFailure(new SpiceException(e));
                }
                return rawData;
            }
        });
    }

    /*
        User methods
     */

    public void doSignup(SpiceManager spiceManager, final List<NameValuePair> params, final RequestListener<SignupResponse> requestListener) {
        // Each name/value pair becomes one form field, in list order. persist() only logs, so
        // nothing from the signup response is stored here.
        requester.request(spiceManager, SignupResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, SignupResponse>(mContext) {
            @Override
            public void onCompleted(SignupResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, SignupResponse object) {
                Timber.d("persist: " + object);
            }

            @Override
            public SignupResponse call(TelraRelAPI retrofiedInterface) {
                GBFormUrlEncodedTypedOutput body = new GBFormUrlEncodedTypedOutput();
                for (NameValuePair item : params) {
                    body.addField(item.getName(), item.getValue());
                }
                return retrofiedInterface.doSignup(body);
            }
        });
    }

    public void saveUserBudget(GBUserBudget budget, SpiceManager spiceManager, final boolean useSessionToken, final RequestListener<BasicResponse> requestListener) {
        // The map is built from the budget and the session-token flag before the request is
        // queued. The loader only reads it later.
        final HashMap<String, String> params = APIParameters.buildParamsSaveBudget(mContext, budget, useSessionToken);
        requester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public void onCompleted(BasicResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, BasicResponse object) {
                Timber.d("persist: " + object);
            }

            @Override
            public BasicResponse call(TelraRelAPI retrofiedInterface) {
                // OkHttp sends no POST without a body: the fields go as a form.
                GBFormUrlEncodedTypedOutput body = new GBFormUrlEncodedTypedOutput();
                // HashMap iteration order is unspecified, so the form fields are not sent in any
                // fixed order.
                for (String key : params.keySet()) {
                    body.addField(key, params.get(key));
                }
                return retrofiedInterface.saveUserBudget(body);
            }
        });
    }

    /**
     * Sends the given parameters as they are. call() logs the response before returning it, and
     * nothing is stored.
     */
    public void notification(SpiceManager spiceManager, final HashMap<String, String> params, final RequestListener<BasicResponse> requestListener) {
        requester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public void onCompleted(BasicResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, BasicResponse object) {
                Timber.d("persist: " + object);
            }

            @Override
            public BasicResponse call(TelraRelAPI retrofiedInterface) {
                BasicResponse result = retrofiedInterface.notification(params);
                Timber.d("call: " + result.toString());
                return result;
            }
        });
    }


    /*
        Bank methods
     */

    public void getBanks(SpiceManager spiceManager, final HashMap<String, String> params, final RequestListener<BankResponse> requestListener) {
        // Fetches the bank list with the caller's parameters. Nothing is cached, since persist()
        // only logs.
        requester.request(spiceManager, BankResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BankResponse>(mContext) {
            @Override
            public void onCompleted(BankResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, BankResponse object) {
                Timber.d("getBanks persist");
            }

            @Override
            public BankResponse call(TelraRelAPI retrofiedInterface) {
                return retrofiedInterface.getBankList(params);
            }
        });
    }

    /**
     * Calls the connection-URL endpoint with caller-supplied parameters and an empty form body.
     * getConnectBankURL() calls the same endpoint but builds its parameters from a statement.
     */
    public void getConnectionUrl(SpiceManager spiceManager, final HashMap<String, String> params, final RequestListener<ConnectionResponse> requestListener) {
        requester.request(spiceManager, ConnectionResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, ConnectionResponse>(mContext) {
            @Override
            public void onCompleted(ConnectionResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, ConnectionResponse object) {

            }

            @Override
            public ConnectionResponse call(TelraRelAPI retrofiedInterface) {
                return retrofiedInterface.getConnectionURL(params, new GBFormUrlEncodedTypedOutput());
            }
        });
    }

    public void getConnectBankURL(GBStatement statement, SpiceManager spiceManager, final RequestListener<ConnectionResponse> requestListener) {
        // The parameters come from the statement via APIParameters and are fixed before the
        // request is queued.
        final HashMap<String, String> params = APIParameters.buildParamsConnectBankURL(mContext, statement);
        requester.request(spiceManager, ConnectionResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, ConnectionResponse>(mContext) {
            @Override
            public void onCompleted(ConnectionResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, ConnectionResponse object) {

            }

            @Override
            public ConnectionResponse call(TelraRelAPI retrofiedInterface) {
                return retrofiedInterface.getConnectionURL(params, new GBFormUrlEncodedTypedOutput());
            }
        });
    }

    /**
     * The parameters pass straight to verifyConnection. The listener receives the AccountResponse,
     * and nothing is stored locally.
     */
    public void verifiyConnection(SpiceManager spiceManager, final HashMap<String, String> params, final RequestListener<AccountResponse> requestListener) {
        requester.request(spiceManager, AccountResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, AccountResponse>(mContext) {
            @Override
            public void onCompleted(AccountResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, AccountResponse object) {

            }

            @Override
            public AccountResponse call(TelraRelAPI retrofiedInterface) {
                return retrofiedInterface.verifyConnection(params);
            }
        });
    }

    /*
        Update methods
     */

    public void updateUserInfo(SpiceManager spiceManager, final HashMap<String, String> params, final RequestListener<BasicResponse> requestListener) {
        // Sends the caller's parameters with an empty form body. The result goes only to the
        // listener, because persist() does nothing.
        requester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public void onCompleted(BasicResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, BasicResponse object) {

            }

            @Override
            public BasicResponse call(TelraRelAPI retrofiedInterface) {
                return retrofiedInterface.updateUserInfo(params, new GBFormUrlEncodedTypedOutput());
            }
        });
    }

    // Category methods
    public void addCategory(SpiceManager spiceManager, final List<NameValuePair> params, final RequestListener<CategoryResponse> requestListener) {
        // Builds the form the same way as doSignup(): one field per pair, in list order. The
        // created category is not saved locally here, since persist() only logs.
        requester.request(spiceManager, CategoryResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, CategoryResponse>(mContext) {
            @Override
            public void onCompleted(CategoryResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, CategoryResponse object) {
                Timber.d("persist: " + object);
            }

            @Override
            public CategoryResponse call(TelraRelAPI retrofiedInterface) {
                GBFormUrlEncodedTypedOutput body = new GBFormUrlEncodedTypedOutput();
                for (NameValuePair item : params) {
                    body.addField(item.getName(), item.getValue());
                }
                return retrofiedInterface.addCategory(body);
            }
        });
    }

    /**
     * The category id travels to updateCategory() as a separate argument, while the three tokens
     * and the new name go in the form body. The local category is not renamed here, because
     * persist() does nothing.
     */
    public void updateCategory(SpiceManager spiceManager,
                               final long categoryid,
                               final String sessionToken,
                               final String appToken,
                               final String deviceToken,
                               final String categoryName, final RequestListener<BasicResponse> requestListener) {
        requester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public void onCompleted(BasicResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, BasicResponse object) {

            }

            @Override
            public BasicResponse call(TelraRelAPI retrofiedInterface) {
                GBFormUrlEncodedTypedOutput formUrlEncodedTypedOutput = new GBFormUrlEncodedTypedOutput();
                // The field names are fixed here, unlike the other form methods, which copy
                // caller-supplied keys.
                formUrlEncodedTypedOutput.addField("appToken", appToken);
                formUrlEncodedTypedOutput.addField("deviceToken", deviceToken);
                formUrlEncodedTypedOutput.addField("sessionToken", sessionToken);
                formUrlEncodedTypedOutput.addField("name", categoryName);

                return retrofiedInterface.updateCategory(categoryid, formUrlEncodedTypedOutput);
            }
        });

    }

    /**
     * The id goes to the API as its own argument next to the caller's parameters. persist()
     * removes the local copy only when the server reports success, so a rejected delete leaves the
     * category stored.
     */
    public void deleteCategory(SpiceManager spiceManager, final long categoryId, final HashMap<String, String> params, final RequestListener<DeleteCategoryResponse> requestListener) {
        requester.request(spiceManager, DeleteCategoryResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, DeleteCategoryResponse>(mContext) {
            @Override
            public void onCompleted(DeleteCategoryResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, DeleteCategoryResponse object) {
                if (object.isSuccess()) {
                    CategoryController categoryController = new CategoryController(TelraRelAPIClient.this.mContext);
                    categoryController.deleteCategoryById(categoryId);
                }
            }

            @Override
            public DeleteCategoryResponse call(TelraRelAPI retrofiedInterface) {
                return retrofiedInterface.deleteCategory(categoryId, params);
            }
        });
    }

    // Terms methods
    public void acceptTerms(SpiceManager spiceManager, final RequestListener<BasicResponse> requestListener) {
        // The listener may be null, which lets callers send the acceptance without waiting for a
        // result. Both callbacks check for that.
        requester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public void onCompleted(BasicResponse object) {
                if (requestListener != null) {
                    requestListener.onRequestSuccess(object);
                }
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                if (requestListener != null) {
                    requestListener.onRequestFailure(spiceException);
                }
            }

            @Override
            public void persist(Context context, BasicResponse object) {

            }

            @Override
            public BasicResponse call(TelraRelAPI retrofiedInterface) {
                // The body holds only the logged-in parameters from buildLoggedEncodedParams(),
                // with no extra fields.
                GBFormUrlEncodedTypedOutput body = buildLoggedEncodedParams();
                return retrofiedInterface.acceptTerms(body);
            }
        });
    }

    public void acceptPrivacy(SpiceManager spiceManager, final RequestListener<BasicResponse> requestListener) {
        // Works like acceptTerms() but targets the privacy endpoint. A null listener is allowed
        // here too.
        requester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public void onCompleted(BasicResponse object) {
                if (requestListener != null) {
                    requestListener.onRequestSuccess(object);
                }
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                if (requestListener != null) {
                    requestListener.onRequestFailure(spiceException);
                }
            }

            @Override
            public void persist(Context context, BasicResponse object) {

            }

            @Override
            public BasicResponse call(TelraRelAPI retrofiedInterface) {
                GBFormUrlEncodedTypedOutput body = buildLoggedEncodedParams();
                return retrofiedInterface.acceptPrivacy(body);
            }
        });
    }

}
