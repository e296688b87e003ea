/*
 * Read-only holder for a named group and its statement types array, which is null when never
 * assigned.
 */
package br.com.telrarel.cache;

// Group of statement types.
public class StatementTypeGroup {

	private long id;
	private String name;
	private StatementType[] statementTypes;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public StatementType[] getStatementTypes() {
		return statementTypes;
	}
}
