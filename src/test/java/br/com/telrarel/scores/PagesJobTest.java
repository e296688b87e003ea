// Job tests: goal, marketplace and loans, Radar CPF and the web pages, against stubs/server; WebViews load nothing here, so the URLs and bridges are checked.
package br.com.telrarel.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.action.MarketplaceActionCreator;
import br.com.telrarel.action.MarketplaceEnableSwipe;
import br.com.telrarel.action.OnTabSelectedEvent;
import br.com.telrarel.action.ShouldShowMarketplaceTabAction;
import br.com.telrarel.activity.MonetizationWebViewActivity;
import br.com.telrarel.activity.WebViewActivity;
import br.com.telrarel.cache.MarketplaceAd;
import br.com.telrarel.controller.DashboardFeatureController;
import br.com.telrarel.controller.DashboardMarketplaceController;
import br.com.telrarel.controller.MonetizationController;
import br.com.telrarel.controller.RadarCPFController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.fragment.MarketplaceWebViewFragment;
import br.com.telrarel.fragment.card.MarketplaceDashboardFragment;
import br.com.telrarel.gen.GBDashboardMarketplace;
import br.com.telrarel.holder.GoalViewHolder;
import br.com.telrarel.interfaces.MarketplaceJavascriptInterfaceImpl;
import br.com.telrarel.interfaces.SliderListener;
import br.com.telrarel.model.GoalModel;
import br.com.telrarel.model.card.MarketplaceCardModel;
import br.com.telrarel.service.api.MarketplaceAPIClient;
import br.com.telrarel.service.api.RadarCPFAPIClient;
import br.com.telrarel.service.api.beans.RadarCPFResponse;
import br.com.telrarel.util.BadgeManager;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.MarketplaceUtils;
import br.com.telrarel.util.WebAppInterface;
import br.com.telrarel.view.GoalView;
import br.com.telrarel.view.MarketplaceView;
import br.com.telrarel.view.RadarCPFView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs on ScoresHost, whose login, loginWithData, http, reply and await helpers drive the app
 * against the server named by the telrarel.baseUrl property. Each test reads the address a WebView
 * recorded through loaded() or posted(). Where the content matters, it fetches that address itself
 * with http and checks the page text.
 */
public class PagesJobTest extends ScoresHost {

    @Test
    public void theGoalPageAndCardShowTheUsersGoal() throws Exception {
        login("ana@example.com", "senha1234");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GoalView goal = new GoalView(host, "GOAL_TYPE");
        host.setContentView(goal);
        // GoalView loads the goal page straight away; the expected path shows that the base
        // address ends in /API/.
        Uri page = Uri.parse(loaded(goal.findViewById(R.id.webView)));
        assertEquals("/API/v4/userGoal/goal", page.getPath());
        assertEquals(session(), page.getQueryParameter("sessionToken"));
        // Replays the page's own query string on the server, so the answer is the page the user
        // would see with this token.
        assertTrue(http("GET", "v4/userGoal/goal?" + page.getQuery(), null).contains("1.000"));
        View card = LayoutInflater.from(host).inflate(R.layout.view_summary_goal, null);
        // Binding an empty GoalModel is enough for the card to load the card page with the session
        // token.
        new GoalViewHolder(card).bind(new GoalModel());
        assertEquals(server("v4/userGoal/card?sessionToken=" + session()), loaded(card.findViewById(R.id.goal_webview)));
    }

    @Test
    public void theMarketplaceTabLoadsTheOfferPageAndItsSliderHoldsTheSwipe() {
        login("ana@example.com", "senha1234");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MarketplaceView tab = new MarketplaceView(host);
        host.setContentView(tab);
        WebView web = tab.findViewById(R.id.web_page_webview);
        // The tab loads its page only after the marketplace info arrives, so the test polls until
        // a URL is recorded.
        await("the marketplace info", () -> loaded(web) != null);
        Uri page = Uri.parse(loaded(web));
        assertEquals("/API/v4/marketPlace/page", page.getPath());
        assertEquals(session(), page.getQueryParameter(MarketplaceUtils.SESSION_TOKEN_KEY));
        assertEquals(View.GONE, tab.findViewById(R.id.web_page_error).getVisibility());
        Events listener = new Events();
        EventBus.getDefault().register(listener);
        // The page's script reaches the app through the interface registered as Android, and its
        // events become EventBus posts.
        MarketplaceJavascriptInterfaceImpl bridge = (MarketplaceJavascriptInterfaceImpl) shadowOf(web).getJavascriptInterface("Android");
        // A touch start disables the swipe and a touch end enables it again. OTHER posts nothing,
        // which gives [false, true].
        bridge.eventJavaScript("TOUCH_START_SIMULATOR", "slider");
        bridge.eventJavaScript("TOUCH_END_SIMULATOR", "slider");
        bridge.eventJavaScript("OTHER", "slider");
        EventBus.getDefault().unregister(listener);
        assertEquals(List.of(false, true), listener.got);
    }

