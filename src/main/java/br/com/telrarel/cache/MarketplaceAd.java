package br.com.telrarel.cache;

// Marketplace ad; only its URL is read.
public class MarketplaceAd {

	private String url;

	public String getUrl() {
		return url;
	}
}
