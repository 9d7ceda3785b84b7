/*
 * Loads one entity of the given class in the background. It queries the class's content URI
 * through a Cupboard ProviderCompartment resolved from Koin, filtered by a selection string and
 * its arguments, and returns the first match or null.
 */
package io.moj.mobile.android.motion.data.loader

import android.annotation.SuppressLint
import android.content.Context
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.util.ContentUri
import io.moj.mobile.module.utility.android.io.db.Selection
import nl.qbusict.cupboard.ProviderCompartment
import org.koin.android.ext.android.get

class EntityLoader<T> : AbstractLoader<T> {

    private val modelClass: Class<T>

    private val selection: String?

    private val selectionArgs: Array<out String>

    /**
     * Shorthand that selects by Selection.equals("Id"), with the id as its only argument; a null
     * id is passed on as an empty-string argument.
     */
    @SuppressLint("RestrictedApi")
    constructor(context: Context, modelClass: Class<T>, id: String?) : this(
        context,
        modelClass,
        Selection.equals("Id"),
        id ?: ""
    )

    constructor(context: Context, modelClass: Class<T>, selection: String?, vararg selectionArgs: String) : super(
        context,
        *arrayOf(ContentUri.forEntity(modelClass))) {
        this.modelClass = modelClass
        this.selection = selection
        // Copies the vararg into a fresh array so it can be spread again when the query runs.
        this.selectionArgs = arrayOf(*selectionArgs)
    }

    override fun loadInBackground(): T? {
        // Casts the application context to App so the compartment can be fetched from Koin; any
        // other Application class fails here.
        val compartment = (context.applicationContext as App).get<ProviderCompartment>()
        return compartment
            .query(ContentUri.forEntity(modelClass), modelClass)
            .withSelection(selection, *selectionArgs)
            .get()
    }
}
