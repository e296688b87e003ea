package br.com.telrarel.action;

/**
 * Evento disparado quando é solicitado a atualização da tela de rawdata.
 */
public class RawDataRequestedEvent {

    private int monthNumber;

    /**
     * The month number is stored as given, with no range check.
     */
    public RawDataRequestedEvent(int monthNumber) {
        this.monthNumber = monthNumber;
    }

    public int getMonthNumber() {
        return monthNumber;
    }
}
