/*
 * Keeps the local bank table in step with bank data and answers which banks are linked to
 * statements. insertOrUpdate and saveBankList write rows through the greenDAO bank DAO, matched on
 * bid rather than the row id. The statement queries build a StatementController from the stored
 * context and keep only bids that also exist as bank rows. getBanksWithStatements joins the
 * automatic side (bids other than GBDefines.GBBankIdContaManual) with the manual side, whose banks
 * report isManualBank. getBankTag and BankBrand map fixed numeric bank ids to tags and brands.
 */
package br.com.telrarel.controller;

import android.content.Context;

import br.com.telrarel.cache.Bank;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBBank;
import br.com.telrarel.gen.GBBankDao;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.GBDefines;

import java.util.ArrayList;
import java.util.List;

public class BankController {

    /**
     * Taken from the shared DatabaseHandler, so every controller instance works on the same
     * database.
     */
    private final GBBankDao mBankDao;
    /**
     * Kept as passed in, because each statement query creates a StatementController from it.
     */
    private Context mContext;

    /**
     * Each constant wraps a fixed numeric bank id, and getBankForBrand uses it to build a GBBank.
     * The ids match the getBankTag cases for 1 to 7, but 123 has no tag case.
     */
    public enum BankBrand{

        GBBankIdItau(1),
        GBBankIdBradesco(2),
        GBBankIdSantander(3),
        GBBankIdBancoBrasil(4),
        GBBankIdCaixa(5),
        GBBankIdContaManual(6),
        GBBankIdHSBC(7),
        GBBankIdOutrosBancos(123);

        private long bankId;

        BankBrand(int bid) {
            bankId = bid;
        }

        public long getBankId() {
            return bankId;
        }
    }

    public BankController(Context context) {
        mContext = context;
        mBankDao = DatabaseHandler.getSharedInstance(context.getApplicationContext()).getGBBankDao();
    }

    /**
     * unique() returns null when no row has this bid, which is how insertOrUpdate tells a new bank
     * from an existing one.
     */
    public GBBank getBankById(Long id) {
        return mBankDao.queryBuilder().where(GBBankDao.Properties.Bid.eq(id)).unique();
    }

    /**
     * Upserts one bank, keyed on its bid. A null bank throws IllegalArgumentException.
     */
    public GBBank insertOrUpdate(Bank bank){

        if(bank == null)
            throw new IllegalArgumentException("Bank cannot be null");

        GBBank gbBank = getBankById(bank.getId());

        // No row yet, so a new entity is created carrying the incoming bid, and insertOrReplace
        // then inserts it.
        if(gbBank == null) {
            gbBank = new GBBank();
            gbBank.setBid(bank.getId());
        }

        gbBank.setNameEncrypted(bank.getName());
        gbBank.setActive(bank.getActive());
        gbBank.setStatus(bank.getStatus());

        // Color and identifier are only overwritten when present, so a null in the incoming Bank
        // keeps the stored value. Name, active, status and number are always copied, nulls
        // included.
        if(bank.getColor() != null)
            gbBank.setColor(bank.getColor());

        if(bank.getIdentifier() != null)
            gbBank.setIdentifier(bank.getIdentifier());

        gbBank.setNumber(bank.getNumber());

        mBankDao.insertOrReplace(gbBank);

        return gbBank;
    }

    /**
     * Each bank is written by its own insertOrReplace call, not in one transaction. A null list is
     * ignored.
     */
    public void insertOrUpdate(List<Bank> bankList){
        if(bankList != null){
            for(Bank bank : bankList){
                insertOrUpdate(bank);
            }
        }
    }

    public void saveBankList(List<GBBank> bankList) {

        // The table is cleared before the null check, so passing null leaves no banks stored at
        // all.
        mBankDao.deleteAll();
        if (bankList != null) {

            for (GBBank bank : bankList) {
                // Copies each bank's plain name into the name field that insertOrUpdate also
                // fills, then writes the whole list in a single transaction.
                bank.setNameEncrypted(bank.getName());
                bank.setBid(bank.getBid());
            }

            mBankDao.insertOrReplaceInTx(bankList);
        }
    }

    /**
     * Catches every Throwable, so a failed query gives an empty list and the caller never sees an
     * error.
     */
    public List<GBBank> getAllBanks() {

        List<GBBank> banks = new ArrayList<GBBank>();

        try {
            banks.addAll(mBankDao.queryBuilder().list());
        } catch (Exception ignored) {
        } catch (Throwable throwable){
        }

        return banks;
    }


    /**
     * Only Exception is caught here, and it yields an empty list. Unlike getAllBanks, an Error
     * still propagates.
     */
    public List<GBBank> getAutomaticBanks() {
        List<GBBank> bankList = null;
        try {
            bankList = mBankDao.queryBuilder().where(GBBankDao.Properties.Bid.notEq(GBDefines.GBBankIdContaManual)).list();
        } catch (Exception e) {
            bankList = new ArrayList<GBBank>();
        }
        return bankList;
    }


