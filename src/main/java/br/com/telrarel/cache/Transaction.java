/*
 * Plain mutable data holder for one transaction: eighteen private fields, each read and written
 * only through its own getter and setter, plus a toString that prints them all. No method
 * validates, converts or derives anything. Each field keeps whatever the last setter call stored,
 * or the Java default (0, 0.0f, false or null) if it was never set.
 */
package br.com.telrarel.cache;

public class Transaction {

	private long categoryId;
	private long created;
	private String currency;
	private long date;
	private boolean deleted;
	private String description;
	private boolean duplicated;
	private float exchangeValue;
	private long id;
	/**
	 * The field name already carries the is prefix, so its accessors are isVisualized() and
	 * setIsVisualized(), unlike the isDeleted()/setDeleted() pattern used for deleted and
	 * duplicated.
	 */
	private boolean isVisualized;
	private String label;
	private long modified;
	private long monthCode;
	private float originalValue;
	private long parentId;
	private long serieId;
	/**
	 * Boxed Long, unlike the other id fields, so it starts as null and the setter keeps a null.
	 * Callers that assign getStatementId() to a primitive long must check for null first, since
	 * unboxing null throws NullPointerException.
	 */
	private Long statementId;
	private float value;
	
	public long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
	public long getCreated() {
		return created;
	}
	public void setCreated(long created) {
		this.created = created;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public boolean isDeleted() {
		return deleted;
	}
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isDuplicated() {
		return duplicated;
	}
	public void setDuplicated(boolean duplicated) {
		this.duplicated = duplicated;
	}
	public float getExchangeValue() {
		return exchangeValue;
	}
	public void setExchangeValue(float exchangeValue) {
		this.exchangeValue = exchangeValue;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public boolean isVisualized() {
		return isVisualized;
	}
	public void setIsVisualized(boolean isVisualized) {
		this.isVisualized = isVisualized;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public long getModified() {
		return modified;
	}
	public void setModified(long modified) {
		this.modified = modified;
	}
	public long getMonthCode() {
		return monthCode;
	}
	public void setMonthCode(long monthCode) {
		this.monthCode = monthCode;
	}
	public float getOriginalValue() {
		return originalValue;
	}
	public void setOriginalValue(float originalVlaue) {
		this.originalValue = originalVlaue;
	}
	public long getParentId() {
		return parentId;
	}
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}
	public float getValue() {
		return value;
	}
	public void setValue(float value) {
		this.value = value;
	}
	public long getSerieId() {
		return serieId;
	}
	public void setSerieId(long serieId) {
		this.serieId = serieId;
	}
	public Long getStatementId() {
		return statementId;
	}
	public void setStatementId(Long statementId) {
		this.statementId = statementId;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, and concatenation turns a null into the text
		// null, so an unset currency prints as currency='null'. The value field is printed just
		// before serieId and statementId, not in declaration order.
		return "Transaction{" +
				"categoryId=" + categoryId +
				", created=" + created +
				", currency='" + currency + '\'' +
				", date=" + date +
				", deleted=" + deleted +
				", description='" + description + '\'' +
				", duplicated=" + duplicated +
				", exchangeValue=" + exchangeValue +
				", id=" + id +
				", isVisualized=" + isVisualized +
				", label='" + label + '\'' +
				", modified=" + modified +
				", monthCode=" + monthCode +
				", originalValue=" + originalValue +
				", parentId=" + parentId +
				", value=" + value +
				", serieId=" + serieId +
				", statementId=" + statementId +
				'}';
	}
}
