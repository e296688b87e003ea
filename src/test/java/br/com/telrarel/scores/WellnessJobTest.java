// Job tests: the wellness score, its detail, rules and history, against stubs/server.
package br.com.telrarel.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.telrarel.R;
import br.com.telrarel.action.OnTabSelectedEvent;
import br.com.telrarel.activity.WellnessScoreActivity;
import br.com.telrarel.activity.WellnessScoreDetailActivity;
import br.com.telrarel.activity.WellnessScoreRuleActivity;
import br.com.telrarel.controller.WellnessScoreController;
import br.com.telrarel.database.DatabaseHandler;
import br.com.telrarel.gen.GBScoreRule;
import br.com.telrarel.model.GBDefines;
import br.com.telrarel.supplier.WellnessScoreSupplier;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.ScoreRuleEnum;
import br.com.telrarel.view.WellnessScoreView;

import de.greenrobot.event.EventBus;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Each test logs in through loginWithData, which stores this month's rawData, the wellness score
 * and then last month's rawData. The test then builds activities with Robolectric and compares the
 * text of their views with stored or expected values through text().
 */
public class WellnessJobTest extends ScoresHost {

    @Test
    public void theScoreTabShowsTheMonthsScoreAndOpensItsDetail() {
        loginWithData("ana@example.com", "senha1234");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is made with the same tab string that the event below posts. The test then
        // waits for the scroll layout to turn visible rather than checking it at once.
        WellnessScoreView view = new WellnessScoreView(host, "WELLNESS_SCORE");
        host.setContentView(view);
        EventBus.getDefault().post(new OnTabSelectedEvent("WELLNESS_SCORE"));
        await("the score", () -> view.findViewById(R.id.wellness_nested_scroll).getVisibility() == View.VISIBLE);
        view.findViewById(R.id.wellness_score_detail_card).performClick();
        // getNextStartedActivity only returns the intent the click recorded and does not launch
        // anything, so the detail screen is built from that intent by hand below.
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(WellnessScoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(WellnessScoreDetailActivity.class, detail).setup().get();
        // The expected text comes from the score stored for the current server month, cut to an
        // int, so a stored 73.8 would have to show as "73".
        int score = new WellnessScoreController(app).getScoreForServerMonth(Commons.getServerMonthNumber()).getValue().intValue();
        assertEquals(String.valueOf(score), text(host, R.id.wellness_current_score));
        assertEquals("R$ 5.200,00", text(screen, R.id.wellness_score_detail_rule_incomings_value));
        assertTrue(text(screen, R.id.wellness_score_detail_rule_points).endsWith(" pontos"));
        screen.findViewById(R.id.wellness_score_detail_rule_expand_layout).performClick();
        // Idling the main looper for a second lets posted work from the expand click run before
        // any view bounds are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first tip's number shows inside its circle.
        Rect circle = inWindow(screen.findViewById(R.id.wellness_score_detail_rule_tip_circle));
        // The number's rectangle in window coordinates must lie wholly inside the circle's
        // rectangle, and the circle must have some size.
        assertTrue(!circle.isEmpty() && circle.contains(inWindow(screen.findViewById(R.id.wellness_score_detail_rule_tip_number))));
        // The same intent is reused with a month three before the server month. The detail screen
        // built from it is expected to hold exactly three children in its root layout.
        detail.putExtra(GBDefines.SELECTED_MONTH_EXTRA, Commons.getServerMonthNumber() - 3);
        Activity noScore = Robolectric.buildActivity(WellnessScoreDetailActivity.class, detail).setup().get();
        assertEquals(3, ((ViewGroup) noScore.findViewById(R.id.wellness_score_detail_root_layout)).getChildCount());
    }

    @Test
    public void theHistoryOfLastMonthLeadsToItsFlowAndDebtRules() {
        loginWithData("ana@example.com", "senha1234");
        int last = Commons.getServerMonthNumber() - 1;
        // requestCode 0 and the server month of last month are the extras this screen is opened
        // with here.
        Intent intent = new Intent(app, WellnessScoreActivity.class).putExtra("requestCode", 0).putExtra(WellnessScoreActivity.SERVER_MONTH, last);
        WellnessScoreActivity history = Robolectric.buildActivity(WellnessScoreActivity.class, intent).setup().get();
        // The history layout may not exist yet, so it is checked for null before the cast, and the
        // wait lasts until it holds two children.
        await("the history", () -> history.findViewById(R.id.wellness_score_history_layout) != null
                && ((ViewGroup) history.findViewById(R.id.wellness_score_history_layout)).getChildCount() == 2);
        history.findViewById(R.id.wellness_flow_score_layout).performClick();
        Intent rule = shadowOf(history).getNextStartedActivity();
        assertEquals(WellnessScoreRuleActivity.class.getName(), rule.getComponent().getClassName());
        WellnessScoreRuleActivity screen = Robolectric.buildActivity(WellnessScoreRuleActivity.class, rule).setup().get();
        // The flow rule of last month must show the same formatted income as the detail screen of
        // the first test.
        assertEquals("R$ 5.200,00", text(screen, R.id.wellness_score_details_income));
        assertEquals("Entradas", text(screen, R.id.wellness_score_details_income_text));
        // Equal top edges mean the income value and its label sit on one row.
        assertEquals(inWindow(screen.findViewById(R.id.wellness_score_details_income)).top, inWindow(screen.findViewById(R.id.wellness_score_details_income_text)).top);
        assertTrue(text(screen, R.id.wellness_detail_score_status).startsWith("Sua pontuação está "));
        // The debt rule shows its label beside its value, and no flow rows.
        history.findViewById(R.id.wellness_debt_score_layout).performClick();
        // Each call to getNextStartedActivity takes the next recorded intent, so this one comes
        // from the debt click and not from the flow click above.
        Activity debt = Robolectric.buildActivity(WellnessScoreRuleActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        View prefix = debt.findViewById(R.id.wellness_score_investiment_debt_prefix);
        View value = debt.findViewById(R.id.wellness_score_investiment_debt_label);
        assertEquals("Cheque Especial: ", text(debt, R.id.wellness_score_investiment_debt_prefix));
        assertTrue(text(debt, R.id.wellness_score_investiment_debt_label).startsWith("R$ "));
        // Both views must be shown on one row, with the prefix ending at or before the point where
        // the value starts, so they do not overlap.
        assertTrue(prefix.isShown() && value.isShown() && inWindow(prefix).top == inWindow(value).top && inWindow(prefix).right <= inWindow(value).left);
        assertTrue(!debt.findViewById(R.id.wellness_score_details_income_text).isShown() && !debt.findViewById(R.id.wellness_score_details_balance).isShown());
    }

    /** The rule screen made again from its saved state (its process gone) shows its rule; a month whose rule has no value shows none. */
    @Test
    public void theRuleScreenComesBackFromItsSavedStateAndHidesARuleWithoutValue() {
        loginWithData("ana@example.com", "senha1234");
        int last = Commons.getServerMonthNumber() - 1;
        // The stored flow rule of last month gives the id and month that the intent carries.
        GBScoreRule flow = new WellnessScoreController(app).getScoreRule(ScoreRuleEnum.FLUXO, last);
        Intent intent = new Intent(app, WellnessScoreRuleActivity.class).putExtra(WellnessScoreRuleActivity.SELECTED_SCORE_ID_EXTRA, flow.getId())
                .putExtra(WellnessScoreRuleActivity.SCORE_REFERENCE_MONTH, last);
        Bundle state = new Bundle();
        // The first instance writes its state into the bundle. The second is built with the same
        // intent and that bundle, as Android does when it makes the screen again after its process
        // is gone.
        Robolectric.buildActivity(WellnessScoreRuleActivity.class, intent).setup().saveInstanceState(state);
        Activity restored = Robolectric.buildActivity(WellnessScoreRuleActivity.class, intent).setup(state).get();
        assertTrue(text(restored, R.id.wellness_detail_score_status).startsWith("Sua pontuação está "));

        flow.setValue(null);
        // Only the database copy counts, because the next screen reads the rule again. Without the
        // update, the null value would stay in this object alone.
        DatabaseHandler.getSharedInstance(app).getGBScoreRuleDao().update(flow);
        Activity noValue = Robolectric.buildActivity(WellnessScoreRuleActivity.class, intent).setup().get();
        assertEquals(View.GONE, noValue.findViewById(R.id.wellness_score_rule_details_layout).getVisibility());
    }

    /** Picking the first month with a score, after one whose month before has a score, takes the change of score away. */
    @Test
    public void theFirstMonthWithAScoreShowsNoChangeOfScore() {
        loginWithData("ana@example.com", "senha1234");
        long[] months = new WellnessScoreSupplier(app).getMonthsWithCalculatedScore();
        // The screen opens at months[0], where a change of score is expected to be visible once
        // the data loads.
        Intent intent = new Intent(app, WellnessScoreActivity.class).putExtra("requestCode", 0).putExtra(WellnessScoreActivity.SERVER_MONTH, (int) months[0]);
        WellnessScoreActivity screen = Robolectric.buildActivity(WellnessScoreActivity.class, intent).setup().get();
        View variation = screen.findViewById(R.id.wellness_score_variation);
        await("the change of score", () -> variation.getVisibility() == View.VISIBLE);
        ((Spinner) screen.findViewById(R.id.transactions_spinner)).setSelection(months.length - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, variation.getVisibility());
    }

    @Test
    public void theDetailOfThisMonthShowsThisMonthsIncome() {
        // Dora has a salary this month and none the month before, whose rawData comes in last.
        loginWithData("dora@example.com", "senha4321");
        // No month extra is given, so the detail screen works out its own month. It must show this
        // month's income even though last month's rawData was the last reply to arrive.
        Activity detail = Robolectric.buildActivity(WellnessScoreDetailActivity.class, new Intent(app, WellnessScoreDetailActivity.class)).setup().get();
        assertEquals("R$ 3.000,00", text(detail, R.id.wellness_score_detail_rule_incomings_value));
    }

    @Test
    public void aMonthSpendingMoreThanItEarnsHasABadFlowRule() throws Exception {
        // The values 1000 and -1500 become an income in category 1 and a spending in category 5.
        // The returned string is then used as the login email.
        loginWithData(newUserWithManualAccount(1000f, -1500f), "senha1234");
        int month = Commons.getServerMonthNumber();
        GBScoreRule flow = new WellnessScoreController(app).getScoreRule(ScoreRuleEnum.FLUXO, month);
        Intent intent = new Intent(app, WellnessScoreRuleActivity.class).putExtra(WellnessScoreRuleActivity.SELECTED_SCORE_ID_EXTRA, flow.getId())
                .putExtra(WellnessScoreRuleActivity.SCORE_REFERENCE_MONTH, month);
        Activity rule = Robolectric.buildActivity(WellnessScoreRuleActivity.class, intent).setup().get();
        assertEquals("Sua pontuação está muito ruim", text(rule, R.id.wellness_detail_score_status));
    }

    @Test
    public void aUserWithoutAScoreOpensTheScoreScreen() throws Exception {
        // With no values the manual account holds no transactions, so no score exists and the top
        // card is expected to be gone.
        loginWithData(newUserWithManualAccount(), "senha1234");
        Intent intent = new Intent(app, WellnessScoreActivity.class).putExtra("requestCode", 0);
        Activity screen = Robolectric.buildActivity(WellnessScoreActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.wellness_top_card).getVisibility());
    }

    /**
     * Throws if the id is not on the screen or is not a TextView, so a missing view fails the test
     * at this point.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
