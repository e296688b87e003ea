/*
 * Read-only holder for a recurring transaction parsed from raw data, carrying its period,
 * category, value and the virtual transactions projected from it.
 */
package br.com.telrarel.cache;

import java.util.List;

// Recurring (serial) transaction of a statement, with its virtual transactions.
public class Serie {

	private long id;
	private long categoryId;
	private String currency;
	private String description;
	private String label;
	private long start;
	private long end;
	/**
	 * The boxed fields (monthCode, type, value, committed, deleted) can be null, so unboxing them
	 * directly throws NullPointerException.
	 */
	private Long monthCode;
	private Long type;
	private Float value;
	private Boolean committed;
	private Boolean deleted;
	private List<VirtualTransaction> userVirtualTransactions;

	public long getId() {
		return id;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDescription() {
		return description;
	}

	public String getLabel() {
		return label;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public Long getMonthCode() {
		return monthCode;
	}

	public Long getType() {
		return type;
	}

	public Float getValue() {
		return value;
	}

	/**
	 * Returns the boxed Boolean, which may be null; a null here throws when used directly in a
	 * condition.
	 */
	public Boolean isCommitted() {
		return committed;
	}

	public Boolean isDeleted() {
		return deleted;
	}

	public List<VirtualTransaction> getUserVirtualTransactions() {
		return userVirtualTransactions;
	}
}
