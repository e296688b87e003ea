/*
 * Provides GET /v4/rawData test data: month() builds a response JSON with one account, a checking
 * statement, an optional card statement, four category types and two budgets, and t() formats each
 * transaction from a template. store() then persists that JSON in three steps, the way the
 * raw-data client stores it: it inserts a loading row for the month, parses the JSON with Gson and
 * saves it through the shared Cache, and finally marks the row done. login() and reset() set up
 * and clear the user and singletons around these calls.
 */
package br.com.telrarel;

import android.content.Context;

import br.com.telrarel.cache.Cache;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.util.Commons;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Locale;

// Test input: a logged-in user and months of GET /v4/rawData stored the way RawDataAPIClient stores them.
public final class RawDataFixture {

    /**
     * Computed once when the class loads, so every use within one run sees the same month.
     */
    public static final int MONTH = Commons.getServerMonthNumber();
    public static final String EMAIL = "ana@example.com";

    /**
     * The JSON uses single quotes, which Gson's fromJson accepts because it reads leniently; label
     * and tags are inserted without escaping, so they must not contain a single quote.
     */
    private static final String TRANSACTION = "{'id':%d,'categoryId':%d,'date':%d,'label':'%s','description':'%s','monthCode':%d,'value':%d,'duplicated':%b,'deleted':%b}";

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void login() {
        UserController.getInstance(context()).createUser("Ana", EMAIL, "token-1");
    }

    /** A month with checking statement 70 and, optionally, card statement 71; budgets: category 10 = goal, income category 1 = 3000. */
    public static String month(int month, int goal, boolean card) {
        // past is one day before now and future two days after it (past plus three days), so only
        // transaction 706 has a future date.
        long past = System.currentTimeMillis() - 86400000L, future = past + 3 * 86400000L;
        // Among the checking transactions, 704 is flagged duplicated and 707 deleted; their values
        // sum to 3000 - 200 + 50 + 50 - 100 - 80 - 10 = 2710.
        String checking = "{'id':70,'name':'Conta Itaú','currency':'BRL','statementStatus':1,'statementType':0,'value':1500.5,'series':[],'transactions':["
                + t(701, 1, past, "Salário ACME", "empresa", month, 3000, false, false) + ","
                + t(702, 10, past, "Pão de Açúcar", "compras", month, -200, false, false) + ","
                + t(703, 36, past, "PIX recebido", "pix", month, 50, false, false) + ","
                + t(704, 36, past, "PIX repetido", "pix", month, 50, true, false) + ","
                + t(705, 14, past, "Saque 24h", "saque", month, -100, false, false) + ","
                + t(706, 10, future, "Feira agendada", "feira", month, -80, false, false) + ","
                + t(707, 10, past, "Estornada", "estorno", month, -10, false, true) + "]}";
        // The leading comma lets this statement be appended straight after the checking statement
        // inside the statements array.
        String cardStatement = ",{'id':71,'name':'Cartão Itaú','creditCardFinalNumbers':'4321','statementType':1,'series':[],'transactions':["
                + t(711, 10, past, "Mercado Extra", "cartão", month, -60, false, false) + "]}";
        return "{'success':true,'firstTransaction':'01/01/2016','categoryTypes':["
                + "{'id':1,'name':'Renda','color':'2ECC71','categories':[{'id':1,'name':'Remuneração'}]},"
                + "{'id':2,'name':'Gastos essenciais','color':'E67E22','categories':[{'id':10,'name':'Mercado'}]},"
                + "{'id':5,'name':'Transferências','color':'95A5A6','categories':[{'id':14,'name':'Saques'}]},"
                + "{'id':6,'name':'Não classificado','color':'BDC3C7','categories':[{'id':36,'name':'Não classificado'}]}],"
                + "'statementTypeGroups':[{'id':0,'name':'Conta corrente','statementTypes':[{'id':0,'name':'Conta corrente'}]},"
                + "{'id':1,'name':'Cartão de crédito','statementTypes':[{'id':1,'name':'Cartão de crédito'}]}],"
                + "'userBudgets':[{'categoryId':10,'goal':" + goal + "},{'categoryId':1,'goal':3000}],"
                + "'accounts':[{'id':7,'name':'Itaú','account':'45678','accountDigit':'9','agency':'0123','accountConnectionType':'DEFAULT',"
                + "'accountStatus':1,'accountType':1,'bank':{'id':1,'name':'Itaú','active':true,'status':1},"
                + "'update':{'last':" + past + ",'error':false},'statements':[" + checking + (card ? cardStatement : "") + "]}]}";
    }

    private static String t(long id, long category, long date, String label, String tags, int month, int value, boolean duplicated, boolean deleted) {
        // Locale.US keeps the numbers as plain ASCII digits without grouping, so the long dates
        // and the ids stay valid JSON numbers.
        return String.format(Locale.US, TRANSACTION, id, category, date, label, tags, month, value, duplicated, deleted);
    }

    /** RawDataAPIClient.getRawData: a loading row, the response persisted through Cache, then the row marked done. */
    public static boolean store(int month, String json) {
        RawDataController controller = new RawDataController(context());
        // The loading row is inserted before the data is parsed and saved, and its id is kept so
        // the same row can be marked done afterwards.
        long id = controller.insert(month);
        boolean stored = Cache.getSharedInstance().setRawData(context(), new Gson().fromJson(json, RawData.class), month);
        // The row is marked done whatever setRawData returned; the caller sees that result through
        // the return value.
        controller.update(id, new Date(), true);
        return stored;
    }

    public static void reset() throws Exception {
        TestHost.resetSingletons();
    }

    /**
     * The private constructor leaves only the static helpers.
     */
    private RawDataFixture() {
    }
}
