/*
 * Builds the per-category entries for one server month's chart. getGraphsArray takes each expense
 * category, fetches its transactions for that month through one of two controller queries, sums
 * their decrypted values and keeps the categories with a nonzero total. getOrderedGraphsArray
 * splits those entries into spending (value ≤ 0) and positive ones and sorts both ascending. It
 * keeps the largest spending entries separately, each with its share of total spending, folds the
 * leftovers into one combined entry, then appends the positive entries. getTotalValue and
 * hasSpentItem are small helpers that scan a list.
 */
package br.com.telrarel.model;

import android.content.Context;

import br.com.telrarel.controller.CategoryController;
import br.com.telrarel.controller.TransactionController;
import br.com.telrarel.gen.GBCategory;
import br.com.telrarel.gen.GBTransaction;
import br.com.telrarel.util.Commons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class GraphItensList implements Serializable {

    /**
     * With at least this many spending entries, the first MAX_ITEMS - 1 = 7 are kept separately
     * before the rest are handled.
     */
    private static final int MAX_ITEMS = 8;

    /**
     * Returns one GraphItem per expense category whose transactions for serverMonth sum to a
     * nonzero value, in the order the controller returns the categories.
     */
    private static ArrayList<GraphItem> getGraphsArray(Context context, int serverMonth) {
        ArrayList<GraphItem> returnArray = new ArrayList<>();
        Date today = new Date();

        // Compared with serverMonth to pick the query: the BeforeOrToday variant when serverMonth
        // is not after the current month, otherwise the AfterToday variant.
        int currentServerMonth = Commons.getServerMonthNumber(Calendar.getInstance());

        CategoryController categoryController = new CategoryController(context);
        List<GBCategory> gbCategoryList = categoryController.getExpensesCategories();
        for (GBCategory cat : gbCategoryList) {
            TransactionController transactionController = new TransactionController(context);
            List<GBTransaction> temp;
            if (currentServerMonth >= serverMonth) {
                temp = transactionController.getTransactionByCategoryIdServerMonthBeforeOrToday(cat.getCid(), serverMonth);
            } else {
                temp = transactionController.getTransactionByCategoryIdServerMonthAfterToday(cat.getCid(), serverMonth);
            }
            // Any exception inside, including one from the decrypted getters, drops only this
            // category and logs its id, so the rest of the list is still built.
            try {
                GraphItem item = new GraphItem();
                item.transactions = new ArrayList<GBTransaction>();
                item.categories = new ArrayList<GBCategory>();
                item.categories.add(cat);
                item.name = cat.getNameDecrypted();
                float value = 0.0f;
                for (GBTransaction transaction : temp) {
                    item.transactions.add(transaction);
                    value += transaction.getValueDecrypted();
                }
                item.value = value;
                // The label stays empty for zero transactions, is singular for exactly one and
                // plural otherwise, e.g. 3 gives "3 transações".
                String numberOfTransactions = "";
                if (item.transactions.size() > 0) {
                    if (item.transactions.size() == 1) {
                        numberOfTransactions = String.format("%d transação", item.transactions.size());
                    } else {
                        numberOfTransactions = String.format("%d transações", item.transactions.size());
                    }
                }
                item.numberOfTransactions = numberOfTransactions;
                // A category whose sum is exactly zero, including one with no transactions, is
                // left out. Positive and negative totals are both kept.
                if (item.value != 0) {
                    returnArray.add(item);
                }
            } catch (Exception exception) {
                Timber.e(exception, "getGraphsArray: category %d left out", cat.getCid());
            }
        }
        // Logs how many milliseconds the whole build took.
        Timber.d("getGraphsArray :" + (new Date().getTime() - today.getTime()));
        return returnArray;
    }

    /**
     * Returns the spending entries first, most negative first, then at most one combined entry for
     * the leftovers, then the positive entries in ascending order. Positive entries keep the
     * percentage of 0 they had from getGraphsArray.
     */
    public static ArrayList<GraphItem> getOrderedGraphsArray(Context context, int serverMonth) {

        ArrayList<GraphItem> items = getGraphsArray(context, serverMonth);
        ArrayList<GraphItem> returnArray = new ArrayList<GraphItem>();
        ArrayList<GraphItem> gastosArray = new ArrayList<GraphItem>();
        ArrayList<GraphItem> positivosArray = new ArrayList<GraphItem>();

        // Drains the list from the front, so each partition keeps the source order until it is
        // sorted. Zero values would go to the spending side, but getGraphsArray never returns
        // them.
        while (items.size() > 0) {
            if (items.get(0).value <= 0) {
                gastosArray.add(items.get(0));
                items.remove(0);
            } else {
                positivosArray.add(items.get(0));
                items.remove(0);
            }
        }

        //organiza negativos
        Collections.sort(gastosArray, new Comparator<GraphItem>() {
            @Override
            public int compare(GraphItem lhs, GraphItem rhs) {
                // Ascending order, which for negative values puts the largest spending first, e.g.
                // -500, -120, -30.
                if (lhs.value < rhs.value)
                    return -1;
                if (lhs.value > rhs.value)
                    return 1;
                return 0;
            }
        });

        // The sum of the spending values, which is negative. Dividing a negative value by it gives
        // a positive share, e.g. -120 / -600 * 100 = 20.
        float totalGasto = getTotalValue(gastosArray);
        int maxItens;
        // With fewer than MAX_ITEMS entries, all but the last are taken separately. For example, 5
        // entries give 4 separate slices, and the last one becomes the combined entry under its
        // own name. An empty list gives -1, which skips every loop.
        if (gastosArray.size() >= MAX_ITEMS) {
            maxItens = MAX_ITEMS;
        } else {
            maxItens = gastosArray.size() - 1;
        }

        if (maxItens == MAX_ITEMS) {
            // Always takes from index 0. Removing each entry after taking it makes index 0 point
            // at the next largest spending entry.
            for (int i = 0; i < maxItens - 1; i++) {
                GraphItem item = gastosArray.get(0);
                item.percentage = item.value / totalGasto * 100;;
                gastosArray.remove(item);
                returnArray.add(item);
            }
            if (gastosArray.size() > 0) {
                int size = gastosArray.size();
                for (int i = 0; i < size - 1; i++) {
                    float value = 0.0f;
                    for (GBTransaction transaction : gastosArray.get(i).transactions) {
                        value += transaction.getValueDecrypted();
                    }
                    if (value > 0) {
                        GraphItem item = gastosArray.get(i);
                        gastosArray.remove(item);
                        returnArray.add(item);
                    }
                }
            }

        } else {
            // Takes maxItens entries from the front, and gives each its share of total spending.
            for (int i = 0; i < maxItens; i++) {
                GraphItem item = gastosArray.get(0);
                item.percentage = item.value / totalGasto * 100;;
                gastosArray.remove(item);
                returnArray.add(item);
            }
        }

        // Whatever is left becomes one combined entry. It keeps the name of the single leftover
        // when only one remains and uses "Outras categorias" otherwise, and it gathers every
        // leftover's value, transactions and categories.
        if (gastosArray.size() > 0) {
            GraphItem item = new GraphItem();
            if (gastosArray.size() == 1) {
                item.name = gastosArray.get(0).name;
            } else {
                item.name = "Outras categorias";
            }
            item.categories = new ArrayList<GBCategory>();
            item.percentage = 0;
            item.transactions = new ArrayList<GBTransaction>();
            for (GraphItem arrayItem : gastosArray) {
                item.value += arrayItem.value;
                item.transactions.addAll(arrayItem.transactions);
                item.categories.addAll(arrayItem.categories);

            }
            // Uses the same share formula, e.g. leftovers of -20 and -10 against a total of -600
            // give -30 / -600 * 100 = 5.
            item.percentage = item.value / totalGasto * 100;
            // Uses the same count label rule as getGraphsArray, applied to all the merged
            // transactions.
            String numberOfTransactions = "";
            if (item.transactions.size() > 0) {
                if (item.transactions.size() == 1) {
                    numberOfTransactions = String.format("%d transação", item.transactions.size());
                } else {
                    numberOfTransactions = String.format("%d transações", item.transactions.size());
                }
            }
            item.numberOfTransactions = numberOfTransactions;
            returnArray.add(item);
        }

        //organiza positivos
        Collections.sort(positivosArray, new Comparator<GraphItem>() {
            @Override
            public int compare(GraphItem lhs, GraphItem rhs) {
                // Sorts the positive entries smallest first. They are appended after every
                // spending and combined entry.
                if (lhs.value < rhs.value)
                    return -1;
                if (lhs.value > rhs.value)
                    return 1;
                return 0;
            }
        });

        for (GraphItem item : positivosArray) {
            returnArray.add(item);
        }

        return returnArray;

    }

    /**
     * Plain float sum of each item's value. An empty list gives 0.
     */
    public static float getTotalValue(ArrayList<GraphItem> items) {

        float total = 0;

        for (int i = 0; i < items.size(); i++) {
            total += items.get(i).value;
        }

        return total;

    }

    /**
     * True as soon as any item has a strictly negative value. Zero and positive values don't
     * count, and an empty list gives false.
     */
    public static boolean hasSpentItem(ArrayList<GraphItem> items) {

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).value < 0) {
                return true;
            }
        }

        return false;

    }

}
