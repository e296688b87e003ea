package br.com.telrarel.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.telrarel.R;
import br.com.telrarel.controller.GCMController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBUser;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.newrelic.agent.android.NewRelic;
import com.tune.Tune;
import com.tune.TuneEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Classe principal do Analytics do aplicativo.
 */
public class Analytics {

    /**
     * These flags are reread from string resources on every getSharedInstance call, so they always
     * reflect the most recent call.
     */
    private static boolean googleEnabled = false;
    private static boolean mixPanelEnabled = false;
    private static boolean flurryEnabled = false;
    private static boolean isAnalyticsStarted = false;

    private static int GROUP_TEST_NOT_FOUND = -1;

    private static Analytics sharedInstance = null;
    private static Context context = null;


    //Token do analytics no Mixpanel
    private static String MIXPANEL_TOKEN = "";

    //Start and end dates of the celebrity photo A/B test on home
    private static String CELEBRITY_PHOTO_TEST_START_DATE= "09/11/2015";
    private static String CELEBRITY_PHOTO_TEST_FINAL_DATE = "30/11/2015";

    //objetos do analytics
    private static MixpanelAPI mixPanel = null;
    private static GoogleAnalytics googleAnalytics = null;
    private static AppEventsLogger facebookLogger = null;
    private Tune mobileAppTracker = null;

    /**
     * Construtor private do Analytics
     */
    private Analytics() {

    }

    /**
     * Contrutor estatico para retornar a instancia do Analytics
     *
     * @param c
     * @return {@link Analytics}
     */
    public static Analytics getSharedInstance(Context c) {

        // Lazy creation with no locking. Only the Analytics object is shared; the Context and the
        // flags below are overwritten on every call.
        if (sharedInstance == null) {
            sharedInstance = new Analytics();
        }

        // The caller's Context replaces the previous one. All later SDK calls use whichever
        // Context was passed last.
        context = c;

        googleEnabled = Boolean.parseBoolean(context.getString(R.string.analytics_google_enabled));
        mixPanelEnabled = Boolean.parseBoolean(context.getString(R.string.analytics_mixpanel_enabled));
        flurryEnabled = Boolean.parseBoolean(context.getString(R.string.analytics_flurry_enabled));
        MIXPANEL_TOKEN = c.getString(R.string.analytics_mixpanel_token);
        // Resetting this makes the next logAction run startAnalytics again. Flurry is then
        // initialised again and given a new session, and the Facebook logger is recreated.
        // Mixpanel, Google and Tune are kept because each has its own null check.
        isAnalyticsStarted = false;

        return sharedInstance;
    }

    /**
     * Método que inicia os tracks do analytics
     */
    private void startAnalytics() {

        // Only runs once per getSharedInstance call. Each SDK is created only when its resource
        // flag enables it, except Tune and Facebook, which always start.
        if (!isAnalyticsStarted) {

            if (mixPanelEnabled && (mixPanel == null)) {
                mixPanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
            }

            if (googleEnabled && (googleAnalytics == null)) {
                googleAnalytics = GoogleAnalytics.getInstance(context);
                googleAnalytics.getLogger().setLogLevel(3);
            }

            if(flurryEnabled) {
                FlurryAgent.init(context, context.getString(R.string.analytics_flurry_token));
                FlurryAgent.onStartSession(context);
            }

            if(mobileAppTracker == null) {
                mobileAppTracker = Tune.init(context, context.getString(R.string.mat_advertiser_id), context.getString(R.string.mat_conversion_key));
            }

            // Recreated on every start, unlike the other trackers.
            facebookLogger = AppEventsLogger.newLogger(context);

            isAnalyticsStarted = true;
        }

    }

    /**
     * Método publico para loggar uma ação no analytics
     *
     * @param eventName  Nome do evento
     * @param categoryName    Nome da categoria do evento
     */
    public void logAction(String eventName, String categoryName, String action) {

        // Passing null means only the "Android" flag attribute is sent.
        logAction(eventName, categoryName, action, (HashMap<String, String>) null);
    }

