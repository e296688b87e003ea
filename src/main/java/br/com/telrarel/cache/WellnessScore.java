/*
 * Mutable holder for score results: a ScoreDictionary array, a map from string keys to Long
 * arrays, and a current-month flag. The fields are package-private, and each setter stores the
 * reference it is given rather than a copy.
 */
package br.com.telrarel.cache;

import java.util.Map;

public class WellnessScore {
	
	ScoreDictionary[] scores;
	Map<String, Long[]> percentiles;
	boolean usedCurrentMonth;
	
	public ScoreDictionary[] getScores() {
		return scores;
	}
	public void setScores(ScoreDictionary[] scores) {
		this.scores = scores;
	}
	public Map<String, Long[]> getPercentiles() {
		return percentiles;
	}
	public void setPercentiles(Map<String, Long[]> percentiles) {
		this.percentiles = percentiles;
	}
	public boolean isUsedCurrentMonth() {
		return usedCurrentMonth;
	}
	public void setUsedCurrentMonth(boolean usedCurrentMonth) {
		this.usedCurrentMonth = usedCurrentMonth;
	}
}
