/*
 * Backs a list view with countries sorted by CountryUtils.CountryComparator, each row showing a
 * localized name and a formatted phone code. Rows are recycled through a CountryViewHolder kept in
 * the view tag. Each bind stores the row position under R.id.tag_index and sets the adapter as the
 * click listener. A click reads that position back, records the country as selected, notifies the
 * listener and redraws, so only the matching row is activated.
 */
package io.moj.mobile.android.motion.ui.shared

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.util.CountryUtils
import io.moj.mobile.module.utility.android.validation.PhoneUtils

import java.util.Collections

/**
 * Adapter listing countries with their phone country codes; the selected country is shown activated.
 */
class CountryCodeAdapter(private val context: Context): BaseAdapter(), View.OnClickListener {
    private val allCountries = ArrayList<Country>()
    private var selectedCountry: Country? = null
    var onCountrySelectedListener: OnCountrySelectedListener? = null

    /**
     * Equals -1 when nothing is selected or when the selected country is absent from the current
     * list, since indexOf compares with equals.
     */
    val selectedCountryPosition: Int
        get() = allCountries.indexOf(selectedCountry)

    override fun getCount(): Int {
        return allCountries.size
    }

    override fun getItem(position: Int): Country {
        return allCountries[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A recycled view reuses the holder stored in its tag; a new one is inflated and gets a fresh
     * holder.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: CountryViewHolder

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country_code, parent, false)
            holder = CountryViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as CountryViewHolder
        }

        bindCountryView(position, holder)

        return convertView!!
    }

    override fun onClick(v: View?) {
        // The safe cast turns a missing or non-Int tag into null, and onCountrySelected then
        // ignores the click.
        onCountrySelected(v!!.getTag(R.id.tag_index) as? Int)
    }

    /**
     * A null collection empties the list; the copy is sorted in place before the view is
     * refreshed.
     */
    fun setData(countries: Collection<Country>?) {
        val countryComparator = CountryUtils.CountryComparator(context)

        allCountries.clear()
        if (countries != null) {
            allCountries.addAll(countries)
            Collections.sort(allCountries, countryComparator)
        }
        notifyDataSetChanged()
    }

    /**
     * Does not call notifyDataSetChanged, so rows keep their old activated state until the next
     * redraw.
     */
    fun setSelectedCountry(country: Country?) {
        selectedCountry = country
    }

    private fun onCountrySelected(position: Int?) {
        if (position != null) {
            val country = getItem(position)
            setSelectedCountry(country)
            onCountrySelectedListener?.onCountrySelected(country)
            notifyDataSetChanged()
        }
    }

    private fun bindCountryView(position: Int, holder: CountryViewHolder) {
        val context = holder.root.context

        val country = getItem(position)
        // Uses equals, so only rows whose country matches the selected one are activated.
        holder.root.isActivated = country == selectedCountry
        holder.nameTextView.text = CountryUtils.getLocalizedName(context, country)
        holder.codeTextView.text = PhoneUtils.formatCountryCode(country.code)
        // The position stored here is what onClick reads back to find the tapped country.
        holder.root.setTag(R.id.tag_index, position)
        holder.root.setOnClickListener(this)
    }

    interface OnCountrySelectedListener {
        fun onCountrySelected(country: Country)
    }

    class CountryViewHolder(val root: View) {
        val nameTextView = root.findViewById(R.id.txt_title) as TextView
        val codeTextView = root.findViewById(R.id.txt_code) as TextView
    }
}
