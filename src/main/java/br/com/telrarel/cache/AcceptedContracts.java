package br.com.telrarel.cache;

// Contracts the user has accepted, as sent in raw data.
public class AcceptedContracts {

	private boolean terms;
	private boolean privacy;
	private boolean automatic;
	private String message;

	public boolean isTerms() {
		return terms;
	}

	public boolean isPrivacy() {
		return privacy;
	}

	public boolean isAutomatic() {
		return automatic;
	}

	public String getMessage() {
		return message;
	}
}
