/*
 * Shows menu entries as rows with a title, an optional premium icon and a navigation arrow, and
 * reports taps on a row through onItemClick. Rows that carry a menu action hide both icons, and
 * that action also decides the title colour.
 */
package com.ea.easmart.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.enums.MenuItemAction
import com.ea.easmart.objects.ListItem

class ListAdapter(
    private val data: List<ListItem>
) : RecyclerView.Adapter<ListAdapter.MyViewHolder>() {

    var onItemClick: ((ListItem, Int) -> Unit)? = null

    private lateinit var context: Context

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private var constraintLayout: ConstraintLayout = view.findViewById(R.id.constraintLayout)
        var textView: TextView = view.findViewById(R.id.textView)
        var premiumImageView: ImageView = view.findViewById(R.id.premiumImageView)
        var arrowImageView: ImageView = view.findViewById(R.id.arrowImageView)

        init {
            constraintLayout.setOnClickListener(this)
        }

        /**
         * Fires with the item at the holder's current adapter position. When no callback is set,
         * the tap is ignored.
         */
        override fun onClick(v: View?) {
            onItemClick?.invoke(data[adapterPosition], adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_list, parent, false)
        context = parent.context
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val model = data[position]

        holder.textView.text = model.title
        // A non-null menuItemAction marks a row that acts instead of navigating, so the arrow is
        // shown only when the action is null.
        holder.arrowImageView.visibility = if (model.menuItemAction == null) View.VISIBLE else View.GONE
        // Both conditions are needed. For example, an entry with showPremiumIcon true but a Logout
        // action still hides the icon.
        holder.premiumImageView.visibility =
            if (model.showPremiumIcon && model.menuItemAction == null) View.VISIBLE else View.GONE

        // Only the remove-device, delete-account and logout actions switch the title to red; a
        // recycled row gets the style's black back.
        if (model.menuItemAction == MenuItemAction.RemoveDevice ||
            model.menuItemAction == MenuItemAction.DeleteMyAccount ||
            model.menuItemAction == MenuItemAction.Logout) {
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.red))
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
