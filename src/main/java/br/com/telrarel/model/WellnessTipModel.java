/*
 * Tip content for one rule type with its per-status entries. The status list starts empty, so a
 * lookup finds nothing instead of failing.
 */
package br.com.telrarel.model;

import br.com.telrarel.util.ScoreRuleEnum;

import java.util.ArrayList;
import java.util.List;

public class WellnessTipModel {
    private ScoreRuleEnum mType;
    private List<WellnessTipStatusModel> mStatus = new ArrayList<>();

    public ScoreRuleEnum getType() {
        return mType;
    }

    public List<WellnessTipStatusModel> getStatus() {
        return mStatus;
    }
}
