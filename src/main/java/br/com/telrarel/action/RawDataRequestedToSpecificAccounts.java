package br.com.telrarel.action;

import br.com.telrarel.gen.GBAccount;

import java.util.List;

/**
 * Evento disparado quando é solicitado a atualização da tela de rawdata de todas as contas da lista.
 */
public class RawDataRequestedToSpecificAccounts {

    private List<GBAccount> mAccountList;

    public RawDataRequestedToSpecificAccounts(List<GBAccount> accountList) {
        // The list is kept as passed, not copied, so later changes by the sender show through to
        // subscribers.
        mAccountList = accountList;
    }

    public List<GBAccount> getAccountList() {
        return mAccountList;
    }
}
