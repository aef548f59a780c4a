/*
 * Builds a custom dialog from the alert_ea layout, filled from message, button and icon settings
 * that callers store in fields before it is created. Each text has a resource-ID setter and a
 * string setter, and setting one clears the other. When building, a set ID is used in place of the
 * string. onCreateDialog resolves the texts, sets button visibility, picks the icon by messageType
 * and routes all four clickable views to onClick. onClick runs the matching callback and then
 * dismisses.
 */
package com.ea.easmart.ui.custom.alert

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ea.easmart.R

class EAAlert : BaseDialogFragment<EAAlert>(), View.OnClickListener {
    enum class MessageType(val value: Int){
        None(0),
        Success(1),
        Error(2),
        Information(3)
    }

    private var messageResId: Int? = null
    private var message: String? = null

    /**
     * Read only in onCreateDialog to choose the icon; None hides the icon view.
     */
    var messageType : MessageType = MessageType.None

    private var positiveButtonTextResId: Int? = null
    private var positiveButtonText: String? = null
    private var negativeButtonTextResId: Int? = null
    private var negativeButtonText: String? = null

    /**
     * Each setter pair keeps at most one of its ID and string non-null, so the last call decides
     * which source is used.
     */
    fun setMessage(message: Int) {
        this.messageResId = message
        this.message = null
    }

    fun setMessage(message: String) {
        this.message = message
        this.messageResId = null
    }

    fun setPositiveButtonText(text: Int) {
        this.positiveButtonTextResId = text
        this.positiveButtonText = null
    }

    fun setPositiveButtonText(text: String) {
        this.positiveButtonText = text
        this.positiveButtonTextResId = null
    }

    fun setNegativeButtonText(text: Int) {
        this.negativeButtonTextResId = text
        this.negativeButtonText = null
    }

    fun setNegativeButtonText(text: String) {
        this.negativeButtonText = text
        this.negativeButtonTextResId = null
    }

    /**
     * When hidden, the positive button collapses (GONE) but the negative one keeps its space
     * (INVISIBLE), which affects the layout of the visible one.
     */
    var isPositiveButtonHidden = true

    var isNegativeButtonHidden = true

    /**
     * Callbacks run from onClick just before dismissal; a null callback still lets the tap dismiss
     * the alert.
     */
    var onPositiveButtonTapped : (() -> Unit)? = null

    var onNegativeButtonTapped : (() -> Unit)? = null

    var onAlertCloseTapped : (() -> Unit)? = null

    /**
     * An alert that the system restores with its recreated screen has lost its texts and
     * callbacks, which only the screen that showed it had set, so it is closed rather than shown
     * empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The custom layout is built only when an activity is attached; otherwise a bare
        // AlertDialog from a builder is returned.
        if (activity != null) {
            return Dialog(requireActivity()).apply {
                setContentView(R.layout.alert_ea)
                show()

                val textView = findViewById<TextView>(R.id.textView)
                val closeImageView = findViewById<ImageView>(R.id.closeImageView)
                val iconImageView = findViewById<ImageView>(R.id.iconImageView)
                val positiveTextView = findViewById<TextView>(R.id.positiveTextView)
                val negativeTextView = findViewById<TextView>(R.id.negativeTextView)

                positiveTextView.visibility = if (isPositiveButtonHidden) View.GONE else View.VISIBLE
                negativeTextView.visibility = if (isNegativeButtonHidden) View.INVISIBLE else View.VISIBLE

                // A set ID is used before the string, and a failing lookup is logged and replaced
                // by a code text: ID 7 that getString rejects shows "Error code: 7". With no ID
                // the plain message is used, and a null message leaves the text empty.
                val alertMessage = messageResId?.let {
                    try {
                        requireContext().getString(it)
                    } catch (e: Exception) {
                        Log.e("EAAlert", "Invalid resource ID: $it", e)
                        null
                    } ?: "Error code: $it"
                } ?: message
                // Unlike the message, a label whose ID fails to resolve falls back to the string
                // field. The setters cleared that field when the ID was set, so the label ends up
                // empty.
                val positiveButtonText = positiveButtonTextResId?.let {
                    try {
                        requireContext().getString(it)
                    } catch (e: Exception) {
                        Log.e("EAAlert", "Invalid resource ID: $it", e)
                        null
                    }
                } ?: this@EAAlert.positiveButtonText
                val negativeButtonText = negativeButtonTextResId?.let {
                    try {
                        requireContext().getString(it)
                    } catch (e: Exception) {
                        Log.e("EAAlert", "Invalid resource ID: $it", e)
                        null
                    }
                } ?: this@EAAlert.negativeButtonText

                textView.text = alertMessage
                positiveTextView.text = positiveButtonText
                negativeTextView.text = negativeButtonText

                // One listener serves all four views; onClick tells them apart by view ID.
                closeImageView.setOnClickListener(this@EAAlert)
                iconImageView.setOnClickListener(this@EAAlert)
                positiveTextView.setOnClickListener(this@EAAlert)
                negativeTextView.setOnClickListener(this@EAAlert)

                // Non-None types only swap the image and leave the icon's visibility as the layout
                // defines it.
                when (messageType) {
                    MessageType.None -> {
                        iconImageView.visibility = View.GONE
                    }
                    MessageType.Success -> {
                        iconImageView.setImageResource(R.mipmap.success)
                    }
                    MessageType.Error -> {
                        iconImageView.setImageResource(R.mipmap.error)
                    }
                    MessageType.Information -> {
                        iconImageView.setImageResource(R.mipmap.information)
                    }
                }

                // Dims the screen behind the dialog to 0.66; the attributes are assigned back so
                // the window applies the change.
                if (window != null) {
                    val params = window!!.attributes
                    params.dimAmount = 0.66f
                    window!!.attributes = params
                }
            }
        } else {
            return AlertDialog.Builder(activity).create()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.closeImageView, R.id.iconImageView -> {
                onAlertCloseTapped?.invoke()
            }
            R.id.positiveTextView -> {
                onPositiveButtonTapped?.invoke()
            }
            R.id.negativeTextView -> {
                onNegativeButtonTapped?.invoke()
            }
        }

        // Every tap dismisses after its callback, so no view leaves the alert open.
        dismiss()
    }

}
