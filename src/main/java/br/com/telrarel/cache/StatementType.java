package br.com.telrarel.cache;

// Statement type inside a statement type group.
public class StatementType {

	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
