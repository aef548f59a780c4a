/*
 * Keeps a typed reference to the hosting activity, cast unchecked to T on attach and cleared after
 * detach, so subclasses reach their host only while attached.
 */
package com.ea.easmart.ui.custom.alert

import android.app.Activity

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment<T> : DialogFragment() {
    var activityInstance: T? = null
        private set

    @Suppress("UNCHECKED_CAST")
    @Deprecated("Deprecated in Java")
    override fun onAttach(activity: Activity) {
        activityInstance = activity as T
        super.onAttach(activity)
    }

    override fun onDetach() {
        super.onDetach()
        activityInstance = null
    }
}
