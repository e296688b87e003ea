/*
 * Holds an overall score value and month together with three parts: Investimento, Fluxo and
 * Divida.
 */
package br.com.telrarel.cache;

public class Score {

	Float value;
	Long month;
	/**
	 * Each field shares its type's name, and inside this class a bare name in an expression refers
	 * to the field, which the setters rely on.
	 */
	Investimento Investimento;
	Fluxo Fluxo;
	Divida Divida;

	public Investimento getInvestimento() {
		return Investimento;
	}

	public void setInvestimento(Investimento investimento) {
		Investimento = investimento;
	}

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public Long getMonth() {
		return month;
	}

	public void setMonth(Long month) {
		this.month = month;
	}

	public Fluxo getFluxo() {
		return Fluxo;
	}

	public void setFluxo(Fluxo fluxo) {
		Fluxo = fluxo;
	}

	public Divida getDivida() {
		return Divida;
	}

	public void setDivida(Divida divida) {
		Divida = divida;
	}

}
