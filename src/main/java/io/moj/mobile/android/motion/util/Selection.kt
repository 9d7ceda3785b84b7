/*
 * Joins two Selections into one OR statement, concatenating their args with this selection's first
 * so placeholders stay in order; null args count as none.
 */
package io.moj.mobile.android.motion.util

import io.moj.mobile.module.utility.android.io.db.Selection

import java.util.Locale

private const val FORMAT_OR = "%s OR %s"

fun Selection.or(selection: Selection): Selection {
    val thisCount = this.args?.size ?: 0
    val count = thisCount + (selection.args?.size ?: 0)
    var args = arrayOfNulls<String>(count)
    var statement = String.format(Locale.US, FORMAT_OR, this.statement, selection.statement)
    this.args?.let {
        System.arraycopy(it, 0, args, 0, it.size)
    }
    selection.args?.let {
        // For example, 2 and 3 args give 5, the second's at indices 2 to 4.
        System.arraycopy(it, 0, args, thisCount, it.size)
    }
    return Selection(statement, args)
}
