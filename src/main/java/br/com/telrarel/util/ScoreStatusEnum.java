/*
 * Maps a numeric score onto five ordered grades, from MUITO_RUIM up to OTIMO, and gives each grade
 * its display text and colour. getStatus picks the grade from the score and an ascending boundary
 * array. The instance methods then turn that grade into a suggestion index, plain titles, an
 * HTML-coloured title or an Android colour int. The colours used in getStatusTitleColored and
 * getGeneralScoreColor are the same, so the two stay in step.
 */
package br.com.telrarel.util;

import android.graphics.Color;

public enum ScoreStatusEnum {
    MUITO_RUIM,
    RUIM,
    RAZOAVEL,
    BOM,
    OTIMO;

    /**
     * The grade is found by ordinal, so reordering the constants changes which grade every score
     * maps to.
     */
    public static ScoreStatusEnum getStatus(Float value, int[] boudaries) {
        int position = findRangeOrder(value, boudaries);
        return ScoreStatusEnum.values()[position];
    }

    /**
     * Returns the ordinal of the first boundary the value falls below, scaled onto the five
     * grades. For example, with boundaries {20,40,60,80} and value 30, the first hit is at i=1, so
     * percent is 1/3 and round(4*0.333) gives 1 (RUIM). Value 10 gives 0, and value 90 matches no
     * boundary and falls through to 4.
     */
    private static int findRangeOrder(Float value, int[] boudaries) {
        for (int i = 0; boudaries != null && i < boudaries.length; i++) {
            // The value is unboxed here, so a null value throws NullPointerException once the
            // array is non-empty.
            if (value < boudaries[i]) {
                // With a single boundary this is 0f/0f, which is NaN, and Math.round of NaN yields
                // 0.
                float percent = ((float) i) / ((float) (boudaries.length - 1));
                return Math.round((ScoreStatusEnum.values().length - 1) * percent);
            }
        }
        // This is also the result for a null or empty boundary array, so missing boundaries rate
        // every score as OTIMO.
        return ScoreStatusEnum.values().length - 1;
    }

    /**
     * MUITO_RUIM and RUIM share index 0, and BOM and OTIMO share index 2.
     */
    public int getWellnessSuggestionPosition() {
        int position = 0;
        switch (this) {
            case RAZOAVEL:
                position = 1;
                break;
            case BOM:
                position = 2;
                break;
            case OTIMO:
                position = 2;
                break;
        }
        return position;
    }

    public String getStatusTitle() {
        String title = "";
        switch (this) {
            case MUITO_RUIM:
                title = "muito ruim";
                break;
            case RUIM:
                title = "ruim";
                break;
            case RAZOAVEL:
                title = "boa";
                break;
            case BOM:
                title = "muito boa";
                break;
            case OTIMO:
                title = "ótima";
                break;
        }
        return title;
    }

    public String getStatusTitleForCriteria() {
        String title = "";
        switch (this) {
            case MUITO_RUIM:
                title = "Muito ruim";
                break;
            case RUIM:
                title = "Ruim";
                break;
            case RAZOAVEL:
                title = "Boa";
                break;
            case BOM:
                title = "Muito boa";
                break;
            case OTIMO:
                title = "Ótimo";
                break;
        }
        return title;
    }

    public String getStatusTitleColored() {
        String title = "";
        switch (this) {
            case MUITO_RUIM:
                title = "<font color=#f44252>muito ruim</font>";
                break;
            case RUIM:
                title = "<font color=#f44252>ruim</font>";
                break;
            case RAZOAVEL:
                title = "<font color=#ffe400>boa</font>";
                break;
            case BOM:
                title = "<font color=#0b9a66>muito boa</font>";
                break;
            case OTIMO:
                title = "<font color=#0b9a66>ótima</font>";
                break;
        }
        return title;
    }

    public int getGeneralScoreColor() {
        int color;
        switch (this) {
            case MUITO_RUIM:
                color = Color.parseColor("#f44252");
                break;
            case RUIM:
                color = Color.parseColor("#f44252");
                break;
            case RAZOAVEL:
                color = Color.parseColor("#ffe400");
                break;
            case BOM:
                color = Color.parseColor("#0b9a66");
                break;
            case OTIMO:
                color = Color.parseColor("#0b9a66");
                break;
            // This branch is never reached, since all five constants have cases. Java still needs
            // it so that color is definitely assigned before the return.
            default:
                color = Color.parseColor("#000000");
                break;
        }
        return color;
    }
}
