/*
 * Builds the data for one statement row in an account list. The GBStatement constructor copies the
 * bank's mini image, the decrypted name, the status and the value into public fields. displayName
 * then goes back through the stored statement to its account and bank to build the shown label.
 * After the no-argument constructor, statement must be set before displayName is called.
 */
package br.com.telrarel.model.list;

import android.text.TextUtils;

import br.com.telrarel.gen.GBBank;
import br.com.telrarel.gen.GBStatement;
import br.com.telrarel.model.GBDefines;

public class AccountListViewModel {

    /**
     * Stays 0 when the bank has no mini image.
     */
    public int bankImageResource;
    public float statementValue;
    public Integer statementStatus;
    public String statementName;
    public GBStatement statement;

    public AccountListViewModel() {

    }

    public AccountListViewModel(GBStatement statement) {
        this.statement = statement;

        GBBank bank = statement.getAccount().getBank();

        // The getter returns a boxed value that may be null. Assigning null straight to this int
        // field would throw on unboxing.
        if(bank.getImage_mini() != null) {
            bankImageResource = bank.getImage_mini();
        }

        statementName = this.statement.getNameDecrypted();
        statementStatus = this.statement.getStatus();
        statementValue = this.statement.getValue();
    }

    public String displayName(){
        String statementDisplayName = statementName;

        // Manual-account banks show only the statement name, with no account or card suffix.
        if(statement.getAccount().getBank().getBid() != GBDefines.GBBankIdContaManual){
            // Group 0 gets an account suffix. If a digit exists, the suffix is account-digit, e.g.
            // "Salary 1234-5". Otherwise it is the account name.
            if(this.statement.getStatementType().getStatementTypeGroupId() == 0){

                if(!TextUtils.isEmpty(statement.getAccount().getDigitDecrypted())){
                    statementDisplayName += String.format(" %s-%s", statement.getAccount().getAccountDecrypted(), statement.getAccount().getDigitDecrypted());
                } else if(!TextUtils.isEmpty(statement.getAccount().getNameDecrypted()))
                    statementDisplayName += String.format(" %s", statement.getAccount().getNameDecrypted());
            }

            // A card suffix replaces the label outright, because it is rebuilt from statementName
            // and any account suffix added above is dropped, e.g. "Visa" with final numbers "1234"
            // gives "Visa 1234".
            if(!TextUtils.isEmpty(statement.getCreditCardFinalNumbers())){
                statementDisplayName = String.format("%s %s", statementName, statement.getCreditCardFinalNumbersDecrypted());
            }
        }

        return statementDisplayName;
    }


    @Override
    public String toString() {
        return "AccountListViewModel{" +
                "bankImageResource=" + bankImageResource +
                ", statementValue=" + statementValue +
                ", statementStatus='" + statementStatus + '\'' +
                ", statementName='" + statementName + '\'' +
                ", statement=" + statement +
                '}';
    }
}
