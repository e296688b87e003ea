/*
 * Sends transaction changes to the TelraRelAPI endpoints and keeps the local statement and
 * transaction cache in step with the answers. Each public method hands mRequester a
 * SpiceRequestHelper.DataLoader. Its call method builds parameters on top of the logged-in base
 * set and invokes one endpoint. Its persist method receives the response and updates local data
 * through the controllers, while onCompleted and onFailure relay the outcome to the caller's
 * listener. Wherever persist writes data it first checks isSuccess, and deleteManualTransaction
 * alone changes the local row before the request and reverts it on failure.
 */
package br.com.telrarel.service.api;

import android.content.Context;

import br.com.telrarel.controller.StatementController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.cache.Transaction;
import br.com.telrarel.service.SpiceRequestHelper;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.GBFormUrlEncodedTypedOutput;
import br.com.telrarel.service.api.beans.SerialTransactionResponse;
import br.com.telrarel.service.api.beans.SplitTransactionResponse;
import br.com.telrarel.service.api.beans.TransactionResponse;
import br.com.telrarel.util.EditTypeEnum;

import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TransactionAPIClient extends APIClient {

    /**
     * Requester bound to the TelraRelAPI interface; each public method passes it the SpiceManager,
     * the expected response class and a DataLoader whose type argument must match that class.
     */
    private SpiceRequestHelper.Requester<TelraRelAPI> mRequester =
            SpiceRequestHelper.getRequester(TelraRelAPI.class);

    public TransactionAPIClient(Context _context) {
        super(_context);
    }

    /**
     * A new SimpleDateFormat per call, because instances of that class must not be shared across
     * threads. It uses Locale.US so digits stay ASCII; day 5 of month 3 becomes "05/03/" followed by
     * the four-digit year.
     */
    private String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        return simpleDateFormat.format(date);
    }

    /**
     * Builds the form shared by single and series manual adds: the logged-in base fields plus
     * seven transaction fields. The value is printed with two decimals under Locale.US, so 12.5
     * becomes "12.50" and 3.456 rounds to "3.46", with a dot separator whatever the device locale.
     * statementId and categoryId must be set, because toString is called on them directly.
     */
    private GBFormUrlEncodedTypedOutput buildAddManualTransactionParameters(final GBTransaction transaction) {
        GBFormUrlEncodedTypedOutput formUrlEncodedTypedOutput = buildLoggedEncodedParams();
        formUrlEncodedTypedOutput.addField("currency", transaction.getCurrencyDecrypted());
        formUrlEncodedTypedOutput.addField("value", String.format(Locale.US, "%.2f", transaction.getValueDecrypted()));
        formUrlEncodedTypedOutput.addField("label", transaction.getLabelDecrypted());
        formUrlEncodedTypedOutput.addField("date", formatDate(transaction.getDate()));
        formUrlEncodedTypedOutput.addField("statementId", transaction.getStatementId().toString());
        formUrlEncodedTypedOutput.addField("description", transaction.getTagsDecrypted());
        formUrlEncodedTypedOutput.addField("categoryId", transaction.getCategoryId().toString());

        return formUrlEncodedTypedOutput;
    }

    /**
     * Creates one manual transaction on the server; the caller's listener gets the
     * TransactionResponse or the SpiceException unchanged.
     */
    public void addManualTransaction(SpiceManager spiceManager, final GBTransaction transaction,
                                     final RequestListener<TransactionResponse> requestListener) {
        mRequester.request(spiceManager, TransactionResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, TransactionResponse>(mContext) {
            @Override
            public void onCompleted(TransactionResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, TransactionResponse object) {
                // On success, stores the transaction the server returned, linked to the statement
                // found by the local transaction's statementId. It then adds the server's value,
                // not the local one, to that statement's total: a statement at 100.00 with a
                // returned value of -30.00 ends at 70.00. A response without success writes
                // nothing locally.
                if (object.isSuccess()) {
                    StatementController statementController = new StatementController(TransactionAPIClient.this.mContext);
                    GBStatement gbStatement = statementController.getStatementById(transaction.getStatementId());

                    TransactionController transactionController = new TransactionController(TransactionAPIClient.this.mContext);
                    transactionController.insertOrReplace(object.getTransaction(), gbStatement);

                    gbStatement.setValue(gbStatement.getValue() + object.getTransaction().getValue());
                    statementController.update(gbStatement);
                }
            }

            @Override
            public TransactionResponse call(TelraRelAPI retrofiedInterface) {
                GBFormUrlEncodedTypedOutput formUrlEncodedTypedOutput = buildAddManualTransactionParameters(transaction);

                return retrofiedInterface.addManualTransaction(formUrlEncodedTypedOutput);
            }
        });
    }

    /**
     * Creates a repeating manual transaction from the same base form; the server answers with a
     * statement rather than a single transaction, and persist passes it to
     * insertOrReplaceStatement.
     */
    public void addSeriesTransaction(SpiceManager spiceManager, final GBTransaction transaction,
                                     final int seriesType, final Date endDate,
                                     final RequestListener<SerialTransactionResponse> requestListener) {
        mRequester.request(spiceManager, SerialTransactionResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, SerialTransactionResponse>(mContext) {
            @Override
            public void onCompleted(SerialTransactionResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, SerialTransactionResponse object) {
                // On success, cleanDataFromOtherMonths runs first and the returned statement is
                // written after it, with null as the second argument; a failed response leaves
                // local data untouched.
                if (object.isSuccess()) {
                    UserController controller = UserController.getInstance(TransactionAPIClient.this.mContext);
                    controller.cleanDataFromOtherMonths();

                    StatementController statementController = new StatementController(context);
                    statementController.insertOrReplaceStatement(object.getStatement(), null);
                }
            }

            @Override
            public SerialTransactionResponse call(TelraRelAPI retrofiedInterface) {

                GBFormUrlEncodedTypedOutput formUrlEncodedTypedOutput = buildAddManualTransactionParameters(transaction);

                // seriesType goes as its decimal string, so 2 is sent as "2".
                formUrlEncodedTypedOutput.addField("seriesType", new Integer(seriesType).toString());
                // Without an end date the field is left out of the form, not sent empty; when
                // present it uses the same dd/MM/yyyy format as the transaction date.
                if (endDate != null) {
                    formUrlEncodedTypedOutput.addField("endDate", formatDate(endDate));
                }

                return retrofiedInterface.addSerialManualTransaction(formUrlEncodedTypedOutput);
            }
        });
    }

    /**
     * Edits one transaction, chosen by its tid in the endpoint call. requestListener may be null,
     * so both callbacks check it, and persist is empty, so this method changes no local data.
     */
    public void updateTransaction(SpiceManager spiceManager, final GBTransaction transaction, final boolean persistCategory, final boolean persistLabel,
                                  final RequestListener<BasicResponse> requestListener) {
        mRequester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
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

                GBFormUrlEncodedTypedOutput formUrlEncodedTypedOutput = buildLoggedEncodedParams();

                formUrlEncodedTypedOutput.addField("label", transaction.getLabelDecrypted());
                formUrlEncodedTypedOutput.addField("description", transaction.getTagsDecrypted());
                // Flags are sent as "1" or "0". These field names (persistLabel, persistCategory,
                // idCategory) differ from the ones updateSeriesTransaction sends for the same
                // data, so a change to one method does not carry over to the other.
                formUrlEncodedTypedOutput.addField("persistLabel", persistLabel ? "1" : "0");
                formUrlEncodedTypedOutput.addField("persistCategory", persistCategory ? "1" : "0");
                formUrlEncodedTypedOutput.addField("duplicated", (transaction.getDuplicated()) ? "1" : "0");
                formUrlEncodedTypedOutput.addField("idCategory", transaction.getCategoryId().toString());

                // The value is sent only for transactions on a manual statement. It goes through
                // toString rather than the two-decimal format used when adding, so 12.5 is sent as
                // "12.5". getStatement must not be null here.
                if (transaction.getStatement().isManualStatement()) {
                    formUrlEncodedTypedOutput.addField("value", transaction.getValueDecrypted().toString());
                }

                return retrofiedInterface.updateTransaction(transaction.getTid(), formUrlEncodedTypedOutput);
            }
        });
    }

    /**
     * Same edit as updateTransaction, sent to the serial endpoint with the flags under
     * editTypeLabel and editTypeCategory and the category under categoryId; the null listener
     * checks and the empty persist are the same.
     */
    public void updateSeriesTransaction(SpiceManager spiceManager, final GBTransaction transaction, final boolean persistCategory,
                                        final boolean persistLabel, final RequestListener<BasicResponse> requestListener) {
        mRequester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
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

                GBFormUrlEncodedTypedOutput formUrlEncodedTypedOutput = buildLoggedEncodedParams();

                formUrlEncodedTypedOutput.addField("label", transaction.getLabelDecrypted());
                formUrlEncodedTypedOutput.addField("description", transaction.getTagsDecrypted());
                formUrlEncodedTypedOutput.addField("editTypeLabel", persistLabel ? "1" : "0");
                formUrlEncodedTypedOutput.addField("editTypeCategory", persistCategory ? "1" : "0");
                formUrlEncodedTypedOutput.addField("duplicated", (transaction.getDuplicated()) ? "1" : "0");
                formUrlEncodedTypedOutput.addField("categoryId", transaction.getCategoryId().toString());

                if (transaction.getStatement().isManualStatement()) {
                    formUrlEncodedTypedOutput.addField("value", transaction.getValueDecrypted().toString());
                }

                return retrofiedInterface.updateSerialTransaction(transaction.getTid(), formUrlEncodedTypedOutput);
            }
        });
    }

    /**
     * Splits the transaction with id transactionId into the given parts. The whole list is
     * serialized by Gson into one JSON array in the transactions field, using Gson's default field
     * mapping, so an empty list is sent as "[]".
     */
    public void splitTransaction(SpiceManager spiceManager, final long transactionId,
                                 final List<Transaction> transactions, final RequestListener<SplitTransactionResponse> requestListener) {
        mRequester.request(spiceManager, SplitTransactionResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, SplitTransactionResponse>(mContext) {
            @Override
            public void onCompleted(SplitTransactionResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, SplitTransactionResponse object) {
                // On success, the parent is reloaded from the local store by transactionId and
                // passed with the response to processSplitTransactionResponse.
                if (object.isSuccess()) {
                    TransactionController controller = new TransactionController(TransactionAPIClient.this.mContext);
                    GBTransaction parentTransaction = controller.getTransactionById(transactionId);
                    controller.processSplitTransactionResponse(object, parentTransaction);
                }
            }

            @Override
            public SplitTransactionResponse call(TelraRelAPI retrofiedInterface) {

                GBFormUrlEncodedTypedOutput formUrlEncodedTypedOutput = buildLoggedEncodedParams();

                formUrlEncodedTypedOutput.addField("transactions", new Gson().toJson(transactions));

                return retrofiedInterface.splitTransaction(transactionId,
                        formUrlEncodedTypedOutput);
            }
        });
    }

    /**
     * Sends a merge keyed by the transaction's parentId, not its tid, with only the logged-in base
     * fields in the body; persist is empty, so nothing changes locally.
     */
    public void mergeTransaction(SpiceManager spiceManager, final GBTransaction transaction,
                                 final RequestListener<BasicResponse> requestListener) {
        mRequester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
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

                GBFormUrlEncodedTypedOutput formUrlEncodedTypedOutput = buildLoggedEncodedParams();

                return retrofiedInterface.mergeTransaction(transaction.getParentId(),
                        formUrlEncodedTypedOutput);
            }
        });
    }

    /**
     * Deletes optimistically: the transaction is flagged deleted and saved locally before the
     * request is queued. Both failure paths undo the flag, onFailure for a request that fails and
     * persist for a response without success.
     */
    public void deleteManualTransaction(SpiceManager spiceManager, final GBTransaction transaction,
                                        final RequestListener<BasicResponse> requestListener) {

        transaction.setDeleted(true);

        // Kept in a final local so the callbacks below reuse this controller to revert the flag.
        final TransactionController transactionController = new TransactionController(mContext);
        transactionController.insertOrReplace(transaction);

        mRequester.request(spiceManager, BasicResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, BasicResponse>(mContext) {
            @Override
            public void onCompleted(BasicResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                transaction.setDeleted(false);
                transactionController.insertOrReplace(transaction);

                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, BasicResponse object) {
                if (!object.isSuccess()) {
                    transaction.setDeleted(false);
                    transactionController.insertOrReplace(transaction);
                } else {
                    // Only after a confirmed delete is the statement total reduced by the
                    // transaction's decrypted value: 70.00 minus a transaction of -30.00 becomes
                    // 100.00. The statement comes from the transaction itself, not from a fresh
                    // lookup.
                    GBStatement statement = transaction.getStatement();
                    statement.setValue(statement.getValue() - transaction.getValueDecrypted());
                    StatementController statementController = new StatementController(TransactionAPIClient.this.mContext);
                    statementController.update(statement);
                }
            }

            @Override
            public BasicResponse call(TelraRelAPI retrofiedInterface) {
                // The logged-in parameters go as a plain map rather than an encoded form, with the
                // transaction chosen by tid.
                HashMap<String, String> params = buildLoggedParams();

                return retrofiedInterface.deleteManualTransaction(transaction.getTid(), params);
            }
        });

    }

    /**
     * Deletes one occurrence or the rest of a series, as editType says; the server returns the
     * updated statement.
     */
    public void deleteSeriesTransaction(SpiceManager spiceManager,
                                        final GBTransaction transaction, final EditTypeEnum editType,
                                        final RequestListener<SerialTransactionResponse> requestListener) {
        mRequester.request(spiceManager, SerialTransactionResponse.class, new SpiceRequestHelper.DataLoader<TelraRelAPI, SerialTransactionResponse>(mContext) {
            @Override
            public void onCompleted(SerialTransactionResponse object) {
                requestListener.onRequestSuccess(object);
            }

            @Override
            public void onFailure(SpiceException spiceException) {
                requestListener.onRequestFailure(spiceException);
            }

            @Override
            public void persist(Context context, SerialTransactionResponse response) {
                // On success the returned statement is written first. For EDIT_TYPE_ALL_AFTER, the
                // rows getAllSerialTransaction finds for this tid go to deleteFutureTransaction;
                // every other editType deletes only the row with this tid.
                if (response.isSuccess()) {
                    TransactionController transactionController = new TransactionController(context);
                    StatementController statementController = new StatementController(context);
                    statementController.insertOrReplaceStatement(response.getStatement(), null);

                    if (editType == EditTypeEnum.EDIT_TYPE_ALL_AFTER) {
                        transactionController.deleteFutureTransaction(transactionController.getAllSerialTransaction(transaction.getTid()));
                    } else {
                        transactionController.deleteById(transaction.getTid());
                    }
                }
            }

            @Override
            public SerialTransactionResponse call(TelraRelAPI retrofiedInterface) {

                HashMap<String, String> params = buildLoggedParams();
                // editType is sent as its getValue string and virtual as "1" or "0"; the same
                // editType also picks the local deletion in persist.
                params.put("editType", editType.getValue());
                params.put("virtual", transaction.getVirtual() ? "1" : "0");

                return retrofiedInterface.deleteSerialManualTransaction(transaction.getTid(), params);
            }
        });
    }
}