    @Test
    public void theDashboardOfferCardPassesItsValueToTheMarketplacePage() {
        login("ana@example.com", "senha1234");
        // Fetches the marketplace info, which is stored as the dashboard offer the card is built
        // from.
        new MarketplaceActionCreator(app, spiceManager).requestMarketplaceInfo();
        await("the marketplace info", () -> new DashboardMarketplaceController(app).getDashboardMarketplace() != null);
        GBDashboardMarketplace offer = new DashboardMarketplaceController(app).getDashboardMarketplace();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketplaceDashboardFragment card = new MarketplaceDashboardFragment();
        card.setContents(new MarketplaceCardModel(offer));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The currency format may separate R$ from the number with a no-break space, which is
        // turned into a plain space before comparing.
        assertEquals("R$ 500", ((TextView) card.getView().findViewById(R.id.marketplace_card_min_value)).getText().toString().replace('\u00a0', ' '));
        List<String> slider = new ArrayList<>();
        MarketplaceWebViewFragment page = new MarketplaceWebViewFragment();
        page.setSliderListener(new SliderListener() {
            public void onSliderEventStart() { slider.add("start"); }
            public void onSliderEventEnd() { slider.add("end"); }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        HashMap<String, String> params = new HashMap<>();
        params.put(MarketplaceUtils.OFFER_VALUE_KEY, "1500");
        // Setting the parameters reloads the page with offer value 1500 in its query.
        page.setMarketplaceAdUrlparams(params);
        WebView web = page.getView().findViewById(R.id.web_page_webview);
        assertEquals("1500", Uri.parse(loaded(web)).getQueryParameter(MarketplaceUtils.OFFER_VALUE_KEY));
        WebAppInterface bridge = (WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
        // With this bridge the touch events reach the fragment's SliderListener in the order
        // start, end.
        bridge.eventJavaScript("TOUCH_START_SIMULATOR", null);
        bridge.eventJavaScript("TOUCH_END_SIMULATOR", null);
        assertEquals(List.of("start", "end"), slider);

        // An offer that comes without a default starts midway, on a step from its minimum.
        offer.setDefaultValue(null);
        offer.setMinValue(3000);
        offer.setMaxValue(5000);
        MarketplaceDashboardFragment noDefault = new MarketplaceDashboardFragment();
        noDefault.setContents(new MarketplaceCardModel(offer));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, noDefault).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Midway between 3000 and 5000 is (3000 + 5000) / 2 = 4000, shown as R$ 4.000.
        assertEquals("R$ 4.000", ((TextView) noDefault.getView().findViewById(R.id.marketplace_card_current_value)).getText().toString());
    }

    @Test
    public void aMarketplaceWithNoOfferShowsTheErrorAndNoCard() {
        login("ana@example.com", "senha1234");
        MonetizationController monetization = new MonetizationController(app);
        // For this user no credit offer is available, and its URL is the empty string.
        assertFalse(monetization.isOfertasCreditoAvailable());
        assertEquals("", monetization.getOfertasCreditoUrl());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketplaceDashboardFragment card = new MarketplaceDashboardFragment();
        // A null offer hides the whole card, and the page shows its error view without loading any
        // URL.
        card.setContents(new MarketplaceCardModel(null));
        MarketplaceWebViewFragment page = new MarketplaceWebViewFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).add(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.GONE, card.getView().getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.web_page_error).getVisibility());
        assertNull(loaded(page.getView().findViewById(R.id.web_page_webview)));
    }

    @Test
    public void myLoansOpenTheContractThatCameInRawData() throws Exception {
        // This user's raw data carries a loan contract, which isMeusEmprestimosAvailable()
        // reports.
        loginWithData("carla@example.com", "senha4321");
        MonetizationController monetization = new MonetizationController(app);
        assertTrue(monetization.isMeusEmprestimosAvailable());
        // The activity receives the built address in its MONETIZATION_URL extra.
        String url = MarketplaceUtils.buildUrl(app, monetization.getMeusEmprestimosUrl(), new HashMap<String, String>());
        Intent intent = new Intent(app, MonetizationWebViewActivity.class).putExtra("MONETIZATION_URL", url);
        Activity loans = Robolectric.buildActivity(MonetizationWebViewActivity.class, intent).setup().get();
        Uri page = Uri.parse(loaded(loans.findViewById(R.id.webview_container)));
        // The contract from the raw data reaches the page as contract=1.
        assertEquals("1", page.getQueryParameter("contract"));
        assertTrue(http("GET", "v4/marketPlace/page?" + page.getQuery(), null).contains("Meus empréstimos"));

        // The page's file chooser hands the camera the app's private photo file through its provider.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Declaring a camera feature and an activity for ACTION_IMAGE_CAPTURE lets the package
        // manager resolve a camera intent for the chooser.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        WebView web = loans.findViewById(R.id.webview_container);
        // The callback ignores the chosen files and the chooser parameters are null; only the
        // camera intent that gets started is checked.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, null);
        // The content URI under br.com.telrarel.fileprovider names a file the app already created
        // in its files directory, found through the URI's last path segment.
        Uri photo = shadowOf(loans).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        assertEquals("br.com.telrarel.fileprovider", photo.getAuthority());
        assertTrue(new File(app.getFilesDir(), photo.getLastPathSegment()).exists());
    }

