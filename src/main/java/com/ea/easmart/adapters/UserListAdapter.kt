/*
 * Shows each UserInfo as one text row and reports taps back to whoever set onItemClick.
 * onCreateViewHolder inflates a row, onBindViewHolder fills its text from the list at that
 * position, and the holder's click handler uses its current adapter position to find the tapped
 * item in the same list.
 */
package com.ea.easmart.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.ea.easmart.R
import com.ea.easmart.models.UserInfo
import com.ea.easmart.models.info

class UserListAdapter(private val data: List<UserInfo>):RecyclerView.Adapter<UserListAdapter.MyViewHolder>(){

    private var context: Context? = null
    /**
     * Optional; while it is null, taps on rows do nothing. It receives the tapped item and its
     * position.
     */
    var onItemClick: ((data: UserInfo, position:Int) -> Unit)? = null

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view), View.OnClickListener{

        private var constraintLayout: ConstraintLayout = view.findViewById(R.id.constraintLayout)
        var textView: TextView = view.findViewById(R.id.textView)

        init {
            // Only the row's ConstraintLayout is given this listener, so taps on it reach onClick
            // below.
            constraintLayout.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            onItemClick?.let { click ->
                click.invoke(data[adapterPosition], adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_user_list, parent, false)
        context = parent.context
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: UserListAdapter.MyViewHolder, position: Int) {
        holder.textView.text = data[position].info()
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
