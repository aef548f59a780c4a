package com.ea.easmart.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ea.easmart.R
import com.ea.easmart.models.SubscriptionProductDetail

/**
 * An adapter to display subscription products.
 */
class SubscriptionProductAdapter(
    private var products: List<SubscriptionProductDetail>,
    private val onProductSelected: (SubscriptionProductDetail) -> Unit)
        : RecyclerView.Adapter<SubscriptionProductAdapter.ProductViewHolder>() {

    /**
     * The product last tapped, or null before any tap, so no row starts out selected. Rows are
     * matched with ==, so a product in new data that equals it still shows as selected after
     * updateData.
     */
    private var selectedProduct: SubscriptionProductDetail? = null

    /**
     * Create a new subscription product view holder.
     *
     * @param parent
     * @param viewType
     * @return a new subscription product view holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_subscription_product, parent, false)
        return ProductViewHolder(view)
    }

    /**
     * Bind the subscription product data to the view.
     *
     * @param holder
     * @param position
     */
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = products[position]
        // Selection is worked out at bind time from selectedProduct, so a recycled view never
        // carries over the selected state of the row it showed before.
        holder.bind(product, product == selectedProduct) {
            // The selection is stored before the callback and the refresh, so both see the new
            // choice.
            selectedProduct = product
            onProductSelected(product)
            // The whole list is refreshed because the position of the previously selected row is
            // not kept, and that row must be redrawn as unselected.
            notifyDataSetChanged()
        }
    }

    /**
     * Return the product count.
     *
     * @return the product count.
     */
    override fun getItemCount() = products.size

    /**
     * Update the list of subscription products.
     *
     * @param newProducts the list of subscription products.
     */
    fun updateData(newProducts: List<SubscriptionProductDetail>) {
        products = newProducts
        notifyDataSetChanged()
    }

    /**
     * The subscription product view holder that holds the corresponding view.
     *
     * @param itemView the view that will be holded by this holder.
     */
    class ProductViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val context: Context
            get() = itemView.context
        private val productNameTextView = itemView.findViewById<TextView>(R.id.productNameTextView)
        private val productPriceTextView = itemView.findViewById<TextView>(R.id.productPriceTextView)
        private val productCheckboxImageView = itemView.findViewById<ImageView>(R.id.productCheckboxImageView)

        /**
         * Bind the subscription product data to the holded view.
         *
         * @param product the subscription product.
         * @param isSelected the value indicates if the subscription product is selected or not.
         * @param onClick the callback that handles the onClick event.
         */
        fun bind(product: SubscriptionProductDetail, isSelected: Boolean, onClick: () -> Unit) {
            productNameTextView.text = product.displayName
            // The display price is passed as the format argument of get_full_accessQQ.
            productPriceTextView.text = context.getString(R.string.get_full_accessQQ, product.displayPrice)

            // The listener is replaced on every bind, so a recycled view always reports the
            // product it currently shows.
            itemView.setOnClickListener { onClick() }

            // Both states set a resource explicitly, so no background or checkbox image is left
            // over from a recycled row.
            itemView.setBackgroundResource(if (isSelected) R.drawable.subscription_product_selected_background else R.drawable.subscription_product_background)
            productCheckboxImageView.setImageResource(if (isSelected) R.mipmap.checkbox_checked else R.mipmap.checkbox_unchecked)
        }
    }
}
