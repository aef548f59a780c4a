/*
 * Binds a list of devices to home-screen rows, each with a name, a type icon, an update button and
 * an action icon, and forwards taps on those views to callbacks the host assigns. Each bind looks
 * up the device's update flag in deviceDetails by deviceKey, checks internet access, and reads the
 * current Wi-Fi SSID to decide whether the row is styled as disabled. The context used for colours
 * and drawables is captured when a holder is created, so binding relies on onCreateViewHolder
 * having run first.
 */
package com.ea.easmart.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.api.NetworkManager
import com.ea.easmart.extensions.deviceKeyFromSSID
import com.ea.easmart.extensions.setTintColor
import com.ea.easmart.helpers.Constants
import com.ea.easmart.managers.WiFiManager
import com.ea.easmart.models.DeviceDetail
import com.ea.easmart.models.DeviceList

class HomeAdapter(

    private val activity: Activity,
    private val data: List<DeviceList>,
    private val deviceDetails: List<DeviceDetail>

) : RecyclerView.Adapter<HomeAdapter.MyViewHolder>() {

    /**
     * None of these three callbacks is required: when one is null its tap is ignored. Each
     * receives the item at the holder's current adapter position rather than the position it was
     * bound at.
     */
    var onItemClick: ((DeviceList, Int) -> Unit)? = null
    var onActionButtonClick: ((DeviceList, Int, ImageView) -> Unit)? = null
    var onUpdateButtonClick: ((DeviceList, Int) -> Unit)? = null

    private lateinit var context: Context

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var constraintLayout: ConstraintLayout = view.findViewById(R.id.constraintLayout)
        var imageView: ImageView = view.findViewById(R.id.imageView)
        var textView: TextView = view.findViewById(R.id.textView)
        private var actionImageView: ImageView = view.findViewById(R.id.actionImageView)
        var updateButton: Button = view.findViewById(R.id.updateButton)

        init {
            constraintLayout.setOnClickListener(this)
            updateButton.setOnClickListener(this)
            actionImageView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {

            // One listener serves all three views, so the clicked view's id picks the callback;
            // the action callback also gets the icon view itself.
            when (v?.id) {
                R.id.constraintLayout -> {
                    onItemClick?.invoke(data[adapterPosition], adapterPosition)
                }
                R.id.actionImageView -> {
                    onActionButtonClick?.invoke(data[adapterPosition], adapterPosition, actionImageView)
                }
                R.id.updateButton -> {
                    onUpdateButtonClick?.invoke(data[adapterPosition], adapterPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_home, parent, false)
        context = parent.context
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val model = data[position]
        val isConnectedToInternet = NetworkManager(activity).isConnectedToInternet()
        // The first detail whose deviceKey matches this row decides; no match or a null update
        // flag counts as no update.
        val isUpdate = deviceDetails.find { it.deviceKey == model.deviceKey }?.update ?: false

        holder.textView.text = model.deviceName
        // Set on every bind so a recycled row never keeps a stale button. Being offline hides the
        // button even when an update is pending.
        holder.updateButton.visibility = if (isConnectedToInternet && isUpdate) View.VISIBLE else View.GONE
        holder.imageView.setImageResource(Constants.shared.getImageFromDeviceType(model.deviceType))

        val ssid = WiFiManager.shared.wiFiSSID(context)
        // No SSID, or no key derived from it, takes the run branch below and leaves the row
        // enabled. Example: an SSID key of A disables a row whose key is B, while the row with key
        // A stays enabled.
        val deviceKey = ssid?.deviceKeyFromSSID()

        // While connected to a device's own Wi-Fi, every other device is shown as disabled
        deviceKey?.let {
            setViewDisabled(
                holder = holder,
                isDisabled = model.deviceKey != deviceKey
            )
        } ?: run {
            setViewDisabled(
                holder = holder,
                isDisabled = false
            )
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Writes the background, icon tint and text colour for both states, so a recycled holder is
     * fully restyled whichever state it had before.
     */
    private fun setViewDisabled(holder: MyViewHolder, isDisabled: Boolean) {

        holder.constraintLayout.background = if (isDisabled) {
            ContextCompat.getDrawable(context, R.drawable.view_rounded_disabled)
        } else {
            ContextCompat.getDrawable(context, R.drawable.view_rounded)
        }

        holder.imageView.setTintColor(if (isDisabled) R.color.lightGrayColor else R.color.appColor)

        holder.textView.setTextColor(if (isDisabled) {
            ContextCompat.getColor(context, R.color.lightGrayColor)
        } else {
            ContextCompat.getColor(context, R.color.black)
        })
    }
}
