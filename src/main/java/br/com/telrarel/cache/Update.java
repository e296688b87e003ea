/*
 * Read-only holder for an account's last update: a time value, an error flag with its message, and
 * an error id.
 */
package br.com.telrarel.cache;

// Last update state of an account.
public class Update {

	private long last;
	private boolean error;
	private String message;
	private long errorId;

	public long getLast() {
		return last;
	}

	public boolean isError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public long getErrorId() {
		return errorId;
	}
}
