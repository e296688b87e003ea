package br.com.telrarel.action;

/**
 * Evento de clique ao plus de adicionar contas.
 */
public class OnAddAccountSelected {


    /**
     * Carries no data. Subscribers react to the event type alone.
     */
    public OnAddAccountSelected() {

    }
}
