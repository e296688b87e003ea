package br.com.telrarel.cache;

// Category type with its categories, as sent in raw data.
public class CategoryType {

	private long id;
	private String name;
	private String color;
	private Category[] categories;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getColor() {
		return color;
	}

	public Category[] getCategories() {
		return categories;
	}
}