    @Test
    public void theRadarCpfTabPostsTheSessionAndClearsItsBadge() {
        login("ana@example.com", "senha1234");
        // reply runs the Radar CPF request with a listener and returns its answer, so the stored
        // info exists before the tab is built.
        reply((com.octo.android.robospice.request.listener.RequestListener<RadarCPFResponse> l) -> new RadarCPFAPIClient(app).requestCPFInfo(spiceManager, l));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RadarCPFView tab = new RadarCPFView(host);
        host.setContentView(tab);
        WebView web = tab.findViewById(R.id.web_page_webview);
        Events listener = new Events();
        EventBus.getDefault().register(listener);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "telrarel://mktplace");
        // Selecting the Radar CPF tab marks the stored info as seen: hasChanges turns false and
        // the CPF_RADAR badge drops to 0.
        EventBus.getDefault().post(new OnTabSelectedEvent("RADAR_CPF_TYPE"));
        EventBus.getDefault().unregister(listener);
        assertEquals(List.of("marketplace"), listener.got);
        assertFalse(new RadarCPFController(app).getRadarCPFInfo().getHasChanges());
        assertEquals(0, BadgeManager.getInstance(app).getBadgeValue(BadgeManager.BadgeType.CPF_RADAR));
    }

    @Test
    public void aRadarCpfAnswerWithChangesSetsTheBadgeAndOneWithoutClearsIt() {
        login("carla@example.com", "senha4321");
        // The first answer for this user has changes, so after updateBadges the CPF_RADAR badge is
        // 1.
        RadarCPFResponse first = reply(l -> new RadarCPFAPIClient(app).requestCPFInfo(spiceManager, l));
        BadgeManager.getInstance(app).updateBadges();
        assertTrue(first.isHasChanges());
        assertEquals(1, BadgeManager.getInstance(app).getBadgeValue(BadgeManager.BadgeType.CPF_RADAR));
        // The second answer has none. The badge goes back to 0, while the stored message still
        // reads the news text.
        RadarCPFResponse second = reply(l -> new RadarCPFAPIClient(app).requestCPFInfo(spiceManager, l));
        BadgeManager.getInstance(app).updateBadges();
        assertFalse(second.isHasChanges());
        assertEquals("Encontramos uma nova consulta ao seu CPF.", new RadarCPFController(app).getRadarCPFInfo().getMessage());
        assertEquals(0, BadgeManager.getInstance(app).getBadgeValue(BadgeManager.BadgeType.CPF_RADAR));
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void theRadarCpfTabAndPageShowTheUsersNews() throws Exception {
        login("carla@example.com", "senha4321");
        RadarCPFView tab = new RadarCPFView(Robolectric.buildActivity(Activity.class).setup().get());
        for (View web : List.<View>of(tab.findViewById(R.id.web_page_webview), web(WebViewActivity.RADAR_CPF).findViewById(R.id.webview_container))) {
            String page = posted(web, server("cpf-radar"));
            assertTrue(page.contains("Encontramos uma nova consulta ao seu CPF."));
            assertTrue(page.contains("href=\"telrarel://mktplace\""));
        }
    }

    @Test
    public void theSummaryAdPageIsAnsweredAsItIs() throws Exception {
        login("ana@example.com", "senha1234");
        // The ad answer for saldo-varejo carries a full page address, which http fetches
        // unchanged.
        MarketplaceAd ad = reply(l -> new MarketplaceAPIClient(app).requestMarketplaceAd("saldo-varejo", spiceManager, l));
        assertTrue(http("GET", ad.getUrl(), null).contains("Empréstimo pessoal de R$ 500,00"));
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void theWebPagesOpenTheirAddresses() throws Exception {
        loginWithData("ana@example.com", "senha1234");
        Activity terms = web(WebViewActivity.TERMS);
        assertEquals(server("terms"), loaded(terms.findViewById(R.id.webview_container)));
        // Accepting the terms finishes with RESULT_OK.
        terms.findViewById(R.id.webview_accept_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertEquals(server("privacy"), loaded(web(WebViewActivity.PRIVACY).findViewById(R.id.webview_container)));
        assertEquals(server("v4/userGoal/goal?sessionToken=" + session()), loaded(web(WebViewActivity.NEW_YEAR_GOAL).findViewById(R.id.webview_container)));
        // The Radar CPF activity hides its button bar, unlike the terms page with its accept
        // button.
        assertEquals(View.GONE, web(WebViewActivity.RADAR_CPF).findViewById(R.id.webview_buttons).getVisibility());
        // The featured card's address comes from the stored dashboard feature. Here it points at
        // the goal page, which the activity opens by posting the session form.
        String feature = new DashboardFeatureController(app).getDashboardFeature().getUrl();
        Activity featured = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_TYPE,
                WebViewActivity.FEATURED_DASHABOARD_CARD).putExtra(WebViewActivity.FEATURED_DASHABOARD_CARD_URL, feature)).setup().get();
        assertTrue(posted(featured.findViewById(R.id.webview_container), server("v4/userGoal/goal")).contains("Meta: guardar R$ 1.000,00"));
    }

    @Test
    public void marketplaceUrlsCarryTheSessionAndTheOffer() {
        login("ana@example.com", "senha1234");
        HashMap<String, String> params = new HashMap<>();
        params.put(MarketplaceUtils.OFFER_INSTALLMENTS_KEY, "12");
        params.put(MarketplaceUtils.SESSION_TOKEN_KEY, "old");
        // Starts with origin=card in the address and a stale session value of old among the
        // parameters.
        Uri url = Uri.parse(MarketplaceUtils.buildUrl(app, "http://host/page?origin=card", params));
        assertEquals("card", url.getQueryParameter("origin"));
        assertEquals("12", url.getQueryParameter(MarketplaceUtils.OFFER_INSTALLMENTS_KEY));
        // The stale session is replaced by the current one, and device and app tokens are added.
        // Origin, installments, session, device and app make five names.
        assertEquals(session(), url.getQueryParameter(MarketplaceUtils.SESSION_TOKEN_KEY));
        assertEquals(String.valueOf(Commons.getDeviceToken(app)), url.getQueryParameter(MarketplaceUtils.DEVICE_TOKEN_KEY));
        assertEquals("3.4.1.0", url.getQueryParameter(MarketplaceUtils.APP_TOKEN_KEY));
        assertEquals(5, url.getQueryParameterNames().size());
    }

    /**
     * EventBus 2 finds these subscriber methods by their onEvent name and parameter type when
     * register() is called. With default posting-thread delivery, each event is recorded before
     * post() returns.
     */
    public static class Events {
        /**
         * Events in order of arrival: a Boolean swipe flag per MarketplaceEnableSwipe, and the
         * string marketplace per ShouldShowMarketplaceTabAction.
         */
        final List<Object> got = new ArrayList<>();

        public void onEvent(MarketplaceEnableSwipe e) {
            got.add(e.isSwipeEnabled());
        }

        public void onEvent(ShouldShowMarketplaceTabAction e) {
            got.add("marketplace");
        }
    }

    /** WebView.postUrl goes to Robolectric's stand-in provider, which keeps nothing: this shadow keeps the address and the form. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Address and form of the last postUrl call; both stay null until a post happens.
         */
        String url, form;

        /**
         * Stands in for WebView.postUrl in tests configured with this shadow, and reads the form
         * bytes as UTF-8.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            form = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /** Checks the address the WebView posted to and returns the server's answer to the posted form. */
    private String posted(View webView, String url) throws Exception {
        // Shadow.extract yields the PostingWebView, so callers need @Config(shadows =
        // PostingWebView.class). The recorded form must carry the current session token before it
        // is replayed as a POST.
        PostingWebView post = Shadow.extract(webView);
        assertEquals(url, post.url);
        assertTrue(post.form.contains("sessionToken=" + session()));
        return http("POST", post.url, post.form);
    }

    private Activity web(String type) {
        // setup() takes the activity through create, start and resume, so the loading done during
        // startup has been recorded when this returns.
        return Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_TYPE, type)).setup().get();
    }

    private static String loaded(View webView) {
        // Last address given to loadUrl, or null when the WebView never loaded one.
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }

    private String session() {
        // Read live from UserController, so expectations follow the token the current login
        // stored.
        return UserController.getInstance(app).getSessionToken();
    }

    private static String server(String path) {
        // The path is appended as is, so the base address must end with a slash; a base ending in
        // /API/ gives /API/terms.
        return System.getProperty("telrarel.baseUrl") + path;
    }
}
