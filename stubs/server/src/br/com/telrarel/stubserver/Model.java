// Stands in for the app's REST server data: the server's in-memory records, named as the app's Gson beans read them.
package br.com.telrarel.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Model {
    private Model() {
    }

    static class Bank {
        long id;
        String name, color, identifier, connectionType;
        Boolean active;
        Integer status, number;
        boolean manual;
    }

    static class Update {
        long last;
        String message;
        boolean error;
        Integer errorId;
    }

    /** Fields shared by booked transactions and the virtual occurrences of a series. */
    static class Entry {
        long id, categoryId, date, monthCode;
        String currency, description = "", label;
        float value;
        boolean deleted;
    }

    /** A booked transaction (cache.Transaction); day and month are seed-only offsets, cleared on load. */
    static class Tx extends Entry {
        long created, modified, parentId, serieId;
        boolean duplicated, isVisualized;
        float exchangeValue, originalValue;
        Long statementId;
        Integer day, month;
    }

    /** A future occurrence of a series (cache.VirtualTransaction); value is in its own currency. */
    static class VTx extends Entry {
        float calculatedValue, exchangeRate;
        boolean committed;
    }

    static class Serie {
        long id, categoryId, start, end;
        Long monthCode, type, statementId;
        String currency, description = "", label;
        Float value;
        Boolean committed = false, deleted = false;
        List<VTx> userVirtualTransactions = new ArrayList<>();
    }

    static class Statement {
        long id;
        String name, currency, creditCardFinalNumbers;
        Integer statementStatus;
        Long statementType;
        Float value;
        List<Serie> series = new ArrayList<>();
        List<Tx> transactions = new ArrayList<>();
    }

    static class Account {
        long id;
        String account, accountConnectionType, accountDigit, agency, creditCardNumber, name;
        Integer accountStatus, accountType;
        Bank bank;
        Long bankId;
        Update update;
        List<Statement> statements = new ArrayList<>();
    }

    static class Category {
        long id;
        String name;
        boolean userCategory;
        Long categoryTypeId;
    }

    static class CategoryType {
        long id;
        String name, color;
        List<Category> categories = new ArrayList<>();
    }

    static class StatementType {
        long id;
        String name;
    }

    static class StatementTypeGroup {
        long id;
        String name;
        List<StatementType> statementTypes = new ArrayList<>();
    }

    static class Budget {
        long categoryId;
        int month;
        float goal;
        boolean persisted;
    }

    static class Radar {
        long id;
        int status, daysAgo;
        String message;
    }

    static class Contract {
        String message;
        boolean automatic;
    }

    static class User {
        long id;
        String email, password, name, pnToken;
        boolean terms, privacy, lending, radarSeen;
        Float goal;
        Radar radar;
        List<Account> accounts = new ArrayList<>();
        List<Budget> budgets = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<String> suggestions = new ArrayList<>();
        Map<String, String> info = new LinkedHashMap<>();
    }

    /** A bank connection opened by POST /v4/connection and closed by GET /v4/connection. */
    static class Connection {
        String hashStart, hashEnd;
        User user;
        Bank bank;
        Account account;
    }

    static class Seed {
        float usdRate;
        List<Bank> banks;
        List<StatementTypeGroup> statementTypeGroups;
        List<CategoryType> categoryTypes;
        Map<String, long[]> percentiles;
        JsonObject feature;
        Contract contract;
        List<Statement> connectTemplate;
        List<User> users;
    }
}
