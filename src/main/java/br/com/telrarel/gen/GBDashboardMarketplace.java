/*
 * Holds one GBDASHBOARD_MARKETPLACE row: an id, a segment string, a URL, and two groups of four
 * integers. One group is for value and one for installment, and each has a minimum, maximum,
 * default and step. GBDashboardMarketplaceDao copies these to and from the table in the order the
 * long constructor takes them. The fields are plain stores: nothing here checks that a default
 * lies between its minimum and maximum or that a step is positive.
 */
package br.com.telrarel.gen;

import java.io.Serializable;

/**
 * Entity mapped to table GBDASHBOARD_MARKETPLACE.
 */
public class GBDashboardMarketplace implements Serializable {

	private Long id;
	private String adSegment;
	private String url;
	/**
	 * Nullable like every field here, so a missing bound is stored as NULL rather than 0.
	 */
	private Integer minValue;
	private Integer maxValue;
	private Integer defaultValue;
	private Integer valueStep;
	private Integer minInstallment;
	private Integer maxInstallment;
	private Integer defaultInstallment;
	private Integer installmentStep;

	public GBDashboardMarketplace() {
	}

	/**
	 * Argument order matches the column order the DAO reads, from id through installmentStep;
	 * swapping two Integer arguments here compiles but swaps their values without any error.
	 */
	public GBDashboardMarketplace(Long id, String adSegment, String url, Integer minValue, Integer maxValue, Integer defaultValue, Integer valueStep, Integer minInstallment, Integer maxInstallment, Integer defaultInstallment, Integer installmentStep) {
		this.id = id;
		this.adSegment = adSegment;
		this.url = url;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.defaultValue = defaultValue;
		this.valueStep = valueStep;
		this.minInstallment = minInstallment;
		this.maxInstallment = maxInstallment;
		this.defaultInstallment = defaultInstallment;
		this.installmentStep = installmentStep;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAdSegment() {
		return adSegment;
	}

	public void setAdSegment(String adSegment) {
		this.adSegment = adSegment;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getMinValue() {
		return minValue;
	}

	public void setMinValue(Integer minValue) {
		this.minValue = minValue;
	}

	public Integer getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}

	public Integer getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Integer defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Integer getValueStep() {
		return valueStep;
	}

	public void setValueStep(Integer valueStep) {
		this.valueStep = valueStep;
	}

	public Integer getMinInstallment() {
		return minInstallment;
	}

	public void setMinInstallment(Integer minInstallment) {
		this.minInstallment = minInstallment;
	}

	public Integer getMaxInstallment() {
		return maxInstallment;
	}

	public void setMaxInstallment(Integer maxInstallment) {
		this.maxInstallment = maxInstallment;
	}

	public Integer getDefaultInstallment() {
		return defaultInstallment;
	}

	public void setDefaultInstallment(Integer defaultInstallment) {
		this.defaultInstallment = defaultInstallment;
	}

	public Integer getInstallmentStep() {
		return installmentStep;
	}

	public void setInstallmentStep(Integer installmentStep) {
		this.installmentStep = installmentStep;
	}
}
