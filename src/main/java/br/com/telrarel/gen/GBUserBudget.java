/*
 * Holds one GBUSER_BUDGET row and lazily turns categoryId into a GBCategory through the session
 * that GBUserBudgetDao sets. getCategory reloads whenever categoryId differs from the key it last
 * resolved, and setCategory updates the cached object, the id and the resolved key together.
 * delete() needs the same session to reach the DAO.
 */
package br.com.telrarel.gen;

import br.com.telrarel.database.GBUserBudgetWithEncryption;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * Entity mapped to table GBUSER_BUDGET.
 */
public class GBUserBudget extends GBUserBudgetWithEncryption implements Serializable {

	private Long id;
	private Integer months;
	private Float goal;
	private Long categoryId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient GBUserBudgetDao myDao;

	private GBCategory category;
	/**
	 * Holds the key the cached category was loaded for; null means nothing has been resolved yet.
	 */
	private Long category__resolvedKey;

	public GBUserBudget() {
	}

	public GBUserBudget(Long id, Integer months, Float goal, Long categoryId) {
		this.id = id;
		this.months = months;
		this.goal = goal;
		this.categoryId = categoryId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getGBUserBudgetDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getMonths() {
		return months;
	}

	public void setMonths(Integer months) {
		this.months = months;
	}

	public Float getGoal() {
		return goal;
	}

	public void setGoal(Float goal) {
		this.goal = goal;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	/** To-one relationship, resolved on first access. */
	public GBCategory getCategory() {
		Long __key = this.categoryId;
		// A changed categoryId, for example from 5 to 7, fails the equals test and forces a
		// reload. A null categoryId leaves the resolved key null, so every call loads again.
		if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			GBCategoryDao targetDao = daoSession.getGBCategoryDao();
			GBCategory categoryNew = targetDao.load(__key);
			// The load runs outside the lock; only the category and its key are swapped under it,
			// so the pair is replaced as one against setCategory.
			synchronized (this) {
				category = categoryNew;
				category__resolvedKey = __key;
			}
		}
		return category;
	}

	public void setCategory(GBCategory category) {
		synchronized (this) {
			this.category = category;
			categoryId = category == null ? null : category.getCid();
			// Marking the new id as resolved lets the next getCategory return this object without
			// a database load.
			category__resolvedKey = categoryId;
		}
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}
}
