/*
 * Keeps the wellness score view model for the selected month and rebuilds it on month selection,
 * tab resume, score updates and raw-data updates for that month, posting OnStoreChanged after each
 * rebuild. For a user with statements, the model is filled from stored scores and general
 * percentiles. Otherwise the whole model is replaced by one parsed from a JSON file. The selected
 * month is static, so every instance and the static setter share it.
 */
package br.com.telrarel.store;

import android.content.Context;

import br.com.telrarel.action.OnMonthSelectAction;
import br.com.telrarel.action.RawDataUpdatedAction;
import br.com.telrarel.action.TabsActivityOnResumeEvent;
import br.com.telrarel.action.WellnessScoreUpdatedAction;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.controller.WellnessScoreController;
import br.com.telrarel.gen.GBScore;
import br.com.telrarel.model.WellnessScoreViewModel;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.ScoreRuleEnum;
import br.com.telrarel.util.UpdateFeedbackInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class WellnessScoreStore extends Store implements WellnessScoreStoreInterface {

    private WellnessScoreViewModel mViewModel;
    /**
     * Static, so each new store resets it to the current server month, and setCurrentMonth changes
     * it for all instances without triggering a rebuild.
     */
    private static int mSelectedMonth;

    public WellnessScoreStore(Context context) {
        super(context);
        mSelectedMonth = Commons.getServerMonthNumber();
        EventBus.getDefault().register(this);
        updateViewModel();
    }

    @Override
    protected void updateViewModel() {
        if (mViewModel == null) {
            mViewModel = new WellnessScoreViewModel();
        }


        // A user with statements counts as connected; this decides between stored data and the
        // JSON model.
        boolean isConnected = UserController.getInstance(mContext).getUser().getHasStatements();


        if (isConnected) {
            WellnessScoreController controller = new WellnessScoreController(mContext);

            List<GBScore> savedScores = controller.getScoresValues();
            mViewModel.setScores(savedScores);

            // The current score is set only when at least one saved score exists, and the
            // previous-month score only when at least two exist. With a single saved score, the
            // previous score keeps whatever value an earlier build left in the reused model.
            if (savedScores.size() > 0) {
                mViewModel.setScore(controller.getScoreForServerMonth(mSelectedMonth));

                if (savedScores.size() > 1) {
                    mViewModel.setPreviousScore(controller.getScoreForServerMonth(mSelectedMonth - 1));
                }

            }

            mViewModel.setPercentiles(controller.getPercentiles(ScoreRuleEnum.GERAL));

            mViewModel.setSelectedMonth(mSelectedMonth);

        } else {
            String jsonString = getJsonStringFromFile("mock_ws.json");
            // Replaces the model object itself, so a reference taken earlier from getViewModel
            // keeps the old instance, and a later connected build fills this parsed instance.
            this.mViewModel = getGson().fromJson(jsonString, WellnessScoreViewModel.class);
        }
    }

    @Override
    protected void postStoreChange() {
        updateViewModel();
        EventBus.getDefault().post(new OnStoreChanged());
    }

    @Override
    protected void postMessage(UpdateFeedbackInfo obj) {

    }

    public class OnStoreChanged {
    }

    @Override
    public WellnessScoreViewModel getViewModel() {
        return mViewModel;
    }

    public static void setCurrentMonth(int month) {
        mSelectedMonth = month;
    }

    /**
     * Every handler here is an onEvent method, so each runs on the posting thread, unlike the
     * async handlers of the transactions store.
     */
    @SuppressWarnings("unused")
    public void onEvent(OnMonthSelectAction action) {
        mSelectedMonth = action.getSelectedMonth();
        postStoreChange();
    }

    @SuppressWarnings("unused")
    public void onEvent(WellnessScoreUpdatedAction action) {
        postStoreChange();
    }

    @SuppressWarnings("unused")
    public void onEvent(RawDataUpdatedAction action) {
        if(action.getMonthNumber()==mSelectedMonth){
            postStoreChange();
        }
    }

    public void onEvent(TabsActivityOnResumeEvent action) {
        mSelectedMonth = action.getSelectedMonth();
        postStoreChange();
    }
}
