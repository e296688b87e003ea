// Job tests: spending by category, categories (new, rename, delete) and planning, through the real screens and stubs/server.
package br.com.telrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.telrarel.activity.CategoriesActivity;
import br.com.telrarel.activity.ChartsActivity;
import br.com.telrarel.activity.GastosPorCategoriaActivity;
import br.com.telrarel.activity.NewCategoryActivity;
import br.com.telrarel.activity.PlanningActivity;
import br.com.telrarel.activity.PlanningDetailActivity;
import br.com.telrarel.activity.UserCategoryDetailActivity;
import br.com.telrarel.cache.Category;
import br.com.telrarel.cache.CategoryType;
import br.com.telrarel.cache.RawData;
import br.com.telrarel.cache.UserBudget;
import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.controller.CategoryTypeController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.controller.UserController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.service.api.RawDataAPIClient;
import br.com.telrarel.util.Commons;
import br.com.telrarel.util.TransactionTypeVisibleEnum;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tests drive real activities under Robolectric against the server whose base URL is the
 * telrarel.baseUrl system property. app, spiceManager, logIn, await, inWindow, showsImage and
 * Reply are not declared here and come through TestHost.
 */
public class CategoriesPlanningJobTest extends TestHost {

    @Test
    public void chartsAndSpendingByCategoryShowTheMonthsTotals() {
        login();
        Activity charts = start(ChartsActivity.class, new Intent(app, ChartsActivity.class));
        View root = charts.getWindow().getDecorView();
        assertNotNull(find(root, "R$ 5.200"));
        assertNotNull(find(root, "R$ 2.484"));
        TextView moradia = find(root, "Moradia");
        // The percentage is the third child of the row that holds the "Moradia" label: 1800 of
        // 2483.65 is 0.7247, shown as "72.5%".
        assertEquals("72.5%", ((TextView) ((ViewGroup) moradia.getParent()).getChildAt(2)).getText().toString());
        charts.findViewById(R.id.charts_pie_graph_layout).performClick();
        // Clicking the pie only queues an intent; next reads it and start builds the activity it
        // names.
        Activity gastos = start(GastosPorCategoriaActivity.class, next(charts));
        assertEquals("R$ 2.483,65", ((TextView) gastos.findViewById(R.id.fragment_gastos_por_categoria_text_valor_gastos)).getText().toString());
        ListView byCategory = (ListView) gastos.findViewById(R.id.fragment_gastos_por_categoria_list_view);
        // getView builds the row off screen, so a row past the visible part of the list can still
        // be read.
        View moradiaRow = byCategory.getAdapter().getView(row(byCategory, "Moradia"), null, byCategory);
        assertEquals("- R$ 1.800,00", ((TextView) moradiaRow.findViewById(R.id.spent_detail_valor)).getText().toString());
    }

