/*
 * Runs a Cupboard query for a model class and returns the raw Cursor, with an optional selection
 * and sort order. The selection and order are set through chained builder calls before the loader
 * starts. loadInBackground reads those fields to build the query. The Uri values given to the
 * constructor go only to the superclass; the query itself always targets the model class's entity
 * URI.
 */
package io.moj.mobile.android.motion.data.loader

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.io.db.Order
import io.moj.mobile.module.utility.android.io.db.Selection
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get

class GenericCursorLoader : AbstractLoader<Cursor> {

    private val modelClass: Class<*>

    /**
     * Stays null until a withSelection call; each later call replaces the earlier one.
     */
    private var selection: Selection? = null

    /**
     * Holds the formatted sort clause from Order, not the bare column name, and is passed as is to
     * orderBy.
     */
    private var order: String? = null

    constructor(context: Context, modelClass: Class<*>, vararg uris: Uri) : super(
        context,
        *arrayOf(*uris)) {
        this.modelClass = modelClass
    }

    @SuppressLint("RestrictedApi")
    fun withSelection(statement: String, vararg selectionArgs: String): GenericCursorLoader {
        selection = Selection(statement, selectionArgs)
        return this
    }

    @SuppressLint("RestrictedApi")
    fun withSelection(selection: Selection): GenericCursorLoader {
        this.selection = selection
        return this
    }

    @SuppressLint("RestrictedApi")
    fun withAscending(order: String): GenericCursorLoader {
        this.order = Order.ascending(order)
        return this
    }

    @SuppressLint("RestrictedApi")
    fun withDescending(order: String): GenericCursorLoader {
        this.order = Order.descending(order)
        return this
    }

    override fun loadInBackground(): Cursor {
        val compartment = (context.applicationContext as App).get<ProviderCompartment>()
        var builder = compartment
            .query(ContentUri.forEntity(modelClass), modelClass)
            .orderBy(order)
        // Adds the selection only when one was set; otherwise the query runs unfiltered. Unpacks
        // the stored statement and args into Cupboard's withSelection.
        builder =
                if (selection == null) builder else builder.withSelection(selection!!.statement, *selection!!.args)
        // Returns the cursor itself; whoever receives it must close it.
        return builder.cursor
    }

    companion object {

        private val TAG = GenericCursorLoader::class.java.simpleName
    }
}
