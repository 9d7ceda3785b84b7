/*
 * Callbacks for opening the SOS contact editor, either by name and phone or by contact id.
 */
package io.moj.mobile.android.motion.ui.sos

interface SosNavigation {
    fun onSosContactSelected(name: String, phone: String)

    fun onSosContactSelected(contactId: String)
}
