/*
 * Holds one GBTUTORIAL row as four nullable fields, set either all at once through the
 * four-argument constructor or one by one through the setters; GBTutorialDao reads and writes
 * these fields and fills in id after an insert.
 */
package br.com.telrarel.gen;

import br.com.telrarel.database.GBTutorialWithEncryption;

import java.io.Serializable;

/**
 * Entity mapped to table GBTUTORIAL.
 */
public class GBTutorial extends GBTutorialWithEncryption implements Serializable {

	private Long id;
	private String name;
	/**
	 * Null means no stored value; a non-null value is written by the DAO as 1 or 0.
	 */
	private Boolean value;
	private Long userId;

	public GBTutorial() {
	}

	public GBTutorial(Long id, String name, Boolean value, Long userId) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.userId = userId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getValue() {
		return value;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
