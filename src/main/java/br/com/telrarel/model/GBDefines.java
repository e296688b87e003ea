/*
 * Shared constants: the preference file name and keys, campaign keys and campaign link parts, bank
 * and statement identifiers, currency codes, category type ids, a request time limit and the home
 * layout variants.
 */
package br.com.telrarel.model;

public class GBDefines {

  public static final String SHARED_PREFERENCES_NAME = "br.com.telrarel.prefs";
  public static final String SKIP_CONNECTION_PREFERENCE = "SKIP_CONNECTION_PREFERENCE";
  public static final String CAMPAIGN_PREFERENCE = "CAMPAIGN_PREFERENCE";
  public static final String CAMPAIGN_FACEBOOK_LOAN_CONNECTED = "CAMPAIGN_FACEBOOK_LOAN_CONNECTED";
  public static final String CAMPAIGN_FACEBOOK_LOAN_SKIP = "CAMPAIGN_FACEBOOK_LOAN_SKIP";
  public static final String CAMPAIGN_FACEBOOK_RADAR_CPF = "CAMPAIGN_FACEBOOK_RADAR_CPF";
  public static final String CAMPAIGN_MARKETPLACE = "CAMPAIGN_MARKETPLACE";
  public static final long GBBankIdContaManual = 6;
  public static final long GBBankIdSantander = 3;
  public static int StatementStatusActive = 1;
  public static int StatementStatusPaused = 0;
  public static final String GBStatementCurrencyBRL = "BRL";
  public static final String GBStatementCurrencyUSD = "USD";

  /**
   * Statement type groups 0 to 4 follow the order of the labels returned by
   * StatementType.getAccountTypes, so a group value can serve as an index into that array, e.g. 1
   * gives "Cartão de crédito".
   */
  public static final int GBStatementTypeGroupCheckingAccount = 0;
  public static final int GBStatementTypeGroupCreditCard = 1;
  public static final int GBStatementTypeGroupInvestiment = 2;
  public static final int GBStatementTypeGroupMoney = 3;
  public static final int GBStatementTypeGroupLoan = 4;
  /**
   * Category type ids start at 1, unlike the zero-based statement type groups above.
   */
  public static final int CategoryTypeIdIncome = 1;
  public static final int CategoryTypeIdEssential = 2;
  public static final int CategoryTypeIdLifeStyle = 3;
  public static final int CategoryTypeIdLoan = 4;
  public static final int CategoryTypeIdTransfers = 5;
  public static final int CategoryTypeIdCategorize = 6;

  public static String CSS_TITLE_CODE = "2";
  public static String SELECTED_MONTH_EXTRA = "selectedMonthExtra";

  /**
   * Six hours in milliseconds: 1000 * 60 * 60 * 6 = 21,600,000. The product is computed in int
   * arithmetic and fits well below Integer.MAX_VALUE before it is widened to long.
   */
  public static long RAW_DATA_REQUEST_TIME_LIMIT = 1000 * 60 * 60 * 6;

  public static final String CAMPAIGN_AUTHORITY = "campaign";
  public static final String CAMPAIGN_TARGET_PARAMETER = "target";

  //Home types
  public static final int HOME_DEFAULT_WITH_BULLETS = 0;
  /**
   * Home layout variants are small ints starting at 0, the same style as the other group ids here.
   */
  public static final int HOME_MARCIO_GARCIA = 1;
}
