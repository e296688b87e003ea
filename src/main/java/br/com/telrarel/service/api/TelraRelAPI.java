/*
 * Declares the Retrofit interface for the server's /v4 endpoints, using the retrofit.http
 * annotations. Each method is a blocking call whose return value is the deserialized response
 * object. Parameters reach the server in one of four ways: @QueryMap maps in the query string,
 * @Body GBFormUrlEncodedTypedOutput bodies, @Field/@FieldMap form fields, or @Path ids placed
 * inside the URL. Client classes such as ConnectionAPIClient call these methods from a
 * DataLoader's call() with a map built by buildLoggedParams().
 */
package br.com.telrarel.service.api;

import br.com.telrarel.cache.Account;
import br.com.telrarel.cache.HasStatementsResponse;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.cache.WellnessScore;
import br.com.telrarel.service.api.beans.AccountResponse;
import br.com.telrarel.service.api.beans.BankResponse;
import br.com.telrarel.service.api.beans.BasicResponse;
import br.com.telrarel.service.api.beans.CategoryResponse;
import br.com.telrarel.service.api.beans.ConnectionResponse;
import br.com.telrarel.service.api.beans.DeleteCategoryResponse;
import br.com.telrarel.service.api.beans.GBFormUrlEncodedTypedOutput;
import br.com.telrarel.service.api.beans.LoginResponse;
import br.com.telrarel.service.api.beans.MarketplaceAdResponse;
import br.com.telrarel.service.api.beans.MarketplaceResponse;
import br.com.telrarel.service.api.beans.RadarCPFResponse;
import br.com.telrarel.service.api.beans.SerialTransactionResponse;
import br.com.telrarel.service.api.beans.SignupResponse;
import br.com.telrarel.service.api.beans.SplitTransactionResponse;
import br.com.telrarel.service.api.beans.StatementTypeGroupResponse;
import br.com.telrarel.service.api.beans.TransactionResponse;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface TelraRelAPI {
    /**
     * The paths below write the prefix out literally, so changing this value does not move any
     * endpoint.
     */
    public static final String API_VERSION = "/v4";

    /**
     * Two overloads share the name. This one POSTs a single email form field; the other PUTs a
     * prepared body to the same path with a trailing slash.
     */
    @FormUrlEncoded
    @POST("/v4/config/reset/password")
    BasicResponse resetPassword(@Field("email") String email);

    @PUT("/v4/config/reset/password/")
    BasicResponse resetPassword(@Body GBFormUrlEncodedTypedOutput body);

    /**
     * Both overloads POST to the same path. This one puts the values in the query string and sends
     * no body; the next sends them as a body.
     */
    @POST("/v4/userBudget")
    BasicResponse saveUserBudget(@QueryMap Map<String, String> params);

    @POST("/v4/userBudget")
    BasicResponse saveUserBudget(@Body GBFormUrlEncodedTypedOutput body);

    @PUT("/v4/config/password")
    BasicResponse changePassword(@Body GBFormUrlEncodedTypedOutput body);

    /**
     * Authentication is a PUT with a form body and returns a LoginResponse rather than a
     * BasicResponse.
     */
    @PUT("/v4/users/authentication")
    LoginResponse userAuthentication(@Body GBFormUrlEncodedTypedOutput body);

    @POST("/v4/users")
    SignupResponse doSignup(@Body GBFormUrlEncodedTypedOutput body);

    @POST("/v4/users/session")
    BasicResponse session(@Body GBFormUrlEncodedTypedOutput body);

    @POST("/v4/acceptTerms")
    BasicResponse acceptTerms(@Body GBFormUrlEncodedTypedOutput body);

    @POST("/v4/acceptPrivacy")
    BasicResponse acceptPrivacy(@Body GBFormUrlEncodedTypedOutput body);

    /**
     * OkHttp 2.7 refuses a PUT without a body, so the parameters go as a form.
     */
    @FormUrlEncoded
    @PUT("/v4/notification")
    BasicResponse notification(@FieldMap Map<String, String> params);

    // The parameters travel in the query string; the body is empty (OkHttp wants one on a POST).
    @POST("/v4/userInfo")
    BasicResponse updateUserInfo(@QueryMap Map<String, String> params, @Body GBFormUrlEncodedTypedOutput empty);

    /**
     * Read endpoints such as this one carry everything, including session tokens, as query
     * parameters.
     */
    @GET("/v4/banks")
    BankResponse getBankList(@QueryMap Map<String, String> params);

    @GET("/v4/statements/statementTypes")
    StatementTypeGroupResponse getStatementTypeGroupList(@QueryMap Map<String, String> params);

    /**
     * Returns the cached Account type directly rather than a response wrapper.
     */
    @PUT("/v4/account/{accountId}")
    Account updateAccount(@Path("accountId") long accountId, @Body GBFormUrlEncodedTypedOutput body);

    @PUT("/v4/statements/{statementId}")
    BasicResponse updateStatementStatus(@Path("statementId") long statementId, @Body GBFormUrlEncodedTypedOutput body);

    /**
     * The trailing slash is part of the path sent to the server.
     */
    @DELETE("/v4/statements/deleteSingleStatement/{statementId}/")
    BasicResponse deleteSingleStatement(@Path("statementId") long statementId, @QueryMap Map<String, String> params);

    @GET("/v4/statements/hasStatement")
    HasStatementsResponse getHasStatements(@QueryMap Map<String, String> params);

    /**
     * Deletes take their parameters as a query map, and no DELETE here declares a body.
     */
    @DELETE("/v4/transactions/manual/{transactionId}")
    BasicResponse deleteManualTransaction(@Path("transactionId") long transactionId, @QueryMap Map<String, String> params);

    @POST("/v4/transactions/manual")
    TransactionResponse addManualTransaction(@Body GBFormUrlEncodedTypedOutput body);

    @PUT("/v4/transactions/{transactionId}")
    BasicResponse updateTransaction(@Path("transactionId") long transactionId, @Body GBFormUrlEncodedTypedOutput body);

    @POST("/v4/category")
    CategoryResponse addCategory(@Body GBFormUrlEncodedTypedOutput body);

    @PUT("/v4/category/{categoryId}")
    BasicResponse updateCategory(@Path("categoryId") long categoryId, @Body GBFormUrlEncodedTypedOutput body);

    /**
     * Unlike the other deletes, this one returns its own response type, DeleteCategoryResponse.
     */
    @DELETE("/v4/category/{categoryId}")
    DeleteCategoryResponse deleteCategory(@Path("categoryId") long categoryId, @QueryMap Map<String, String> params);

    /**
     * Split and merge act on one transaction id through separate sub-paths and return different
     * response types.
     */
    @PUT("/v4/transactions/{transactionId}/split")
    SplitTransactionResponse splitTransaction(@Path("transactionId") long transactionId, @Body GBFormUrlEncodedTypedOutput body);

    @PUT("/v4/transactions/{transactionId}/merge")
    BasicResponse mergeTransaction(@Path("transactionId") long transactionId, @Body GBFormUrlEncodedTypedOutput body);

    /**
     * Creating a manual statement returns an AccountResponse, the same type that verifyConnection
     * returns.
     */
    @POST("/v4/statements/manual")
    AccountResponse addManualStatement(@Body GBFormUrlEncodedTypedOutput body);

    @PUT("/v4/statements/manual/{statementId}")
    BasicResponse updateManualStatement(@Path("statementId") long statementId, @Body GBFormUrlEncodedTypedOutput body);

    /**
     * Series endpoints act on recurring manual transactions. Creating and deleting return a
     * SerialTransactionResponse, while updating returns a BasicResponse.
     */
    @POST("/v4/transactions/manual/series")
    SerialTransactionResponse addSerialManualTransaction(@Body GBFormUrlEncodedTypedOutput body);

    @PUT("/v4/transactions/manual/series/{transactionId}")
    BasicResponse updateSerialTransaction(@Path("transactionId") long transactionId, @Body GBFormUrlEncodedTypedOutput body);

    @DELETE("/v4/transactions/manual/series/{transactionId}")
    SerialTransactionResponse deleteSerialManualTransaction(@Path("transactionId") long transactionId, @QueryMap Map<String, String> params);

    @POST("/v4/suggestionBank")
    BasicResponse suggestBank(@Body GBFormUrlEncodedTypedOutput body);

    @GET("/v4/marketPlace/info")
    MarketplaceResponse getMarketplaceInfo(@QueryMap Map<String, String> params);

    @GET("/v4/marketPlace/ad")
    MarketplaceAdResponse getMarketplaceAd(@QueryMap Map<String, String> params);

    /**
     * These two reads return cache types directly instead of response beans.
     */
    @GET("/v4/rawData")
    RawData getRawData(@QueryMap Map<String, String> params);

    @GET("/v4/wellnessScore")
    WellnessScore wellnessScore(@QueryMap Map<String, String> params);

    /**
     * Shares its path with getConnectionURL; the HTTP method alone tells the two apart, GET checks
     * and POST asks for a URL.
     */
    @GET("/v4/connection")
    AccountResponse verifyConnection(@QueryMap Map<String, String> params);

    /**
     * Although this is a POST, the parameters travel in the query string; the body is empty (OkHttp wants one on a POST).
     */
    @POST("/v4/connection")
    ConnectionResponse getConnectionURL(@QueryMap Map<String, String> params, @Body GBFormUrlEncodedTypedOutput empty);

    /**
     * Reads one record using only the query map the caller passes.
     */
    @GET("/v4/UserCPFRadar/retrieveInfo")
    RadarCPFResponse getRadarCPF(@QueryMap Map<String, String> params);
}
