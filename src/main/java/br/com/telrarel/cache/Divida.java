/*
 * Holds one float value and its recommendation text, and Score keeps one of these as its Divida
 * part.
 */
package br.com.telrarel.cache;

public class Divida {

	Float value;
	private String recommendation;

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public String getRecommendation() {
		return recommendation;
	}

	public void setRecommendation(String recommendation) {
		this.recommendation = recommendation;
	}
}
