/*
 * Shows a fullscreen dialog that lists countries read from a JSON asset, lets the user pick one,
 * and hands it back to the caller through onResult with RESULT_OK. onCreateDialog builds the
 * toolbar and adapter, applies any preselected country from the arguments, then starts
 * LoadCountriesTask. That task parses the asset off the main thread and calls onCountriesLoaded.
 * onCountriesLoaded fills the adapter and registers a layout listener, so that onListViewLayout
 * can scroll the selected row to the middle once the list has real sizes. Callers create the
 * dialog through newInstance, which stores the optional preselection in the arguments.
 */
package io.moj.mobile.android.motion.ui.shared

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader

import io.moj.java.sdk.logging.Log
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.analytics.Screen
import io.moj.mobile.android.motion.util.setupBackNavigationForAccessibility
import io.moj.mobile.module.utility.android.view.ViewUtils

import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.lang.ref.WeakReference

class CountryCodeDialogFragment : ResultDialogFragment(), View.OnClickListener, ViewUtils.ListLayoutListener, CountryCodeAdapter.OnCountrySelectedListener {

    /**
     * Set in onCreateDialog and dereferenced with !! everywhere else, so every other method relies
     * on onCreateDialog having run first.
     */
    private var listView: ListView? = null
    private var adapter: CountryCodeAdapter? = null

    override fun getScreen(): Screen?
        = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_country_code, null, false)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.title_country_codes)
        toolbar.setupBackNavigationForAccessibility(R.attr.bodyTextOneColor)
        toolbar.setNavigationOnClickListener(this)

        // Retrieve list reference
        listView = view.findViewById(R.id.list)

        // Initialise the adapter
        adapter = CountryCodeAdapter(context!!)
        adapter!!.onCountrySelectedListener = this
        listView!!.adapter = adapter
        // Arguments exist only when newInstance was given a non-null country; otherwise nothing is
        // preselected.
        val arguments = arguments
        if (arguments != null) {
            val selectedCountry = arguments.getSerializable(EXTRA_SELECTED_COUNTRY)
            // Any stored value that is not a Country is treated as no selection.
            val country = if (selectedCountry is Country) selectedCountry else null
            adapter!!.setSelectedCountry(country)
        }

        // Kick off loading of countries
        LoadCountriesTask(this).execute()
        // The dialog is returned before the countries arrive, so the list starts empty and fills
        // in asynchronously.
        return AlertDialog.Builder(context!!, R.style.AppTheme_Dialog_Fullscreen)
                .setView(view)
                .create()
    }

    override fun onClick(v: View) {
        // User hit the back button/icon
        dismiss()
    }

    override fun onCountrySelected(country: Country) {
        @Suppress("NAME_SHADOWING")
        country ?: return
        // Return to the calling Fragment
        val intent = Intent()
        // The chosen Country travels under EXTRA_COUNTRY_CODE, the public key the caller reads the
        // result back with.
        intent.putExtra(EXTRA_COUNTRY_CODE, country)
        onResult(Activity.RESULT_OK, intent)

        // Kill ourselves
        dismiss()
    }

    /**
     * Runs on the main thread from LoadCountriesTask.onPostExecute, only when a non-null
     * collection was parsed.
     */
    fun onCountriesLoaded(countries: Collection<Country>) {
        adapter!!.setData(countries)

        // Highlight the selected position when we are in layout pass
        ViewUtils.ListViewLayoutListener(listView!!, this)
                .also{ listView!!.viewTreeObserver.addOnGlobalLayoutListener(it) }
    }

    /**
     * Example: a list 1000 px high with rows 100 px high gives an offset of (1000 - 100) / 2 =
     * 450, so the selected row's top sits 450 px down and the row is centred. The child at index 1
     * serves as the sample row height.
     */
    override fun onListViewLayout() {
        // We are measured and laid out, adjust for centered selection
        val centerOffset = (listView!!.height - listView!!.getChildAt(1).height) / 2
        listView!!.setSelectionFromTop(adapter!!.selectedCountryPosition, centerOffset)
    }

    /**
     * Loads the country list from the assets off the main thread, holding the parent weakly.
     */
    private class LoadCountriesTask(context: CountryCodeDialogFragment) : AsyncTask<Void, Void, Collection<Country>?>() {

        /**
         * A weak reference lets a dismissed fragment be collected while the task runs; both task
         * steps then find null and do nothing.
         */
        private val contextRef: WeakReference<CountryCodeDialogFragment> = WeakReference(context)

        override fun doInBackground(vararg voids: Void): Collection<Country>? {
            val context = contextRef.get()
            if (context == null) {
                Log.w(TAG, "Parent context cleaned up before countries.json could be loaded!")
                return null
            }

            var countries: Collection<Country>? = null
            try {
                context.context!!.assets.open(COUNTRIES_ASSET)
                        .let { stream -> InputStreamReader(stream) }
                        .let { reader: Reader -> JsonReader(reader) }
                        .let { reader: JsonReader ->
                            val type = object : TypeToken<Map<String, Country>>() {}.type
                            // The asset is a JSON object keyed by strings. Only its Country values
                            // are kept and the keys are discarded.
                            countries = Gson()
                                    .fromJson<Map<*, Country>>(reader, type)
                                    .values
                        }
            } catch (e: IOException) {
                // On a failed open the error is logged and null is returned, so onPostExecute
                // skips the update and the list stays empty.
                Log.e(TAG, "Could not open $COUNTRIES_ASSET", e)
            }

            return countries
        }

        override fun onPostExecute(countries: Collection<Country>?) {
            val context = contextRef.get()
            if (countries != null) {
                context?.onCountriesLoaded(countries)
            }
        }
    }

    companion object {
        val TAG: String = CountryCodeDialogFragment::class.java.simpleName

        const val EXTRA_COUNTRY_CODE = "EXTRA_COUNTRY_CODE"
        private const val COUNTRIES_ASSET = "countries.json"
        private const val EXTRA_SELECTED_COUNTRY = "EXTRA_SELECTED_COUNTRY"

        /**
         * A null selection leaves the fragment without an arguments bundle at all.
         */
        fun newInstance(selected: Country?): CountryCodeDialogFragment {
            val countryCodeDialogFragment = CountryCodeDialogFragment()
            if (selected != null) {
                val args = Bundle()
                args.putSerializable(EXTRA_SELECTED_COUNTRY, selected)
                countryCodeDialogFragment.arguments = args
            }
            return countryCodeDialogFragment
        }
    }
}
