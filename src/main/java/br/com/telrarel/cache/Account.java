/*
 * Read-only holder for one account parsed from raw data. Its fields have only getters, and its
 * bank, statements and update are nested objects of this package.
 */
package br.com.telrarel.cache;

// One bank account in raw data, with its bank, statements and last update.
public class Account {

	private long id;
	private String name;
	private String account;
	private String accountDigit;
	private String agency;
	private String accountConnectionType;
	private String creditCardNumber;
	private int accountStatus;
	private int accountType;
	private Bank bank;
	/**
	 * Left null when never assigned, so code iterating the array must handle null.
	 */
	private Statement[] statements;
	/**
	 * Holds the last update time and any error for this account.
	 */
	private Update update;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAccount() {
		return account;
	}

	public String getAccountDigit() {
		return accountDigit;
	}

	public String getAgency() {
		return agency;
	}

	public String getAccountConnectionType() {
		return accountConnectionType;
	}

	public String getCreditCardNumber() {
		return creditCardNumber;
	}

	public int getAccountStatus() {
		return accountStatus;
	}

	public int getAccountType() {
		return accountType;
	}

	public Bank getBank() {
		return bank;
	}

	public Statement[] getStatements() {
		return statements;
	}

	public Update getUpdate() {
		return update;
	}
}