    /**
     * Método público para loggar uma ação no analytics
     *
     * @param eventName  Nome do evento
     * @param categoryName    Nome da categoria do evento
     * @param action     Ação de para o google analytics
     * @param attribute  Atributo para o mixpnael
     * @param value      Valor do Atributo para o mixpanel
     */
    public void logAction(String eventName, String categoryName, String action, String attribute, String value) {

        HashMap<String, String> attributes = new HashMap<>();
        if (attribute != null && !attribute.isEmpty()
           && value != null && !value.isEmpty()) {
            attributes.put(attribute, value);
            logAction(eventName, categoryName, action, attributes);
        }
    }

    /**
     * Método pública para loggar uma ação no analytics
     *
     * @param eventName  Nome do evento
     * @param categoryName    Nome da categoria do evento
     * @param action     Ação de para o google analytics
     * @param attributes Hash map com os atributos do objeto para o mixpanel
     */
    public void logAction(String eventName, String categoryName, String action, HashMap<String, String> attributes) {

        logAction(eventName, categoryName, action, attributes, false);
    }

    /**
     * Método pública para loggar uma ação no analytics
     *
     * @param eventName  Nome do evento
     * @param categoryName    Nome da categoria do evento
     * @param action     Ação de para o google analytics
     * @param attributes Hash map com os atributos do objeto para o mixpanel
     * @param toFacebook Se a ação deve ser enviada ao facebook
     */
    public void logAction(String eventName, String categoryName, String action, HashMap<String, String> attributes, boolean toFacebook) {

        logAction(eventName, categoryName, action, attributes, toFacebook, false);
    }

    /**
     * Método pública para loggar uma ação no analytics
     *
     * @param eventName  Nome do evento
     * @param categoryName    Nome da categoria do evento
     * @param action     Ação de para o google analytics
     * @param attributes Hash map com os atributos do objeto para o mixpanel
     * @param toFacebook Se a ação deve ser enviada ao facebook
     * @param toAppsFlyer Se a ação deve ser emitida para Appsflyer
     */
    public void logAction(String eventName, String categoryName, String action, HashMap<String, String> attributes, boolean toFacebook, boolean toAppsFlyer) {
        // Mixpanel is on by default for every overload below this one.
        logAction(eventName, categoryName, action, attributes, toFacebook, toAppsFlyer, true);
    }

