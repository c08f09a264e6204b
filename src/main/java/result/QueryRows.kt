package result

/**
 * Rows that DAO queries return instead of entities; each DAO Impl maps the selected columns onto
 * these constructors.
 */

/** One day's total for one category type (AccountingDetailDao: date, categoryType, amountTotal). */
class DailyCategoryTotal(val date: String, val type: String, val amount: Double)

/** A budget category's spending in a month (AccountingDetailDao: cid, amount). */
class BudgetAmountSum(val cid: String, var amount: Double)

/** A category's id, name and icon (CategoryDao: cid, name, icon). */
class CategoryBrief(val categoryId: String, val categoryName: String, val icon: String?)

/** How often a tag is used (AccountingTagDao: tid, count). */
class RecommendTagRow(val tagId: String?, val count: Int?)
