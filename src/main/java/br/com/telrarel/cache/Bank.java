/*
 * Read-only holder for a bank sent by the server, exposed only through getters; its id is a boxed
 * Long, so unlike the primitive fields it can be null.
 */
package br.com.telrarel.cache;

// Bank as sent by the server.
public class Bank {

	private Long id;
	private String name;
	private boolean active;
	private int status;
	private String color;
	private String identifier;
	private int number;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean getActive() {
		return active;
	}

	public int getStatus() {
		return status;
	}

	public String getColor() {
		return color;
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getNumber() {
		return number;
	}
}
