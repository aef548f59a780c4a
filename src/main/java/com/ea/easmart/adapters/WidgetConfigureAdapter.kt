/*
 * Lists DeviceList entries as rows, each with a name, an icon chosen by device type and a radio
 * button, and marks one row as selected. The selected index lives in the adapter and is shared by
 * all holders. A tap stores the holder's position and passes the item to onItemClick.
 * onBindViewHolder checks a row's radio button only when its position matches that index.
 */
package com.ea.easmart.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.ea.easmart.R
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.DeviceList

class WidgetConfigureAdapter(private val data: List<DeviceList>):RecyclerView.Adapter<WidgetConfigureAdapter.MyViewHolder>(){

    private var context: Context? = null
    var onItemClick: ((data: DeviceList, position:Int) -> Unit)? = null

    /**
     * Starts at 0, so the first row shows as checked before any tap. With an empty list, no row
     * matches.
     */
    private var selectedRadioButtonPosition : Int = 0

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener{

         var constraintLayout: ConstraintLayout = view.findViewById(R.id.constraintLayout)
         var imageView: ImageView = view.findViewById(R.id.imageView)
         var textView: TextView = view.findViewById(R.id.textView)
         var radioButton: RadioButton = view.findViewById(R.id.radioButton)

        init {
            constraintLayout.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            when(v?.id){
                R.id.constraintLayout -> {
                    // Only the stored index changes here. Rows already on screen keep their radio
                    // state until they are bound again.
                    selectedRadioButtonPosition = adapterPosition
                    onItemClick?.invoke(data[adapterPosition], adapterPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.adapter_widget_configure, parent, false)
        context = parent.context
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: WidgetConfigureAdapter.MyViewHolder, position: Int) {
        holder.textView.text = data[position].deviceName
        // The icon resource comes from Constants, looked up by the entry's deviceType.
        holder.imageView.setImageResource(Constants.shared.getImageFromDeviceType(data[position].deviceType))

        holder.radioButton.isChecked = selectedRadioButtonPosition == position
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
