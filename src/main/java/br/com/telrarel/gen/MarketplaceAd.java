/*
 * Plain serializable record of an ad with an id, an origin and a URL; MarketplaceAdDao copies it
 * to and from the three MARKETPLACE_AD columns in that same order.
 */
package br.com.telrarel.gen;

import java.io.Serializable;

/**
 * Entity mapped to table MARKETPLACE_AD.
 */
public class MarketplaceAd implements Serializable {

	/**
	 * Stays null until the entity is inserted; the DAO then writes the SQLite row id here.
	 */
	private Long id;
	private String origin;
	private String url;

	public MarketplaceAd() {
	}

	public MarketplaceAd(Long id, String origin, String url) {
		this.id = id;
		this.origin = origin;
		this.url = url;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
