/*
 * Serializable holder for one GBSCORE row: id key, month number and a float value, each nullable
 * so a NULL column stays null; GBScoreRule links to it through its scoreId.
 */
package br.com.telrarel.gen;

import java.io.Serializable;

/**
 * Entity mapped to table GBSCORE.
 */
public class GBScore implements Serializable {

	private Long id;
	private Long month;
	private Float value;

	public GBScore() {
	}

	public GBScore(Long id, Long month, Float value) {
		this.id = id;
		this.month = month;
		this.value = value;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getMonth() {
		return month;
	}

	public void setMonth(Long month) {
		this.month = month;
	}

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}
}
