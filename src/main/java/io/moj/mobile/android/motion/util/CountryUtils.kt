/*
 * Turns a Country's two-letter alpha2 code into a display name from the app's string resources,
 * and sorts Country values by that name. A fixed table, built once in the object's init block,
 * maps each code to a string resource id. getLocalizedName looks up the code and resolves the id
 * through the given Context, so the text follows that Context's current locale. CountryComparator
 * calls getLocalizedName on both sides, so its order is the order of the localized names. Null
 * countries, and countries whose code has no table entry, are placed first.
 */
package io.moj.mobile.android.motion.util

import android.content.Context
import io.moj.java.sdk.model.values.Country
import io.moj.mobile.android.motion.R
import java.util.Collections

/**
 * The object holds no mutable state after initialization, so getLocalizedName and
 * CountryComparator can share it from any caller without setup.
 */
object CountryUtils {
    /**
     * Declared without an initializer and assigned exactly once at the end of init, which Kotlin
     * accepts for a val. Nothing reads it before that assignment, because init runs as part of the
     * object's first access.
     */
    private val COUNTRY_MAP: Map<String, Int>

    /**
     * Runs once, on the first use of CountryUtils. Keys are upper-case two-letter codes compared
     * by exact String equality, so "us" or " US" finds no entry, while "US" does.
     */
    init {
        // A local HashMap is filled here, then exposed only through a read-only wrapper. No code
        // keeps a reference to the mutable map after init ends.
        val map = HashMap<String, Int>()
        // Each line binds one code to one R.string id. Adding a country needs both a new string
        // resource and a line here. Repeating a key would silently replace the earlier id, because
        // HashMap keeps the last value put.
        map["AF"] = R.string.country_afghanistan
        map["AL"] = R.string.country_albania
        map["DZ"] = R.string.country_algeria
        map["AS"] = R.string.country_american_samoa
        map["AD"] = R.string.country_andorra
        map["AO"] = R.string.country_angola
        map["AI"] = R.string.country_anguilla
        map["AQ"] = R.string.country_antarctica
        map["AG"] = R.string.country_antigua_and_barbuda
        map["AR"] = R.string.country_argentina
        map["AM"] = R.string.country_armenia
        map["AW"] = R.string.country_aruba
        map["AU"] = R.string.country_australia
        map["AT"] = R.string.country_austria
        map["AZ"] = R.string.country_azerbaijan
        map["BS"] = R.string.country_bahamas
        map["BH"] = R.string.country_bahrain
        map["BD"] = R.string.country_bangladesh
        map["BB"] = R.string.country_barbados
        map["BY"] = R.string.country_belarus
        map["BE"] = R.string.country_belgium
        map["BZ"] = R.string.country_belize
        map["BJ"] = R.string.country_benin
        map["BM"] = R.string.country_bermuda
        map["BT"] = R.string.country_bhutan
        map["BO"] = R.string.country_bolivia
        map["BQ"] = R.string.country_bonaire
        map["BA"] = R.string.country_bosnia_and_herzegovina
        map["BW"] = R.string.country_botswana
        map["BR"] = R.string.country_brazil
        map["IO"] = R.string.country_british_indian_ocean_territory
        map["BN"] = R.string.country_brunei_darussalam
        map["BG"] = R.string.country_bulgaria
        map["BF"] = R.string.country_burkina_faso
        map["BI"] = R.string.country_burundi
        map["KH"] = R.string.country_cambodia
        map["CM"] = R.string.country_cameroon
        map["CA"] = R.string.country_canada
        map["CV"] = R.string.country_cape_verde
        map["KY"] = R.string.country_cayman_islands
        map["CF"] = R.string.country_central_african_republic
        map["TD"] = R.string.country_chad
        map["CL"] = R.string.country_chile
        map["CN"] = R.string.country_china
        map["CX"] = R.string.country_christmas_island
        map["CC"] = R.string.country_cocos_islands
        map["CO"] = R.string.country_colombia
        map["KM"] = R.string.country_comoros
        map["CG"] = R.string.country_congo
        map["CD"] = R.string.country_congo_republic
        map["CK"] = R.string.country_cook_islands
        map["CR"] = R.string.country_costa_rica
        map["HR"] = R.string.country_croatia
        map["CI"] = R.string.country_cote_divoire
        map["CU"] = R.string.country_cuba
        map["CW"] = R.string.country_curacao
        map["CY"] = R.string.country_cyprus
        map["CZ"] = R.string.country_czech_republic
        map["DK"] = R.string.country_denmark
        map["DJ"] = R.string.country_djibouti
        map["DM"] = R.string.country_dominica
        map["DO"] = R.string.country_dominican_republic
        map["EC"] = R.string.country_ecuador
        map["EG"] = R.string.country_egypt
        map["SV"] = R.string.country_el_salvador
        map["GQ"] = R.string.country_equatorial_guinea
        map["ER"] = R.string.country_eritrea
        map["EE"] = R.string.country_estonia
        map["ET"] = R.string.country_ethiopia
        map["FK"] = R.string.country_falkland_islands
        map["FO"] = R.string.country_faroe_islands
        map["FJ"] = R.string.country_fiji
        map["FI"] = R.string.country_finland
        map["FR"] = R.string.country_france
        map["GF"] = R.string.country_french_guiana
        map["PF"] = R.string.country_french_polynesia
        map["GA"] = R.string.country_gabon
        map["GM"] = R.string.country_gambia
        map["GE"] = R.string.country_georgia
        map["DE"] = R.string.country_germany
        map["GH"] = R.string.country_ghana
        map["GI"] = R.string.country_gibraltar
        map["GR"] = R.string.country_greece
        map["GL"] = R.string.country_greenland
        map["GD"] = R.string.country_grenada
        map["GP"] = R.string.country_guadeloupe
        map["GU"] = R.string.country_guam
        map["GT"] = R.string.country_guatemala
        map["GN"] = R.string.country_guinea
        map["GW"] = R.string.country_guinea_bissau
        map["GY"] = R.string.country_guyana
        map["HT"] = R.string.country_haiti
        map["HN"] = R.string.country_honduras
        map["HK"] = R.string.country_hong_kong
        map["HU"] = R.string.country_hungary
        map["IS"] = R.string.country_iceland
        map["IN"] = R.string.country_india
        map["ID"] = R.string.country_indonesia
        map["IR"] = R.string.country_iran
        map["IQ"] = R.string.country_iraq
        map["IE"] = R.string.country_ireland
        map["IL"] = R.string.country_israel
        map["IT"] = R.string.country_italy
        map["JM"] = R.string.country_jamaica
        map["JP"] = R.string.country_japan
        map["JO"] = R.string.country_jordan
        map["KZ"] = R.string.country_kazakhstan
        map["KE"] = R.string.country_kenya
        map["KI"] = R.string.country_kiribati
        map["KP"] = R.string.country_korea_north
        map["KR"] = R.string.country_korea_south
        map["KW"] = R.string.country_kuwait
        map["KG"] = R.string.country_kyrgyzstan
        map["LA"] = R.string.country_lao_peoples_democratic_republic
        map["LV"] = R.string.country_latvia
        map["LB"] = R.string.country_lebanon
        map["LS"] = R.string.country_lesotho
        map["LR"] = R.string.country_liberia
        map["LY"] = R.string.country_libya
        map["LI"] = R.string.country_liechtenstein
        map["LT"] = R.string.country_lithuania
        map["LU"] = R.string.country_luxembourg
        map["MO"] = R.string.country_macao
        map["MK"] = R.string.country_macedonia
        map["MG"] = R.string.country_madagascar
        map["MW"] = R.string.country_malawi
        map["MY"] = R.string.country_malaysia
        map["MV"] = R.string.country_maldives
        map["ML"] = R.string.country_mali
        map["MT"] = R.string.country_malta
        map["MH"] = R.string.country_marshall_islands
        map["MQ"] = R.string.country_martinique
        map["MR"] = R.string.country_mauritania
        map["MU"] = R.string.country_mauritius
        map["YT"] = R.string.country_mayotte
        map["MX"] = R.string.country_mexico
        map["FM"] = R.string.country_micronesia
        map["MD"] = R.string.country_moldova
        map["MC"] = R.string.country_monaco
        map["MN"] = R.string.country_mongolia
        map["ME"] = R.string.country_montenegro
        map["MS"] = R.string.country_montserrat
        map["MA"] = R.string.country_morocco
        map["MM"] = R.string.country_myanmar
        map["NA"] = R.string.country_namibia
        map["NR"] = R.string.country_nauru
        map["NP"] = R.string.country_nepal
        map["NL"] = R.string.country_netherlands
        map["NC"] = R.string.country_new_caledonia
        map["NZ"] = R.string.country_new_zealand
        map["NI"] = R.string.country_nicaragua
        map["NE"] = R.string.country_niger
        map["NG"] = R.string.country_nigeria
        map["NU"] = R.string.country_niue
        map["NF"] = R.string.country_norfolk_island
        map["MP"] = R.string.country_northern_mariana_islands
        map["NO"] = R.string.country_norway
        map["OM"] = R.string.country_oman
        map["PK"] = R.string.country_pakistan
        map["PW"] = R.string.country_palau
        map["PS"] = R.string.country_palestine
        map["PA"] = R.string.country_panama
        map["PG"] = R.string.country_papua_new_guinea
        map["PY"] = R.string.country_paraguay
        map["PE"] = R.string.country_peru
        map["PH"] = R.string.country_philippines
        map["PL"] = R.string.country_poland
        map["PT"] = R.string.country_portugal
        map["PR"] = R.string.country_puerto_rico
        map["QA"] = R.string.country_qatar
        map["RO"] = R.string.country_romania
        map["RE"] = R.string.country_reunion
        map["RU"] = R.string.country_russian_federation
        map["RW"] = R.string.country_rwanda
        map["SH"] = R.string.country_saint_helena
        map["KN"] = R.string.country_saint_kitts_and_nevis
        map["WS"] = R.string.country_samoa
        map["SM"] = R.string.country_san_marino
        map["SA"] = R.string.country_saudi_arabia
        map["SN"] = R.string.country_senegal
        map["RS"] = R.string.country_serbia
        map["SC"] = R.string.country_seychelles
        map["SL"] = R.string.country_sierra_leone
        map["SG"] = R.string.country_singapore
        map["SX"] = R.string.country_sint_maarten
        map["SK"] = R.string.country_slovakia
        map["SI"] = R.string.country_slovenia
        map["SB"] = R.string.country_solomon_islands
        map["ZA"] = R.string.country_south_africa
        map["GS"] = R.string.country_south_georgia_and_the_south_sandwich_islands
        map["ES"] = R.string.country_spain
        map["LK"] = R.string.country_sri_lanka
        map["SD"] = R.string.country_sudan
        map["SR"] = R.string.country_suriname
        map["SZ"] = R.string.country_swaziland
        map["SE"] = R.string.country_sweden
        map["CH"] = R.string.country_switzerland
        map["SY"] = R.string.country_syrian_arab_republic
        map["TW"] = R.string.country_taiwan
        map["TJ"] = R.string.country_tajikistan
        map["TZ"] = R.string.country_tanzania
        map["TH"] = R.string.country_thailand
        map["TL"] = R.string.country_timor_leste
        map["TG"] = R.string.country_togo
        map["TK"] = R.string.country_tokelau
        map["TO"] = R.string.country_tonga
        map["TT"] = R.string.country_trinidad_and_tobago
        map["TN"] = R.string.country_tunisia
        map["TR"] = R.string.country_turkey
        map["TM"] = R.string.country_turkmenistan
        map["TC"] = R.string.country_turks_and_caicos_islands
        map["TV"] = R.string.country_tuvalu
        map["UG"] = R.string.country_uganda
        map["UA"] = R.string.country_ukraine
        map["AE"] = R.string.country_united_arab_emirates
        map["GB"] = R.string.country_united_kingdom
        map["US"] = R.string.country_united_states
        map["UY"] = R.string.country_uruguay
        map["UZ"] = R.string.country_uzbekistan
        map["VU"] = R.string.country_vanuatu
        map["VE"] = R.string.country_venezuela
        map["VN"] = R.string.country_viet_nam
        map["VG"] = R.string.country_virgin_islands_british
        map["VI"] = R.string.country_virgin_islands_us
        map["WF"] = R.string.country_wallis_and_futuna
        map["YE"] = R.string.country_yemen
        map["ZM"] = R.string.country_zambia
        map["ZW"] = R.string.country_zimbabwe
        // The unmodifiable wrapper makes any later put or remove through COUNTRY_MAP throw
        // UnsupportedOperationException, so the table stays exactly as built above.
        COUNTRY_MAP = Collections.unmodifiableMap(map)
    }

