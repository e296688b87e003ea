/*
 * Supplies stored score values and the months to draw in the score graph.
 */
package br.com.telrarel.interfaces;

import br.com.telrarel.gen.GBScore;

import java.util.List;

public interface WellnessScoreHistorySource {

    List<GBScore> getScoreValues();

    long[] getGraphMonthsWithCalculatedScore();

}
