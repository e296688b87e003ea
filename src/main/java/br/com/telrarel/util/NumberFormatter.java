/*
 * Formats float amounts as currency text with an "R$" or "US$" prefix, showing negatives as a
 * leading "- " before the absolute value; also builds percentage and score-variation strings. The
 * currency methods always use pt-BR digits, "." for thousands and "," for decimals, whichever
 * currency is shown.
 */
package br.com.telrarel.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatter {

    /**
     * Always two decimals: 1234.5 gives "R$ 1.234,50" and -1234.5 gives "- R$ 1.234,50". Zero
     * counts as non-negative and gives "R$ 0,00".
     */
    public static String getStringForValueWithCents(float value){
        String centsString;
        String resValue;

        if (value>=0) {
            NumberFormat centsFormat = NumberFormat.getInstance(new Locale("pt", "BR"));
            centsFormat.setMaximumFractionDigits(2);
            centsFormat.setMinimumFractionDigits(2);

            centsString = centsFormat.format(value);
            resValue = String.format("R$ %s", centsString);
        }
        else {
            NumberFormat centsFormat = NumberFormat.getInstance(new Locale("pt", "BR"));
            centsFormat.setMaximumFractionDigits(2);
            centsFormat.setMinimumFractionDigits(2);

            centsString = centsFormat.format(value * (-1));
            resValue = String.format("- R$ %s", centsString);
        }

        return resValue;
    }

    /**
     * Reverses the sign shown: 10 gives "- R$ 10,00", -10 gives " R$ 10,00" with a leading space,
     * and 0 gives "- R$ 0,00".
     */
    public static String getNegativeStringForValueWithCents(float value){
        String centsString;
        String resValue;

        if (value>=0) {
            NumberFormat centsFormat = NumberFormat.getInstance(new Locale("pt", "BR"));
            centsFormat.setMaximumFractionDigits(2);
            centsFormat.setMinimumFractionDigits(2);

            centsString = centsFormat.format(value);
            resValue = String.format("- R$ %s", centsString);
        }
        else {
            NumberFormat centsFormat = NumberFormat.getInstance(new Locale("pt", "BR"));
            centsFormat.setMaximumFractionDigits(2);
            centsFormat.setMinimumFractionDigits(2);

            centsString = centsFormat.format(value * (-1));
            resValue = String.format(" R$ %s", centsString);
        }

        return resValue;
    }

    /**
     * No decimals, rounding to a whole number: 1234.6 gives "R$ 1.235". A negative that rounds to
     * zero, such as -0.2, still gives "- R$ 0".
     */
    public static String getStringForValue(float value) {
        String centsString;
        String resValue;

        if (value>=0){
            NumberFormat centsFormat = NumberFormat.getInstance(new Locale("pt", "BR"));
            centsFormat.setMaximumFractionDigits(0);

            centsString = centsFormat.format(value);
            resValue = String.format("R$ %s", centsString);
        }
        else {
            NumberFormat centsFormat = NumberFormat.getInstance(new Locale("pt", "BR"));
            centsFormat.setMaximumFractionDigits(0);

            centsString = centsFormat.format(value * (-1));
            resValue = String.format("- R$ %s", centsString);
        }

        return resValue;
    }

    /**
     * Same rounding as getStringForValue, with "US$" in place of "R$" when isDollar is true. The
     * digits keep pt-BR separators, so 1234 in dollars gives "US$ 1.234".
     */
    public static String getStringForValueWithCurrency(float value, boolean isDollar) {
        String centsString;
        String resValue;

        if (value>=0){
            NumberFormat centsFormat = NumberFormat.getInstance(new Locale("pt", "BR"));
            centsFormat.setMaximumFractionDigits(0);

            centsString = centsFormat.format(value);
            if (isDollar) {
                resValue = String.format("US$ %s", centsString);
            }
            else {
                resValue = String.format("R$ %s", centsString);
            }
        }
        else {
            NumberFormat centsFormat = NumberFormat.getInstance(new Locale("pt", "BR"));
            centsFormat.setMaximumFractionDigits(0);

            centsString = centsFormat.format(value * (-1));
            if (isDollar) {
                resValue = String.format("- US$ %s", centsString);
            }
            else {
                resValue = String.format("- R$ %s", centsString);
            }
        }

        return resValue;
    }

    /**
     * Two-decimal form of the method above: -5 in dollars gives "- US$ 5,00".
     */
    public static String getStringForValueWithCurrencyWithCents(float value, boolean isDollar) {
        String centsString;
        String resValue;

        if (value>=0){
            NumberFormat centsFormat = NumberFormat.getInstance(new Locale("pt", "BR"));
            centsFormat.setMaximumFractionDigits(2);
            centsFormat.setMinimumFractionDigits(2);

            centsString = centsFormat.format(value);
            if (isDollar) {
                resValue = String.format("US$ %s", centsString);
            }
            else {
                resValue = String.format("R$ %s", centsString);
            }
        }
        else {
            NumberFormat centsFormat = NumberFormat.getInstance(new Locale("pt", "BR"));
            centsFormat.setMaximumFractionDigits(2);
            centsFormat.setMinimumFractionDigits(2);

            centsString = centsFormat.format(value * (-1));
            if (isDollar) {
                resValue = String.format("- US$ %s", centsString);
            }
            else {
                resValue = String.format("- R$ %s", centsString);
            }
        }

        return resValue;
    }

    /**
     * value as a percentage of total, one decimal, default locale: 25 of 200 gives "12,5%" in pt-BR.
     */
    public static String getPercentageForValues(float value, double total) {
        // The float divided by the double total is computed in double. A zero total does not
        // throw: %.1f prints the result as Infinity or NaN.
        return String.format("%.1f%s", value / total * 100, "%");
    }

    public static String formatWellnessVariationPoints(Float first) {
        // The pattern puts "+" before positives and "-" before negatives, with no decimals and
        // default-locale grouping, and the suffixes add the arrow: 12 gives "+12 pts ↑" and -5
        // gives "-5 pts ↓".
        DecimalFormat dfWellnessVariation = new DecimalFormat("+#,##0;-#");
        dfWellnessVariation.setNegativeSuffix(" pts ↓");
        dfWellnessVariation.setPositiveSuffix(" pts ↑");

        String formattedNumber = dfWellnessVariation.format(first);

        // Zero formats as a positive, "+0 pts ↑", so the up arrow is stripped to leave "+0 pts".
        // Float.equals treats -0f as different from 0f.
        if (first.equals(0f)) {
            formattedNumber = formattedNumber.replace(" ↑", "");
        }

        return formattedNumber;
    }
}