    /**
     * Will return null if the country is invalid or not found
     */
    fun getLocalizedName(context: Context, country: Country?): String? {
        // A null country and a country whose alpha2 is null both return null before the map is
        // touched. This spares the lookup from a null key.
        if (country == null || country.alpha2 == null) {
            return null
        } else if (COUNTRY_MAP.containsKey(country.alpha2)) {
            // The string is resolved at call time, so the same code gives different text under
            // different app locales. For example, "DE" maps to R.string.country_germany, which is
            // then read in whatever language the Context's resources use.
            return context.getString(COUNTRY_MAP[country.alpha2]!!)
        }
        // Reached only for a non-null code that is not a key in the table, such as a lower-case or
        // unknown code.
        return null
    }

    /**
     * Orders Country values by their localized names. Without a Context, every pair compares as
     * equal, so a stable sort leaves the list in its input order.
     */
    class CountryComparator(private val context: Context?) : Comparator<Country?> {
        /**
         * The checks come in layers: missing Context, then null countries, then missing names,
         * then the name comparison. Each layer returns as soon as it can decide the order.
         */
        override fun compare(lhs: Country?, rhs: Country?): Int {
            // Returning 0 for every pair keeps the contract consistent, since no element is ever
            // reported as smaller or larger than another.
            if (context == null) {
                return 0
            }

            //nulls all go to the beginning of the list
            if (lhs == null && rhs == null) {
                // Two nulls are equal, so they keep their relative order under a stable sort.
                return 0
            } else if (lhs != null && rhs == null) {
                // A positive result puts the non-null lhs after the null rhs. This is what moves
                // nulls toward the front of an ascending sort.
                return 1
            } else if (lhs == null) {
                // At this point rhs is known to be non-null, so a null lhs sorts before it.
                return -1
            }

            // Both sides are non-null here. Either name can still be null if its alpha2 is null or
            // missing from the table.
            val leftCountryName = getLocalizedName(context, lhs)
            val rightCountryName = getLocalizedName(context, rhs)

            //countries without a name also go to the beginning
            if (leftCountryName == null && rightCountryName == null) {
                // Two unnamed countries compare as equal, just like two null entries.
                return 0
            } else if (leftCountryName != null && rightCountryName == null) {
                // Same rule as for null countries: a named country sorts after an unnamed one, so
                // unnamed entries gather at the front.
                return 1
            } else if (leftCountryName == null) {
                // Here rightCountryName is known to be non-null, so a missing left name sorts
                // first.
                return -1
            }

            // String.compareTo compares UTF-16 code units. The order is case-sensitive and not
            // locale-aware: for example, "Zambia" sorts before "angola", and a name starting with
            // "É" sorts after every name starting with an unaccented "A"–"Z".
            return leftCountryName.compareTo(rightCountryName!!)
        }

    }
}
