/*
 * Read-only holder for one transaction projected from a serie, holding both a value and a
 * calculated value plus an exchange rate. All its numbers are primitives, so they read 0, and
 * flags read false, when not set.
 */
package br.com.telrarel.cache;

// Transaction projected from a serie.
public class VirtualTransaction {

	private long id;
	private long categoryId;
	private String currency;
	private long date;
	private String description;
	private String label;
	private long monthCode;
	private float value;
	private float calculatedValue;
	private float exchangeRate;
	private boolean committed;
	private boolean deleted;

	public long getId() {
		return id;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getCurrency() {
		return currency;
	}

	public long getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public String getLabel() {
		return label;
	}

	public long getMonthCode() {
		return monthCode;
	}

	public float getValue() {
		return value;
	}

	/**
	 * Held apart from value; this class does not compute it from value and exchangeRate.
	 */
	public float getCalculatedValue() {
		return calculatedValue;
	}

	public float getExchangeRate() {
		return exchangeRate;
	}

	public boolean isCommitted() {
		return committed;
	}

	public boolean isDeleted() {
		return deleted;
	}
}
