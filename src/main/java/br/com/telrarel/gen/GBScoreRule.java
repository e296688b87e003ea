/*
 * Holds one GBSCORE_RULE row and lazily resolves the GBScore it points to through scoreId.
 * getScore loads the score through the DaoSession that GBScoreRuleDao attaches, and caches it
 * together with the key it was loaded for. setScore updates the object, the foreign key and the
 * cache key together. Because the session field is transient, a deserialized rule has no session
 * and can only return a cached score whose key still matches scoreId.
 */
package br.com.telrarel.gen;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * Entity mapped to table GBSCORE_RULE.
 */
public class GBScoreRule implements Serializable {

	private Long id;
	private String scoreRuleType;
	private Float value;
	private String recommendation;
	private Long scoreId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	private GBScore score;
	private Long score__resolvedKey;

	public GBScoreRule() {
	}

	public GBScoreRule(Long id, String scoreRuleType, Float value, String recommendation, Long scoreId) {
		this.id = id;
		this.scoreRuleType = scoreRuleType;
		this.value = value;
		this.recommendation = recommendation;
		this.scoreId = scoreId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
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

	public Long getScoreId() {
		return scoreId;
	}

	public void setScoreId(Long scoreId) {
		this.scoreId = scoreId;
	}

	/** To-one relationship, resolved on first access. */
	public GBScore getScore() {
		Long __key = this.scoreId;
		// Reloads whenever nothing is cached or scoreId has changed since the last load: with a
		// score cached for 5, calling setScoreId(7) forces a fresh load of 7.
		if (score__resolvedKey == null || !score__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			GBScoreDao targetDao = daoSession.getGBScoreDao();
			GBScore scoreNew = targetDao.load(__key);
			// Only the assignment is locked; the load above runs outside it.
			synchronized (this) {
				score = scoreNew;
				score__resolvedKey = __key;
			}
		}
		return score;
	}

	public void setScore(GBScore score) {
		synchronized (this) {
			this.score = score;
			scoreId = score == null ? null : score.getId();
			score__resolvedKey = scoreId;
		}
	}
}
