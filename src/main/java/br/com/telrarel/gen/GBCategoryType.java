/*
 * Holds one category type row (key, name, color) as nullable boxed fields that GBCategoryTypeDao
 * copies to and from the GBCATEGORY_TYPE columns. The name accessors override ones declared on
 * GBCategoryTypeWithEncryption, so callers typed as that superclass read and write this class's
 * name field.
 */
package br.com.telrarel.gen;

import br.com.telrarel.database.GBCategoryTypeWithEncryption;

import java.io.Serializable;

/**
 * Entity mapped to table GBCATEGORY_TYPE.
 */
public class GBCategoryType extends GBCategoryTypeWithEncryption implements Serializable {

	private Long ctid;
	private String name;
	private String color;

	public GBCategoryType() {
	}

	public GBCategoryType(Long ctid) {
		this.ctid = ctid;
	}

	public GBCategoryType(Long ctid, String name, String color) {
		this.ctid = ctid;
		this.name = name;
		this.color = color;
	}

	public Long getCtid() {
		return ctid;
	}

	public void setCtid(Long ctid) {
		this.ctid = ctid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}
