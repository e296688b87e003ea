/*
 * Response bean, extending BasicResponse, that carries one month's data: accounts, user budgets,
 * category types, statement type groups and the first transaction string. It also has optional
 * sections for wellness score, radar, accepted contracts, lending, feature and marketplace. Cache
 * keeps these beans by server month.
 */
package br.com.telrarel.cache;

import br.com.telrarel.service.api.beans.BasicResponse;

import java.util.Arrays;

public class RawData extends BasicResponse {

	/**
	 * A primitive boolean, so it reads false whenever it has not been set.
	 */
	private boolean showObjectiveGoal;
	/**
	 * The array fields stay null until set, and toString prints them as "null".
	 */
	private Account[] accounts;
	private UserBudget[] userBudgets;
	private CategoryType[] categoryTypes;
	private String firstTransaction;
	private WellnessScore wellnessScore;
	private RadarCPF radarCPF;
	private AcceptedContracts acceptedContracts;
	private StatementTypeGroup[] statementTypeGroups;
	private Lending lending;
	private Feature feature;
	private Marketplace marketplace;

	public boolean isShowObjectiveGoal() {
		return showObjectiveGoal;
	}

	public void setShowObjectiveGoal(boolean showObjectiveGoal) {
		this.showObjectiveGoal = showObjectiveGoal;

	}


	public Account[] getAccounts() {
		return accounts;
	}

	public void setAccounts(Account[] accounts) {
		this.accounts = accounts;
	}

	public UserBudget[] getUserBudgets() {
		return userBudgets;
	}

	public void setUserBudgets(UserBudget[] userBudgets) {
		this.userBudgets = userBudgets;
	}

	public CategoryType[] getCategoryTypes() {
		return categoryTypes;
	}

	public void setCategoryTypes(CategoryType[] categoryTypes) {
		this.categoryTypes = categoryTypes;
	}

	public String getFirstTransaction() {
		return firstTransaction;
	}

	public void setFirstTransaction(String firstTransaction) {
		this.firstTransaction = firstTransaction;
	}

	public WellnessScore getWellnessScore() {
		return wellnessScore;
	}

	public void setWellnessScore(WellnessScore wellnessScore) {
		this.wellnessScore = wellnessScore;
	}

	public RadarCPF getRadarCPF() {
		return radarCPF;
	}

	public void setRadarCPF(RadarCPF radarCPF) {
		this.radarCPF = radarCPF;
	}

	public AcceptedContracts getAcceptedContracts() {
		return acceptedContracts;
	}

	public void setAcceptedContracts(AcceptedContracts acceptedContracts) {
		this.acceptedContracts = acceptedContracts;
	}

	public Feature getFeature() {
		return feature;
	}

	public void setFeature(Feature feature) {
		this.feature = feature;
	}

	public StatementTypeGroup[] getStatementTypeGroups() {
		return statementTypeGroups;
	}

	public void setStatementTypeGroups(StatementTypeGroup[] statementTypeGroups) {
		this.statementTypeGroups = statementTypeGroups;
	}

	public Lending getLending() {
		return lending;
	}

	public void setLending(Lending lending) {
		this.lending = lending;
	}

	public Marketplace getMarketplace() {
		return marketplace;
	}

	public void setMarketplace(Marketplace marketplace) {
		this.marketplace = marketplace;
	}

	/**
	 * Prints only accounts, userBudgets, categoryTypes and firstTransaction, with arrays rendered
	 * by Arrays.toString. The flag and all object sections are left out, so a full comparison
	 * cannot rely on this string.
	 */
	@Override
	public String toString() {
		return "RawData{, " +
				"accounts=" + Arrays.toString(accounts) +
				", userBudgets=" + Arrays.toString(userBudgets) +
				", categoryTypes=" + Arrays.toString(categoryTypes) +
				", firstTransaction='" + firstTransaction + '\'' +
				'}';
	}
}
