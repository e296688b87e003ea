package br.com.telrarel.cache;

// Lending contract; only its URL is read.
public class LendingContract {

	private String url;

	public String getUrl() {
		return url;
	}
}
