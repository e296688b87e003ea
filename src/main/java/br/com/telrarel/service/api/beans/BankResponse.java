package br.com.telrarel.service.api.beans;

import br.com.telrarel.cache.Bank;

import java.util.List;

// Response carrying the bank list.
public class BankResponse {

    private List<Bank> banks;

    public List<Bank> getBanks() {
        return banks;
    }
}
