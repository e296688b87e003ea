package br.com.telrarel.cache;

// Category inside a category type in raw data.
public class Category {

	private long id;
	private String name;
	private boolean userCategory;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isUserCategory() {
		return userCategory;
	}
}
