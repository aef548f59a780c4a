/*
 * Binds Country entries to rows showing a name and a dial code, and reports a tap as the country
 * plus its adapter position.
 */
package com.ea.easmart.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.models.Country

/**
 * Renders country rows with name and dial code. The list is the caller's own object, so the caller
 * refills it in place and calls notifyDataSetChanged.
 */
class CountryAdapter(
    private val data: MutableList<Country>
) : RecyclerView.Adapter<CountryAdapter.MyViewHolder>() {

    /**
     * While null, taps on a row are ignored.
     */
    var onItemClick: ((Country, Int) -> Unit)? = null

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private var constraintLayout: ConstraintLayout = view.findViewById(R.id.constraintLayout)
        var nameTextView: TextView = view.findViewById(R.id.nameTextView)
        var valueTextView: TextView = view.findViewById(R.id.valueTextView)

        init {
            // Only taps inside constraintLayout reach onClick, since the listener sits on that
            // child rather than on itemView.
            constraintLayout.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The position is read at tap time, so it matches the list as last notified, not as
            // first bound.
            onItemClick?.invoke(data[adapterPosition], adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_country, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val country = data[position]

        holder.nameTextView.text = country.name
        holder.valueTextView.text = country.dialCode
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
