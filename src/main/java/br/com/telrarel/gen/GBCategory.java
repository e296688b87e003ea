/*
 * Holds one GBCATEGORY row and resolves its category type lazily. categoryTypeId is the stored key
 * of that type. getCategoryType loads the matching GBCategoryType through the session's
 * GBCategoryTypeDao and caches it with the key it was loaded for. setCategoryType updates the
 * object, the id and the cache key together. The session arrives via __setDaoSession when
 * GBCategoryDao attaches the entity.
 */
package br.com.telrarel.gen;

import br.com.telrarel.database.GBCategoryWithEncryption;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * Entity mapped to table GBCATEGORY.
 */
public class GBCategory extends GBCategoryWithEncryption implements Serializable {

	private Long cid;
	private String name;
	private Boolean user;
	private Long categoryTypeId;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	private GBCategoryType categoryType;
	/**
	 * The key that the cached categoryType was loaded or set for; a mismatch with categoryTypeId
	 * forces a reload.
	 */
	private Long categoryType__resolvedKey;

	public GBCategory() {
	}

	public GBCategory(Long cid) {
		this.cid = cid;
	}

	public GBCategory(Long cid, String name, Boolean user, Long categoryTypeId) {
		this.cid = cid;
		this.name = name;
		this.user = user;
		this.categoryTypeId = categoryTypeId;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public Long getCid() {
		return cid;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public Boolean getUser() {
		return user;
	}

	public void setUser(Boolean user) {
		this.user = user;
	}

	public Long getCategoryTypeId() {
		return categoryTypeId;
	}

	public void setCategoryTypeId(Long categoryTypeId) {
		this.categoryTypeId = categoryTypeId;
	}

	/** To-one relationship, resolved on first access. */
	public GBCategoryType getCategoryType() {
		Long __key = this.categoryTypeId;
		// For example, after loading once for id 5, setCategoryTypeId(7) makes the keys differ, so
		// the next call loads 7. While the id and the cache key are both null, this test passes on
		// every call, so each call goes to the DAO. daoSession is transient, so a deserialized
		// category reaching this point has no session and throws until it is attached again.
		if (categoryType__resolvedKey == null || !categoryType__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			GBCategoryTypeDao targetDao = daoSession.getGBCategoryTypeDao();
			GBCategoryType categoryTypeNew = targetDao.load(__key);
			synchronized (this) {
				categoryType = categoryTypeNew;
				categoryType__resolvedKey = __key;
			}
		}
		return categoryType;
	}

	public void setCategoryType(GBCategoryType categoryType) {
		synchronized (this) {
			this.categoryType = categoryType;
			// Taking the target's ctid and marking it as resolved stops the next getCategoryType
			// from loading it again. Passing null clears both the id and the cache key.
			categoryTypeId = categoryType == null ? null : categoryType.getCtid();
			categoryType__resolvedKey = categoryTypeId;
		}
	}

}
