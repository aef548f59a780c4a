package com.ea.easmart.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews
import android.widget.Toast
import com.ea.easmart.R
import com.ea.easmart.api.Api
import com.ea.easmart.api.ApiClient
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.BaseResponse
import com.ea.easmart.models.DeviceList
import com.ea.easmart.objects.User
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EASmartWidget : AppWidgetProvider() {
    private var api: Api = ApiClient.shared.client.create(Api::class.java)

    override fun onUpdate(
            context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { appWidgetId ->
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // When the user deletes the widget, remove preference data for the widget.
        appWidgetIds.forEach { appWidgetId ->
            deleteDevicePref(context, appWidgetId)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        context?.let {
            val appWidgetManager = AppWidgetManager.getInstance(context)

            intent?.let {
                // Click broadcasts carry the widget id as their action string, so any action other
                // than the standard update is parsed as an int id; a non-numeric action throws
                // NumberFormatException.
                if (intent.action != null && intent.action != AppWidgetManager.ACTION_APPWIDGET_UPDATE) {
                    val device = intent.getSerializableExtra("device") as DeviceList?
                    if (device != null) {
                        // Reload the login state from storage, because the receiver can run
                        // without the app having restored it.
                        User.shared.user = User.shared.authenticatedUser(context)
                        if (User.shared.user != null && User.shared.isLoggedIn()) {
                            // 虚拟点击开启事件
                            // Show the pressed image at once, before the network call returns;
                            // each redraw keeps the name and the tap action.
                            updateAppWidget(context, appWidgetManager, intent.action!!.toInt(), R.mipmap.button_easmart)
                            api.mqttPublish(device.deviceType, device.deviceKey, Mqtt.Online.value)
                                    .enqueue(object : Callback<BaseResponse> {
                                        override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                                            // A non-successful HTTP status or empty body skips the
                                            // reset, so the pressed image stays until another
                                            // update.
                                            if (response.isSuccessful && response.body() != null) {
                                                val body = response.body()!!
                                                val responseCode = body.responseCode

                                                if (!body.success) {
                                                    Toast.makeText(context, Constants.shared.getErrorMessage(context, responseCode), Toast.LENGTH_SHORT).show()
                                                    // 虚拟点击关闭事件
                                                    // Failure image for a request the server rejected;
                                                    // it is replaced by the reset below.
                                                    updateAppWidget(context, appWidgetManager, intent.action!!.toInt(), R.mipmap.button_red)
                                                }
                                                // After 333 ms restore the normal image, whether the
                                                // request succeeded or was rejected.
                                                Handler(Looper.getMainLooper()).postDelayed({
                                                    // 恢复原始背景
                                                    updateAppWidget(context, appWidgetManager, intent.action!!.toInt())
                                                }, 333)
                                            }
                                        }

                                        // A network error shows its message and restores the
                                        // normal image.
                                        override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                                            Toast.makeText(context, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show()
                                            updateAppWidget(context, appWidgetManager, intent.action!!.toInt())
                                        }
                                    })
                        } else {
                            // A device click while logged out only shows a prompt; the widget
                            // image is not changed.
                            Toast.makeText(context, R.string.please_login, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }
}

internal fun updateAppWidget(
    context: Context,
    appWidgetManager: AppWidgetManager,
    appWidgetId: Int,
    image: Int = R.mipmap.button
) {
    // Construct the RemoteViews object
    val device = loadDevicePref(context, appWidgetId)

    // With no saved device the layout is shown without a name or click action.
    val views: RemoteViews = RemoteViews(context.packageName, R.layout.easmart_widget).apply {
        setImageViewResource(R.id.actionImageView, image)
        device?.let {
            setTextViewText(R.id.textView, it.deviceName)
            // The widget id is used as the intent action, so each widget's PendingIntent stays
            // distinct even though all share request code 0; a redraw of the same widget updates
            // its intent's device.
            setOnClickPendingIntent(R.id.actionImageView, getPendingSelfIntent(context, appWidgetId.toString(), it))
        }
    }

    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views)
}

fun getPendingSelfIntent(context: Context?, action: String?, device: DeviceList): PendingIntent {
    val intent = Intent(context, EASmartWidget::class.java).apply {
        this.action = action
        putExtra("device", device)
    }
    // From Android 12 a mutability flag is required. The existing intent takes the current device,
    // and every tap is delivered.
    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    }
    return PendingIntent.getBroadcast(context, 0, intent, flags)
}
