/*
 * Thin wrapper over the shared category-type DAO: it lists all types, looks one up by Ctid,
 * bulk-writes types and builds a map keyed by Ctid for lookups by id.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBCategoryType;
import br.com.telrarel.gen.GBCategoryTypeDao;

import java.util.HashMap;
import java.util.List;

public class CategoryTypeController {
    private Context mContext;
    private GBCategoryTypeDao mGBCategoryTypeDao;

    public CategoryTypeController(Context context) {
        mContext = context;
        mGBCategoryTypeDao = DatabaseHandler.getSharedInstance(mContext).getGBCategoryTypeDao();
    }

    public List<GBCategoryType> getAllCategoryTypes() {
        return mGBCategoryTypeDao.queryBuilder().list();
    }

    /**
     * Keys each type by its Ctid; if two share a Ctid, the later one in query order wins. An empty
     * table gives an empty map.
     */
    public HashMap<Long, GBCategoryType> getAllCategoryTypesMap() {
        HashMap<Long, GBCategoryType> gbCategoryTypes = new HashMap<>();
        List<GBCategoryType> gbCategoryTypeList = getAllCategoryTypes();

        for (GBCategoryType gbCategoryType : gbCategoryTypeList) {
            gbCategoryTypes.put(gbCategoryType.getCtid(), gbCategoryType);
        }

        return gbCategoryTypes;
    }

    public GBCategoryType getCategoryTypeById(Long id) {
       // Null when no type has this id; greenDAO's unique() throws if several match.
       return mGBCategoryTypeDao.queryBuilder().where(GBCategoryTypeDao.Properties.Ctid.eq(id)).unique();
    }

    /**
     * One transaction; rows whose key already exists are replaced.
     */
    public void insertOrReplace(List<GBCategoryType> gbCategoryTypes) {
        mGBCategoryTypeDao.insertOrReplaceInTx(gbCategoryTypes);
    }
}
