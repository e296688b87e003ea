/*
 * Holds one Score behind a getter and setter.
 */
package br.com.telrarel.cache;

public class ScoreDictionary {

	Score score;

	public Score getScore() {
		return score;
	}

	public void setScore(Score score) {
		this.score = score;
	}
}
