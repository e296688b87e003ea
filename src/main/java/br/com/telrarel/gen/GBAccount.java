/*
 * greenDAO entity for a bank account row, holding plain column fields plus helpers that read
 * decrypted values inherited from GBAccountWithEncryption. A DaoSession attached through
 * __setDaoSession is needed to load relations and to update; without it those calls throw
 * DaoException. The bank is cached and reloaded only when bankId no longer matches the key it was
 * loaded for, while statements are queried afresh by aid on each call. The display helpers combine
 * the decrypted account, digit and name, and the status helpers read the error flag, the message
 * and the statements.
 */
package br.com.telrarel.gen;

import android.text.TextUtils;

import br.com.telrarel.database.GBAccountWithEncryption;
import br.com.telrarel.model.GBDefines;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table GBACCOUNT.
 */
public class GBAccount extends GBAccountWithEncryption implements Serializable {

	/**
	 * Primary key; getStatements queries by it.
	 */
	private Long aid;
	private String account;
	private String agency;
	private String connectionType;
	private String creditCardNumber;
	private String digit;
	private String errorMessage;
	private String name;
	private Boolean error;
	private Long errorId;
	private Date lastUpdate;
	private Integer status;
	private Integer type;
	/**
	 * Foreign key to the bank; isManualAccount compares it with GBDefines.GBBankIdContaManual.
	 */
	private Long bankId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient GBAccountDao myDao;

	private GBBank bank;
	/**
	 * The bankId the cached bank was loaded for; null until the first load or setBank.
	 */
	private Long bank__resolvedKey;

	public GBAccount() {
	}

	public GBAccount(Long aid) {
		this.aid = aid;
	}

	public GBAccount(Long aid, String account, String agency, String connectionType, String creditCardNumber, String digit, String errorMessage, String name, Boolean error, Long errorId, Date lastUpdate, Integer status, Integer type, Long bankId) {
		this.aid = aid;
		this.account = account;
		this.agency = agency;
		this.connectionType = connectionType;
		this.creditCardNumber = creditCardNumber;
		this.digit = digit;
		this.errorMessage = errorMessage;
		this.name = name;
		this.error = error;
		this.errorId = errorId;
		this.lastUpdate = lastUpdate;
		this.status = status;
		this.type = type;
		this.bankId = bankId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity, after which update throws.
		myDao = daoSession != null ? daoSession.getGBAccountDao() : null;
	}

	public Long getAid() {
		return aid;
	}

	public void setAid(Long aid) {
		this.aid = aid;
	}

	@Override
	public String getAccount() {
		return account;
	}

	@Override
	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	public String getAgency() {
		return agency;
	}

	@Override
	public void setAgency(String agency) {
		this.agency = agency;
	}

	@Override
	public String getConnectionType() {
		return connectionType;
	}

	@Override
	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	@Override
	public String getCreditCardNumber() {
		return creditCardNumber;
	}

	@Override
	public void setCreditCardNumber(String creditCardNumber) {
		this.creditCardNumber = creditCardNumber;
	}

	@Override
	public String getDigit() {
		return digit;
	}

	@Override
	public void setDigit(String digit) {
		this.digit = digit;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public Boolean getError() {
		return error;
	}

	public void setError(Boolean error) {
		this.error = error;
	}

	public Long getErrorId() {
		return errorId;
	}

	public void setErrorId(Long errorId) {
		this.errorId = errorId;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Long getBankId() {
		return bankId;
	}

	public void setBankId(Long bankId) {
		this.bankId = bankId;
	}

	/** To-one relationship, resolved on first access. */
	public GBBank getBank() {
		Long __key = this.bankId;
		// e.g. bank loaded for bankId 3, then setBankId(5): 3 differs from 5, so the next call
		// loads bank 5; while the ids match no query is made.
		if (bank__resolvedKey == null || !bank__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				// Thrown only when a load is needed; a bank already cached for the current bankId
				// is returned even when detached.
				throw new DaoException("Entity is detached from DAO context");
			}
			GBBankDao targetDao = daoSession.getGBBankDao();
			GBBank bankNew = targetDao.load(__key);
			// The bank and its key are replaced together under the entity's lock, the same lock
			// setBank takes.
			synchronized (this) {
				bank = bankNew;
				bank__resolvedKey = __key;
			}
		}
		return bank;
	}

	public void setBank(GBBank bank) {
		synchronized (this) {
			this.bank = bank;
			// bankId follows the given bank and the key is set to it, so getBank returns this bank
			// without a query; null clears all three.
			bankId = bank == null ? null : bank.getBid();
			bank__resolvedKey = bankId;
		}
	}

	/** To-many relationship, queried on each access: the identity scope keeps this entity, and merges must see statements added since. */
	public List<GBStatement> getStatements() {
		if (daoSession == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// Each call runs a new query for the statements whose account is aid.
		return daoSession.getGBStatementDao()._queryGBAccount_Statements(aid);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	// KEEP METHODS - put your custom methods here

	public String getBankName() {
		// Goes through getBank, so it needs either an attached session or a bank already cached
		// for the current bankId.
		return getBank().getNameDecrypted();
	}

	/** Account number with its digit, e.g. "12345-6". */
	public String displayAccount() {
		String digit = getDigitDecrypted();
		// Both parts are decrypted; a null or empty digit gives the account alone, e.g. "12345".
		return TextUtils.isEmpty(digit) ? getAccountDecrypted() : getAccountDecrypted() + "-" + digit;
	}

	/** The account number, or the account name when there is none. */
	public String displayName() {
		// TextUtils.isEmpty treats a null account like an empty one, so both fall back to the
		// decrypted name.
		return TextUtils.isEmpty(getAccountDecrypted()) ? getNameDecrypted() : displayAccount();
	}

	public Boolean isManualAccount() {
		// False for an account with no bank id.
		return bankId != null && bankId.longValue() == GBDefines.GBBankIdContaManual;
	}

	public boolean hasError() {
		// A null flag counts as no error.
		return error != null && error;
	}

	/** A message without the error flag is a warning. */
	public boolean hasWarning() {
		// e.g. error null with a non-empty message is a warning, while error true with the same
		// message is an error and not a warning.
		return !hasError() && !TextUtils.isEmpty(errorMessage);
	}

	public Boolean hasAllStatementPaused() {
		// Runs the statements query; an account with no statements counts as all paused, and the
		// first active statement ends the loop with false.
		for (GBStatement statement : getStatements()) {
			if (!statement.isPaused()) {
				return false;
			}
		}
		return true;
	}

	/** The first statement of the account, or null when it has none. */
	public GBStatement getMainStatement() {
		List<GBStatement> list = getStatements();
		// First in the order the statements query returns them; the query runs again on each call.
		return list.isEmpty() ? null : list.get(0);
	}
	// KEEP METHODS END

}
