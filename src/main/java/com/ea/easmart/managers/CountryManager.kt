package com.ea.easmart.managers

import android.content.Context
import android.telephony.TelephonyManager
import com.ea.easmart.models.Country
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale

/**
 * The countries and their dial codes (assets/countries.json) and the country picked for phone
 * numbers.
 */
class CountryManager {

    /**
     * Used for phone numbers; MainActivity sets it to the current country at start and the
     * country picker changes it.
     */
    var selectedCountry: Country = Country("United States", "+1", "US")

    /**
     * A new list on every call, read from assets/countries.json.
     */
    fun getCountries(context: Context): MutableList<Country> {
        val json = context.assets.open(COUNTRIES_FILE).bufferedReader().use { it.readText() }
        return Gson().fromJson(json, object : TypeToken<MutableList<Country>>() {}.type)
    }

    /**
     * The country of the phone's network or SIM, else of the locale; the United States (or the
     * first country) when none of them is in the list.
     */
    fun getCurrentCountry(context: Context): Country {
        val countries = getCountries(context)
        // With no telephony service, both telephony codes are null and the locale decides.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Checked in this order: network, then SIM, then locale; the first code found in the list
        // wins.
        val codes = listOf(
            telephonyManager?.networkCountryIso,
            telephonyManager?.simCountryIso,
            Locale.getDefault().country
        )
        for (code in codes) {
            if (code.isNullOrBlank()) continue
            // Telephony returns lowercase ISO codes such as "us", hence the case-insensitive
            // match.
            countries.find { it.code.equals(code, ignoreCase = true) }?.let { return it }
        }
        // first() throws when countries.json holds an empty list.
        return countries.find { it.code == "US" } ?: countries.first()
    }

    companion object {
        val shared = CountryManager()

        private const val COUNTRIES_FILE = "countries.json"
    }
}
