/*
 * Holds one transaction row, with its fields in GBTransactionDao column order. categoryId,
 * statementId and serieId are stored as plain keys. The matching objects are cached next to the
 * key each was resolved for, so a getter loads again through the DaoSession only when the key has
 * changed. Setters that take an object write the object, its key and the resolved key together
 * under the entity's lock. The DaoSession arrives through __setDaoSession; until then, relation
 * getters throw DaoException.
 */
package br.com.telrarel.gen;

import br.com.telrarel.database.GBTransactionWithEncryption;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity mapped to table GBTRANSACTION.
 */
public class GBTransaction extends GBTransactionWithEncryption implements Serializable {

	/**
	 * Primary key; GBTransactionDao fills it from the rowid after an insert.
	 */
	private Long tid;
	private String name;
	private String label;
	private String currency;
	private String tags;
	private String originalValue;
	/**
	 * Kept as a String and stored as TEXT, like originalValue.
	 */
	private String value;
	/**
	 * Persisted as epoch milliseconds by GBTransactionDao.
	 */
	private Date date;
	// Not-null columns in the schema: a new transaction starts as false.
	private Boolean deleted = false;
	/**
	 * The false defaults apply only to the no-argument and key-only constructors; the full
	 * constructor assigns whatever it is passed.
	 */
	private Boolean duplicated = false;
	private Boolean virtual = false;
	private Long months;
	private Long parentId;
	private Float exchangeValue;
	private Long categoryId;
	private Long statementId;
	private Long serieId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/**
	 * Cached target of getCategory, valid only while category__resolvedKey equals categoryId.
	 */
	private GBCategory category;
	/**
	 * Key that category was loaded for or set from; null means not resolved yet.
	 */
	private Long category__resolvedKey;

	private GBStatement statement;
	private Long statement__resolvedKey;

	/**
	 * setSerie writes this field and its key together.
	 */
	private GBSerie serie;
	private Long serie__resolvedKey;

	public GBTransaction() {
	}

	public GBTransaction(Long tid) {
		this.tid = tid;
	}

	/**
	 * GBTransactionDao.readEntity calls this with null for each NULL column, so a row with NULL
	 * DELETED gives deleted as null, not false.
	 */
	public GBTransaction(Long tid, String name, String label, String currency, String tags, String originalValue, String value, Date date, Boolean deleted, Boolean duplicated, Boolean virtual, Long months, Long parentId, Float exchangeValue, Long categoryId, Long statementId, Long serieId) {
		this.tid = tid;
		this.name = name;
		this.label = label;
		this.currency = currency;
		this.tags = tags;
		this.originalValue = originalValue;
		this.value = value;
		this.date = date;
		this.deleted = deleted;
		this.duplicated = duplicated;
		this.virtual = virtual;
		this.months = months;
		this.parentId = parentId;
		this.exchangeValue = exchangeValue;
		this.categoryId = categoryId;
		this.statementId = statementId;
		this.serieId = serieId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public Long getTid() {
		return tid;
	}

	public void setTid(Long tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getCurrency() {
		return currency;
	}

	@Override
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public String getTags() {
		return tags;
	}

	@Override
	public void setTags(String tags) {
		this.tags = tags;
	}

	@Override
	public String getOriginalValue() {
		return originalValue;
	}

	@Override
	public void setOriginalValue(String originalValue) {
		this.originalValue = originalValue;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public Boolean getDuplicated() {
		return duplicated;
	}

	public void setDuplicated(Boolean duplicated) {
		this.duplicated = duplicated;
	}

	public Boolean getVirtual() {
		return virtual;
	}

	public void setVirtual(Boolean virtual) {
		this.virtual = virtual;
	}

	public Long getMonths() {
		return months;
	}

	public void setMonths(Long months) {
		this.months = months;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Float getExchangeValue() {
		return exchangeValue;
	}

	public void setExchangeValue(Float exchangeValue) {
		this.exchangeValue = exchangeValue;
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

	public Long getSerieId() {
		return serieId;
	}

	public void setSerieId(Long serieId) {
		this.serieId = serieId;
	}

	/** To-one relationship, resolved on first access. */
	public GBCategory getCategory() {
		Long __key = this.categoryId;
		// A changed categoryId makes the cache stale. For example, if 7 was resolved and
		// categoryId is now 9, key 9 is loaded. A null key never counts as resolved, so it reaches
		// load every time.
		if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				// Thrown when no session has been set, as happens before a DAO attaches this
				// entity.
				throw new DaoException("Entity is detached from DAO context");
			}
			GBCategoryDao targetDao = daoSession.getGBCategoryDao();
			// The load runs outside the lock; only the assignment of the pair is synchronized.
			GBCategory categoryNew = targetDao.load(__key);
			// The object and its key are written together under the lock, so other synchronized
			// code never sees one updated without the other.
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
			// Keeps the stored foreign key in step with the object, using the category's getCid; a
			// null category clears the key.
			categoryId = category == null ? null : category.getCid();
			// Marks the given object as resolved, so the next getCategory returns it without
			// loading.
			category__resolvedKey = categoryId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public GBStatement getStatement() {
		Long __key = this.statementId;
		// Same staleness test as getCategory, keyed on statementId.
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
			// Takes the statement's SID as the foreign key.
			statementId = statement == null ? null : statement.getSid();
			statement__resolvedKey = statementId;
		}
	}

	public void setSerie(GBSerie serie) {
		synchronized (this) {
			this.serie = serie;
			// The serie's getSid becomes serieId, the key GBTransactionDao.bindValues stores in
			// SERIE_ID.
			serieId = serie == null ? null : serie.getSid();
			serie__resolvedKey = serieId;
		}
	}

}
