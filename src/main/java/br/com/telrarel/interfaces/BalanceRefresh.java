/*
 * Callbacks for balance screen actions: refreshing balances, fixing or refreshing an account by
 * id, showing a card token, and pausing, resuming or deleting a statement.
 */
package br.com.telrarel.interfaces;

import br.com.telrarel.gen.GBStatement;

public interface BalanceRefresh {
    void onClickBalanceRefresh();

    void onClickFixAccount(Long userAccountId);

    void onClickShowCardToken(Long tokenId);

    void onClickRefreshAccount(Long userAccountId);

    void onClickPauseStatement(GBStatement statement);

    void onClickResumeStatement(GBStatement statement);

    void onClickDeleteStatement(GBStatement statement);

}
