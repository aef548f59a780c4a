package com.ea.easmart.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ea.easmart.R
import com.ea.easmart.extensions.hexColor

/**
 * Shows the caller's list of "RRGGBB" strings as swatches. The list is the caller's own instance,
 * so its edits show after notifyDataSetChanged.
 */
class ColorsAdapter(private val data: MutableList<String>):RecyclerView.Adapter<ColorsAdapter.MyViewHolder>(){

    /**
     * Gets the tapped position after the selection has moved and the redraw was requested.
     */
    var onItemClick: ((position:Int) -> Unit)? = null

    /**
     * Row 0 is framed until a row is tapped. With an empty list no row binds, so nothing is
     * framed.
     */
    private var selectedPosition: Int = 0

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener{

        var colorView: View = view.findViewById(R.id.view)

        init {
            // The click is on itemView, since the caller selects a row with itemView.performClick().
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Read before notifyDataSetChanged, after which adapterPosition is NO_POSITION.
            val position = adapterPosition
            selectedPosition = position
            // Rebinds every row, so the old frame clears and the new one appears in the same pass.
            notifyDataSetChanged()

            onItemClick?.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_colors, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorsAdapter.MyViewHolder, position: Int) {
        holder.colorView.setBackgroundColor(data[position].hexColor)

        // The selected swatch, the one the picker edits, is framed.
        if (position == selectedPosition) {
            holder.itemView.setBackgroundResource(R.drawable.view_border_gray)
        } else {
            // Cleared on purpose, because a recycled holder may still carry the frame of the row
            // it showed before.
            holder.itemView.background = null
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
