/*
 * Shows a searchable list of countries and returns the one the user taps. The chosen country is
 * not put into the result Intent; it is stored in CountryManager.shared.selectedCountry before
 * finishing with RESULT_OK, so the caller should read it from there. Each change to the search
 * text reloads the countries from CountryManager, filters them, and refills the list that the
 * adapter was built with.
 */
package com.ea.easmart.ui.common

import android.app.Activity
import android.os.Bundle
import android.content.Intent
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.adapters.CountryAdapter
import com.ea.easmart.databinding.ActivityCountryPickerBinding
import com.ea.easmart.managers.CountryManager
import com.ea.easmart.models.Country
import com.ea.easmart.ui.base.BaseActivity

class CountryPickerActivity : BaseActivity() {

    private lateinit var binding: ActivityCountryPickerBinding
    private lateinit var viewManager: RecyclerView.LayoutManager
    private lateinit var countryAdapter: CountryAdapter

    /**
     * This is the list instance passed to CountryAdapter, so search refills it in place instead of
     * assigning a new list.
     */
    private var countries: MutableList<Country> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCountryPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setScreenTitle(R.string.country_code)

        viewManager = LinearLayoutManager(applicationContext)

        countries = CountryManager.shared.getCountries(applicationContext)
        countryAdapter = CountryAdapter(countries)
        binding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = countryAdapter
        }

        // The position argument is ignored, and the empty Intent carries no data back to the
        // caller.
        countryAdapter.onItemClick = { country, _ ->
            CountryManager.shared.selectedCountry = country
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }

        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting does nothing extra, because filtering already runs on every
                // keystroke.
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                val countryList = CountryManager.shared.getCountries(applicationContext)
                countries.clear()
                var filteredList: List<Country> = countryList
                // An empty query keeps the full list. Otherwise both sides are lowercased before
                // the substring test, so the query "IN" matches any name or code containing "in".
                if (newText!!.isNotEmpty()) {
                    filteredList = countryList.filter { item ->
                        item.name.lowercase().contains(newText.lowercase()) ||
                                item.code.lowercase().contains(newText.lowercase())
                    }
                }
                // Calling notifyDataSetChanged makes the adapter redraw every row from the
                // refilled list.
                countries.addAll(filteredList)
                countryAdapter.notifyDataSetChanged()
                return true
            }
        })
    }
}
