/*
 * Supplies the months that have a calculated wellness score, as longs.
 */
package br.com.telrarel.interfaces;

public interface WellnessScoreFragmentItemSource {

    long[] getMonthsWithCalculatedScore();

}
