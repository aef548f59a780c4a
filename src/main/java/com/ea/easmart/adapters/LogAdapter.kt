/*
 * Renders a device's log entries as rows of timestamp, user name and a readable message. Messages
 * that containsArrayOf matches against the fixed list of Mqtt setting values are split on colons
 * and translated piece by piece. Any other message is first tried as a switch press, named by the
 * device's matching button title, and otherwise translated whole.
 */
package com.ea.easmart.adapters

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.extensions.containsArrayOf
import com.ea.easmart.helpers.Constants
import com.ea.easmart.managers.LogManager
import com.ea.easmart.models.DeviceList
import com.ea.easmart.models.LogList
import java.text.SimpleDateFormat
import java.util.Locale

class LogAdapter(
    private val data: List<LogList>,
    private val device: DeviceList
) : RecyclerView.Adapter<LogAdapter.MyViewHolder>() {

    /**
     * Mqtt setting values whose log messages go through the colon-split translation in
     * onBindViewHolder.
     */
    private val messages = listOf(
        Mqtt.SetBrightness.value,
        Mqtt.SetColor.value,
        Mqtt.SetSequentialSpeed.value,
        Mqtt.SetFlowSpeed.value,
        Mqtt.SetBreathSpeed.value
    )

    private lateinit var context: Context
    private lateinit var simpleDateFormat: SimpleDateFormat

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        var constraintLayout: ConstraintLayout = view.findViewById(R.id.constraintLayout)
        var dateTextView: TextView = view.findViewById(R.id.dateTextView)
        var nameTextView: TextView = view.findViewById(R.id.nameTextView)
        var messageTextView: TextView = view.findViewById(R.id.messageTextView)

        override fun onClick(v: View?) { }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_log, parent, false)
        context = parent.context
        // Created together with the context when a holder is made, and binding depends on it. It
        // reads timestamps in the yyyy-MM-dd HH:mm:ss pattern with an English locale.
        simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // createdAt must follow the yyyy-MM-dd HH:mm:ss pattern, otherwise parse throws
        // ParseException. The parsed value is then shown day first.
        val date = simpleDateFormat.parse(data[position].createdAt)
        val message = data[position].message

        holder.dateTextView.text = DateFormat.format("dd.MM.yyyy HH:mm:ss", date)
        holder.nameTextView.text = data[position].userNameSurname

        if (message.containsArrayOf(messages)) {
            // Each colon-separated part is translated on its own and the parts are rejoined with
            // spaces. For example, a message a:b becomes the translation of a, one space, then the
            // translation of b.
            holder.messageTextView.text = message.split(":").joinToString(" ") {
                Constants.shared.getLogMessage(context = context, message = it)
            }
        }
        else {

            val buttonTitle = LogManager.shared.getActiveSwitchValue(message = message)?.let {

                // Any of these leaves the title null and falls back to the generic translation: no
                // active switch value, a device without buttons, or no button with that number.
                device.buttons?.find { button -> button.buttonNumber == it }?.buttonTitle
            }

            val text = if (buttonTitle != null) {

                context.getString(R.string.pressedQQ, buttonTitle)
            } else {

                Constants.shared.getLogMessage(
                    context = context,
                    message = message
                )
            }

            holder.messageTextView.text = text
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
