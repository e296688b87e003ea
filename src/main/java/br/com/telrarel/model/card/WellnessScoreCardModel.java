/*
 * Holds a current and previous score, a percentage and an array of percentiles, filled either by
 * the four-argument constructor or by setters after the empty one. Equality compares the arrays by
 * content (two null arrays match), the percentage by float ==, and each score by id, month and
 * value.
 */
package br.com.telrarel.model.card;

import br.com.telrarel.gen.GBScore;

import java.io.Serializable;
import java.util.Arrays;

public class WellnessScoreCardModel implements Serializable {
    private GBScore mScore;
    private GBScore mPreviousScore;
    private float mPercentage;
    private int[] mPercentiles;

    public WellnessScoreCardModel() {
    }

    public WellnessScoreCardModel(GBScore score, GBScore previousScore, float percentage, int[] percentiles) {
        this.mScore = score;
        this.mPreviousScore = previousScore;
        this.mPercentage = percentage;
        // The array is stored by reference, so changing it later through the caller's reference
        // changes this card and its equality.
        this.mPercentiles = percentiles;
    }

    public void setScore(GBScore score) {
        this.mScore = score;
    }

    public void setPreviousScore(GBScore previousScore) {
        this.mPreviousScore = previousScore;
    }

    public void setPercentage(float mPercentage) {
        this.mPercentage = mPercentage;
    }

    public void setPercentiles(int[] mPercentiles) {
        this.mPercentiles = mPercentiles;
    }

    public GBScore getScore() {
        return mScore;
    }

    public GBScore getPreviousScore() {
        return mPreviousScore;
    }

    public float getPercentage() {
        return mPercentage;
    }

    public int[] getPercentiles() {
        return mPercentiles;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof WellnessScoreCardModel){
            WellnessScoreCardModel wellnessScoreCardModel = (WellnessScoreCardModel) obj;

            return Arrays.equals(mPercentiles, wellnessScoreCardModel.getPercentiles()) &&
                    wellnessScoreCardModel.getPercentage() == mPercentage &&
                    sameScore(wellnessScoreCardModel.getScore(), mScore) &&
                    sameScore(wellnessScoreCardModel.getPreviousScore(), mPreviousScore);
        }

        return false;
    }

    /**
     * Two nulls match and one null does not; otherwise the scores match only if id, month and
     * value are all equal by ==, and any other score fields are ignored.
     */
    private static boolean sameScore(GBScore a, GBScore b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.getId() == b.getId() &&
                a.getMonth() == b.getMonth() &&
                a.getValue() == b.getValue();
    }
}
