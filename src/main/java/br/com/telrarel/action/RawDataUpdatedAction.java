package br.com.telrarel.action;

/**
 * Classe que indica que foi solicitada a visualização das contas em um período de meses que não eram
 * possíveis de serem visualizados na RawDataFragment atualmente.
 */
public class RawDataUpdatedAction {

    /**
     * Defaults to false, null and 0 for any value a constructor does not set.
     */
    private boolean mSuccess;
    private String mMessage;
    private int mMonthNumber;

    /**
     * Construtor utilizado para refresh de mês, ou seja, não irá atualizar getRawDataMonthPeriod.
     *
     * @param success se deu sucesso.
     */
    public RawDataUpdatedAction(boolean success) {
        // Month stays 0 and message stays null, so a refresh gives 0 from getMonthNumber.
        mSuccess = success;
    }

    /**
     * Construtor utilizado para a navegação de mês, ou seja, atualiza o getRawDataMonthPeriod.
     *
     * @param success se deu sucesso.
     * @param monthNumber o mês para onde foi feita a navegação para atualizar corretamente com base
     *                    no mês navegado.
     */
    public RawDataUpdatedAction(boolean success, int monthNumber) {
        mSuccess = success;
        this.mMonthNumber = monthNumber;
    }

    /**
     * Only this constructor sets a message. The other two leave it null.
     */
    public RawDataUpdatedAction(boolean success, String message, int monthNumber) {
        mSuccess = success;
        mMessage = message;
        mMonthNumber = monthNumber;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getMonthNumber() {
        return mMonthNumber;
    }
}
