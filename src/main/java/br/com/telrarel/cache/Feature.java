/*
 * Read-only holder for a featured dashboard card from raw data; position is a primitive int, so it
 * reads 0 when not set.
 */
package br.com.telrarel.cache;

// Featured dashboard card sent in raw data.
public class Feature {

	private String code;
	private String card;
	private String detail;
	private int position;
	private String url;

	public String getCode() {
		return code;
	}

	public String getCard() {
		return card;
	}

	public String getDetail() {
		return detail;
	}

	public int getPosition() {
		return position;
	}

	public String getUrl() {
		return url;
	}
}
