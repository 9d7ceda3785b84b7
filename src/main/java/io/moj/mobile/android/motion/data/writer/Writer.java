/*
 * Base for writers that persist a value through a provider compartment. The one-argument write
 * passes a null entity class and selection, which subclasses treat as a plain write with no delete
 * step.
 */
package io.moj.mobile.android.motion.data.writer;

import android.net.Uri;

import io.moj.mobile.android.motion.data.util.ContentUri;
import io.moj.mobile.module.utility.android.io.db.Selection;

import nl.qbusict.cupboard.ProviderCompartment;

public abstract class Writer<T> {

    private ProviderCompartment provider;

    public Writer(ProviderCompartment provider) {
        this.provider = provider;
    }

    public ProviderCompartment getProvider() {
        return provider;
    }

    public void write(T dto) {
        write(dto, null, null);
    }

    public abstract void write(T dto, Class entityClass, Selection selection);

    /**
     * With doDeleteFirst, the URI carries a delete marker: for all rows when selection is null,
     * otherwise limited to the selection. Without it, the plain entity URI is returned.
     */
    public Uri getUri(Class entityClass, boolean doDeleteFirst, Selection selection) {
        if (doDeleteFirst) {
            return selection == null
                    ? new ContentUri(entityClass).delete(true).toUri()
                    : new ContentUri(entityClass).delete(selection).toUri();
        }

        return ContentUri.forEntity(entityClass);
    }

}
