package br.com.telrarel.gen;

import br.com.telrarel.database.GBStatementTypeWithEncryption;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table GBSTATEMENT_TYPE.
 */
public class GBStatementType extends GBStatementTypeWithEncryption implements Serializable {

	private Long stid;
	private String name;
	private int icon;
	private Long statementTypeGroupId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	private GBStatementTypeGroup statementTypeGroup;
	private Long statementTypeGroup__resolvedKey;

	private List<GBStatement> statements;

	public GBStatementType() {
	}

	public GBStatementType(Long stid) {
		this.stid = stid;
	}

	public GBStatementType(Long stid, String name, int icon, Long statementTypeGroupId) {
		this.stid = stid;
		this.name = name;
		this.icon = icon;
		this.statementTypeGroupId = statementTypeGroupId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public Long getStid() {
		return stid;
	}

	public void setStid(Long stid) {
		this.stid = stid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public Long getStatementTypeGroupId() {
		return statementTypeGroupId;
	}

	public void setStatementTypeGroupId(Long statementTypeGroupId) {
		this.statementTypeGroupId = statementTypeGroupId;
	}

	/** To-one relationship, resolved on first access. */
	public GBStatementTypeGroup getStatementTypeGroup() {
		Long __key = this.statementTypeGroupId;
		if (statementTypeGroup__resolvedKey == null || !statementTypeGroup__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			GBStatementTypeGroupDao targetDao = daoSession.getGBStatementTypeGroupDao();
			GBStatementTypeGroup statementTypeGroupNew = targetDao.load(__key);
			synchronized (this) {
				statementTypeGroup = statementTypeGroupNew;
				statementTypeGroup__resolvedKey = __key;
			}
		}
		return statementTypeGroup;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<GBStatement> getStatements() {
		if (statements == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			GBStatementDao targetDao = daoSession.getGBStatementDao();
			List<GBStatement> statementsNew = targetDao._queryGBStatementType_Statements(stid);
			synchronized (this) {
				if (statements == null) {
					statements = statementsNew;
				}
			}
		}
		return statements;
	}

	// KEEP METHODS - put your custom methods here

	/** The statements of this type that are not on a manual account. */
	public List<GBStatement> getAutomaticStatements() {
		List<GBStatement> automatic = new ArrayList<GBStatement>();
		for (GBStatement statement : getStatements()) {
			if (!statement.isManualStatement()) {
				automatic.add(statement);
			}
		}
		return automatic;
	}
	// KEEP METHODS END

}
