@file:JvmName("EASmartWidgetKt")

package com.ea.easmart.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import com.ea.easmart.R
import com.ea.easmart.models.DeviceList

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
