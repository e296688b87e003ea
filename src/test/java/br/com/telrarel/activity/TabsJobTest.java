// Job tests: the main screen (tabs, drawer, month picker, search, FAB, overflow, refresh), its Summary tab and MainActivity's dashboard, against stubs/server.
package br.com.telrarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.TestHost;
import br.com.telrarel.action.DashboardActionCreator;
import br.com.telrarel.action.DashboardRefreshAction;
import br.com.telrarel.action.LockScreenAction;
import br.com.telrarel.action.TabsActionCreator;
import br.com.telrarel.action.TabsActivityOnResumeEvent;
import br.com.telrarel.action.UnlockScreenAction;
import br.com.telrarel.cache.Account;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.controller.AccountController;
import br.com.telrarel.controller.DashboardFeatureController;
import br.com.telrarel.controller.RawDataController;
import br.com.telrarel.controller.TelraRelLockManager;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBAccount;
import br.com.telrarel.service.UpdateAccountManager;
import br.com.telrarel.service.api.AccountAPIClient;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.util.Commons;
import br.com.telrarel.view.TabViewBuilder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.echo.holographlibrary.PieGraph;
import com.github.clans.fab.FloatingActionMenu;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A tall screen, so that lists lay out all their rows. */
@Config(qualifiers = "w400dp-h6000dp")
public class TabsJobTest extends TestHost {
    /**
     * The server's month number is read once, when the class loads. MONTH - 1 and MONTH + 1 are
     * the neighbouring months used by the tests.
     */
    private static final int MONTH = Commons.getServerMonthNumber();

    @Test
    public void theTabsShowTheMonthThroughDrawerMonthPickerSearchFabAndOverflow() {
        TabsActivity tabs = startTabs("ana@example.com", "senha1234");
        TabLayout tabLayout = (TabLayout) tabs.findViewById(R.id.tab_layout);
        // ana has statements, so all nine tabs are present. Compare the seven expected for bruno
        // further down.
        assertEquals(9, tabLayout.getTabCount());

        clickDrawerItem(tabs, R.id.menu_transacoes);
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.tabs_view_pager);
        // Transactions is the fourth tab, at index 3.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.month_spinner_layout).getVisibility());
        // page finds the pager child tagged "page3". Its texts are read again each time the
        // condition is checked.
        View transactions = page(tabs, 3);
        await("this month's transactions", () -> texts(transactions).contains("Farmácia"));
        assertFalse(texts(transactions).contains("Conta de luz"));

        Spinner months = (Spinner) tabs.findViewById(R.id.transactions_spinner);
        // The next spinner position is the previous month: Conta de luz appears and Farmácia is
        // gone.
        months.setSelection(months.getSelectedItemPosition() + 1);
        // idle moves the main looper's clock forward, so delayed posts such as the new month's
        // load can run.
        idle(500);
        await("last month's transactions", () -> texts(transactions).contains("Conta de luz"));
        assertFalse(texts(transactions).contains("Farmácia"));

