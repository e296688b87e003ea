/*
 * Holds one GBDASHBOARD_FEATURE row as six nullable fields that GBDashboardFeatureDao copies to
 * and from the table in constructor-argument order. Boxed types let each field, including the key
 * and position, stay null, which the DAO stores as SQL NULL.
 */
package br.com.telrarel.gen;

import java.io.Serializable;

/**
 * Entity mapped to table GBDASHBOARD_FEATURE.
 */
public class GBDashboardFeature implements Serializable {

	private Long id;
	private String card;
	private String code;
	private String detail;
	/**
	 * Stored in an INTEGER column; null means the column is NULL, not position 0.
	 */
	private Integer position;
	private String url;

	public GBDashboardFeature() {
	}

	public GBDashboardFeature(Long id, String card, String code, String detail, Integer position, String url) {
		this.id = id;
		this.card = card;
		this.code = code;
		this.detail = detail;
		this.position = position;
		this.url = url;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
