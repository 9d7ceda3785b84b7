/*
 * Small extensions: one strips characters from strings, and two fetch a single entity of a reified
 * type through a Cupboard ProviderCompartment query.
 */
package io.moj.mobile.android.motion.extension

import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.io.db.Selection
import kotlin.text.Regex
import nl.qbusict.cupboard.ProviderCompartment

/**
 * Keeps only digits and dots, so "12.5 km" becomes "12.5"; a second dot would also survive.
 */
private const val REGEX_NON_DIGITS = "[^\\d.]"

fun String.filterNonDigits(): String = replace(Regex(REGEX_NON_DIGITS), "")

inline fun <reified T> ProviderCompartment.getEntity(selection: String, vararg selectionArgs: String): T? =
        query(ContentUri.forEntity(T::class.java), T::class.java)
                .withSelection(selection, *selectionArgs).get()

inline fun <reified T> ProviderCompartment.getEntityWithId(id: String?): T? =
        query(ContentUri.forEntity(T::class.java), T::class.java)
                .withSelection(Selection.equals("Id"), id ?: "").get()
