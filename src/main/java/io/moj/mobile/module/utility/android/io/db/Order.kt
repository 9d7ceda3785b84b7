package io.moj.mobile.module.utility.android.io.db

/** ORDER BY clauses. */
object Order {
    /**
     * The column is inserted as given, unquoted. For example, "name" gives "name ASC".
     */
    fun ascending(column: String): String = "$column ASC"

    fun descending(column: String): String = "$column DESC"
}
