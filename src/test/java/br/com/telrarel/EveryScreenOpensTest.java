// Every activity of the manifest opens, under a logged-in user with data, with the intent its callers send.
package br.com.telrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import br.com.telrarel.activity.*;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.cache.WellnessScore;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.controller.WellnessScoreController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.service.api.WellnessScoreAPIClient;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.ScoreRuleEnum;
import br.com.telrarel.util.TransactionTypeVisibleEnum;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EveryScreenOpensTest extends TestHost {

    private static Intent in() { return new Intent(); }

    @Test
    public void everyManifestActivityOpensWithItsCallersIntent() throws Exception {
        logIn(app, spiceManager, "ana@example.com", "senha1234");
        // m is the current server month; it is both the month passed to the requests below and the
        // month extra that several screens receive.
        int m = Commons.getServerMonthNumber();
        Reply<RawData> raw = new Reply<>();
        RawDataAPIClient.getInstance(app).getRawData(spiceManager, m, raw);
        Reply<WellnessScore> score = new Reply<>();
        new WellnessScoreAPIClient(app).wellnessScore(spiceManager, score);
        // Both replies are read before any controller query below, because those queries take the
        // transaction, the category and the score rule from the month's stored data.
        raw.get();
        score.get();
        // get(0) throws IndexOutOfBoundsException when the month has no normal transaction, so the
        // test needs the logged-in account to have at least one; t and its category c supply the
        // ids that many intents carry.
        GBTransaction t = new TransactionController(app).getTransactions(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, m).get(0);
        GBCategory c = t.getCategory();

        // The LinkedHashMap keeps insertion order, so screens start and failures are reported in
        // the order listed; putting a class twice would quietly replace its intent, and the
        // manifest check further down would not notice.
        Map<Class<? extends Activity>, Intent> s = new LinkedHashMap<>();
        for (Class<? extends Activity> a : Arrays.asList(HomeActivity.class, AboutTelraRelActivity.class, AccountListActivity.class,
                BankListActivity.class, ChangePasswordActivity.class, ChartsActivity.class, CredibilityActivity.class,
                LoginActivity.class, MainActivity.class, ManualAccountActivity.class, ManualAccountListActivity.class, NewCategoryActivity.class,
                OnboardDashboardActivity.class, RecoveryPasswordActivity.class, SecurityCodeActivity.class, SettingsActivity.class,
                SignupActivity.class, SignupStepActivity.class, SupportActivity.class, TabsActivity.class, TutorialYoutubeActivity.class)) {
            // Every screen in this list opens with an empty intent; in() returns a new Intent on
            // each call, so extras put for one screen never reach another.
            s.put(a, in());
        }
        s.put(RedirectActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("telrarel://passwordRecovery?hash=abc")));
        s.put(ChangePasswordByResetActivity.class, in().setData(Uri.parse("telrarel://passwordRecovery?hash=abc")));
        s.put(AccountSettings.class, in().putExtra("ORIGIN", "ORIGIN_CONFIG"));
        s.put(CategoriesActivity.class, in().putExtra("EXTRA_KEY_CATEGORY_SELECTOR", true));
        s.put(FutureTransactionActivity.class, in().putExtra("FILTER_CATEGORY_ID", c.getCid()));
        s.put(GastosPorCategoriaActivity.class, in().putExtra(GBDefines.SELECTED_MONTH_EXTRA, m));
        s.put(ManualTransactionDetailsActivity.class, in().putExtra("KEY_NEW_MANUAL_TRANSACTION", true).putExtra("CURRENT_SERVER_MONTH", m));
        s.put(ManualTransferActivity.class, in().putExtra(ManualTransferActivity.EXTRA_ORIGIN_TRANSACTION_ID, t.getTid()));
        s.put(MonetizationWebViewActivity.class, in().putExtra("MONETIZATION_URL", "http://127.0.0.1/"));
        // Intent has no ArrayList overload of putExtra, so this list goes in as a Serializable
        // extra.
        s.put(OutrasCategoriasActivity.class, in().putExtra("CATEGORIES_ID_FILTRO", new ArrayList<>(Arrays.asList(c.getCid()))).putExtra("KEY_MES_TO_LOAD", m));
        s.put(PincodeManagerActivity.class, in().putExtra(PincodeManagerActivity.OPTION, 0));
        s.put(PlanningActivity.class, in().putExtra("SERVER_MONTH", m));
        s.put(PlanningDetailActivity.class, in().putExtra("CATEGORY_ID", c.getCid()).putExtra("SERVER_MONTH", m));
        s.put(SignupAccountActivity.class, in().putExtra(BankListActivity.BANK_ID, 1L).putExtra(BankListActivity.BANK_NAME, "Itaú"));
        s.put(SplitTransactionActivity.class, in().putExtra("EXTRA_TRANSACTION_ID", t.getTid()));
        // part has no id of its own; it takes its category, label and tags from t, and the
        // original value travels in a separate extra.
        GBTransaction part = new GBTransaction(); // as SplitTransactionActivity's add button makes it
        part.setCategory(c);
        part.setLabelEncrypted(t.getLabelDecrypted());
        part.setTagsEncrypted(t.getTagsDecrypted());
        s.put(SplitTransactionDetailActivity.class, in().putExtra("EXTRA_TRANSACTION", part).putExtra("EXTRA_ORIGINAL_VALUE", t.getValueDecrypted()));
        s.put(TransactionDetailsActivity.class, in().putExtra("TRANSACTION_ID", t.getTid()));
        s.put(TransactionsActivity.class, in().putExtra("SERVER_MONTH", m));
        s.put(TransactionsFilterActivity.class, in().putExtra("STATEMENT_ID_KEY", t.getStatementId()));
        s.put(UnlockPincodeActivity.class, in().putExtra("ORIGIN", "SETTINGS"));
        s.put(UserCategoryDetailActivity.class, in().putExtra("EXTRA_CATEGORY_ID", c.getCid())
                .putExtra("EXTRA_CATEGORY_NAME", c.getNameDecrypted()).putExtra("EXTRA_CATEGORYTYPE_ID", c.getCategoryTypeId()));
        s.put(WebViewActivity.class, in().putExtra(WebViewActivity.EXTRA_TYPE, WebViewActivity.TERMS).putExtra(WebViewActivity.ENABLE_ACCEPT_BUTTON, false));
        s.put(WellnessScoreActivity.class, in().putExtra("requestCode", 0));
        s.put(WellnessScoreDetailActivity.class, in().putExtra(GBDefines.SELECTED_MONTH_EXTRA, m));
        // The rule id comes from the stored FLUXO score rule for month m, so a month without that
        // rule fails here, before any screen is started.
        s.put(WellnessScoreRuleActivity.class, in().putExtra(WellnessScoreRuleActivity.SELECTED_SCORE_ID_EXTRA,
                new WellnessScoreController(app).getScoreRule(ScoreRuleEnum.FLUXO, m).getId()).putExtra(WellnessScoreRuleActivity.SCORE_REFERENCE_MONTH, m));

        // declared holds the manifest's activities and listed holds the map's keys; TreeSets make
        // the comparison ignore order and show sorted names when it fails.
        TreeSet<String> declared = new TreeSet<>(), listed = new TreeSet<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // The package-name-plus-dot prefix drops activities that are declared in the manifest
            // but live in other packages, such as library screens, so only app screens need an
            // entry in the map.
            if (info.name.startsWith(app.getPackageName() + ".")) {
                declared.add(info.name);
            }
        }
        s.keySet().forEach(a -> listed.add(a.getName()));
        // Fails both ways: when a manifest screen has no intent here, and when the map starts a
        // screen the manifest lacks.
        assertEquals("a screen of the manifest is not started here", declared, listed);
        // The host starts the legacy dashboard, the screens behind it and the onboarding with an explicit intent (README).
        for (Class<?> a : Arrays.asList(MainActivity.class, OnboardDashboardActivity.class, AccountListActivity.class, ChartsActivity.class,
                SupportActivity.class, PlanningActivity.class, WellnessScoreActivity.class, TutorialYoutubeActivity.class)) {
            // getActivityInfo throws NameNotFoundException for an undeclared class; the message of
            // the assertion names the screen that is not exported.
            assertTrue(a.getSimpleName(), app.getPackageManager().getActivityInfo(new ComponentName(app, a), 0).exported);
        }

        // Failures are collected instead of thrown, so every screen is tried and the last
        // assertion lists all of them together.
        StringBuilder failures = new StringBuilder();
        for (Map.Entry<Class<? extends Activity>, Intent> e : s.entrySet()) {
            try {
                // setClass makes the stored intent explicit for its key; setup() drives the
                // activity through create, start, post-create and resume.
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(e.getKey(), e.getValue().setClass(app, e.getKey())).setup();
                // The lifecycle monitor confirms the screen reached RESUMED rather than just being
                // built.
                assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(screen.get()));
                // Idling the main looper runs work posted during startup, so errors raised there
                // are caught by this try as well.
                shadowOf(Looper.getMainLooper()).idle();
                // Tearing the screen down before the next one starts keeps screens from
                // overlapping; an error during teardown is recorded like one during startup.
                screen.pause().stop().destroy();
            } catch (Throwable x) {
                StringWriter trace = new StringWriter();
                x.printStackTrace(new PrintWriter(trace));
                // %.1500s keeps the first 1500 characters of the trace; a 4000-character trace,
                // for example, is cut to its first 1500.
                failures.append(e.getKey().getSimpleName()).append(": ").append(String.format("%.1500s", trace)).append('\n');
            }
        }
        // An empty string means every screen opened; otherwise the diff shows each failing
        // screen's name and trace.
        assertEquals("", failures.toString());
    }
}
