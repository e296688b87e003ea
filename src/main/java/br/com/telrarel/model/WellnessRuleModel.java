/*
 * Base model for one wellness score rule. It combines the rule's score, the percentile cut-offs
 * and the tip content, and derives a status and the matching tip entry from them.
 */
package br.com.telrarel.model;

import br.com.telrarel.gen.GBScoreRule;
import br.com.telrarel.util.ScoreStatusEnum;

import java.util.List;

public class WellnessRuleModel {
    private GBScoreRule mScoreRule;
    private int[] mPercentiles;
    private WellnessTipModel mTipModel;

    public GBScoreRule getScoreRule() {
        return mScoreRule;
    }

    public void setScoreRule(GBScoreRule scoreRule) {
        mScoreRule = scoreRule;
    }

    public int[] getPercentiles() {
        return mPercentiles;
    }

    public void setPercentiles(int[] percentiles) {
        mPercentiles = percentiles;
    }

    public WellnessTipModel getTipModel() {
        return mTipModel;
    }

    public void setTipModel(WellnessTipModel tipModel) {
        mTipModel = tipModel;
    }

    /**
     * Delegates to ScoreStatusEnum.getStatus with the rule's value and the percentiles, so the
     * score rule must be set first.
     */
    public ScoreStatusEnum getScoreStatusEnum() {
        return ScoreStatusEnum.getStatus(getScoreRule().getValue(), getPercentiles());
    }

    /**
     * Folds the statuses onto three tip groups: MUITO_RUIM and RUIM use the RUIM tips, RAZOAVEL
     * uses its own, and BOM and OTIMO use the BOM tips. A status not named in the switch leaves
     * the result null. The tip model must be set.
     */
    public WellnessTipStatusModel getTipStatusModel() {
        WellnessTipStatusModel model = null;
        switch (getScoreStatusEnum()) {
            case MUITO_RUIM:
            case RUIM:
                model = getTipStatusModel(ScoreStatusEnum.RUIM);
                break;
            case RAZOAVEL:
                model = getTipStatusModel(ScoreStatusEnum.RAZOAVEL);
                break;
            case BOM:
            case OTIMO:
                model = getTipStatusModel(ScoreStatusEnum.BOM);
                break;
        }
        return model;
    }

    /**
     * Does a linear search that returns the first entry whose name is the given enum constant, or
     * null if there is none.
     */
    private WellnessTipStatusModel getTipStatusModel(ScoreStatusEnum statusEnum) {
        WellnessTipStatusModel result = null;
        List<WellnessTipStatusModel> models = mTipModel.getStatus();
        for (WellnessTipStatusModel model : models) {
            if (model.getName() == statusEnum) {
                result = model;
                break;
            }
        }
        return result;
    }
}
