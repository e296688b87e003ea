/*
 * Holds criteria for narrowing a transaction list: statement and category ids, income, outcome and
 * unclassified flags, and search text. Setters replace the id lists, and apply runs each enabled
 * criterion in a fixed order, each step building a new list from the previous step's output.
 * toJson serializes the whole state with Gson. Criteria combine with AND, so setting both
 * filterIncome and filterOutcome leaves nothing: income keeps only category type 1 and outcome
 * drops it.
 */
package br.com.telrarel.util.filter

import br.com.telrarel.gen.GBCategory
import br.com.telrarel.gen.GBStatement
import br.com.telrarel.gen.GBTransaction
import br.com.telrarel.util.CategoryIDEnum
import com.google.gson.Gson

class TransactionsFilter {

    /**
     * Empty means no category restriction; each transaction is checked with a linear contains over
     * this list.
     */
    val categoryIds: ArrayList<Long> = arrayListOf()
    val statementIds: ArrayList<Long> = arrayListOf()
    /**
     * Each true flag adds one more narrowing pass in apply, independent of the others.
     */
    var filterIncome: Boolean = false
    var filterOutcome: Boolean = false
    var filterIgnoredUnclassified: Boolean = false

    var searchText: String = ""

    /**
     * When no criterion is set, the same list instance passed in is returned rather than a copy;
     * otherwise the caller gets a fresh list and the input is left untouched.
     */
    fun apply(transactions: List<GBTransaction>): List<GBTransaction> {
        var filtered = transactions

        // Start filtering
        if (statementIds.isNotEmpty()) {
            filtered = filterStatements(filtered)
        }

        if (categoryIds.isNotEmpty()) {
            filtered = filterCategories(filtered)
        }

        if (filterIgnoredUnclassified) {
            filtered = filterIgnoredUnclassified(filtered)
        }

        if (filterIncome) {
            filtered = filterIncome(filtered)
        }

        if (filterOutcome) {
            filtered = filterOutcome(filtered)
        }

        if (searchText.isNotEmpty()) {
            filtered = filterByText(filtered)
        }

        return filtered
    }

    /**
     * Matches searchText ignoring case, as a substring of the label, category name or tags. apply
     * skips this step for empty text, which would otherwise keep every transaction because every
     * string contains the empty string.
     */
    fun filterByText(transactions: List<GBTransaction>): List<GBTransaction> {
        val list = arrayListOf<GBTransaction>()
        transactions.forEach {
            if (it.labelDecrypted.contains(searchText, true) || it.category.nameDecrypted.contains(searchText,
                    true) || it.tagsDecrypted.contains(searchText, true)) {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Drops unclassified transactions that are not marked as duplicated.
     */
    fun filterIgnoredUnclassified(transactions: List<GBTransaction>): List<GBTransaction> {
        val list = arrayListOf<GBTransaction>()
        transactions.forEach {
            // The condition reduces to keeping a transaction unless its category is CLASSIFICAR
            // and duplicated is false. duplicated is only read for CLASSIFICAR transactions, and a
            // null value there throws NullPointerException.
            if (!(it.categoryId == CategoryIDEnum.CLASSIFICAR.id && (it.categoryId == CategoryIDEnum.CLASSIFICAR.id && !it.duplicated!!))) {
                list.add(it)
            }
        }
        return list
    }

    fun filterIncome(transactions: List<GBTransaction>): List<GBTransaction> {
        val list = arrayListOf<GBTransaction>()
        transactions.forEach { transaction ->
            if (transaction.category.categoryTypeId.toInt() == 1) {
                list.add(transaction)
            }
        }
        return list
    }

    fun filterOutcome(transactions: List<GBTransaction>): List<GBTransaction> {
        val list = arrayListOf<GBTransaction>()
        transactions.forEach { transaction ->
            if (transaction.category.categoryTypeId.toInt() != 1 && transaction.category.categoryTypeId.toInt() != 5) {
                list.add(transaction)
            }
        }

        return list
    }

    fun filterCategories(transactions: List<GBTransaction>): List<GBTransaction> {
        val list = arrayListOf<GBTransaction>()
        transactions.forEach { transaction ->
            if (categoryIds.contains(transaction.categoryId)) {
                list.add(transaction)
            }
        }

        return list
    }

    fun filterStatements(transactions: List<GBTransaction>): List<GBTransaction> {
        val list = arrayListOf<GBTransaction>()
        transactions.forEach { transaction ->
            if (statementIds.contains(transaction.statementId)) {
                list.add(transaction)
            }
        }

        return list
    }

    /**
     * Replaces the current selection rather than adding to it; an empty list removes the category
     * restriction.
     */
    fun setCategories(categories: List<GBCategory>) {
        categoryIds.clear()
        categories.forEach { categoryIds.add(it.cid) }
    }

    fun setStatements(statements: List<GBStatement>) {
        statementIds.clear()
        statements.forEach { statementIds.add(it.sid) }
    }

    /**
     * The single-item setters also clear first, leaving exactly one id.
     */
    fun setStatement(statement: GBStatement) {
        statementIds.clear()
        statementIds.add(statement.sid)
    }

    fun setStatement(statementId: Long) {
        statementIds.clear()
        statementIds.add(statementId)
    }

    fun setCategory(category: GBCategory) {
        categoryIds.clear()
        categoryIds.add(category.cid)
    }

    fun setCategory(categoryId: Long) {
        categoryIds.clear()
        categoryIds.add(categoryId)
    }

    fun toJson(): String {
        // Serializes every field, including both id lists, all flags and the search text.
        return Gson().toJson(this, TransactionsFilter::class.java)
    }

    fun isEnabled(): Boolean {
        // Tests the same conditions apply uses to decide which steps run, so false means apply
        // returns its input unchanged.
        return filterIgnoredUnclassified || filterIncome || filterOutcome || statementIds.isNotEmpty() || categoryIds.isNotEmpty() || searchText.isNotEmpty()
    }
}
