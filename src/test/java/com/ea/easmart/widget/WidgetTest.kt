package com.ea.easmart.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.ea.easmart.Hosts
import com.ea.easmart.R
import com.ea.easmart.api.Api
import com.ea.easmart.api.ApiClient
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.enums.LoginType
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.helpers.Helper
import com.ea.easmart.objects.User
import com.ea.easmart.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.StandIns
import java.time.Duration

/** Signs [email] in as LoginActivity leaves it (stored user, jwt); returns the user's uuid. */
internal fun signIn(email: String): String {
    Hosts.start()
    val ctx = ApplicationProvider.getApplicationContext<Context>()
    val api = ApiClient.shared.client.create(Api::class.java)
    api.register(email, "secret1").execute()
    StandIns.activate(email)
    // The body is null when the call fails, so the !! makes a failed login end the test here.
    val login = api.login(email, "secret1").execute().body()!!
    User(LoginType.Email, email, null, login.userInfo.userUuid, "secret1", "Ann", "Lee").storeAsAuthenticatedUser(ctx)
    User.shared.user = User.shared.authenticatedUser(ctx)
    Helper.shared.jwt = login.jwt
    return login.userInfo.userUuid!!
}

/** A stand-in device of its own, of [type], added to the signed-in user; returns its key. */
internal fun ownDevice(type: DeviceType): String {
    val key = StandIns.newDevice(type).key
    assertTrue(ApiClient.shared.client.create(Api::class.java).deviceAdd(key).execute().body()!!.success)
    return key
}

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The shadow creates widget ids and inflates each widget's RemoteViews into real views that
     * getViewFor returns for inspection.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(ctx))

    /**
     * setup() runs the activity through create, start and resume, with the widget id passed in the
     * same way the system passes it.
     */
    private fun configure(id: Int) = Robolectric.buildActivity(EASmartWidgetConfigureActivity::class.java,
        Intent(ctx, EASmartWidgetConfigureActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()

    /**
     * The resource id the drawable was created from, compared with R.mipmap ids to tell which
     * button image is shown.
     */
    private fun image(id: Int) = shadowOf(widgets.getViewFor(id).findViewById<ImageView>(R.id.actionImageView).drawable).createdFromResId
    private fun name(id: Int) = widgets.getViewFor(id).findViewById<TextView>(R.id.textView).text.toString()
    private fun tap(id: Int) {
        widgets.getViewFor(id).findViewById<View>(R.id.actionImageView).performClick()
        // The click only posts work; idling the main looper runs it before the test checks the
        // redrawn views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A widget placed and configured with the first listed device. */
    private fun placed(): Int {
        val id = widgets.createWidget(EASmartWidget::class.java, R.layout.easmart_widget)
        configure(id).let { waitFor { it.confirmButton.visibility == View.VISIBLE }; it.confirmButton.performClick() }
        return id
    }

    @Test
    fun placingOpensConfigureWhichSavesTheChosenDevice() {
        signIn("widget.place@example.com")
        ownDevice(DeviceType.SmartGardenDoor)
        val key = ownDevice(DeviceType.SmartRemoteControlMaster)
        val id = widgets.createWidget(EASmartWidget::class.java, R.layout.easmart_widget)
        val screen = configure(id)
        waitFor { screen.confirmButton.visibility == View.VISIBLE }
        assertEquals(2, screen.recyclerView.adapter!!.itemCount)
        // Without a layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        screen.recyclerView.layout(0, 0, 1000, 2000)
        screen.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.confirmButton.performClick()

        // The configure screen must return RESULT_OK with the same widget id for the widget to
        // stay placed.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(id, shadowOf(screen).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertEquals(key, loadDevicePref(ctx, id)!!.deviceKey)
        assertEquals("Smart Remote Control Master", name(id))
    }

    @Test
    fun tapTriggersTheDeviceAndKeepsNameAndAction() {
        signIn("widget.tap@example.com")
        val device = StandIns.device(ownDevice(DeviceType.SmartGardenDoor))!!
        widgets.setAlwaysRecreateViewsDuringUpdate(true)   // each update replaces the views, as the widget service keeps them
        val id = placed()
        assertEquals("Smart Garden Door", name(id))

        tap(id)
        // Right after a tap the widget shows button_easmart, and it returns to the plain button
        // image within 400 ms of looper time.
        assertEquals(R.mipmap.button_easmart, image(id))
        waitFor { device.commands.size == 1 }
        assertEquals(Mqtt.Online.value, device.commands[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(R.mipmap.button, image(id))

        tap(id)   // the redrawn widget still has its name and tap action
        assertEquals("Smart Garden Door", name(id))
        waitFor { device.commands.size == 2 }
    }

    @Test
    fun aReconfiguredWidgetTriggersItsNewDevice() {
        signIn("widget.reconfigure@example.com")
        // placed() picks the first listed device, so the widget starts on the garden door.
        val first = StandIns.device(ownDevice(DeviceType.SmartGardenDoor))!!
        val second = StandIns.device(ownDevice(DeviceType.SmartBuildingDoor))!!
        val id = placed()
        val screen = configure(id)
        waitFor { screen.confirmButton.visibility == View.VISIBLE }
        screen.recyclerView.layout(0, 0, 1000, 2000)
        screen.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.confirmButton.performClick()
        tap(id)
        waitFor { second.commands.size == 1 }
        assertTrue(first.commands.isEmpty())
    }

    @Test
    fun removingTheWidgetForgetsItsDevice() {
        signIn("widget.remove@example.com")
        ownDevice(DeviceType.SmartGardenDoor)
        val id = placed()
        // The deleted broadcast is handed straight to the provider's onReceive, which
        // AppWidgetProvider turns into onDeleted.
        widgets.getAppWidgetProviderFor(id).onReceive(ctx,
            Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        assertNull(loadDevicePref(ctx, id))
    }

    @Test
    fun tapTheServerRefusesShowsItsErrorThenIdle() {
        val uuid = signIn("widget.refused@example.com")
        val device = StandIns.device(ownDevice(DeviceType.SmartGardenDoor))!!
        val id = placed()
        // the device was given up after the widget was placed: the relay refuses (not a user of the device)
        assertTrue(ApiClient.shared.client.create(Api::class.java).deviceRemoveUser(device.key, uuid).execute().body()!!.success)
        tap(id)
        waitFor { ShadowToast.getTextOfLatestToast() == ctx.getString(R.string.r1011) }
        // On a refusal the widget shows button_red, then returns to the plain button after 400 ms.
        assertEquals(R.mipmap.button_red, image(id))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(R.mipmap.button, image(id))
        assertTrue(device.commands.isEmpty())
    }

    @Test
    fun loggedOutUserIsAskedToLogIn() {
        signIn("widget.loggedout@example.com")
        val device = StandIns.device(ownDevice(DeviceType.SmartGardenDoor))!!
        val id = placed()
        // With no stored user, a tap gives only the login toast and no feedback image.
        User.shared.removeAuthenticatedUser(ctx)
        tap(id)
        assertEquals(ctx.getString(R.string.please_login), ShadowToast.getTextOfLatestToast())
        assertEquals(R.mipmap.button, image(id))

        ShadowToast.reset()
        // A new widget configured while logged out is refused at once, so the widget is not
        // placed.
        val screen = configure(widgets.createWidget(EASmartWidget::class.java, R.layout.easmart_widget))
        assertEquals(ctx.getString(R.string.please_login), ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        Thread.sleep(300)
        assertTrue(device.commands.isEmpty())
    }
}
