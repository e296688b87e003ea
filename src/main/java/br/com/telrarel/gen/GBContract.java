package br.com.telrarel.gen;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * Entity mapped to table GBCONTRACT.
 */
public class GBContract implements Serializable {

	private Long id;
	private Boolean terms;
	private Boolean privacy;
	private Boolean automatic;
	private String message;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient GBContractDao myDao;

	public GBContract() {
	}

	public GBContract(Long id, Boolean terms, Boolean privacy, Boolean automatic, String message) {
		this.id = id;
		this.terms = terms;
		this.privacy = privacy;
		this.automatic = automatic;
		this.message = message;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getGBContractDao() : null;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Boolean getTerms() {
		return terms;
	}

	public void setTerms(Boolean terms) {
		this.terms = terms;
	}

	public Boolean getPrivacy() {
		return privacy;
	}

	public void setPrivacy(Boolean privacy) {
		this.privacy = privacy;
	}

	public Boolean getAutomatic() {
		return automatic;
	}

	public void setAutomatic(Boolean automatic) {
		this.automatic = automatic;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}
}
