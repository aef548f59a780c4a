/*
 * Lets the user choose which device an app widget instance shows, then stores that choice and
 * returns the widget id to the host. onCreate reads the widget id from the launching intent,
 * checks the stored login and fetches all devices. The result fills the shared deviceList that the
 * adapter displays and sets the first device as the default choice. An item tap changes
 * selectedDevice. confirm saves the choice as JSON in shared preferences keyed by widget id, calls
 * updateAppWidget and finishes with RESULT_OK. The top-level load and delete functions read and
 * clear that same key.
 */
package com.ea.easmart.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.R
import com.ea.easmart.adapters.WidgetConfigureAdapter
import com.ea.easmart.api.Api
import com.ea.easmart.api.ApiClient
import com.ea.easmart.api.BaseCallback
import com.ea.easmart.models.DeviceGetAllResponse
import com.ea.easmart.models.DeviceList
import com.ea.easmart.objects.User
import com.google.gson.Gson

/**
 * The configuration screen for the [EASmartWidget] AppWidget.
 */
class EASmartWidgetConfigureActivity : AppCompatActivity(), View.OnClickListener {
    private val api: Api =
        ApiClient.shared.client.create<Api>(Api::class.java)
    /**
     * This list is handed to the adapter when it is built, so the response fills it in place with
     * clear and addAll instead of reassigning it.
     */
    val deviceList = mutableListOf<DeviceList>()
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    private lateinit var viewManager: RecyclerView.LayoutManager
    lateinit var progressBar: ProgressBar
    lateinit var recyclerView: RecyclerView
    private lateinit var cancelButton: Button
    lateinit var confirmButton: Button
    /**
     * This is set only by a successful, non-empty response or by an item tap. confirm reads it, so
     * it must be set before confirm runs.
     */
    lateinit var selectedDevice: DeviceList

    lateinit var widgetConfigureAdapter: WidgetConfigureAdapter

    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED)

        setContentView(R.layout.easmart_widget_configure)

        // Find the widget id from the intent.
        intent?.extras?.also {
            appWidgetId = it.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Returning here leaves all the view fields unset, which is safe only because the
            // activity is closing.
            finish()
            return
        }
        this.viewManager = LinearLayoutManager(applicationContext)

        progressBar = this.findViewById(R.id.progressBar)
        recyclerView = this.findViewById(R.id.recyclerView)
        cancelButton = this.findViewById(R.id.cancelButton)
        confirmButton = this.findViewById(R.id.confirmButton)

        widgetConfigureAdapter = WidgetConfigureAdapter(deviceList)

        this.cancelButton.setOnClickListener(this)
        this.confirmButton.setOnClickListener(this)

        // User.shared.user is refreshed from stored state before the login check below reads it.
        User.shared.user = User.shared.authenticatedUser(applicationContext)
        if (User.shared.user != null && User.shared.isLoggedIn()) {
            // Only onSuccess is handled here. If success is false, the progress bar stays visible
            // and the list stays hidden. If the list is empty, it is shown but the confirm button
            // is not made visible and no device is selected.
            this.api.deviceGetAll().enqueue(object : BaseCallback<DeviceGetAllResponse>(this) {
                override fun onSuccess(responseBody: DeviceGetAllResponse) {
                    val baseResponse = responseBody.baseResponse
                    val deviceList : List<DeviceList> = responseBody.deviceList

                    if (baseResponse.success) {
                        progressBar.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE

                        if (deviceList.isNotEmpty()) {
                            confirmButton.visibility = View.VISIBLE
                            // The activity qualifier is needed because the local deviceList above
                            // shadows the field.
                            this@EASmartWidgetConfigureActivity.deviceList.clear()
                            this@EASmartWidgetConfigureActivity.deviceList.addAll(deviceList)
                            widgetConfigureAdapter.notifyDataSetChanged()
                            selectedDevice = deviceList[0]
                        }
                    }
                }
            })
        } else {
            // There is no return after finish, so the RecyclerView setup below still runs before
            // the activity closes.
            Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show()
            finish()
        }

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = viewManager
        recyclerView.adapter = widgetConfigureAdapter

        // The refresh and selection are posted to the RecyclerView's queue, so they run after the
        // current click handling finishes rather than during it.
        this.widgetConfigureAdapter.onItemClick = { device, position  ->
            this.recyclerView.post {
                this@EASmartWidgetConfigureActivity.widgetConfigureAdapter.notifyDataSetChanged()
                selectedDevice = device
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancelButton -> finish()
            R.id.confirmButton -> confirm()
        }
    }

    /**
     * The selection is stored first, then the widget is updated with the same id, and the result
     * is set last.
     */
    private fun confirm() {
        val context = this@EASmartWidgetConfigureActivity

        // Store the selected device locally
        saveDevicePref(context, appWidgetId, selectedDevice)

        // It is the responsibility of the configuration activity to update the app widget
        val appWidgetManager = AppWidgetManager.getInstance(context)
        updateAppWidget(context, appWidgetManager, appWidgetId)

        // Make sure we pass back the original appWidgetId
        val resultValue = Intent()
        // The host expects the same id back with RESULT_OK. Without this, the RESULT_CANCELED set
        // in onCreate stands and the placement is cancelled.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, resultValue)
        finish()
    }
}

/**
 * Each widget gets its own key in this file. For example, widget id 42 is stored under
 * "appwidget_42".
 */
private const val PREFS_NAME = "com.ea.easmart.widget.EASmartWidget"
private const val PREF_PREFIX_KEY = "appwidget_"

/**
 * The whole DeviceList is serialised with Gson, and any earlier entry for the same widget id is
 * overwritten. apply saves the change asynchronously.
 */
fun saveDevicePref(context: Context, appWidgetId: Int, device: DeviceList) {
    val gson = Gson()
    val jsonString = gson.toJson(device)

    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
    prefs.putString(PREF_PREFIX_KEY + appWidgetId, jsonString)
    prefs.apply()
}

/**
 * Returns null when nothing is stored for this id. Otherwise the stored JSON is parsed back into a
 * DeviceList.
 */
fun loadDevicePref(context: Context, appWidgetId: Int): DeviceList? {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    val jsonString = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null)

    return if (jsonString != null) {
        val gson = Gson()
        gson.fromJson(jsonString, DeviceList::class.java)
    } else {
        null
    }
}

/**
 * Removes only this widget's entry. It has no effect if no entry exists.
 */
fun deleteDevicePref(context: Context, appWidgetId: Int) {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
    prefs.remove(PREF_PREFIX_KEY + appWidgetId)
    prefs.apply()
}
