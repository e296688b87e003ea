/*
 * Serializable holder for one GBSCORE_PERCENTILES row: an id key plus a score rule type and a
 * value, both kept as strings as stored in TEXT columns; any field may be null.
 */
package br.com.telrarel.gen;

import java.io.Serializable;

/**
 * Entity mapped to table GBSCORE_PERCENTILES.
 */
public class GBScorePercentiles implements Serializable {

	private Long id;
	private String scoreRuleType;
	private String value;

	public GBScorePercentiles() {
	}

	public GBScorePercentiles(Long id, String scoreRuleType, String value) {
		this.id = id;
		this.scoreRuleType = scoreRuleType;
		this.value = value;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getScoreRuleType() {
		return scoreRuleType;
	}

	public void setScoreRuleType(String scoreRuleType) {
		this.scoreRuleType = scoreRuleType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
