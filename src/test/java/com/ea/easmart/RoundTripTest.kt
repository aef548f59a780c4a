package com.ea.easmart

import android.app.Activity
import com.ea.easmart.api.Api
import com.ea.easmart.api.ApiClient
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.helpers.Helper
import com.ea.easmart.managers.MqttClient
import com.ea.easmart.models.DeviceList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.StandIns

/** A login and a device command make the round trip through the app's ApiClient and MqttClient. */
@RunWith(RobolectricTestRunner::class)
class RoundTripTest {
    @Test
    fun loginThenDeviceAnswersItsState() {
        Hosts.start()
        val api = ApiClient.shared.client.create(Api::class.java)
        val email = "round.trip@example.com"
        api.register(email, "secret1").execute()
        StandIns.activate(email)
        val login = api.login(email, "secret1").execute().body()!!
        assertTrue(login.baseResponse.success)
        Helper.shared.jwt = login.jwt
        assertTrue(api.deviceAdd(StandIns.keyOf(DeviceType.SmartSingleSwitch)).execute().body()!!.success)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val device = DeviceList(StandIns.keyOf(DeviceType.SmartSingleSwitch), DeviceType.SmartSingleSwitch.deviceType, "Lamp", 1, null)
        val client = MqttClient(activity)
        val answers = mutableListOf<String>()
        client.messageArrived = { _, message -> answers += message }
        client.connect { connected ->
            assertTrue(connected)
            client.subscribe(device) { client.publishMessage(device, Mqtt.Connection.value) }
        }
        waitFor { answers.any { it == Mqtt.On.value || it == Mqtt.Off.value } }
        assertEquals(listOf(Mqtt.Connection.value), StandIns.device(device.deviceKey)!!.commands)
    }
}