    /**
     * isBankHasStatement reloads the statements and bank rows on every call, so this loop repeats
     * those queries once per stored bank.
     */
    public List<GBBank> getBanksWithStatements() {
        ArrayList<GBBank> bankList = new ArrayList<GBBank>();
        List<GBBank> allBanks = getAllBanks();
        for (GBBank bank : allBanks) {
            if (isBankHasStatement(bank)) {
                bankList.add(bank);
            }
        }

        bankList.addAll(getManualBanks());
        return bankList;
    }
    
    public List<GBBank> getManualBanks() {
        List<GBBank> allBanks = getAllBanks();
        List<GBBank> manualBankList = new ArrayList<GBBank>();

        // A manual bank is kept only if its bid appears among banks with any statement, automatic
        // or not.
        List<Long> banksWithStatements = getBanksWithConnectedStatements();
        for (GBBank bank : allBanks) {
            if (bank.isManualBank() && banksWithStatements.contains(bank.getBid())) {
                manualBankList.add(bank);
            }
        }
        return manualBankList;
    }

    /**
     * Collects the bids behind the automatic statements, then keeps one entry per non-manual bank
     * row whose bid is among them. Several statements on the same bank therefore give a single id.
     */
    public List<Long> getConnectedBanksIds() {
        StatementController statementController = new StatementController(mContext);
        List<GBStatement> connectedBanks = statementController.getAutomaticStatements();

        List<Long> connectedBankIds = new ArrayList<Long>();
        for (GBStatement statement : connectedBanks) {
            connectedBankIds.add(statement.getAccount().getBank().getBid());
        }

        List<GBBank> banks = mBankDao.queryBuilder()
                .where(GBBankDao.Properties.Bid.notEq(GBDefines.GBBankIdContaManual))
                .list();

        List<Long> validConnectedBankIds = new ArrayList<Long>();
        for (GBBank bank : banks) {
            if (connectedBankIds.contains(bank.getBid())) {
                validConnectedBankIds.add(bank.getBid());
            }
        }

        return validConnectedBankIds;
    }

    /**
     * Works like getConnectedBanksIds but over all statements and all bank rows, so manual banks
     * can be included.
     */
    public List<Long> getBanksWithConnectedStatements() {

        StatementController statementController = new StatementController(mContext);
        List<GBStatement> connectedBanks = statementController.getAllStatements();
        List<Long> connectedBankIds = new ArrayList<Long>();
        for (GBStatement statement : connectedBanks) {
            connectedBankIds.add(statement.getAccount().getBank().getBid());
        }
        List<GBBank> banks = mBankDao.queryBuilder().list();

        List<Long> validConnectedBankIds = new ArrayList<Long>();
        for (GBBank bank : banks) {
            if (connectedBankIds.contains(bank.getBid()))
                validConnectedBankIds.add(bank.getBid());
        }
        return validConnectedBankIds;
    }

    public boolean isConnectedToBank(GBBank bank){
        List<Long> connectedBanksList = getConnectedBanksIds();
        return connectedBanksList.contains(bank.getBid());
    }

    /**
     * Both conditions are needed. With connected ids [1, 3], bank 1 gives true. With [1] it gives
     * false, and bank 1 against [3, 5] also gives false.
     */
    public boolean isConnectedToOtherBanksThan(GBBank bank){
        List<Long> connectedBanksList = getConnectedBanksIds();

        return connectedBanksList.contains(bank.getBid()) && connectedBanksList.size() > 1;
    }

    public boolean isBankHasStatement(GBBank bank) {

        List<Long> connectedBanks = getConnectedBanksIds();
        for (Long connectedBankId : connectedBanks)
            if (connectedBankId.equals(bank.getBid()))
                return true;
        return false;
    }


    /**
     * Maps ids 1 to 11 to fixed tags. Any other id, such as 123 from BankBrand, gives an empty
     * string.
     */
    public String getBankTag(int bankId) {
        String customTag;
        switch (bankId) {
            case 1:
                customTag = "itau";
                break;
            case 2:
                customTag = "bradesco";
                break;
            case 3:
                customTag = "santander";
                break;
            case 4:
                customTag = "banco_do_brasil";
                break;
            case 5:
                customTag = "caixa_economica_federal";
                break;
            case 6:
                customTag = "conta_manual";
                break;
            case 7:
                customTag = "hsbc";
                break;
            case 8:
                customTag = "citibank";
                break;
            case 9:
                customTag = "itaucard";
                break;
            case 10:
                customTag = "amex";
                break;
            case 11:
                customTag = "nubank";
                break;
            default:
                customTag = "";
        }
        return customTag;
    }

    public GBBank getBankForBrand(BankBrand brand){
        return new GBBank(brand.getBankId(), false);
    }
}
