/*
 * Holds one GBUSER row as nine nullable fields: identity, contact and login strings, two flags and
 * two timestamps. GBUserDao fills it from cursors and, when it holds a session, attaches one
 * through __setDaoSession. That session is what lets update() write the object back through the
 * DAO.
 */
package br.com.telrarel.gen;

import br.com.telrarel.database.GBUserWithEncryption;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * Entity mapped to table GBUSER.
 */
public class GBUser extends GBUserWithEncryption implements Serializable {

	private Long id;
	private String email;
	private String name;
	private String pin;
	private String sessionToken;
	private Boolean keepConnection;
	private Boolean hasStatements;
	/**
	 * Kept here as Date, but GBUserDao stores both timestamps as milliseconds since the epoch.
	 */
	private java.util.Date firstTransaction;
	private java.util.Date lastUpdate;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient GBUserDao myDao;

	public GBUser() {
	}

	public GBUser(Long id, String email, String name, String pin, String sessionToken, Boolean keepConnection, Boolean hasStatements, java.util.Date firstTransaction, java.util.Date lastUpdate) {
		this.id = id;
		this.email = email;
		this.name = name;
		this.pin = pin;
		this.sessionToken = sessionToken;
		this.keepConnection = keepConnection;
		this.hasStatements = hasStatements;
		this.firstTransaction = firstTransaction;
		this.lastUpdate = lastUpdate;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// A null session leaves myDao null, and update() then throws instead of writing.
		myDao = daoSession != null ? daoSession.getGBUserDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public Boolean getKeepConnection() {
		return keepConnection;
	}

	public void setKeepConnection(Boolean keepConnection) {
		this.keepConnection = keepConnection;
	}

	public Boolean getHasStatements() {
		return hasStatements;
	}

	public void setHasStatements(Boolean hasStatements) {
		this.hasStatements = hasStatements;
	}

	public java.util.Date getFirstTransaction() {
		return firstTransaction;
	}

	public void setFirstTransaction(java.util.Date firstTransaction) {
		this.firstTransaction = firstTransaction;
	}

	public java.util.Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(java.util.Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		// myDao is set only when a GBUserDao built with a session attaches the entity; a plain new
		// GBUser(), or one attached by a DAO without a session, fails here with a DaoException.
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}
}