    @Test
    public void aNewCategoryIsCreatedOnTheServerAndANameIsRequired() {
        login();
        Activity list = start(CategoriesActivity.class, new Intent(app, CategoriesActivity.class));
        assertTrue(showsImage(list.findViewById(R.id.category_fab)));
        list.findViewById(R.id.category_fab).performClick();
        Activity form = start(NewCategoryActivity.class, next(list));
        assertNotNull("SALVAR is white: the toolbar needs its colour", form.findViewById(R.id.toolbar).getBackground());
        ListView groups = (ListView) form.findViewById(R.id.new_category_group_list);
        // Picks the group at position 2; the later assertion expects the saved category under
        // category type 3.
        groups.performItemClick(groups.getChildAt(2), 2, 0);
        // With no name the save shows the empty-field toast and the form stays open.
        shadowOf(form).clickMenuItem(R.id.new_category_action_ok);
        assertEquals(form.getString(R.string.new_category_error_empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // A random suffix keeps repeated runs against the same server from hitting a name saved by
        // an earlier run.
        String name = unique("Pets");
        ((EditText) form.findViewById(R.id.new_category_name)).setText(name);
        shadowOf(form).clickMenuItem(R.id.new_category_action_ok);
        await("the new category", form::isFinishing);
        assertEquals(Long.valueOf(3), typeOf(rawData(), name));
        assertTrue(new CategoryController(app).isDuplicatedCategory(name, 3L));
    }

    @Test
    public void aUserCategoryIsRenamed() {
        login();
        String name = unique("Pets"), renamed = unique("Bichos");
        newCategory(name);
        Activity list = start(CategoriesActivity.class, new Intent(app, CategoriesActivity.class));
        ListView categories = (ListView) list.findViewById(R.id.fragment_categories_list_view);
        categories.getAdapter().getView(row(categories, name), null, categories).findViewById(R.id.category_item_edit).performClick();
        Activity detail = start(UserCategoryDetailActivity.class, next(list));
        // Lets delayed main-looper work, such as the FAB sliding up, finish before positions are
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The name and totals above the transactions, and the FAB (once slid up) over neither total.
        assertTrue(inWindow(detail.findViewById(R.id.user_category_detail_name)).bottom <= inWindow(detail.findViewById(R.id.user_category_detail_transactions)).top);
        Rect fab = inWindow(detail.findViewById(R.id.category_user_fab));
        assertFalse(Rect.intersects(fab, inWindow(detail.findViewById(R.id.user_category_detail_total_transactions))));
        assertFalse(Rect.intersects(fab, inWindow(detail.findViewById(R.id.user_category_detail_total_value))));
        ((EditText) detail.findViewById(R.id.user_category_detail_name)).setText("Compras");
        detail.findViewById(R.id.category_user_fab).performClick();
        assertEquals("Já existe uma categoria com esse nome", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.user_category_detail_name)).setText(renamed);
        assertTrue(showsImage(detail.findViewById(R.id.category_user_fab)));
        detail.findViewById(R.id.category_user_fab).performClick();
        // The rename is done when the server lists the new name under type 3 and the old name
        // under no type.
        await("the rename", () -> Long.valueOf(3).equals(typeOf(rawData(), renamed)));
        assertNull(typeOf(rawData(), name));
    }

    /** The categories are still loading when the user leaves the screen. */
    @Test
    public void leavingTheCategoriesWhileTheyLoad() {
        login();
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is collected in loads instead of running; the executor is reset in
        // finally so later tests run their tasks normally.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<CategoriesActivity> list;
        try {
            list = Robolectric.buildActivity(CategoriesActivity.class, new Intent(app, CategoriesActivity.class)).setup();
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The screen is destroyed before any load has run; the loads then finish against a
        // destroyed activity, and the test passes if nothing throws.
        list.pause().stop().destroy();
        assertFalse(loads.isEmpty());
        loads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A rename the server refuses (the category was deleted on another device) is undone here too. */
    @Test
    public void aRenameTheServerRefusesIsUndone() {
        login();
        String name = unique("Pets");
        long id = newCategory(name);
        // Deleted on the server only, so the app still holds the category and tries to rename it.
        send("DELETE", "v4/category/" + id, "");
        Intent intent = new Intent(app, UserCategoryDetailActivity.class);
        // The extras open the detail screen for this category directly, without going through the
        // list.
        intent.putExtra("EXTRA_CATEGORY_ID", id).putExtra("EXTRA_CATEGORY_NAME", name).putExtra("EXTRA_CATEGORYTYPE_ID", 3L);
        ActivityController<UserCategoryDetailActivity> detail = Robolectric.buildActivity(UserCategoryDetailActivity.class, intent).setup();
        ((EditText) detail.get().findViewById(R.id.user_category_detail_name)).setText(unique("Bichos"));
        detail.get().findViewById(R.id.category_user_fab).performClick();
        await("the screen to close", detail.get()::isFinishing);
        detail.pause().stop().destroy();
        // After the refusal the local name is back to the original.
        assertEquals(name, new CategoryController(app).getCategory(id).getNameDecrypted());
    }

    /** The server keeps a category that still has transactions until the user picks where they go. */
    @Test
    public void deletingACategoryWithTransactionsMovesThemToThePickedOne() throws Exception {
        login();
        String name = unique("Pets");
        long id = newCategory(name);
        GBTransaction shopping = null;
        // Keeps the last of the month's transactions in category 17; the test assumes the account
        // has one.
        for (GBTransaction t : new TransactionController(app).getTransactions(TransactionTypeVisibleEnum.NORMAL_TRANSACTION, month())) {
            shopping = t.getCategoryId() == 17 ? t : shopping;
        }
        // Moves that transaction into the new category on the server, sending its label
        // URL-encoded along with the new category id.
        send("PUT", "v4/transactions/" + shopping.getTid(), "idCategory=" + id + "&label=" + URLEncoder.encode(shopping.getLabelDecrypted(), "UTF-8"));
        Intent intent = new Intent(app, UserCategoryDetailActivity.class);
        intent.putExtra("EXTRA_CATEGORY_ID", id).putExtra("EXTRA_CATEGORY_NAME", name).putExtra("EXTRA_CATEGORYTYPE_ID", 3L);
        Activity detail = start(UserCategoryDetailActivity.class, intent);
        shadowOf(detail).clickMenuItem(R.id.user_category_action_delete);
        TextView count = (TextView) detail.findViewById(R.id.user_category_detail_total_transactions);
        // The first delete is refused while the category holds a transaction, and the screen then
        // shows its count of one.
        await("the server's refusal with the category's transactions", () -> "1 transação".equals(count.getText().toString()));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent pick = next(detail);
        Activity chooser = start(CategoriesActivity.class, pick);
        ListView categories = (ListView) chooser.findViewById(R.id.fragment_categories_list_view);
        categories.getAdapter().getView(row(categories, "Compras"), null, categories).performClick();
        // Robolectric does not pass results between separately built activities, so the chooser's
        // result is handed to the detail screen by hand.
        shadowOf(detail).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // After the pick, the transaction is expected back in category 17 and the category gone.
        await("the delete", detail::isFinishing);
        assertNull(typeOf(rawData(), name));
        assertEquals(17, new TransactionController(app).getTransactionById(shopping.getTid()).getCategoryId().longValue());
    }

    @Test
    public void aBudgetIsSetShownOverOrUnderItsGoalThenEditedAndDeleted() {
        login();
        Activity planning = start(PlanningActivity.class, new Intent(app, PlanningActivity.class));
        ListView essentials = (ListView) planning.findViewById(R.id.fragment_planning_list_gastos);
        // Each category type's header sums the month's spending of its categories against their goals.
        assertNotNull(find(essentials.getAdapter().getView(0, null, essentials), "Gastos R$ 2.354 de R$ 900"));
        assertEquals("disponíveis", status(essentials, "Mercado"));
        // addPlanning searches the window for the FAB labelled "Adicionar planejamento".
        addPlanning(planning.getWindow().getDecorView()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent pick = next(planning);
        Activity picker = start(CategoriesActivity.class, pick);
        ListView categories = (ListView) picker.findViewById(R.id.fragment_categories_list_view);
        categories.getAdapter().getView(row(categories, "Moradia"), null, categories).performClick();
        shadowOf(planning).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Activity detail = start(PlanningDetailActivity.class, next(planning));
        assertEquals("Gasto atual: R$ 1.800,00", ((TextView) detail.findViewById(R.id.planning_detail_total_value)).getText().toString());
        ((EditText) detail.findViewById(R.id.planning_detail_edit_text_gasto_planejado)).setText("100000");
        shadowOf(detail).clickMenuItem(R.id.planning_detail_action_save);
        // Category 5 is the one whose goal the test reads after picking Moradia.
        await("the budget on the server", () -> goal(rawData(), 5) == 1000f);
        // A budget on category 1 is added behind the app's back, and rawData fetches the month
        // again before the screen is rebuilt.
        send("POST", "v4/userBudget", "categoryId=1&month=" + month() + "&goal=6000&persisted=0");
        rawData();
        planning = start(PlanningActivity.class, new Intent(app, PlanningActivity.class));
        essentials = (ListView) planning.findViewById(R.id.fragment_planning_list_gastos);
        // Spending of R$ 1.800,00 against a goal of 1000 puts Moradia over its goal.
        assertEquals("acima", status(essentials, "Moradia"));
        // Its bar draws the spent part up to the goal in orange and the part over it in red.
        View bar = essentials.getChildAt(row(essentials, "Moradia") - essentials.getFirstVisiblePosition()).findViewById(R.id.fragment_planning_item_linear_layout_planejamento_grafico);
        assertBarPart(bar, R.id.custom_bar_foreground_view, R.color.app_laranja);
        assertBarPart(bar, R.id.custom_bar_smallgraph_view, R.color.app_vermelho);
        // With income planned too, the totals list holds both rows: the spending total's bar isn't cut.
        ListView totals = (ListView) planning.findViewById(R.id.fragment_planning_item_total_listview);
        assertTrue(totals.getChildAt(1).getBottom() <= totals.getHeight());
        // The existing plan is edited through the FAB, then deleted for this month only: the next month keeps it.
        detail = editMode("Moradia");
        ((EditText) detail.findViewById(R.id.planning_detail_edit_text_gasto_planejado)).setText("50000");
        shadowOf(detail).clickMenuItem(R.id.planning_detail_action_save);
        await("the new goal on the server", () -> goal(rawData(), 5) == 500f);
        detail = editMode("Moradia");
        // Toggling the persist switch before deleting removes only this month's budget, so the
        // next month still holds 500.
        detail.findViewById(R.id.planning_persist_switch).performClick();
        detail.findViewById(R.id.planning_edit_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await("the budget deleted on the server", () -> goal(rawData(), 5) == 0f);
        assertEquals(500f, goal(rawData(month() + 1), 5), 0f);
        // These two posts reset both goals to zero on the server, leaving it as the test found it
        // for later runs.
        send("POST", "v4/userBudget", "categoryId=5&month=" + month() + "&goal=0&persisted=1");
        send("POST", "v4/userBudget", "categoryId=1&month=" + month() + "&goal=0&persisted=0");
    }

    // helpers

    private void login() {
        logIn(app, spiceManager, "ana@example.com", "senha1234");
        rawData();
    }

    private static int month() {
        return Commons.getServerMonthNumber();
    }

    private static String unique(String name) {
        // nanoTime modulo 100000 gives a suffix from 0 to 99999: a time ending in 123456789 yields
        // "Pets 56789".
        return name + " " + System.nanoTime() % 100000;
    }

    /** Changes the server's data behind the app's back, as another device would. */
    private void send(String method, String path, String query) {
        // The caller's query is appended after the session token, and any status other than 200
        // fails the test.
        String url = System.getProperty("telrarel.baseUrl") + path + "?sessionToken=" + UserController.getInstance(app).getSessionToken() + "&" + query;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            // I/O failures become assertion errors, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private RawData rawData() {
        return rawData(month());
    }

    private RawData rawData(int month) {
        Reply<RawData> reply = new Reply<>();
        // The client reports through the Reply, and get supplies that result to the caller.
        RawDataAPIClient.getInstance(app).getRawData(spiceManager, month, reply);
        return reply.get();
    }

    private long newCategory(String name) {
        new CategoryController(app).saveNewCategory(name, new CategoryTypeController(app).getCategoryTypeById(3L), spiceManager);
        // Waits until the local controller knows the name under type 3, then scans all categories
        // for its id.
        await("the new category", () -> new CategoryController(app).isDuplicatedCategory(name, 3L));
        for (GBCategory c : new CategoryController(app).getAll()) {
            if (name.equals(c.getNameDecrypted())) {
                return c.getCid();
            }
        }
        throw new AssertionError(name);
    }

    private static Long typeOf(RawData data, String name) {
        for (CategoryType t : data.getCategoryTypes()) {
            for (Category c : t.getCategories()) {
                if (name.equals(c.getName())) {
                    return t.getId();
                }
            }
        }
        // Null means no category type holds that name, which the deletion and rename checks
        // assert.
        return null;
    }

    private static float goal(RawData data, long categoryId) {
        for (UserBudget b : data.getUserBudgets()) {
            if (b.getCategoryId() == categoryId) {
                return b.getGoal();
            }
        }
        // A category without a budget reads as a goal of 0, which is how a deleted budget is
        // recognised.
        return 0;
    }

    private static int row(ListView list, String name) {
        // The categories load on a background task.
        await("the categories", () -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter and searched for a TextView whose text matches
            // the name exactly.
            if (find(list.getAdapter().getView(i, null, list), name) != null) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    private static View addPlanning(View v) {
        // Depth-first search for the FAB by its label text; it returns null when no view in the
        // tree carries that label.
        if (v instanceof FloatingActionButton && "Adicionar planejamento".equals(((FloatingActionButton) v).getLabelText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View b = addPlanning(((ViewGroup) v).getChildAt(i));
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    /** A spending category's plan, opened from the planning screen and switched to edit mode by a tap on its FAB, which shows. */
    private Activity editMode(String category) {
        Activity planning = start(PlanningActivity.class, new Intent(app, PlanningActivity.class));
        ListView essentials = (ListView) planning.findViewById(R.id.fragment_planning_list_gastos);
        // The click goes by position only, with no row view passed.
        essentials.performItemClick(null, row(essentials, category), 0);
        Activity detail = start(PlanningDetailActivity.class, next(planning));
        View fab = detail.findViewById(R.id.planning_fab);
        assertTrue(fab.isShown());
        fab.performClick();
        assertTrue(detail.findViewById(R.id.planning_edit_layout).isShown());
        return detail;
    }

    /** A part of a bar drawn inside the bar, in its own colour. */
    private void assertBarPart(View bar, int id, int color) {
        View part = bar.findViewById(id);
        assertTrue(part.getHeight() > 0 && part.getWidth() > 0 && inWindow(bar).contains(inWindow(part)));
        // The colour is read from the colour filter on the paint of the part's nine-patch
        // background.
        assertEquals(app.getColor(color), ((PorterDuffColorFilter) ((NinePatchDrawable) part.getBackground()).getPaint().getColorFilter()).getColor());
    }

    private static String status(ListView list, String name) {
        View v = list.getAdapter().getView(row(list, name), null, list);
        return ((TextView) v.findViewById(R.id.fragment_planning_item_text_view_planejamento_situacao)).getText().toString();
    }

    private <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        await("the screen", () -> true);
        return a;
    }

    private static Intent next(Activity a) {
        await("the main looper", () -> true);
        // getNextStartedActivity consumes the intent, so each started screen can be read only
        // once.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen started", i);
        return i;
    }

    private static TextView find(View v, String text) {
        // Only the full text matches, and the first match found depth-first is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
