/*
 * Read-only holder for one account statement from raw data, with its transactions as a List and
 * its series as an array; the getters return the held objects themselves.
 */
package br.com.telrarel.cache;

import java.util.List;

// Statement of an account in raw data, with its transactions and series.
public class Statement {

	private long id;
	private String name;
	private String currency;
	private String creditCardFinalNumbers;
	/**
	 * statementStatus, statementType and value are boxed and can be null when absent.
	 */
	private Integer statementStatus;
	private Long statementType;
	private Float value;
	private List<Transaction> transactions;
	private Serie[] series;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCreditCardFinalNumbers() {
		return creditCardFinalNumbers;
	}

	public Integer getStatementStatus() {
		return statementStatus;
	}

	public Long getStatementType() {
		return statementType;
	}

	public Float getValue() {
		return value;
	}

	public List<Transaction> getTransactions() {
		return transactions;
	}

	public Serie[] getSeries() {
		return series;
	}
}
