/*
 * Holds the current and previous score, the score history, the selected month and the percentile
 * cut-offs. From these it derives where the current score falls among the percentiles and a
 * timestamp for each history entry.
 */
package br.com.telrarel.model;

import br.com.telrarel.gen.GBScore;
import br.com.telrarel.util.Commons;

import java.util.Calendar;
import java.util.List;

public class WellnessScoreViewModel {
    private GBScore mScore;
    private GBScore mPreviousScore;
    private List<GBScore> mScores;

    private int mSelectedMonth;
    private int[] mPercentiles;

    public int[] getPercentiles() {
        return mPercentiles;
    }

    public void setPercentiles(int[] percentiles) {
        mPercentiles = percentiles;
    }

    public GBScore getScore() {
        return mScore;
    }

    public void setScore(GBScore score) {
        mScore = score;
    }

    public GBScore getPreviousScore() {
        return mPreviousScore;
    }

    public void setPreviousScore(GBScore previousScore) {
        mPreviousScore = previousScore;
    }

    public List<GBScore> getScores() {
        return mScores;
    }

    public void setScores(List<GBScore> scores) {
        mScores = scores;
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    public void setSelectedMonth(int selectedMonth) {
        mSelectedMonth = selectedMonth;
    }

    /**
     * Returns -1 when there are no percentiles. Otherwise it takes the last index whose cut-off is
     * at most the truncated score, stops at the first larger cut-off, and divides that index by
     * the last index. With cut-offs {0, 25, 50, 75, 100} and score 60, index 2 gives 2/4 = 0.5,
     * and a score below the first cut-off gives 0. The cut-offs must be ascending and the current
     * score set.
     */
    public float getPercentage() {
        float percentage = -1F;
        if (mPercentiles != null) {
            int value = mScore.getValue().intValue();
            int percentile = 0;
            for (int i = 0; i < mPercentiles.length; i++) {
                if (mPercentiles[i] <= value) {
                    percentile = i;
                } else {
                    break;
                }
            }
            percentage = (float) percentile / (float) (mPercentiles.length - 1);
        }
        return percentage;
    }

    /**
     * Returns one entry per score, in list order, holding the epoch milliseconds of the date that
     * Commons derives from that score's month number.
     */
    public long[] getGraphMonthsWithCalculatedScore() {
        long[] months = new long[mScores.size()];
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < mScores.size(); i++) {
            calendar.setTime(Commons.getDatebyServerMonthNumber(mScores.get(i).getMonth().intValue()));
            months[i] = calendar.getTime().getTime();
        }
        return months;
    }
}
