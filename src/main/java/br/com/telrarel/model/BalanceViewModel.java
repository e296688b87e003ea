/*
 * Mutable holder for the balance screen's state: its item list, connection info, token card models
 * and whether accounts are updating. Every setter stores the reference it is given.
 */
package br.com.telrarel.model;

import br.com.telrarel.model.card.TokenCardModel;
import br.com.telrarel.util.ConnectionURLInfo;

import java.util.HashMap;
import java.util.List;

public class BalanceViewModel {

    /**
     * Holds items of any type, so readers must check each element's class.
     */
    private List<Object> mList;

    private ConnectionURLInfo mConnectionURLInfo;

    private TokenCardModel mTokenCardModel;

    /**
     * Token card models looked up by a Long key.
     */
    private HashMap<Long, TokenCardModel> mTokenCardModelList;

    public List<Object> getList() {
        return mList;
    }

    /**
     * Stores the caller's list, so later changes by the caller show here.
     */
    public void setList(final List<Object> list) {
        mList = list;
    }

    public HashMap<Long, TokenCardModel> getTokenCardModelList() {
        return mTokenCardModelList;
    }

    public void setTokenCardModelList(final HashMap<Long, TokenCardModel> tokenCardModel) {
        mTokenCardModelList = tokenCardModel;
    }

    public ConnectionURLInfo getConnectionURLInfo() {
        return mConnectionURLInfo;
    }

    public void setConnectionURLInfo(final ConnectionURLInfo connectionURLInfo) {
        mConnectionURLInfo = connectionURLInfo;
    }


    public TokenCardModel getTokenCardModel() {
        return mTokenCardModel;
    }

    public void setTokenCardModel(final TokenCardModel tokenCardModel) {
        mTokenCardModel = tokenCardModel;
    }

    /**
     * False until setUpdatingAccounts(true) is called.
     */
    private boolean mUpdatingAccounts;

    public void setUpdatingAccounts(final boolean updatingAccounts) {
        mUpdatingAccounts = updatingAccounts;
    }

    public boolean isUpdatingAccounts() {
        return mUpdatingAccounts;
    }
}