        shadowOf(tabs).clickMenuItem(R.id.action_search);
        // The search layout is checked only after one simulated second has passed.
        idle(1000);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.search_layout).getVisibility());

        FloatingActionMenu fab = (FloatingActionMenu) tabs.findViewById(R.id.tabs_fab);
        // The add-account FAB item belongs to the accounts tab, so that tab is chosen first. The
        // menu is opened without animation.
        clickDrawerItem(tabs, R.id.menu_contas);
        fab.open(false);
        fabButton(fab, tabs.getString(R.string.fab_action_add_account)).performClick();
        idle(500);
        assertEquals(BankListActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        shadowOf(tabs).clickMenuItem(R.id.action_configuration);
        assertEquals(SettingsActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        // A tab without FAB items moves the FAB's "+" off the screen.
        clickDrawerItem(tabs, R.id.menu_graficos);
        idle(500);
        // The "+" icon counts as off screen when its top in window coordinates is at or below the
        // bottom of the decor view.
        assertTrue(inWindow(fab.getMenuIconView()).top >= tabs.getWindow().getDecorView().getHeight());

        clickDrawerItem(tabs, R.id.menu_duvida);
        await("Helpshift's screen", () -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent help = shadowOf(tabs).getNextStartedActivity();
        // The Helpshift intent must resolve against the manifest, and the library's ParentActivity
        // must show its content view.
        assertNotNull(app.getPackageManager().resolveActivity(help, 0));
        Activity faqs = Robolectric.buildActivity(com.helpshift.support.activities.ParentActivity.class, help).setup().get();
        assertTrue(faqs.findViewById(android.R.id.content).isShown());
    }

    @Test
    public void theRefreshFetchesTheMonthAndUpdatesTheAccounts() {
        TabsActivity tabs = startTabs("ana@example.com", "senha1234");
        RawDataController rawData = new RawDataController(app);
        // The stored row for the current month gets a higher id when the refresh stores it again,
        // which is what the wait below checks.
        long before = rawData.get(MONTH).getId();
        assertTrue(rawData.hasRawDataForMonth(MONTH - 1));
        // The start's own update shows its snack bar first; it times out before the refresh.
        String done = tabs.getString(R.string.dashboard_success_update_message);
        // Five simulated seconds let the start's own snack bar go away, so the message found later
        // belongs to the refresh.
        idle(5000);
        assertFalse(texts(tabs.getWindow().getDecorView()).contains(done));
        shadowOf(tabs).clickMenuItem(R.id.action_refresh);
        await("the refresh", () -> rawData.get(MONTH).getId() > before && rawData.hasRawDataForMonth(MONTH));
        // Idling inside the condition keeps the main looper moving while the test waits for the
        // snack bar to be posted.
        await("the snack bar", () -> {
            idle(100);
            return texts(tabs.getWindow().getDecorView()).contains(done);
        });
        assertFalse(UpdateAccountManager.getInstance(app).isUpdatingAccounts());
    }

    @Test
    public void theSummaryListsTheAccountsWithTheirBalances() {
        TabsActivity tabs = startTabs("ana@example.com", "senha1234");
        View summary = page(tabs, 0);
        List<String> texts = texts(summary);
        // The total checks out: R$ 3.120,55 in the current account minus R$ 233,80 on the card
        // gives R$ 2.886,75.
        assertTrue(texts.toString(), texts.containsAll(List.of("Conta corrente", "R$ 3.120,55", "Cartão de crédito", "- R$ 233,80", "R$ 2.886,75", "Aluguel", "Moradia")));
        ((View) summary.findViewById(R.id.link_item_title).getParent()).performClick();
        idle(500);
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.tabs_view_pager);
        assertEquals(3, pager.getCurrentItem());

        clickDrawerItem(tabs, R.id.menu_resumo);
        View goalCard = summary.findViewById(R.id.goal_webview);
        // The loop climbs from the web view to the card that is a direct child of the
        // RecyclerView. That card holds the click listener.
        while (!(goalCard.getParent() instanceof RecyclerView)) {
            goalCard = (View) goalCard.getParent();
        }
        goalCard.performClick();
        idle(500);
        TabLayout tabLayout = (TabLayout) tabs.findViewById(R.id.tab_layout);
        assertEquals(tabs.getString(R.string.title_tab_goal), tabLayout.getTabAt(pager.getCurrentItem()).getText().toString());
    }

    @Test
    public void theChartsTabFoldsTheSmallCategoriesOnceAfterEachRebind() throws Exception {
        // Spending in eight categories this month (R$ 1.000 in Moradia down to R$ 100) and a R$ 100 refund in a ninth.
        TabsActivity tabs = startTabs(newUserWithManualAccount(new long[] {5, 6, 7, 8, 9, 10, 11, 12, 15},
                new float[] {-1000, -500, -400, -300, -250, -200, -150, -100, 100}), "senha1234");
        clickDrawerItem(tabs, R.id.menu_graficos);
        View charts = page(tabs, ((ViewPager) tabs.findViewById(R.id.tabs_view_pager)).getCurrentItem());
        await("the charts", () -> texts(charts).contains("Moradia"));
        RecyclerView rows = (RecyclerView) charts.findViewById(R.id.charts_recycler_view);
        // The rows are rebound three times. The small categories must fold into exactly one Outras
        // categorias row each time, never one more per rebind.
        for (int bind = 0; bind < 3; bind++) {
            // The rows bind again, as when the page is laid out anew.
            rows.getAdapter().notifyDataSetChanged();
            idle(500);
            List<String> texts = texts(charts);
            assertEquals(texts.toString(), 1, texts.stream().filter("Outras categorias"::equals).count());
            // Moradia's R$ 1.000 out of the net R$ 2.800 is 35.7%. A net +100 among the folded
            // rows is -100 / 2800, which shows as -3.6%.
            assertEquals(texts.toString(), "35.7%", texts.get(texts.indexOf("Moradia") + 1));
            assertEquals(texts.toString(), "-3.6%", texts.get(texts.indexOf("Outras categorias") + 1));
        }

        // A tap on the pie's ring opens the spending by category, which colours a slice for each of the nine.
        PieGraph pie = (PieGraph) rows.findViewById(R.id.charts_pie_graph);
        // 0.475 of the pie's smaller side is a distance from the centre that falls on the ring.
        // The touch lands that far straight above the centre.
        float ring = Math.min(pie.getWidth(), pie.getHeight()) * 0.475f;
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pie.getWidth() / 2f, pie.getHeight() / 2f - ring, 0));
        Intent spending = shadowOf(tabs).getNextStartedActivity();
        assertEquals(GastosPorCategoriaActivity.class.getName(), spending.getComponent().getClassName());
        Activity byCategory = Robolectric.buildActivity(GastosPorCategoriaActivity.class, spending).setup().get();
        idle(500);
        // The by-category screen shows the same net R$ 2.800,00.
        assertEquals("R$ 2.800,00", ((TextView) byCategory.findViewById(R.id.fragment_gastos_por_categoria_text_valor_gastos)).getText().toString());
    }

    /** A user without accounts sees the sample charts; once the tabs came back, a first account connected shows its own spending there. */
    @Test
    public void theChartsTabLeavesTheSampleForTheFirstAccount() throws Exception {
        String email = "u" + System.nanoTime() + "@example.com";
        http("POST", "v4/users", "username=" + email + "&password=senha1234&name=Teste");
        login(email, "senha1234");
        // A bare Activity hosts the charts view built by TabViewBuilder, without TabsActivity
        // around it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View charts = TabViewBuilder.buildTabViewForType("CHARTS_TYPE", host);
        host.setContentView(charts);
        await("the sample", () -> texts(charts).contains("Aluguel"));
        // This posts the resume event that TabsActivity sends when its screen comes back.
        EventBus.getDefault().post(new TabsActivityOnResumeEvent(MONTH));
        idle(500);

        String session = "sessionToken=" + UserController.getInstance(app).getSessionToken();
        // The manual statement's id is read from the reply. The transaction then spends R$ 100 in
        // category 5, dated today in dd/MM/yyyy.
        long statement = json("POST", "v4/statements/manual", session + "&type=0&name=Carteira&value=0").getAsJsonObject("account")
                .getAsJsonArray("statements").get(0).getAsJsonObject().get("id").getAsLong();
        http("POST", "v4/transactions/manual", session + "&statementId=" + statement + "&categoryId=5&label=Gasto&value=-100&date="
                + new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        // As BankListActivity does once an account is connected, then the month's data.
        UserController.getInstance(app).updateUserHasStatements(true);
        new TabsActionCreator(app, spiceManager).updateRawDataOnUserInteraction(MONTH);
        // Once the month is fetched again, the account's own spending replaces the sample and
        // Aluguel disappears.
        await("the account's spending", () -> texts(charts).contains("Gasto"));
        assertFalse(texts(charts).contains("Aluguel"));
    }

    @Test
    public void mainActivitysDashboardShowsItsCards() {
        login("ana@example.com", "senha1234");
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = started.get();
        View dashboard = main.findViewById(R.id.mp_view_pager);
        await("the dashboard", () -> texts(dashboard).contains("Minhas contas"));
        // Idling 1.5 seconds lets the dashboard's delayed posts run, so every card is present
        // before its texts are read.
        idle(1500);
        List<String> texts = texts(dashboard);
        assertTrue(texts.toString(), texts.containsAll(List.of("Conta corrente", "R$ 3.120", "Cartão de crédito", "- R$ 233", "Rendas e gastos", "R$ 5.200",
                "Planejamento", "de R$ 900 planejados", "Saúde financeira", "673", "Gastos por categoria", "Ver oferta")));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.dashboard_card_view_token).getVisibility());

        // Coming back, the dashboard sets the featured card up from the stored month (onPause needs the app's lock, as the application
        // sets it). The card's HTML: one link opens the feature's page, the other (telrarel://dismissCard) takes the card away.
        TelraRelLockManager.getInstance().enableDefaultAppLockIfAvailable(app);
        // Pausing and resuming runs the dashboard's return path, which sets up the featured card.
        started.pause().resume();
        idle(500);
        WebView card = (WebView) dashboard.findViewById(R.id.dashboard_wildcard_webview);
        List<String> links = new ArrayList<>();
        // The card's HTML comes from loadDataWithBaseURL. Every href value in it is collected in
        // order.
        Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(shadowOf(card).getLastLoadDataWithBaseURL().data);
        while (href.find()) {
            links.add(href.group(1));
        }
        // remove is true only if the dismiss link is present. Exactly one other link must then
        // remain.
        assertTrue(links.toString(), links.remove("telrarel://dismissCard") && links.size() == 1);
        shadowOf(card).getWebViewClient().shouldOverrideUrlLoading(card, links.get(0));
        // The opened page must be the stored feature's URL, passed as the
        // FEATURED_DASHABOARD_CARD_URL extra.
        assertEquals(new DashboardFeatureController(app).getDashboardFeature().getUrl(),
                shadowOf(main).getNextStartedActivity().getStringExtra(WebViewActivity.FEATURED_DASHABOARD_CARD_URL));
        shadowOf(card).getWebViewClient().shouldOverrideUrlLoading(card, "telrarel://dismissCard");
        // After dismissCard, the feature card view is gone from the dashboard.
        assertNull(dashboard.findViewById(R.id.dashboard_card_view_feature));
    }

    @Test
    public void aPullToRefreshThatFailsOfflineCanBePulledAgain() throws Exception {
        login("ana@example.com", "senha1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        View dashboard = main.findViewById(R.id.mp_view_pager);
        await("the dashboard", () -> texts(dashboard).contains("Minhas contas"));
        idle(1500);
        // The SwipeRefreshLayout is the grandparent of the dashboard's main layout.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((View) dashboard.findViewById(R.id.dashboard_main_layout).getParent()).getParent();
        assertTrue(swipe.isEnabled());

        // With no active network, the device looks offline to the refresh.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The private mListener field is read by reflection so the listener can be called exactly
        // as a pull would. The layout must still be enabled afterwards.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        idle(500);
        assertTrue("the pull can be tried again", swipe.isEnabled());
    }

    @Test
    public void aUserWithoutStatementsHasNoWellnessNorGoalTab() {
        login("bruno@example.com", "senha5678");
        Reply<RawData> raw = new Reply<>();
        // bruno's month is fetched and stored first. startTabs is called with null email and
        // password, so it skips logging in again.
        RawDataAPIClient.getInstance(app).getRawData(spiceManager, MONTH, raw);
        raw.get();
        TabsActivity tabs = startTabs(null, null);
        TabLayout tabLayout = (TabLayout) tabs.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTabAt(i).getText().toString());
        }
        // Seven tabs, two fewer than ana's nine, because the wellness and goal tabs are left out.
        assertEquals(7, titles.size());
        assertFalse(titles.contains(tabs.getString(R.string.title_tab_wellness_score)));
        assertFalse(titles.contains(tabs.getString(R.string.title_tab_goal)));
    }

    @Test
    public void aMonthWithNoTransactionsShowsTheEmptyBox() {
        TabsActivity tabs = startTabs("ana@example.com", "senha1234");
        clickDrawerItem(tabs, R.id.menu_transacoes);
        Spinner months = (Spinner) tabs.findViewById(R.id.transactions_spinner);
        // One spinner position back is the month after the current one. The server stores it
        // without transactions, hence the empty box.
        months.setSelection(months.getSelectedItemPosition() - 1);
        idle(500);
        View transactions = page(tabs, 3);
        await("the empty month", () -> transactions.findViewById(R.id.transactions_no_transactions_layout).getVisibility() == View.VISIBLE);
        assertTrue(new RawDataController(app).hasRawDataForMonth(MONTH + 1));
    }

    @Test
    public void aWrongTokenLeavesTheAccountWithAnError() {
        TabsActivity tabs = startTabs("ana@example.com", "senha1234");
        shadowOf(tabs).clickMenuItem(R.id.action_refresh);
        // The refresh brings up the token card on the Summary tab, which is page 0.
        await("the token card", () -> page(tabs, 0).findViewById(R.id.token_webView) != null);
        WebView tokenCard = (WebView) page(tabs, 0).findViewById(R.id.token_webView);
        try {
            // The server's token page submits to telrarel://connection-type?token=...
            shadowOf(tokenCard).getWebViewClient().shouldOverrideUrlLoading(tokenCard, "telrarel://connection-type?token=12");
            await("the account's error", () -> texts(page(tabs, 1)).contains("Token inválido. Atualize a conta com um novo token."));
            assertEquals(View.VISIBLE, page(tabs, 1).findViewById(R.id.btn_alert_account_with_error_solve).getVisibility());

            // MainActivity's refresh (what its pull to refresh calls) counts the account once in its dialog.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
            // shouldRefreshDashboard is the refresh that MainActivity's pull triggers. Its dialog
            // must count the one account with an error.
            main.shouldRefreshDashboard(MONTH);
            await("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
            assertEquals("1 conta precisa de atenção.", String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText()));
        } finally {
            // The server outlives the test: a good token clears the account's error.
            Reply<Account> fixed = new Reply<>();
            // Sending token 123456 for the APP_TOKEN account restores it, even when an assert
            // above has failed.
            new AccountAPIClient(app).updateAccount(spiceManager, tokenAccount().getAid(), Map.of("token", "123456"), fixed);
            fixed.get();
        }
    }

    /** The dashboard refresh at login, for another month than the current one: the loader it puts up is taken away once the month is in. */
    @Test
    public void aLoginRefreshOfAnotherMonthTakesItsLoaderAway() {
        login("ana@example.com", "senha1234");
        Loader loader = new Loader();
        EventBus.getDefault().register(loader);
        // MONTH + 1 is a month other than the current one, so this exercises the loader path for
        // another month.
        new DashboardActionCreator(app, spiceManager).refreshDashboard(MONTH + 1, "ORIGIN_LOGIN");
        await("the month's data", () -> loader.refreshed);
        EventBus.getDefault().unregister(loader);
        // The lock must have put the loader up, and the unlock must have taken it away by the time
        // the month's data has arrived.
        assertTrue(loader.locked);
        assertFalse("the loader is still up", loader.shown);
    }

    /** Stands for DashboardStore's lock and unlock handlers. */
    public static final class Loader {
        /**
         * Each flag is set by its own event. shown goes back to false on unlock, while locked
         * stays true.
         */
        boolean locked, shown, refreshed;

        public void onEvent(LockScreenAction e) {
            locked = shown = true;
        }

        public void onEvent(UnlockScreenAction e) {
            shown = false;
        }

        public void onEvent(DashboardRefreshAction e) {
            refreshed = true;
        }
    }

    /**
     * Returns the first stored account whose decrypted connection type is APP_TOKEN, and fails the
     * test if there is none.
     */
    private GBAccount tokenAccount() {
        for (GBAccount account : new AccountController(app).getAllAccounts()) {
            if ("APP_TOKEN".equals(account.getConnectionTypeDecrypted())) {
                return account;
            }
        }
        throw new AssertionError("no token account");
    }

    /** Each test as a new process: no singletons or EventBus subscribers left by earlier screens, also none made at this start. */
    @Before
    public void freshProcess() throws Exception {
        // resetSingletons clears state that is kept across tests in the same JVM before each test
        // starts.
        resetSingletons();
    }

    /** Logs in through the API (as LoginActivity), then starts TabsActivity as HomeActivity does, and waits for the month's data. */
    private TabsActivity startTabs(String email, String password) {
        // A null email keeps whoever is already logged in.
        if (email != null) {
            login(email, password);
        }
        Intent intent = new Intent(app, TabsActivity.class).putExtra("ORIGIN", "ORIGIN_LOGIN");
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, intent).setup().get();
        TabLayout tabLayout = (TabLayout) tabs.findViewById(R.id.tab_layout);
        // The tabs are ready once at least one tab exists and the progress bar is no longer
        // visible.
        await("the tabs", () -> tabLayout.getTabCount() > 0 && tabs.findViewById(R.id.progress_bar_tabs).getVisibility() != View.VISIBLE);
        idle(500);
        return tabs;
    }

    private static void clickDrawerItem(TabsActivity tabs, int id) {
        DrawerLayout drawer = (DrawerLayout) tabs.findViewById(R.id.drawer_layout);
        // The home menu item opens the drawer, which must then be slid open before an item can be
        // chosen.
        shadowOf(tabs).clickMenuItem(android.R.id.home);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        ((NavigationView) tabs.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    /** The drawer slides in computeScroll, which a device calls each frame; Robolectric draws nothing by itself. */
    private static void slide(DrawerLayout drawer) {
        // Fifty frames of 20 ms add up to one simulated second, enough for the drawer to finish
        // its slide.
        for (int i = 0; i < 50; i++) {
            idle(20);
            drawer.computeScroll();
        }
    }

    private static View page(TabsActivity tabs, int position) {
        // Pages are found by tag: the page at position n is tagged "page" + n.
        return tabs.findViewById(R.id.tabs_view_pager).findViewWithTag("page" + position);
    }

    private static View fabButton(FloatingActionMenu fab, String label) {
        for (int i = 0; i < fab.getChildCount(); i++) {
            View child = fab.getChildAt(i);
            // Items are matched by their label text, and only FloatingActionButton children are
            // considered.
            if (child instanceof com.github.clans.fab.FloatingActionButton && label.equals(((com.github.clans.fab.FloatingActionButton) child).getLabelText())) {
                return child;
            }
        }
        throw new AssertionError("no FAB item " + label);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the visible TextViews under a view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Views that are not VISIBLE are skipped together with their subtrees. A parent's text
        // comes before its children's, depth first, which the chart test relies on when it reads
        // the entry after a label.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** Logs in through PUT users/authentication and stores the user as LoginActivity does. */
    void login(String email, String password) {
        // logIn stores the user as LoginActivity does, so the screens started afterwards find a
        // session.
        logIn(app, spiceManager, email, password);
    }
}
