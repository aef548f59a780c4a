/*
 * Turns a list of AddNewDevice items into rows that each play a looping Lottie animation above a
 * title and a description, and reports taps through onItemClick. RecyclerView creates holders in
 * onCreateViewHolder, fills them in onBindViewHolder and sizes the list from getItemCount, and all
 * three read the list the caller passed in.
 */
package com.ea.easmart.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.ea.easmart.R
import com.ea.easmart.models.AddNewDevice

class AddNewDeviceAdapter(private val data: MutableList<AddNewDevice>):RecyclerView.Adapter<AddNewDeviceAdapter.MyViewHolder>(){

    /**
     * Optional tap callback; while it is null, taps on a row do nothing.
     */
    var onItemClick: ((data: AddNewDevice, position:Int) -> Unit)? = null

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener{

        var animationView: LottieAnimationView = view.findViewById(R.id.animationView)
        var textViewTitle: TextView = view.findViewById(R.id.textViewTitle)
        var textViewDescription: TextView = view.findViewById(R.id.textViewDescription)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Looks the item up at the holder's current adapter position, so the callback gets the
            // entry shown now rather than the one first bound to this holder.
            onItemClick?.invoke(data[adapterPosition], adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_add_new_device, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: AddNewDeviceAdapter.MyViewHolder, position: Int) {
        val item = data[position]

        // image is a raw Lottie animation; it loops at the item's own speed.
        holder.animationView.setAnimation(item.image)
        holder.animationView.speed = item.speed
        holder.animationView.repeatCount = LottieDrawable.INFINITE
        // Played on every bind, so a recycled row restarts with the new item's animation and
        // speed.
        holder.animationView.playAnimation()

        holder.textViewTitle.setText(item.title)
        holder.textViewDescription.setText(item.explanation)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
