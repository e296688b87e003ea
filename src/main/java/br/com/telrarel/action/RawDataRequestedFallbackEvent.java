package br.com.telrarel.action;

/**
 * Evento disparado quando é solicitado a atualização da tela de rawdata em todas as contas do mês
 * numéro month.
 */
public class RawDataRequestedFallbackEvent {

    private int month;

    /**
     * The month is kept as given. It selects which month's accounts are reloaded.
     */
    public RawDataRequestedFallbackEvent(int month) {
        this.month = month;
    }

    public int getMonth() {
        return month;
    }
}
