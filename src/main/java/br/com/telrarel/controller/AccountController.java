package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.R;
import br.com.telrarel.cache.Account;
import br.com.telrarel.cache.Update;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.gen.GBAccountDao;
import br.com.telrarel.gen.GBBank;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.util.AccountConnectionType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AccountController {

	private Context mContext;
	private GBAccountDao mAccountDao;
	
	public AccountController(Context context) {
		this.mContext = context;
		this.mAccountDao = DatabaseHandler.getSharedInstance(this.mContext).getGBAccountDao();
	}
	
	/**
	 * Returns all user's saved accounts.
	 * 
	 * @return List<GBAccount> object containing user's accounts.
	 */
	public List<GBAccount> getAllAccounts() {
		List<GBAccount> accountList;
		
		try {
			accountList = mAccountDao.queryBuilder().list();	
		}
		catch(Exception e) {
			accountList = new ArrayList<GBAccount>();
		}

		return accountList;
	}

	public int numberOfAccountsConnected() {
		return getAllAccounts().size();
	}

	/**
	 * Returns User's saved accounts from automatic connections
     */
	public List<GBAccount> getAutomaticAccounts() {
		List<GBAccount> accounts;

		try {
			accounts = mAccountDao.queryBuilder()
					.where(GBAccountDao.Properties.BankId.notEq(GBDefines.GBBankIdContaManual))
					.list();
		} catch (Exception e) {
			accounts = new ArrayList<>();
		}

		return accounts;
	}

	/**
	 * Returns User's saved accounts from manual connections
     */
	public List<GBAccount> getManualAccounts() {
		List<GBAccount> accounts;

		try {
			accounts = mAccountDao.queryBuilder()
					.where(GBAccountDao.Properties.BankId.eq(GBDefines.GBBankIdContaManual))
					.list();
		} catch (Exception e) {
			accounts = new ArrayList<>();
		}

		return accounts;
	}

	/**
	 * Returns user's all active accounts
     */
	public List<GBAccount> getAllActiveAccounts() {
		List<GBAccount> allAccounts = getAllAccounts();
		List<GBAccount> activeAccounts = new ArrayList();
		for (GBAccount account : allAccounts) {
			if (!account.hasAllStatementPaused()) {
				activeAccounts.add(account);
			}
		}
		return activeAccounts;
	}

	/**
	 * Returns user's active accounts for a given bank.
     */
	public List<GBAccount> getAllActiveAccountsByBankId(Long bankId) {
		List<GBAccount> allActiveAccounts = getAllActiveAccounts();
		List<GBAccount> allActiveAccountsByBank = new ArrayList();
		for (GBAccount gbAccount : allActiveAccounts) {
			if (gbAccount.getBankId().equals(bankId)) {
				allActiveAccountsByBank.add(gbAccount);
			}
		}
		return allActiveAccountsByBank;
	}

	/**
	 * Returns User's accounts that have error.
     */
	public List<GBAccount> getAccountsWithError() {
		List<GBAccount> allWithError = new ArrayList();

		for (GBAccount account : getAutomaticAccounts()) {
			if (account.hasError()) {
				allWithError.add(account);
			}
		}

		return allWithError;
	}

	/**
	 * Returns User's accounts that have warnings.
	 */
	public List<GBAccount> getAccountsWithWarning() {
		List<GBAccount> allWithError = new ArrayList();

		for (GBAccount account : getAutomaticAccounts()) {
			if (account.hasWarning()) {
				allWithError.add(account);
			}
		}

		return allWithError;
	}

	/**
	 * Returns account of a given accountId, if it exists.
	 * 
	 * @param id Account's unique key.
	 * @return GBAccount object
	 */
	public GBAccount getAccountById(long id) {		
		return mAccountDao.queryBuilder().where(GBAccountDao.Properties.Aid.eq(id)).unique();
	}

	/**
	 * Deletes account of a given accountId, if it exists.
	 * 
	 * @param accountId Account's unique key.
     */
	public void deleteByAccountId(Long accountId) {
		GBAccount account = getAccountById(accountId);
		
		if (account != null) {
			StatementController statementController = new StatementController(mContext);

			for (GBStatement statement : account.getStatements()) {
				statementController.deleteByStatementId(statement.getSid());
			}
			
			mAccountDao.deleteInTx(account);
		}		
	}
	
	/**
	 * Merges the given accounts into the database
	 * 
	 * @param accounts An array of Account objects.
     */
	public void mergeAccounts(Account[] accounts) {

		if (accounts != null) {
			List<GBAccount> accountsInCache = getAllAccounts();
			List<Long> accountIdsToDelete = new ArrayList();

			//get all account's ids
			for (GBAccount account: accountsInCache) {
				accountIdsToDelete.add(account.getAid());
			}

			//For each account received, remove accountId from the list
			//of accounts to be deleted and try to add via insertOrReplace.
			for (Account newAccount : accounts) {
				accountIdsToDelete.remove(newAccount.getId());
				insertOrReplaceAccount(newAccount);
			}

			//Deletes account which has id contained in accountIdsToDelete
			for (Long accountId : accountIdsToDelete) {
				deleteByAccountId(accountId);
			}

		}
		else {
			throw new IllegalArgumentException("Account list cannot be null");
		}
		
	}
	
	/**
	 * For a given account, merge it in database. It will insert it if the account does not exist,
	 * or update everything but the statements, merged by StatementController.  
	 * 
	 * @param account
     */
	public GBAccount insertOrReplaceAccount(Account account) {

		if (account != null) {
			GBAccount gbAccount = getAccountById(account.getId());

			if (gbAccount == null) {
				gbAccount = new GBAccount();
				gbAccount.setAid(account.getId());
				BankController bankController = new BankController(mContext);
				GBBank gbBank = bankController.insertOrUpdate(account.getBank());
				if (gbBank != null) {
					gbAccount.setBank(gbBank);
				}
				else {
					throw new IllegalArgumentException("Bank cannot be null");
				}
			}

			gbAccount.setAccountEncrypted(account.getAccount());
			gbAccount.setConnectionTypeEncrypted(account.getAccountConnectionType());
			gbAccount.setDigitEncrypted(account.getAccountDigit());
			gbAccount.setStatus(account.getAccountStatus());
			gbAccount.setType(account.getAccountType());
			gbAccount.setAgencyEncrypted(account.getAgency());
			gbAccount.setCreditCardNumberEncrypted(account.getCreditCardNumber());
			gbAccount.setNameEncrypted(account.getName());
			
			
			Update accountUpdate = account.getUpdate();
			
			if (accountUpdate != null) {
				gbAccount.setLastUpdate(new Date(accountUpdate.getLast()));
				gbAccount.setErrorMessageEncrypted(accountUpdate.getMessage());
				gbAccount.setError(accountUpdate.isError());
				gbAccount.setErrorId(accountUpdate.getErrorId());
			}
			else {
				gbAccount.setLastUpdate(new Date());
			}	
			
			mAccountDao.insertOrReplace(gbAccount);
			
			//Inserts or merges statements from the account
			StatementController statementController = new StatementController(mContext);
			statementController.mergeStatements(account, gbAccount);
			
			return gbAccount;
		}
		else {
			throw new IllegalArgumentException("Account cannot be null");
		}

	}
	
	/**
	 * Returns user's accounts of a given bankId.
	 * 
	 * @return List<GBAccount> object.
     */
	public List<GBAccount> getAccountsByBankId(long bankId) {
		return mAccountDao.queryBuilder().where(GBAccountDao.Properties.BankId.eq(bankId)).list();
	}
	
	/**
	 * Get a message saying the date of last update regarding all user's accounts.
	 * 
	 * @return Last update message.
     */
	public String getLastUpdatedMessage() {
		
		if (UpdateAccountManager.getInstance(this.mContext).isUpdatingAccounts()) {
			return mContext.getString(R.string.account_updating_message);
		}
		
		Date mostRecentlyUpdate;
		try {
			mostRecentlyUpdate = getMostRecentUpdate();
			if (mostRecentlyUpdate.getTime() == 0) {
				return mContext.getString(R.string.message_no_updates);
			}
            return getSimpleDateFormat(mostRecentlyUpdate);
		}
		catch (IllegalStateException e) {
			return mContext.getString(R.string.message_no_updates);
        }
	}

	/**
	 * Returns the most recent date of update from all user's accounts.
	 * 
	 * @return Most recent date
     */
	public Date getMostRecentUpdate() throws IllegalStateException {
		List<GBAccount> accounts = getAllAccounts();
		Date mostRecentlyUpdate;
		
		if (accounts.isEmpty()) {
            throw new IllegalStateException();
        }
		
		mostRecentlyUpdate = accounts.get(0).getLastUpdate();
		
		for (GBAccount account : accounts) {
			if (account.getLastUpdate().getTime() != 0 && account.getLastUpdate().after(mostRecentlyUpdate)) {
				mostRecentlyUpdate = account.getLastUpdate();
			}
		}

		if (mostRecentlyUpdate == null) {
            throw new IllegalStateException();
        }
		
		return mostRecentlyUpdate;
	}

	/**
	 * Returns formatted date.
	 *
	 * @param dateToFormat
     */
	private String getSimpleDateFormat(Date dateToFormat) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mContext.getString(R.string.simple_date_format));
		return simpleDateFormat.format(dateToFormat);
	}
	
	/**
	 * Get the last update message of a given gbAccount.
	 * 
	 * @param account GBAccount object.
	 * @return Message with the date of last update.
     */
	public String getLastUpdatedMessage(GBAccount account) {
		//If account's getTime() == 0, it has never been updated
		Date date = account.getLastUpdate();
		
		return (date.getTime() == 0) ? 
				mContext.getString(R.string.message_no_updates) : 
				(isAccountUpdating(account.getAid()) ? 
					mContext.getString(R.string.account_updating_message) :  getSimpleDateFormat(date));
	}

	/**
	 * Verify if a given account is updating.
	 *
	 * @param accountId
     */
	private boolean isAccountUpdating(long accountId) {
		return  UpdateAccountManager.getInstance(mContext).isAccountUpdating(accountId);
	}

	/**
	 * True if user has at least one automatic connection.
     */
	public boolean hasAutomaticAccount() {
		List<GBAccount> accounts = getAutomaticAccounts();
		return accounts.size() > 0;
	}

	public List<GBAccount> getActiveAccountsWithDefaultConnectionType() {
		List<GBAccount> accounts = getAllActiveAccounts();
		for(Iterator<GBAccount> iterator = accounts.iterator(); iterator.hasNext(); ) {
			GBAccount account = iterator.next();
			if(!AccountConnectionType.DEFAULT.getType().equals(account.getConnectionType())){
				iterator.remove();
			}
		}
		return accounts;
	}

	/**
	 * True if any active account of the user has never been updated.
     */
	public boolean shouldUpdateAccounts() {
		List<GBAccount> allActiveAccounts = getAllActiveAccounts();
		for(GBAccount account : allActiveAccounts){
			if(account.getLastUpdate().getTime() == 0){
				return true;
			}
		}
		return false;
	}
}
