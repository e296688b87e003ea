/*
 * Plain holder for two ranges, each with a minimum, maximum, default and step: one for value and
 * one for installment. It also keeps a URL and an ad segment string. Nothing here checks that the
 * minimum is at most the default, that the default is at most the maximum, or that the steps are
 * positive.
 */
package br.com.telrarel.cache;

public class Marketplace {

	/**
	 * The value range, where the default should lie between the minimum and maximum and move by
	 * valueStep. All four fields start at 0 until they are set.
	 */
	private int maxValue;
	private int minValue;
	private int defaultValue;
	private int valueStep;
	/**
	 * The installment range uses the same four parts, with installmentStep as its step.
	 */
	private int maxInstallment;
	private int minInstallment;
	private int defaultInstallment;
	private int installmentStep;
	private String url;
	private String adSegment;

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getValueStep() {
		return valueStep;
	}

	public void setValueStep(int valueStep) {
		this.valueStep = valueStep;
	}

	public int getMaxInstallment() {
		return maxInstallment;
	}

	public void setMaxInstallment(int maxInstallment) {
		this.maxInstallment = maxInstallment;
	}

	public int getMinInstallment() {
		return minInstallment;
	}

	public void setMinInstallment(int minInstallment) {
		this.minInstallment = minInstallment;
	}

	public int getDefaultInstallment() {
		return defaultInstallment;
	}

	public void setDefaultInstallment(int defaultInstallment) {
		this.defaultInstallment = defaultInstallment;
	}

	public int getInstallmentStep() {
		return installmentStep;
	}

	public void setInstallmentStep(int installmentStep) {
		this.installmentStep = installmentStep;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAdSegment() {
		return adSegment;
	}

	public void setAdSegment(String adSegment) {
		this.adSegment = adSegment;
	}

}
