/*
 * Tip entry for one score status. Its hint list starts empty rather than null.
 */
package br.com.telrarel.model;

import br.com.telrarel.util.ScoreStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class WellnessTipStatusModel {
    private ScoreStatusEnum mName;
    private List<WellnessTipHintModel> mHints = new ArrayList<>();

    public List<WellnessTipHintModel> getHints() {
        return mHints;
    }

    public ScoreStatusEnum getName() {
        return mName;
    }
}
