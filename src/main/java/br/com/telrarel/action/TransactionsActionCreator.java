/*
 * Posts transaction-list events and can fetch raw data for a selected month. The fetch is tracked,
 * as in TabsActionCreator, by a row inserted before the request and updated in its callback.
 * Unlike that class, a success does not start account updates and a failure posts no
 * UnlockScreenAction.
 */
package br.com.telrarel.action;

import android.content.Context;

import br.com.telrarel.cache.RawData;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.gen.GBRawData;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.RawDataStatus;
import br.com.telrarel.util.filter.TransactionsFilter;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class TransactionsActionCreator {

	private Context mContext;
	private SpiceManager mSpiceManager;
	private RawDataAPIClient mRawDataAPIClient;

	/**
	 * This constructor leaves the spice manager and the API client null, so updateRawData only
	 * posts the month action and never sends a request.
	 */
	public TransactionsActionCreator(Context context) {
		mContext = context;
	}

	public TransactionsActionCreator(Context context, SpiceManager spiceManager) {
		mContext = context;
		mSpiceManager = spiceManager;
		mRawDataAPIClient = RawDataAPIClient.getInstance(mContext);
	}

	public void requestTransactionsForStatement(long statementId) {
		EventBus.getDefault().post(new TransactionsByStatementAction(statementId));
	}

	public void clearFilters() {
		EventBus.getDefault().post(new ClearTransactionsFilterAction());
	}

	/**
	 * A null filter is replaced by a new TransactionsFilter, so subscribers always receive a
	 * non-null one.
	 */
	public void applyFilter(TransactionsFilter transactionsFilter) {
		if (transactionsFilter == null) {
			transactionsFilter = new TransactionsFilter();
		}
		EventBus.getDefault().post(new ApplyTransactionsFilterAction(transactionsFilter));
	}

	public void updateRawData(int selectedMonth) {
		OnMonthSelectAction action = new OnMonthSelectAction(selectedMonth);
		if (shouldRequestRawData(selectedMonth)) {
			action.setRawDataRequested(true);
			requestRawData(selectedMonth);
		}
		EventBus.getDefault().post(action);
	}

	private boolean shouldRequestRawData(int monthNumber) {
		boolean shouldRequestRawData = false;

		// Both are set only by the two-argument constructor; without them this returns false.
		if (mSpiceManager != null && mRawDataAPIClient != null) {
			// Only request raw data when it is missing or its last request failed.
			RawDataController rawDataController = new RawDataController(mContext);
			GBRawData rawData = rawDataController.get(monthNumber);
			if (rawData == null || rawData.getStatus().equals(RawDataStatus.GBRawDataStatusFail.ordinal())) {
				shouldRequestRawData = true;
			}
		}

		return shouldRequestRawData;
	}

	/**
	 * Relies on shouldRequestRawData having confirmed that the spice manager and the client are
	 * set.
	 */
	private void requestRawData(final int monthNumber) {
		if (!mSpiceManager.isStarted()) {
			mSpiceManager.start(mContext);
		}

		final RawDataController rawDataController = new RawDataController(mContext);
		long rawDataId = rawDataController.insert(monthNumber);

		EventBus.getDefault().post(new HideCardTokenAction());
		EventBus.getDefault().post(new RawDataRequestStartedAction(monthNumber));
		mRawDataAPIClient.getRawData(mSpiceManager, monthNumber, rawDataId,
				new GBRequestListener<RawData>() {

					@Override
					public void onRequestFailure(SpiceException spiceException, long rawDataId) {
						// Recording the failure makes the next updateRawData call for this month
						// request it again.
						rawDataController.update(rawDataId, new Date(), false);

						RawDataUpdatedAction rawDataUpdatedAction = new RawDataUpdatedAction(false,
								monthNumber);
						EventBus.getDefault().post(rawDataUpdatedAction);
					}

					@Override
					public void onRequestSuccess(RawData rawData, long rawDataId) {
						boolean hasData = rawData != null;
						rawDataController.update(rawDataId, new Date(), true);

						RawDataUpdatedAction rawDataUpdatedAction = new RawDataUpdatedAction(hasData,
								monthNumber);
						EventBus.getDefault().post(rawDataUpdatedAction);
					}

				});
	}

}
