/*
 * Stores the wellness score data sent by the server and reads it back for display. insertOrDelete
 * writes three kinds of rows. For each month it writes one score row and one rule row for each of
 * FLUXO, DIVIDA and INVESTIMENTO; it writes one percentile row per rule type, holding the array as
 * text; and it writes a usedCurrentMonth flag as a tutorial item. When the score list or the
 * percentile map is absent, it wipes the matching table instead. The getters look rows up by
 * month, id or type and return empty objects, empty lists or null instead of throwing. The
 * *ForMonth methods total the transaction values supplied by TransactionController for the
 * wellness calculations.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.cache.Score;
import br.com.telrarel.cache.ScoreDictionary;
import br.com.telrarel.cache.WellnessScore;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBScore;
import br.com.telrarel.gen.GBScoreDao;
import br.com.telrarel.gen.GBScorePercentiles;
import br.com.telrarel.gen.GBScorePercentilesDao;
import br.com.telrarel.gen.GBScoreRule;
import br.com.telrarel.gen.GBScoreRuleDao;
import br.com.telrarel.gen.GBTutorial;
import br.com.telrarel.gen.GBTutorialDao;
import br.com.telrarel.model.list.TransactionListViewModel;
import br.com.telrarel.util.ScoreRuleEnum;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WellnessScoreController {

    /**
     * Used to reach the shared DatabaseHandler and to build the other controllers.
     */
    private Context mContext;
    /**
     * These three DAOs are read only by insertOrDelete; the other methods fetch their own DAOs
     * from the same shared handler.
     */
    private GBScoreDao mScoreDao;
    private GBScoreRuleDao mScoreRuleDao;
    private GBScorePercentilesDao mScorePercentilesDao;

    public WellnessScoreController(Context context) {
        this.mContext = context;
        this.mScoreDao = DatabaseHandler.getSharedInstance(mContext).getGBScoreDao();
        this.mScoreRuleDao = DatabaseHandler.getSharedInstance(mContext).getGBScoreRuleDao();
        this.mScorePercentilesDao = DatabaseHandler.getSharedInstance(mContext).getGBScorePercentilesDao();
    }

    /**
     * Upserts each month's score and its rules, then the percentiles, then the usedCurrentMonth
     * flag. A null argument skips every upsert and deletes all rule and percentile rows, but score
     * rows are never deleted here.
     */
    public void insertOrDelete(WellnessScore wellnessScore) {
        GBScore score;
        GBScoreRule scoreRule;

        if (wellnessScore != null && wellnessScore.getScores() != null) {
            for (ScoreDictionary scoreDictionary: wellnessScore.getScores()) {
                Score valuesScore = scoreDictionary.getScore();
                try {
                    // uniqueOrThrow throws unless exactly one row matches this month, so the catch
                    // starts a fresh, unsaved score.
                    score = mScoreDao.queryBuilder().where(GBScoreDao.Properties.Month.eq(valuesScore.getMonth())).uniqueOrThrow();
                } catch (Exception e) {
                    score = new GBScore();
                }
                score.setMonth(valuesScore.getMonth());
                score.setValue(valuesScore.getValue());
                // insertOrReplace returns the row id, and it must be written back before the rule
                // lookups below, because they filter on score.getId(); for a new score the id is
                // otherwise null.
                score.setId(mScoreDao.insertOrReplace(score));

                // Set rules for this score month
                try {
                    // Each of the three rule types follows the same steps: find the existing rule
                    // for this score and type, or create one. Then copy value and recommendation
                    // from the server payload, link it to the score row and upsert it, so that a
                    // month never gets two rules of the same type.
                    scoreRule = mScoreRuleDao.queryBuilder()
                            .where(GBScoreRuleDao.Properties.ScoreId.eq(score.getId()),
                                    GBScoreRuleDao.Properties.ScoreRuleType.eq(ScoreRuleEnum.FLUXO))
                            .uniqueOrThrow();
                } catch (Exception e) {
                    scoreRule = new GBScoreRule();
                }

                scoreRule.setValue(valuesScore.getFluxo().getValue());
                scoreRule.setScoreRuleType(ScoreRuleEnum.FLUXO.name());
                scoreRule.setRecommendation(valuesScore.getFluxo().getRecommendation());
                scoreRule.setScore(score);

                mScoreRuleDao.insertOrReplace(scoreRule);

                try {
                    scoreRule = mScoreRuleDao.queryBuilder()
                            .where(GBScoreRuleDao.Properties.ScoreId.eq(score.getId()),
                                    GBScoreRuleDao.Properties.ScoreRuleType.eq(ScoreRuleEnum.DIVIDA))
                            .uniqueOrThrow();
                } catch (Exception e) {
                    scoreRule = new GBScoreRule();
                }

                scoreRule.setValue(valuesScore.getDivida().getValue());
                scoreRule.setScoreRuleType(ScoreRuleEnum.DIVIDA.name());
                scoreRule.setRecommendation(valuesScore.getDivida().getRecommendation());
                scoreRule.setScore(score);

                mScoreRuleDao.insertOrReplace(scoreRule);

                try {
                    scoreRule = mScoreRuleDao.queryBuilder()
                            .where(GBScoreRuleDao.Properties.ScoreId.eq(score.getId()),
                                    GBScoreRuleDao.Properties.ScoreRuleType.eq(ScoreRuleEnum.INVESTIMENTO))
                            .uniqueOrThrow();
                } catch (Exception e) {
                    scoreRule = new GBScoreRule();
                }

                scoreRule.setValue(valuesScore.getInvestimento().getValue());
                scoreRule.setScoreRuleType(ScoreRuleEnum.INVESTIMENTO.name());
                scoreRule.setRecommendation(valuesScore.getInvestimento().getRecommendation());
                scoreRule.setScore(score);

                mScoreRuleDao.insertOrReplace(scoreRule);
            }
        } else {
            // No scores sent: every rule row is removed, while score rows stay.
            mScoreRuleDao.deleteAll();
        }

        if (wellnessScore != null && wellnessScore.getPercentiles() != null) {
            Map<String, Long[]> percentiles = wellnessScore.getPercentiles();
            // Keys are upper-cased to match the enum constant names, so a key such as "geral" maps
            // to GERAL.
            for (String percentileKey : percentiles.keySet()) {
                GBScorePercentiles scorePercentiles;
                try {
                    /**
                     * 1st: try to update
                     */
                    scorePercentiles = mScorePercentilesDao.queryBuilder()
                            .where(GBScorePercentilesDao.Properties.ScoreRuleType.eq(
                                    ScoreRuleEnum.valueOf(percentileKey.toUpperCase()).name()
                            ))
                            .uniqueOrThrow();
                } catch (Exception e) {
                    // Reached both when no row exists for the type and when the key names no enum
                    // constant, because valueOf then throws IllegalArgumentException.
                    scorePercentiles = new GBScorePercentiles();
                }

                try {
                    scorePercentiles.setScoreRuleType(ScoreRuleEnum.valueOf(percentileKey.toUpperCase()).name());
                    // Arrays.toString stores the array as text such as "[10, 20, 30]", the format
                    // buildPercentiles parses back.
                    scorePercentiles.setValue(Arrays.toString(percentiles.get(percentileKey)));

                    mScorePercentilesDao.insertOrReplace(scorePercentiles);
                } catch (Exception e) {
                    /**
                     * 2nd: try to insert
                     */
                    scorePercentiles = new GBScorePercentiles();
                    // Reached when valueOf rejected the key: the row is saved under the raw
                    // upper-cased key, which no ScoreRuleEnum lookup in this class will find.
                    scorePercentiles.setScoreRuleType(percentileKey.toUpperCase());
                    scorePercentiles.setValue(Arrays.toString(percentiles.get(percentileKey)));
                    mScorePercentilesDao.insertOrReplace(scorePercentiles);
                }
            }
        } else {
            mScorePercentilesDao.deleteAll();
        }

        if (wellnessScore != null) {
            boolean usedCurrentMonth = wellnessScore.isUsedCurrentMonth();
            // Saved under the name "usedCurrentMonth"; getUsedCurrentMonth reads the same row
            // back.
            new TutorialController(mContext).insertOrReplaceItem("usedCurrentMonth", usedCurrentMonth);
        }
    }

    /**
     * Returns a new GBScore with unset fields when the month has no row, or has more than one.
     * Callers detect that through a null month (hasWellnessScoreForMonth) or a null value
     * (getPercentage).
     */
    public GBScore getScoreForServerMonth(int month) {
        GBScore currentMonthScore;
        try {
            GBScoreDao gbScoreDao = DatabaseHandler.getSharedInstance(mContext).getGBScoreDao();
            currentMonthScore = gbScoreDao.queryBuilder().where(GBScoreDao.Properties.Month.eq(month))
                    .uniqueOrThrow();
        } catch (Exception e) {
            currentMonthScore = new GBScore();
        }
        return currentMonthScore;
    }

    /**
     * A score with a null id matches no rows, so an empty score yields an empty list.
     */
    public List<GBScoreRule> getScoreRules(GBScore currentMonthScore) {
        List<GBScoreRule> currentScoreRules;
        try {
            GBScoreRuleDao gbScoreRuleDao = DatabaseHandler.getSharedInstance(mContext).getGBScoreRuleDao();
            currentScoreRules = gbScoreRuleDao.queryBuilder()
                    .where(GBScoreRuleDao.Properties.ScoreId.eq(currentMonthScore.getId()))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
            currentScoreRules = new ArrayList<>();
        }

        return currentScoreRules;
    }

    public GBScoreRule getScoreRule(Long scoreRuleId) {
        GBScoreRule scoreRule;

        try {
            GBScoreRuleDao gbScoreRuleDao = DatabaseHandler.getSharedInstance(mContext).getGBScoreRuleDao();
            scoreRule = gbScoreRuleDao.queryBuilder()
                    .where(GBScoreRuleDao.Properties.Id.eq(scoreRuleId))
                    .uniqueOrThrow();
        } catch (Exception e) {
            e.printStackTrace();
            scoreRule = new GBScoreRule();
        }

        return scoreRule;
    }

    /**
     * If the month has no score, the id is null and the query finds nothing; the exception is
     * caught and an empty GBScoreRule is returned.
     */
    public GBScoreRule getScoreRule(ScoreRuleEnum scoreRuleType, int month) {
        GBScoreRule scoreRule;

        try {
            GBScore score = getScoreForServerMonth(month);
            GBScoreRuleDao gbScoreRuleDao = DatabaseHandler.getSharedInstance(mContext).getGBScoreRuleDao();
            scoreRule = gbScoreRuleDao.queryBuilder()
                    .where(GBScoreRuleDao.Properties.ScoreRuleType.eq(scoreRuleType.toString()),
                            GBScoreRuleDao.Properties.ScoreId.eq(score.getId()))
                    .uniqueOrThrow();
        } catch (Exception e) {
            e.printStackTrace();
            scoreRule = new GBScoreRule();
        }
        return scoreRule;
    }

    /**
     * Parses the text written by Arrays.toString: "[10, 20, 30]" loses its brackets and spaces,
     * becomes "10,20,30" and yields {10, 20, 30}. Entries that fail to parse stay 0. "[]" gives
     * one empty token and so {0}.
     */
    private int[] buildPercentiles(String stringArr) {
        stringArr = stringArr.replaceAll("\\[", "");
        stringArr = stringArr.replaceAll("\\]", "");
        stringArr = stringArr.replaceAll(" ", "");
        String[] arr = stringArr.split(",");
        int[] ints = new int[arr.length];

        for (int i = 0; i < arr.length; i++) {
            try {
                ints[i] = Integer.parseInt(arr[i]);
            } catch (NumberFormatException ignored) { }
        }

        return ints;
    }

    /**
     * True only when the month's score is above zero, GERAL percentiles exist and the settings
     * allow it. A missing score value throws NullPointerException on unboxing, which is swallowed,
     * so the result is false.
     */
    public boolean showWellnessScore(int month) {
        boolean showScore = false;
        try {
            GBScore score = getScoreForServerMonth(month);
            SettingsController settingsController = new SettingsController(mContext);
            boolean scoreAccess = (score.getValue() > 0);
            boolean percAccess = (getPercentiles(ScoreRuleEnum.GERAL) != null);
            boolean showItem = settingsController.isWellnessScoreVisible();
            showScore = (scoreAccess && percAccess && showItem);
        } catch (NullPointerException ignored) {
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
        }
        return showScore;
    }

    /**
     * unique() returns null when no row matches and throws when several do. The catch below
     * handles the duplicate case; the method returns null when nothing is stored or the recovery
     * fails.
     */
    public int[] getPercentiles(ScoreRuleEnum type) {
        GBScorePercentilesDao scorePercentilesDao = DatabaseHandler.getSharedInstance(mContext).getGBScorePercentilesDao();
        GBScorePercentiles scorePercentile;

        try {
            scorePercentile = scorePercentilesDao.queryBuilder().where(GBScorePercentilesDao.Properties.ScoreRuleType.eq(type.name())).unique();
            if (scorePercentile != null) {
                String stringArr = scorePercentile.getValue();
                return buildPercentiles(stringArr);
            }
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);

            // More than one row for this type: keep the first one and drop the duplicates
            try {
                List<GBScorePercentiles> scorePercentiles = scorePercentilesDao
                        .queryBuilder()
                        .where(GBScorePercentilesDao.Properties.ScoreRuleType.eq(type.name()))
                        .list();

                int size = scorePercentiles.size();
                // Starts at 1 so that the first row is kept. If the list is empty, get(0) throws,
                // the error is logged and null is returned.
                for (int i = 1; i < size; i++) {
                    scorePercentilesDao.delete(scorePercentiles.get(i));
                }

                String stringArr = scorePercentiles.get(0).getValue();
                return buildPercentiles(stringArr);
            } catch (Exception e1) {
                Crashlytics.getInstance().core.logException(e1);
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * All stored scores, ordered by month ascending; no filtering by value.
     */
    public List<GBScore> getScoresValues() {
        GBScoreDao scoreDao = DatabaseHandler.getSharedInstance(mContext).getGBScoreDao();
        List<GBScore> scores = scoreDao
                .queryBuilder()
                .orderAsc(GBScoreDao.Properties.Month)
                .list();
        return scores;
    }

    public boolean hasWellnessScoreForMonth(int month) {
        GBScore score = getScoreForServerMonth(month);
        return score.getMonth() != null;
    }

    /**
     * Sums only the positive values of TransactionListViewModel entries, skipping other objects in
     * the list; for values 100, -30 and 50 the income is 150.
     */
    public Float incomeForMonth(int month) {
        ArrayList<Object> objects = new TransactionController(mContext).checkingAccountTransactionsForWellnessScore(month);
        Float income = 0f;
        for(Object object : objects) {
            if(object instanceof TransactionListViewModel) {
                TransactionListViewModel transactionModel = (TransactionListViewModel) object;
                Float value = transactionModel.value;
                if (value > 0) {
                    income += value;
                }
            }
        }

        return income;
    }

    /**
     * Sums only negative values, so the result is zero or negative; for 100, -30 and -20 it is
     * -50.
     */
    public Float outcomeForMonth(int month) {
        ArrayList<Object> objects = new TransactionController(mContext).checkingAccountTransactionsForWellnessScore(month);
        Float outcome = 0f;
        for(Object object : objects) {
            if(object instanceof TransactionListViewModel) {
                TransactionListViewModel transactionModel = (TransactionListViewModel) object;
                Float value = transactionModel.value;
                if (value < 0) {
                    outcome += value;
                }
            }
        }

        return outcome;
    }

    /**
     * Sums the signed values and then takes the absolute value: -200 and 50 give -150, returned as
     * 150.
     */
    public Float investmentForMonth(int month) {
        ArrayList<Object> investimentObjects = new TransactionController(mContext).investimentTransactionsForWellnessScore(month);
        Float investiment = 0f;
        for(Object object : investimentObjects) {
            if(object instanceof TransactionListViewModel) {
                TransactionListViewModel transactionModel = (TransactionListViewModel) object;
                Float value = transactionModel.value;
                investiment += value;
            }
        }

        return Math.abs(investiment);
    }

    /**
     * Same signed sum then absolute value as investmentForMonth, over the recovery transactions.
     */
    public Float recoverInvestmentForMonth(int month) {
        ArrayList<Object> recoverInvestmentObjects = new TransactionController(mContext).recoverTransactionsForWellnessScore(month);
        Float recover = 0f;
        for(Object object : recoverInvestmentObjects) {
            if(object instanceof TransactionListViewModel) {
                TransactionListViewModel transactionModel = (TransactionListViewModel) object;
                Float value = transactionModel.value;
                recover += value;
            }
        }

        return Math.abs(recover);
    }

    /**
     * Signed sum with no absolute value, so the sign follows the stored transaction values.
     */
    public Float debtForMonth(int month) {
        ArrayList<Object> objects = new TransactionController(mContext).debtTransactionsForWellnessScore(month);
        Float debt = 0f;
        for(Object object : objects) {
            if(object instanceof TransactionListViewModel) {
                TransactionListViewModel transactionModel = (TransactionListViewModel) object;
                Float value = transactionModel.value;
                debt += value;
            }
        }

        return debt;
    }

    /**
     * Finds the last percentile that does not exceed the score value and divides its index by the
     * last index. With {10, 20, 30, 40} and value 25, pos stops at 1 (30 > 25), giving 1/3 ≈
     * 0.333. A value below 10 gives 0, and a value of 40 or more gives 1.
     */
    public float getPercentage(int[] percentiles, GBScore currentScore) {
        // Algoritmo para saber em qual percentil x se encaixa
        int indicatorPosition = currentScore.getValue().intValue();
        int i;
        int pos = 0;
        for (i = 0; i < percentiles.length; i++) {
            if (percentiles[i] > indicatorPosition) break;
            pos = i;
        }

        return (float) pos / (float) (percentiles.length - 1);
    }

    /**
     * Returns -1 when no GERAL percentiles or no score value is stored for the month. Otherwise the result falls between 0 and 1,
     * or is NaN for a single percentile.
     */
    public float getPercentage(int month) {
        GBScore currentScore = getScoreForServerMonth(month);
        // getPercentiles runs twice here, once for the check and once for the result; each call
        // queries and parses again.
        if (currentScore.getValue() != null && this.getPercentiles(ScoreRuleEnum.GERAL) != null) {
            return getPercentage(getPercentiles(ScoreRuleEnum.GERAL), currentScore);
        } else {
            return -1;
        }
    }

    /**
     * Scores of past months come from the server (insertOrDelete); the app has no score formula,
     * so there is nothing to compute here.
     */
    public void calculateRetroactiveScores() {
    }

    /**
     * Removes only rule rows; scores, percentiles and the usedCurrentMonth flag remain.
     */
    public void cleanWellnessScore() {
        GBScoreRuleDao mScoreRuleDao = DatabaseHandler.getSharedInstance(mContext).getGBScoreRuleDao();
        mScoreRuleDao.deleteAll();
    }

    /**
     * False when the flag row is missing or any lookup error occurs.
     */
    public boolean getUsedCurrentMonth() {
        boolean usedCurrentMonth = false;
        try {
            GBTutorialDao gbTutorialDao = DatabaseHandler.getSharedInstance(mContext).getGBTutorialDao();
            GBTutorial gbTutorial = gbTutorialDao.queryBuilder()
                    .where(GBTutorialDao.Properties.Name.eq("usedCurrentMonth")).unique();

            if (gbTutorial != null) {
                usedCurrentMonth = gbTutorial.getValue();
            }
        } catch (Exception ignore) { }

        return usedCurrentMonth;
    }
}
