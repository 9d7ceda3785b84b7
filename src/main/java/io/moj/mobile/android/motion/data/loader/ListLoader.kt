/*
 * Loads all entities of a model class as a typed list, with an optional selection and sort order.
 * The selection and order are set through chained builder calls before loading. The loader is
 * built on the same entity URI that loadInBackground queries through the Cupboard compartment from
 * Koin.
 */
package io.moj.mobile.android.motion.data.loader

import android.annotation.SuppressLint
import android.content.Context
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.io.db.Order
import io.moj.mobile.module.utility.android.io.db.Selection
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get

class ListLoader<T> : AbstractLoader<List<T>> {

    private val modelClass: Class<T>

    /**
     * Stays null until withSelection is called; the last call wins.
     */
    private var selection: Selection? = null

    /**
     * Holds the clause built by Order.ascending or Order.descending, so a later sort call replaces
     * an earlier one.
     */
    private var order: String? = null

    constructor(context: Context, modelClass: Class<T>) : super(
        context,
        *arrayOf(ContentUri.forEntity(modelClass))) {
        this.modelClass = modelClass
    }

    @SuppressLint("RestrictedApi")
    fun withSelection(statement: String, vararg selectionArgs: String): ListLoader<T> {
        selection = Selection(statement, selectionArgs)
        return this
    }

    @SuppressLint("RestrictedApi")
    fun withSelection(selection: Selection): ListLoader<T> {
        this.selection = selection
        return this
    }

    @SuppressLint("RestrictedApi")
    fun withAscending(order: String): ListLoader<T> {
        this.order = Order.ascending(order)
        return this
    }

    @SuppressLint("RestrictedApi")
    fun withDescending(order: String): ListLoader<T> {
        this.order = Order.descending(order)
        return this
    }

    override fun loadInBackground(): List<T> {
        val compartment = (context.applicationContext as App).get<ProviderCompartment>()

        var builder = compartment
            .query(ContentUri.forEntity(modelClass), modelClass)
            .orderBy(order)
        // With no selection set, the query returns every row of the entity.
        builder = if (selection == null) builder else builder.withSelection(selection!!.statement, *selection!!.args)
        // Cupboard converts every matching row into an instance of modelClass.
        return builder.list()
    }
}
