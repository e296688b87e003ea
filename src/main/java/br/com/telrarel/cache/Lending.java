/*
 * Wraps one LendingContract behind a getter and setter.
 */
package br.com.telrarel.cache;

public class Lending {

	private LendingContract contract;

	public LendingContract getContract() {
		return contract;
	}

	public void setContract(LendingContract contract) {
		this.contract = contract;
	}

}
