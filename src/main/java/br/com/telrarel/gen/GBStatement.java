/*
 * Holds one GBSTATEMENT row and resolves its statement type and account lazily through the
 * DaoSession given to __setDaoSession. update, delete and refresh go through the statement DAO
 * from that same session and throw DaoException while it is unset. Much of the derived behavior
 * reads through the account: whether the statement is manual or the account's main one, error and
 * warning flags, the error message and the display name. The two compareGrouped methods chain
 * tie-breakers (manual last, then status, then type or bank, then decrypted name) for sorting
 * statements. Transactions and series are fetched through controllers on each call rather than
 * cached.
 */
package br.com.telrarel.gen;

import android.text.TextUtils;

import br.com.telrarel.controller.SerieController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.database.GBStatementWithEncryption;
import br.com.telrarel.model.GBDefines;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * Entity mapped to table GBSTATEMENT.
 */
public class GBStatement extends GBStatementWithEncryption implements Serializable {

	/**
	 * sid is the key that getTransactions and getSeries pass to the controllers and that
	 * isMainStatement compares.
	 */
	private Long sid;
	private String creditCardFinalNumbers;
	private String currency;
	private String name;
	/**
	 * Compared numerically by the grouped orderings and checked against GBDefines constants by
	 * isPaused and getStatusDescription, which unbox it and so need it non-null.
	 */
	private Integer status;
	private Float value;
	private Long statementTypeId;
	private Long accountId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient GBStatementDao myDao;

	/**
	 * Cached related object plus the foreign-key value it was loaded for; when
	 * statementType__resolvedKey differs from statementTypeId the getter reloads.
	 */
	private GBStatementType statementType;
	private Long statementType__resolvedKey;

	private GBAccount account;
	private Long account__resolvedKey;

	public GBStatement() {
	}

	public GBStatement(Long sid) {
		this.sid = sid;
	}

	/**
	 * Argument order differs from the field order: sid comes fourth, after creditCardFinalNumbers,
	 * currency and name.
	 */
	public GBStatement(String creditCardFinalNumbers, String currency, String name, Long sid, Integer status, Float value, Long statementTypeId, Long accountId) {
		this.creditCardFinalNumbers = creditCardFinalNumbers;
		this.currency = currency;
		this.name = name;
		this.sid = sid;
		this.status = status;
		this.value = value;
		this.statementTypeId = statementTypeId;
		this.accountId = accountId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Passing null detaches the entity: myDao becomes null, so delete, update and refresh
		// throw DaoException.
		myDao = daoSession != null ? daoSession.getGBStatementDao() : null;
	}

	/**
	 * This accessor and the two pairs after it override ones declared by
	 * GBStatementWithEncryption.
	 */
	@Override
	public String getCreditCardFinalNumbers() {
		return creditCardFinalNumbers;
	}

	@Override
	public void setCreditCardFinalNumbers(String creditCardFinalNumbers) {
		this.creditCardFinalNumbers = creditCardFinalNumbers;
	}

	@Override
	public String getCurrency() {
		return currency;
	}

	@Override
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public Long getSid() {
		return sid;
	}

