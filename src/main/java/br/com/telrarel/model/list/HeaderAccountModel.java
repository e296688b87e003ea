/*
 * Serializable header data for one bank account: number, name, status text, color string, bank and
 * account ids, and icon. The three-argument constructor fills only the number, name and status.
 * The color, ids and icon must be set afterwards through setters. The ids are boxed Long, so they
 * stay null until set, while the int fields default to 0.
 */
package br.com.telrarel.model.list;

import java.io.Serializable;

public class HeaderAccountModel implements Serializable {

    /** Number of bank account **/
    private int mNumberBank;

    /** Bank account name **/
    private String mNameBank;

    /** Bank account status/situation **/
    private String mFeedbackInfoBank;

    /** Color identification of bank **/
    private String mColorBank;

    /** Bank identifier **/
    private Long mBankId;

    /** Bank account id **/
    private Long accountId;

    /** Bank icon **/
    private int mIconBank;

    public HeaderAccountModel(){

    }

    /**
     * accountNumber goes to mNumberBank, accountName to mNameBank, and accountInfo to
     * mFeedbackInfoBank.
     */
    public HeaderAccountModel(int accountNumber, String accountName, String accountInfo){
        mNumberBank = accountNumber;
        mNameBank = accountName;
        mFeedbackInfoBank = accountInfo;
    }

    public int getNumberBank() {
        return mNumberBank;
    }

    public void setNumberBank(int numberBank) {
        this.mNumberBank = numberBank;
    }

    public String getNameBank() {
        return mNameBank;
    }

    public void setNameBank(String nameBank) {
        this.mNameBank = nameBank;
    }

    public String getFeedbackInfoBank() {
        return mFeedbackInfoBank;
    }

    public void setFeedbackInfoBank(String feedbackInfoBank) {
        this.mFeedbackInfoBank = feedbackInfoBank;
    }

    public String getColorBank() {
        return mColorBank;
    }

    public void setColorBank(String mColorBank) {
        this.mColorBank = mColorBank;
    }

    /**
     * Returns null until setBankId is called, so unboxing the result to long would throw.
     */
    public Long getBankId() {
        return mBankId;
    }

    public void setBankId(Long mBankId) {
        this.mBankId = mBankId;
    }

    public int getIconBank() {
        return mIconBank;
    }

    public void setIconBank(int mIconBank) {
        this.mIconBank = mIconBank;
    }

    /**
     * Like the bank id, this is null until its setter runs.
     */
    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
}
