/*
 * Decides whether the user has statements, checking the local statement store first and asking the
 * server only when it is empty. The answer is delivered as a BankListHasStatementsAction on the
 * default EventBus: a local hit posts (false, true), a server answer posts (answer, false) and a
 * failed request posts (false, false). A server answer is also stored on the current GBUser when
 * one is loaded.
 */
package br.com.telrarel.action;

import android.content.Context;

import br.com.telrarel.cache.HasStatementsResponse;
import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBUser;
import br.com.telrarel.service.api.StatementsAPIClient;
import br.com.telrarel.util.GBRequestListener;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

public class BankListActionCreator {
    /**
     * Shared instance created on the first getInstance call; its Context and SpiceManager come
     * from that call.
     */
    private static BankListActionCreator sInstance;
    private SpiceManager mSpiceManager;
    private Context mContext;
    private StatementsAPIClient mStatementsAPIClient;


    /**
     * Later calls return the existing instance and ignore the arguments passed in.
     */
    public static BankListActionCreator getInstance(Context context, SpiceManager spiceManager) {
        if (sInstance == null) {
            sInstance = new BankListActionCreator(context, spiceManager);
        }
        return sInstance;
    }


    /**
     * Public, so callers can also build instances separate from the shared one.
     */
    public BankListActionCreator(Context context, SpiceManager spiceManager) {
        mContext = context;
        mSpiceManager = spiceManager;
        mStatementsAPIClient = new StatementsAPIClient(context);
    }


    /**
     * Uses cached statements if present, otherwise requests has-statements endpoint
     *
     */
    public void checkForAddedStatements() {

        // With cached statements the first flag is false even though statements exist; subscribers
        // must read hasCachedStatements to tell this apart from having none.
        if (hasCachedStatements()) {
            EventBus.getDefault().post(new BankListHasStatementsAction(false, true));
        } else {

            // The request below needs a started manager, so it is started here if it is not
            // running.
            if (!mSpiceManager.isStarted()) {
                mSpiceManager.start(mContext);
            }

            mStatementsAPIClient.getHasStatements(mSpiceManager, new GBRequestListener<HasStatementsResponse>() {

                @Override
                public void onRequestFailure(SpiceException spiceException, long id) {
                    EventBus.getDefault().post(new BankListHasStatementsAction(false, false));
                }

                @Override
                public void onRequestSuccess(HasStatementsResponse hasStatementsResponse, long id) {
                    boolean hasStatements = hasStatementsResponse.hasStatement();
                    GBUser user = UserController.getInstance(mContext).getUser();
                    // When no user is loaded the answer is only posted, not stored.
                    if (user != null) {
                        user.setHasStatements(hasStatements);
                    }

                    EventBus.getDefault().post(new BankListHasStatementsAction(hasStatements, false));

                }
            });
        }
    }


    private boolean hasCachedStatements() {
        StatementController statementController = new StatementController(mContext);
        return statementController.hasStatement();
    }

}