    /**
     * Método pública para loggar uma ação no analytics
     *
     * @param eventName  Nome do evento
     * @param categoryName    Nome da categoria do evento
     * @param action     Ação de para o google analytics
     * @param attributes Hash map com os atributos do objeto para o mixpanel
     * @param toFacebook Se a ação deve ser enviada ao facebook
     * @param toAppsFlyer Se a ação deve ser emitida para Appsflyer
     * @param toMixPanel Se a ação deve ser emitida para MixPanel
     */
    public void logAction(String eventName, String categoryName, String action, HashMap<String, String> attributes, boolean toFacebook, boolean toAppsFlyer, boolean toMixPanel) {

        // Trackers must exist before anything is sent. Tune in particular is used right below with
        // no null check.
        startAnalytics();

        // Tune receives only the event name. AppsFlyer receives the attributes as given, before
        // the "Android" flag is added. Any failure here is only printed and does not stop the
        // other trackers.
        if(toAppsFlyer == true) {
            try {
                TuneEvent event = new TuneEvent(eventName);
                mobileAppTracker.measureEvent(event);

                Map<String, Object> appsFlyerAttributes = new HashMap<>();
                for (Map.Entry<String, String> attribute: attributes.entrySet()) {
                    appsFlyerAttributes.put(attribute.getKey(), attribute.getValue());
                }
                AppsFlyerLib.getInstance().trackEvent(context, eventName, appsFlyerAttributes);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        Timber.d(eventName + " - " + categoryName);

        // From this point attributes is never null, so every tracker below gets at least the
        // "Android" entry.
        if (attributes == null)
            attributes = new HashMap<String, String>();

        //Adicionando flag para identificar que veio do android
        attributes.put("Android", "1");

        //Record action on Crashlytics
        Crashlytics.getInstance().core.log(eventName + " (" + categoryName + " - " + action +" ) - " + attributes.toString());

        // Facebook is opt-in per call. The other trackers are gated only by their resource flags,
        // and Mixpanel also by toMixPanel.
        if (toFacebook) {
           logActionToFacebook(eventName, attributes);
        }

        //Release Mixpanel Analytics
        if (mixPanelEnabled && toMixPanel) {
            logActionToMixPanel(eventName, getJsonObjectForHashMap(attributes));
        }

        //Release Android Analytics
        if (googleEnabled) {
            logActionToGoogle(categoryName, action, attributes);
        }

        //Release Flurry Analytics
        if (flurryEnabled) {
            logActionToFlurry(eventName, attributes);
        }

    }

    /**
     * Each attribute key that names a standard Facebook event is posted as that event. For
     * example, attributes {fb_mobile_search, fb_mobile_add_to_cart} produce two events and the
     * custom eventName is not sent. eventName is used only when no key matches.
     */
    private void logActionToFacebook(String eventName, HashMap<String, String> attributes){

        boolean defaultEventPosted = false;

        for (Map.Entry<String, String> attribute: attributes.entrySet()) {
            if(attribute.getKey().equals("fb_mobile_level_achieved")    ||
                    attribute.getKey().equals("fb_mobile_add_payment_info")              ||
                    attribute.getKey().equals("fb_mobile_complete_registration")          ||
                    attribute.getKey().equals("fb_mobile_add_to_wishlist")               ||
                    attribute.getKey().equals("fb_mobile_search")                        ||
                    attribute.getKey().equals("fb_mobile_initiated_checkout")              ||
                    attribute.getKey().equals("fb_mobile_add_to_cart"))
            {

                logActionToFacebook(attribute.getKey());
                defaultEventPosted = true;
            }
        }

        if(defaultEventPosted == false){
           logActionToFacebook(eventName);
        }
    }

    /**
     * getMixPanel creates the Mixpanel instance even when the Mixpanel flag is off, so this people
     * update runs regardless of that flag.
     */
    public void logConnectedBanks(List<Long> bankIdList){
        try{
            JSONObject object = new JSONObject();
            JSONArray jsonArray = new JSONArray(bankIdList);
            object.put("Bancos conectados", jsonArray);
            getMixPanel().getPeople().set(object);
        }catch (JSONException e){
            Crashlytics.getInstance().core.logException(e);
        }
    }

    /**
     * Method to log action to facebook sdk
     * @param eventName Event name
     */
    private void logActionToFacebook(String eventName){

        // Null until startAnalytics has run at least once. Until then, calls are dropped.
        if(facebookLogger != null) {
            Bundle parameters = new Bundle();

            // Standard events get fixed parameters. Any other name leaves the bundle empty and is
            // sent without parameters.
            switch (eventName) {
                case "fb_mobile_add_payment_info":
                    parameters.putInt("fb_success", 1);
                    break;
                case "fb_mobile_add_to_cart":
                    parameters.putString("fb_content_type", "manual");
                    parameters.putInt("fb_content_id", 1);
                    parameters.putString("fb_currency", "BRL");
                    break;
                case "fb_mobile_complete_registration":
                    parameters.putString("fb_registration_method", "Android");
                    break;
                case "fb_mobile_initiated_checkout":
                    parameters.putInt("fb_success", 1);
                    break;
                case "fb_mobile_level_achieved":
                    parameters.putInt("fb_level", 1);
                    break;
                case "fb_mobile_search":
                    parameters.putInt("fb_success", 1);
                    break;
            }

            Timber.d("logActionToFacebook: " + eventName +" - " + parameters.toString());

            if (parameters.isEmpty()) {
                facebookLogger.logEvent(eventName);
            } else {
                facebookLogger.logEvent(eventName, parameters);
            }
        }
    }

    /**
     * Method to log a action in mixpanel
     *
     * @param eventName  event name of event
     * @param attributes attributes of the event to send to the mixpanel
     */
    private void logActionToMixPanel(String eventName, JSONObject attributes) {
        if (mixPanel != null) {
            mixPanel.track(eventName, attributes); //Track the action in mixpanel
        }
    }

    /**
     * Method to log a event in google analytics
     *
     * @param categoryName    category name of event
     * @param action     action name of this event for google analytics
     * @param attributes attributes of the event to send to the google analytics (as key in google)
     */
    private void logActionToGoogle(String categoryName, String action, HashMap<String, String> attributes) {
        if (googleAnalytics != null) {
            // The tracker is obtained per call, keyed by the action string.
            Tracker t = googleAnalytics.newTracker(action); //get tracker for a action

            // One hit is sent per attribute, each carrying a single key. For example, two
            // attributes produce two events with the same category and action.
            if (attributes != null) { //if exist attributes logs with its
                for (String key : attributes.keySet()) {
                    t.send(new HitBuilders.EventBuilder().setCategory(categoryName).setAction(action).set(key, attributes.get(key)).build());
                }
            } else { //create the log without extra attributes
                t.send(new HitBuilders.EventBuilder().setCategory(categoryName).setAction(action).build());
            }
        }
    }

    /**
     * Method to log a event in flurry
     * @param actionName event name of event
     * @param attributes attributes of the event to send to flurry
     */
    private void logActionToFlurry(String actionName, HashMap<String, String> attributes){
        try{
            // Events are only sent while a Flurry session is active. Any exception is swallowed so
            // that logging never breaks the caller.
            if (FlurryAgent.isSessionActive()) {
                FlurryAgent.logEvent(actionName, attributes);
            }
        }catch(Exception e){}
    }

    /**
     * Metodo para desalocar o analytics
     */
    public void deallocAnalytics() {
        // Sends Mixpanel's queued events. Does nothing if Mixpanel was never created.
        if (mixPanel != null)
            mixPanel.flush();
    }

    /**
     * Método privado para criar objeto json de um hashMap
     *
     * @param attributes hashMap
     * @return JSONObject retorna o objeto para json
     */
    private JSONObject getJsonObjectForHashMap(HashMap<String, String> attributes) {
        JSONObject jsonObject = new JSONObject();

        // A key that fails to convert is skipped. The remaining keys are still added.
        if (attributes != null)
            for (String s : attributes.keySet()) {
                try {
                    jsonObject.put(s, attributes.get(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        return jsonObject;
    }

    /**
     * Created on demand with the current Context and token, independent of the Mixpanel flag.
     */
    public MixpanelAPI getMixPanel() {

        if (mixPanel == null) {
            mixPanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
        }

        return mixPanel;
    }


    /**
     * Test A/B to define the home's version. Responsible to define to exist test or not and teh group of users (A or B)
     * @param context
     * @return
     */
    public long getTestHomeGroup(Context context){
        // Outside the test window this returns 0, and nothing is read or stored.
        long homeType = 0;

        if(isTestDateValid()) {
            SharedPreferences sharedpreferences = context.getSharedPreferences("br.com.telrarel", Context.MODE_PRIVATE);
            // The group is stored once per install, so a user stays in the same group for the
            // whole test.
            homeType = sharedpreferences.getLong(context.getString(R.string.signup_test_group), GROUP_TEST_NOT_FOUND);

            if(homeType == GROUP_TEST_NOT_FOUND){
                UUID uuid = UUID.randomUUID();

                // Always 0 or 1. Even for Long.MIN_VALUE, whose absolute value stays negative, the
                // remainder is 0.
                homeType = Math.abs(uuid.getMostSignificantBits())%2;
                SharedPreferences.Editor editor = sharedpreferences.edit();

                editor.putLong( context.getString(R.string.signup_test_group), homeType);
                // Written synchronously before reporting, so the group is only sent to Mixpanel
                // the first time it is drawn.
                editor.commit();

                sendHomeTestGroupToMixpanel(homeType);
            }
        }

        return homeType;
    }

    private boolean isTestDateValid() {
        boolean result = false;

        try{
            // Strings parse to local midnight. With strict after/before, the whole start day
            // except midnight falls inside the window, and the final day falls outside it. A parse
            // failure means no test.
            SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy");
            Date startDate = date.parse(CELEBRITY_PHOTO_TEST_START_DATE);
            Date finalDate = date.parse(CELEBRITY_PHOTO_TEST_FINAL_DATE);
            Date currentDate = new Date();

            if(currentDate.after(startDate) && currentDate.before(finalDate)){
                result = true;
            }

        }catch(ParseException e){}

        return result;
    }

    /**
     * Method to send the test A/B home to mixpanel (quantity of people on group a and b)
     * @param group
     */
    private void sendHomeTestGroupToMixpanel(long group){
        final int default_group = 0x0;
        final int celebrityPhoto_group = 0x1;

        String selected_group = "";

        // Any value other than 1 is labelled as the default group.
        switch((int)group) {
            case default_group:
                selected_group = "Default com bullet points";
                break;
            case celebrityPhoto_group:
                selected_group = "Marcio Garcia";
                break;
            default:
                selected_group = "Default com bullet points";
                break;

        }

        JSONObject json = new JSONObject();
        insertJsonProperty(json, "teste ab home", selected_group);
        // As a super property, the group label is attached to every later Mixpanel event sent from
        // this device.
        getMixPanel().registerSuperProperties(json);
    }

    /**
     * Method to insert a property to json object
     * @param json json object to receive insert the test group info
     * @param key Key name of json
     * @param value Key value of json
     */
    private void insertJsonProperty(JSONObject json, String key, String value){
        // Null values are left out. A failed put is ignored.
        if(value != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {}
        }
    }

    /**
     * Method to send metrics to details view on newrelic (Type counter)
     * @param metricName Name of metric
     * @param category Category of group of metric
     * @param value Value of metric
     */
    public void recordMetricWithName(String metricName, String category, double value){
        // The version and build are fixed here rather than read from the package.
        String versionNumberParam = "3.4.1.0".replace(".","_");
        String buildNumberParam = String.valueOf(115);

        String osVersionParam = android.os.Build.VERSION.RELEASE.replace(".","_");

        String deviceParam = "";

        if(android.os.Build.MANUFACTURER != null) {
            deviceParam = android.os.Build.MANUFACTURER.replace(".", "_").replace(" ", "_");
        }

        // Each call records five metrics: plain, and split by OS, app version, build and
        // manufacturer. For example, "load" on Android 6.0.1 gives "load_android_6_0_1",
        // "load_app_3_4_1_0" and "load_appnumber_115". A null manufacturer gives
        // "load_manufacturer_".
        NewRelic.recordMetric( metricName, category, value);
        NewRelic.recordMetric( String.format("%s_android_%s", metricName, osVersionParam), category, value);
        NewRelic.recordMetric( String.format("%s_app_%s", metricName, versionNumberParam), category, value);
        NewRelic.recordMetric( String.format("%s_appnumber_%s", metricName, buildNumberParam), category, value);
        NewRelic.recordMetric( String.format("%s_manufacturer_%s", metricName, deviceParam), category, value);
    }

    /**
     * Method to update user information on mixpanel
     */
    public void updateAnalyticsBasicInfo() {
        // register tokens for notifications

        Analytics analytics = Analytics.getSharedInstance(context);
        UserController userController = UserController.getInstance(context);
        GBUser user = userController.getUser();

        // Without a logged-in user, neither Mixpanel nor Crashlytics identity is touched.
        if(user != null) {
            userController.createSecurityCopy(user);
            MixpanelAPI.People people = analytics.getMixPanel().getPeople();
            // identify must come before the people set calls, so that they apply to this user's
            // profile.
            people.identify(user.getEmailDecrypted());
            people.set("$name", user.getName());
            people.set("$email", user.getEmailDecrypted());
            people.set("Android", 1);
            people.set("Último acesso", "Android");
            people.initPushHandling(context.getString(R.string.google_sender_id)); //set permission to send push message to client side
            addDeviceTokenToMixpanelRequest(people);

            // Crashlytics identifies the user by session token rather than by email.
            Crashlytics.getInstance().core.setUserIdentifier(userController.getSessionToken());
        }
    }

    private void addDeviceTokenToMixpanelRequest(final MixpanelAPI.People people){
        final Analytics analytics = Analytics.getSharedInstance(context);

        // Only a non-empty token is attached to the Mixpanel profile passed in.
        GCMController.GCMControllerCallback delegate = new GCMController.GCMControllerCallback() {
            @Override
            public void onTokenReceived(String token) {
                if (!TextUtils.isEmpty(token)) {
                    if (analytics != null) {
                        people.setPushRegistrationId(token);
                    }
                }
            }
        };

        new GCMController(context, delegate);
    }
}
