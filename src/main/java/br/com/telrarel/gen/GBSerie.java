/*
 * Holds one GBSERIE row keyed by sid and reaches related rows through a DaoSession: a category and
 * a statement by foreign key, and a list of GBTransaction objects queried by this row's sid. The
 * statement getter loads lazily, caches the loaded object with the key it came from, and reloads
 * when the foreign key changes. The to-one setters update the object, the foreign key and the
 * cache key under one lock. The transactions list is fetched once and then kept, so later database
 * changes are not reflected in it.
 */
package br.com.telrarel.gen;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table GBSERIE.
 */
public class GBSerie implements Serializable {

	/**
	 * Primary key of this entity; getTransactions passes it as the key of the transaction query.
	 */
	private Long sid;
	private Date start;
	private Date end;
	private Long type;
	private Boolean deleted;
	private String currency;
	private String label;
	private Long months;
	private Boolean commited;
	private String tags;
	private Float value;
	private Long categoryId;
	private Long statementId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/**
	 * Cached category, kept with the categoryId it belongs to in category__resolvedKey.
	 */
	private GBCategory category;
	private Long category__resolvedKey;

	private GBStatement statement;
	private Long statement__resolvedKey;

	/**
	 * Null until the first getTransactions call; once filled it is kept as loaded.
	 */
	private List<GBTransaction> transactions;

	public GBSerie() {
	}

	/**
	 * Creates an instance with only the key set; all other fields stay null.
	 */
	public GBSerie(Long sid) {
		this.sid = sid;
	}

	public GBSerie(Long sid, Date start, Date end, Long type, Boolean deleted, String currency, String label, Long months, Boolean commited, String tags, Float value, Long categoryId, Long statementId) {
		this.sid = sid;
		this.start = start;
		this.end = end;
		this.type = type;
		this.deleted = deleted;
		this.currency = currency;
		this.label = label;
		this.months = months;
		this.commited = commited;
		this.tags = tags;
		this.value = value;
		this.categoryId = categoryId;
		this.statementId = statementId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public Long getSid() {
		return sid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Long getMonths() {
		return months;
	}

	public void setMonths(Long months) {
		this.months = months;
	}

	public Boolean getCommited() {
		return commited;
	}

	public void setCommited(Boolean commited) {
		this.commited = commited;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public Long getStatementId() {
		return statementId;
	}

	public void setStatementId(Long statementId) {
		this.statementId = statementId;
	}

	public void setCategory(GBCategory category) {
		synchronized (this) {
			this.category = category;
			// Copies the category's getCid() into categoryId and marks it resolved, so the cache
			// key equals the stored foreign key after this call.
			categoryId = category == null ? null : category.getCid();
			category__resolvedKey = categoryId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public GBStatement getStatement() {
		Long __key = this.statementId;
		// A null cache key, or a foreign key that no longer matches it, sends the call to
		// GBStatementDao: loaded for 3, then setStatementId(4), reloads for 4.
		if (statement__resolvedKey == null || !statement__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			GBStatementDao targetDao = daoSession.getGBStatementDao();
			GBStatement statementNew = targetDao.load(__key);
			synchronized (this) {
				statement = statementNew;
				statement__resolvedKey = __key;
			}
		}
		return statement;
	}

	public void setStatement(GBStatement statement) {
		synchronized (this) {
			this.statement = statement;
			// A null statement clears statementId and the cache key together.
			statementId = statement == null ? null : statement.getSid();
			statement__resolvedKey = statementId;
		}
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<GBTransaction> getTransactions() {
		if (transactions == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			GBTransactionDao targetDao = daoSession.getGBTransactionDao();
			// The query runs outside the lock, so two threads may both load; the check inside the
			// lock keeps whichever list was stored first.
			List<GBTransaction> transactionsNew = targetDao._queryGBSerie_Transactions(sid);
			synchronized (this) {
				if (transactions == null) {
					transactions = transactionsNew;
				}
			}
		}
		return transactions;
	}

}