	public void setSid(Long sid) {
		this.sid = sid;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public Long getStatementTypeId() {
		return statementTypeId;
	}

	public void setStatementTypeId(Long statementTypeId) {
		this.statementTypeId = statementTypeId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	/** To-one relationship, resolved on first access. */
	public GBStatementType getStatementType() {
		// Reloads only when the cached key differs from the current statementTypeId, e.g. after
		// setStatementTypeId changes it; a null foreign key leaves the resolved key null, so each
		// call repeats the load. The load runs outside the lock, and only the assignment is
		// synchronized.
		Long __key = this.statementTypeId;
		if (statementType__resolvedKey == null
				|| !statementType__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			GBStatementTypeDao targetDao = daoSession.getGBStatementTypeDao();
			GBStatementType statementTypeNew = targetDao.load(__key);
			synchronized (this) {
				statementType = statementTypeNew;
				statementType__resolvedKey = __key;
			}
		}
		return statementType;
	}

	public void setStatementType(GBStatementType statementType) {
		synchronized (this) {
			this.statementType = statementType;
			// Setting the object also sets the foreign key from getStid and marks it resolved, so
			// the next getStatementType returns it without a database read; null clears both.
			statementTypeId = statementType == null ? null : statementType
					.getStid();
			statementType__resolvedKey = statementTypeId;
		}
	}

	/** To-one relationship, resolved on first access. */
	public GBAccount getAccount() {
		// Same lazy resolution as getStatementType, keyed on accountId.
		Long __key = this.accountId;
		if (account__resolvedKey == null
				|| !account__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			GBAccountDao targetDao = daoSession.getGBAccountDao();
			GBAccount accountNew = targetDao.load(__key);
			synchronized (this) {
				account = accountNew;
				account__resolvedKey = __key;
			}
		}
		return account;
	}

	public void setAccount(GBAccount account) {
		synchronized (this) {
			this.account = account;
			// The foreign key comes from getAid, and marking it resolved avoids a reload on the
			// next getAccount.
			accountId = account == null ? null : account.getAid();
			account__resolvedKey = accountId;
		}
	}

	/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	public boolean isManualStatement() {
		// Resolves the account, so it throws DaoException on a detached entity whose account was
		// never resolved or set.
		return this.getAccount().isManualAccount();
	}

	public int compareForManualStatement(GBStatement statement) {

		// Result is 1 when only this statement is manual, -1 when only the other is, and 0 when
		// both or neither are, so manual statements sort after the rest in ascending order.
		int result = 0;
		if (!isManualStatement() || !(statement.isManualStatement())) {
			if (isManualStatement()) {
				result = 1;
			} else if (statement.isManualStatement()) {
				result = -1;
			}
		}
		return result;
	}

	public int compareGroupedByBank(GBStatement statement) {

		int result = 0;

		// Manuais sao sempre os ultimos
		result = compareForManualStatement(statement);

		// Caso ainda seja igual, compara o status, as ativas sao sempre as primeiras
		if (result == 0) {
			// Arguments are reversed, so higher status values sort first: this status 0 against
			// another's 1 gives 1.compareTo(0) = 1, placing this one later.
			result = statement.getStatus().compareTo(this.getStatus());
		}

		// Caso ainda seja igual, compara o tipo
		if (result == 0) {
			// Type ids sort ascending and must be non-null on both statements.
			result = this.getStatementTypeId().compareTo(statement.getStatementTypeId());
		}

		// Caso ainda seja igual, compara o nome
		if (result == 0) {
			// Remaining ties fall to the decrypted names from the superclass, in String's natural
			// order.
			result = this.getNameDecrypted().compareTo(statement.getNameDecrypted());
		}

		return result;
	}

	public int compareGroupedByType(GBStatement statement) {

		int result = 0;

		// Manuais sao sempre os ultimos
		result = compareForManualStatement(statement);

		// Caso ainda seja igual, compara o status, as ativas sao sempre as primeiras
		if (result == 0) {
			result = statement.getStatus().compareTo(this.getStatus());
		}

		// Caso ainda seja igual, compara o banco
		if (result == 0) {
			// Bank ids are also reversed, so the higher bank id sorts first; this resolves both
			// accounts.
			result = statement.getAccount().getBankId().compareTo(this.getAccount().getBankId());
		}

		// Caso ainda seja igual, compara o nome
		if (result == 0 && statement.getNameDecrypted() != null) {
			// When the other statement's decrypted name is null, the result stays 0.
			result = this.getNameDecrypted().compareTo(statement.getNameDecrypted());
		}

		return result;
	}

	public boolean hasError() {
		// True only when the account reports an error and this is the account's main statement, so
		// other statements of that account report false; hasWarning follows the same rule.
		return this.getAccount().hasError() ? isMainStatement() : false;
	}

	public boolean hasWarning() {
		return this.getAccount().hasWarning() ? isMainStatement() : false;
	}

	public List<GBTransaction> getTransactions() {
		// Runs a fresh lookup by this statement's sid on every call, with the controller created
		// from a null argument.
		TransactionController transactionController = new TransactionController(null);
		return transactionController.getTransactionsByStatement(this.getSid());
	}

	public List<GBSerie> getSeries() {
		SerieController serieController = new SerieController(null);
		return serieController.getSeriesByStatement(this.getSid());
	}

	public boolean isMainStatement() {
		GBStatement main = this.getAccount().getMainStatement();
		// Statements match by sid; a null main statement means none is main.
		if (main != null && main.getSid().compareTo(this.getSid()) == 0) {
			return true;
		}
		return false;
	}

	public String getAccountErrorMessage() {
		return this.getAccount().getErrorMessageDecrypted();
	}

	public String getDisplayName() {

		String displayName;

		// Accounts whose bank id is 6 show just the decrypted name, with no account or card
		// suffix.
		if (this.getAccount().getBank().getBid().longValue() == 6L) {
			displayName = this.getNameDecrypted();
		} else {

			displayName = this.getNameDecrypted();

			// Statement types in group 0 get the account number appended, with the digit after a
			// hyphen when present: name "Conta", account "1234", digit "5" gives "Conta 1234-5";
			// an empty digit gives "Conta 1234".
			if (this.getStatementType().getStatementTypeGroupId().intValue() == 0) {

				if (!TextUtils.isEmpty(this.getAccount().getDigitDecrypted())) {
					displayName += String.format(" %s-%s", this.getAccount().getAccountDecrypted(), this.getAccount().getDigitDecrypted());
				} else if (!TextUtils.isEmpty(this.getAccount().getAccountDecrypted())) {
					displayName += String.format(" %s", this.getAccount().getAccountDecrypted());
				}
			}

			// Cartao de credito
			if (!TextUtils.isEmpty(this.getCreditCardFinalNumbers())) {
				// A non-empty card number replaces any account suffix with the decrypted final
				// numbers; the emptiness test reads the stored field while the text uses the
				// decrypted value.
				displayName = String.format("%s %s", this.getNameDecrypted(), this.getCreditCardFinalNumbersDecrypted());
			}
		}

		return displayName;
	}

	public Boolean isPaused() {
		// Unboxes status, so a null status throws NullPointerException.
		return this.status.intValue() == GBDefines.StatementStatusPaused;
	}

	public String getStatusDescription() {
		// Any status other than StatementStatusActive reads as "Pausado", not only the paused
		// value.
		return this.status.intValue() == GBDefines.StatementStatusActive ? "Ativo" : "Pausado";
	}
}
