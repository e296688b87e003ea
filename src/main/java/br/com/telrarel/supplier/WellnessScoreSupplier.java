/*
 * Reads wellness score data from local controllers and decides when raw monthly data must be
 * fetched from the server. hasRawDataForMonth answers from the stored RawData record. When that
 * record is missing or unsuccessful, it starts requestRawDataForMonth, which inserts a pending
 * record, runs the request on the SpiceManager, then stores the outcome and posts a
 * TransactionsUpdateEvent on the default EventBus. Callers learn that data has arrived through
 * that event, not through a return value.
 */
package br.com.telrarel.supplier;

import android.content.Context;

import br.com.telrarel.cache.RawData;
import br.com.telrarel.controller.DashboardMarketplaceController;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.controller.WellnessScoreController;
import br.com.telrarel.gen.GBDashboardMarketplace;
import br.com.telrarel.gen.GBRawData;
import br.com.telrarel.gen.GBScore;
import br.com.telrarel.gen.GBScoreRule;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.GBRequestListener;
import br.com.telrarel.util.RawDataStatus;
import br.com.telrarel.util.ScoreRuleEnum;
import br.com.telrarel.util.TransactionsUpdateEvent;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WellnessScoreSupplier {
	
	private Context mContext;
	/**
	 * This is null after the one-argument constructor, so it must be supplied by setSpiceManager
	 * before any month needs fetching.
	 */
	private SpiceManager mSpiceManager;
	private RawDataController mRawDataController;
	
	public WellnessScoreSupplier(Context context) {
		mContext = context;
	}
	
	public WellnessScoreSupplier(Context context, SpiceManager spiceManager) {
		mContext = context;
		mSpiceManager = spiceManager;
	}

    public void setSpiceManager(SpiceManager spiceManager) {
        mSpiceManager = spiceManager;
    }
	
	public List<GBScore> getScoreValues() {
		WellnessScoreController wsController = new WellnessScoreController(mContext.getApplicationContext());
		return wsController.getScoresValues();
	}

    /**
     * Reverses the order of the score list: a list holding months a, b, c yields [c, b, a]. An
     * empty list gives an empty array, since maxValues is -1 and the loop never runs.
     */
    public long[] getMonthsWithCalculatedScore() {
        List<GBScore> scoreValues = getScoreValues();
        int maxValues = scoreValues.size()-1;
        long[] months = new long[scoreValues.size()];

        for (int i=maxValues; i>=0; i--) {
            months[maxValues-i] = scoreValues.get(i).getMonth();
        }

        return months;
    }

    /**
     * Keeps the list order and turns each server month number into epoch milliseconds through
     * Commons.getDatebyServerMonthNumber.
     */
    public long[] getGraphMonthsWithCalculatedScore() {
        List<GBScore> scoreValues = getScoreValues();
        long[] months = new long[scoreValues.size()];
        Calendar calendar = Calendar.getInstance();
        for (int i=0; i<scoreValues.size(); i++) {
            Date month = Commons.getDatebyServerMonthNumber(scoreValues.get(i).getMonth().intValue());
            calendar.setTime(month);
            months[i] = calendar.getTime().getTime();
        }
        return months;
    }
	
	public GBScoreRule getScoreRule(Long scoreRuleReferenceId) {
		WellnessScoreController wsController = new WellnessScoreController(mContext.getApplicationContext());
		return wsController.getScoreRule(scoreRuleReferenceId);
	}
	
	public GBScoreRule getScoreRule(ScoreRuleEnum scoreEnum, int month) {
		WellnessScoreController wsController = new WellnessScoreController(mContext.getApplicationContext());
		return wsController.getScoreRule(scoreEnum, month);
	}
	
	public Float getIncomeForMonth(int serverMonth) {
		WellnessScoreController wsController = new WellnessScoreController(mContext.getApplicationContext());
		return wsController.incomeForMonth(serverMonth);
	}
	
	public GBDashboardMarketplace getMarketplace() {
		DashboardMarketplaceController dmController = new DashboardMarketplaceController(mContext.getApplicationContext());
		return dmController.getDashboardMarketplace();
	}
	
	/**
	 * Returns true only when the stored record for the month has success status. Otherwise it
	 * returns false and starts a fetch, either for this month or, through
	 * shouldRequestPreviousMonth, for the one before. A later call made after the event sees the
	 * saved result.
	 */
	public boolean hasRawDataForMonth(final int month) {
		boolean returnValue = false;
		
		if (shouldRequestPreviousMonth(month)) {
			returnValue = false;
		}
		else {
			RawDataController rdController = new RawDataController(mContext);
			GBRawData rawData = rdController.get(month);
			if (rawData != null && rawData.getStatus() == RawDataStatus.GBRawDataStatusSuccess.ordinal()) {
				returnValue = true;
			}
			else {
				requestRawDataForMonth(month);
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Applies only to the current server month and only when getUsedCurrentMonth is false. If the
	 * previous month lacks a successful record, that month is fetched and true is returned, so the
	 * current month is neither checked nor requested on this call.
	 */
	private boolean shouldRequestPreviousMonth(int month) {
		if (month == Commons.getServerMonthNumber()) {
			WellnessScoreController wscController = new WellnessScoreController(mContext.getApplicationContext());
			if (!wscController.getUsedCurrentMonth()) {
				RawDataController rdController = new RawDataController(mContext);
				GBRawData rawData = rdController.get(month-1);
				if (rawData == null || rawData.getStatus() != RawDataStatus.GBRawDataStatusSuccess.ordinal()) {
					requestRawDataForMonth(month-1);
					return true;
				}
			}
		}
		return false;
	}
	
	void requestRawDataForMonth(final int month) {
		if (mRawDataController == null) {
			mRawDataController = new RawDataController(mContext);
		}
		
		// Both outcomes update the pending record by the request id, refresh the user's last
		// update date and post an event for the requested month, so listeners are told even when
		// the fetch fails.
		final GBRequestListener<RawData> rawDataRequestListener = new GBRequestListener<RawData>() {

			@Override
			public void onRequestFailure(SpiceException spiceException, long id) {
				mRawDataController.update(id, new Date(), false);
				// refresh last update date
				UserController uController = UserController.getInstance(mContext);
				uController.updateLastUpdateDate();
				// post Event
				EventBus.getDefault().post(new TransactionsUpdateEvent(true, month));
			}

			@Override
			public void onRequestSuccess(RawData rawData, long id) {
				// A response that arrives but does not report success is stored the same way as a
				// failed request.
				if (rawData.isSuccess()) {
					mRawDataController.update(id, new Date(), true);
				}
				else {
					mRawDataController.update(id, new Date(), false);
				}
				// refresh last update date
				UserController uController = UserController.getInstance(mContext);
				uController.updateLastUpdateDate();
				// post Event
                TransactionsUpdateEvent trEvent = new TransactionsUpdateEvent(true, month);
				EventBus.getDefault().post(trEvent);
			}
			
		};
		
		UserController uController = UserController.getInstance(mContext);
		
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sessionToken", uController.getSessionToken());
        paramsMap.put("deviceToken", Commons.getDeviceToken(mContext));
        paramsMap.put("appToken", "3.4.1.0");
		paramsMap.put("month", String.format("%d", month));
		paramsMap.put("transactionId", "");
		paramsMap.put("updateBank", "0");
        paramsMap.put("apiVersion", "3");
		
		// The pending record is inserted before the request so that its id can tie the listener's
		// result back to it.
		long reqId = mRawDataController.insert(month);
		// Starts the caller's SpiceManager if needed, using this supplier's context.
		if (!mSpiceManager.isStarted()) {
			mSpiceManager.start(mContext);
		}
		mRawDataController.getRawData(mSpiceManager, paramsMap, month, rawDataRequestListener, reqId);
	}

}
