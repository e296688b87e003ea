package br.com.telrarel.gen;

import br.com.telrarel.database.GBStatementTypeGroupWithEncryption;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * Entity mapped to table GBSTATEMENT_TYPE_GROUP.
 */
public class GBStatementTypeGroup extends GBStatementTypeGroupWithEncryption implements Serializable, Comparable<GBStatementTypeGroup> {

	private Long stgid;
	private String name;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	private List<GBStatementType> statementTypes;

	public GBStatementTypeGroup() {
	}

	public GBStatementTypeGroup(Long stgid) {
		this.stgid = stgid;
	}

	public GBStatementTypeGroup(Long stgid, String name) {
		this.stgid = stgid;
		this.name = name;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public Long getStgid() {
		return stgid;
	}

	public void setStgid(Long stgid) {
		this.stgid = stgid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
	public List<GBStatementType> getStatementTypes() {
		if (statementTypes == null) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			GBStatementTypeDao targetDao = daoSession.getGBStatementTypeDao();
			List<GBStatementType> statementTypesNew = targetDao._queryGBStatementTypeGroup_StatementTypes(stgid);
			synchronized (this) {
				if (statementTypes == null) {
					statementTypes = statementTypesNew;
				}
			}
		}
		return statementTypes;
	}

	// KEEP METHODS - put your custom methods here

	/** Groups in stgid order. */
	@Override
	public int compareTo(GBStatementTypeGroup group) {
		return stgid.compareTo(group.getStgid());
	}
	// KEEP METHODS END

}
