// Stand-in for the maker's devices: one per key on its MQTT topic, answering the app's commands as the screens' parsers expect.
package stubs

import com.ea.easmart.enums.DeviceType
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.models.DeviceCommand
import java.io.File
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import kotlin.concurrent.thread
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/** Broker settings as the app reads them (enums/Mqtt.kt); the certificate is stubs/broker/broker.crt unless easmart.mqtt.cert names another PEM. */
data class BrokerSettings(
    val uri: String = Mqtt.Host.value,
    val username: String = Mqtt.Username.value,
    val password: String = Mqtt.Password.value,
    val certFile: File = File(System.getProperty("easmart.mqtt.cert") ?: "stubs/broker/broker.crt")
)

/** A paho connection that keeps trying until the broker answers, then subscribes again on every (re)connect. */
class BrokerLink(
    private val settings: BrokerSettings,
    clientId: String,
    private val onConnected: (MqttAsyncClient) -> Unit,
    private val onMessage: (String, String) -> Unit
) {
    val client = MqttAsyncClient(settings.uri, clientId, MemoryPersistence())
    @Volatile private var stopped = false

    private val options = MqttConnectOptions().apply {
        isCleanSession = true
        isAutomaticReconnect = true
        userName = settings.username
        password = settings.password.toCharArray()
        isHttpsHostnameVerificationEnabled = false
        if (settings.uri.startsWith("ssl://")) socketFactory = trustingCert(settings.certFile)
    }

    init {
        client.setCallback(object : MqttCallbackExtended {
            override fun connectComplete(reconnect: Boolean, serverURI: String?) = onConnected(client)
            override fun messageArrived(topic: String, message: MqttMessage) = onMessage(topic, String(message.payload))
            override fun connectionLost(cause: Throwable?) {}
            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
        })
    }

    fun start() {
        thread(isDaemon = true, name = "standin-connect-${client.clientId}") {
            while (!stopped && !client.isConnected) {
                try {
                    client.connect(options).waitForCompletion(5000)
                } catch (e: Exception) {
                    Thread.sleep(2000)
                }
            }
        }
    }

    /** QoS 2, not retained, as the app publishes. */
    fun publish(topic: String, message: String): Boolean = try {
        client.isConnected && client.publish(topic, message.toByteArray(), 2, false).let { true }
    } catch (e: Exception) {
        false
    }

    fun stop() {
        stopped = true
        try { if (client.isConnected) client.disconnect().waitForCompletion(2000) } catch (e: Exception) {}
        try { client.close(true) } catch (e: Exception) {}
    }

    companion object {
        /** Trusts only the broker's own certificate (PEM). */
        fun trustingCert(pem: File): SSLSocketFactory {
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
            pem.inputStream().use { input ->
                CertificateFactory.getInstance("X.509").generateCertificates(input).forEachIndexed { i, cert ->
                    keyStore.setCertificateEntry("broker$i", cert)
                }
            }
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keyStore) }
            return SSLContext.getInstance("TLS").apply { init(null, tmf.trustManagers, null) }.socketFactory
        }
    }
}

/**
 * A device on topic "easmart/<deviceType>/<key>" (helpers/Constants.getTopicFromDevice). It acts on the app's commands
 * (models/DeviceCommand.kt, enums/Mqtt.kt) and answers on the same topic; its own answers come back to it there and
 * are skipped (each payload it sends is counted once, and one arrival of it is dropped).
 */
class StandInDevice(val key: String, val type: DeviceType) {
    val topic = "easmart/${type.deviceType}/$key"

    // State
    @Volatile var on = false
    @Volatile var on2 = false
    @Volatile var lastPressedButton = 0
    @Volatile var brightness = 100
    @Volatile var color = "FFFFFF"
    @Volatile var mode = "static"
    @Volatile var sequentialSpeed = 6000
    @Volatile var flowSpeed = 23
    @Volatile var breathSpeed = 23
    @Volatile var sequentialColors: String? = null
    @Volatile var flowColors: String? = null
    @Volatile var breathColors: String? = null
    @Volatile var restarts = 0
    /** Firmware: checkForUpdates installs availableVersion (the server reports both). */
    @Volatile var version = "1.0.0"
    @Volatile var availableVersion = "1.0.0"
    @Volatile var updatedAt: String = timestamp()

    /** Every command acted on, in order (over MQTT or through the hotspot portal), and every answer sent. */
    val commands = CopyOnWriteArrayList<String>()
    val replies = CopyOnWriteArrayList<String>()
    /** false: the device stays silent, as if unplugged. */
    @Volatile var answering = true
    /** Answers are sent after this delay (the app sets its listeners right after publishing). */
    @Volatile var replyDelayMs = 200L
    /** resetConfigurations: the device reads its configuration again; StandIns points this at the REST stand-in. */
    var onReloadConfigurations: ((StandInDevice) -> Unit)? = null

    private var link: BrokerLink? = null
    private val ownEchoes = HashMap<String, Int>()

    val isConnected: Boolean get() = link?.client?.isConnected == true

    fun connect(settings: BrokerSettings) {
        link = BrokerLink(settings, "EASmart-StandIn-$key", { it.subscribe(topic, 2) }, { _, m -> fromBroker(m) }).also { it.start() }
    }

    fun disconnect() {
        link?.stop()
        link = null
    }

    private fun fromBroker(message: String) {
        synchronized(ownEchoes) {
            val n = ownEchoes[message] ?: 0
            if (n > 0) {
                if (n == 1) ownEchoes.remove(message) else ownEchoes[message] = n - 1
                return
            }
        }
        if (answering) handle(message, viaMqtt = true)
    }

    /** A command handed over the device's hotspot (the portal page): acted on, with nothing to answer on. */
    fun handleLocal(message: String): Boolean = handle(message, viaMqtt = false)

    /** Acts on one command; returns false for anything that is no command of this type (answers, unknown text). */
    @Synchronized
    fun handle(message: String, viaMqtt: Boolean): Boolean {
        val out = mutableListOf<String>()
        val isLamp = type == DeviceType.SmartDeskLamb
        val isRemote = type == DeviceType.SmartRemoteControl || type == DeviceType.SmartRemoteControlMaster
        val isDouble = type == DeviceType.SmartDoubleSwitch
        val isDoor = type == DeviceType.SmartBuildingDoor || type == DeviceType.SmartBuildingDoorMaster
        val value = message.substringAfterLast(':')
        when {
            message == Mqtt.Connection.value -> out += state()
            // "1" triggers (door pulse, switch toggle), "2" the second relay
            message == "1" || message == "2" -> {
                if (message == "1" && !isDoor && !isRemote) on = !on
                out += Mqtt.Delivered.value
            }
            message.startsWith(Mqtt.SetOnOff.value) && !isDouble && !isRemote && !isDoor -> {
                on = value == Mqtt.Online.value
                out += state()
            }
            message.startsWith(Mqtt.ActiveSwitch.value) -> {
                val parts = message.split(Mqtt.Separator.value)
                if (isRemote && parts.size == 2 && parts[1] in listOf("1", "2", "3", "4")) {
                    lastPressedButton = parts[1].toInt()
                    out += Mqtt.Delivered.value
                } else if (isDouble && parts.size == 4 && parts[2] + ":" == Mqtt.SetOnOff.value && parts[1] in listOf("1", "2")) {
                    if (parts[1] == "1") on = value == Mqtt.Online.value else on2 = value == Mqtt.Online.value
                    out += message
                } else return false
            }
            message == Mqtt.RestartDevice.value -> restarts++
            message == DeviceCommand.CHECK_FOR_UPDATES.value -> {
                version = availableVersion
                updatedAt = timestamp()
            }
            message == Mqtt.ResetConfigurations.value -> onReloadConfigurations?.invoke(this)
            isLamp && message.startsWith(Mqtt.SetBrightness.value) -> brightness = value.toFloatOrNull()?.toInt() ?: return false
            isLamp && message.startsWith(Mqtt.SetColor.value) -> color = value.uppercase()
            isLamp && message.startsWith(Mqtt.SetSequentialSpeed.value) -> sequentialSpeed = value.toFloatOrNull()?.toInt() ?: return false
            isLamp && message.startsWith(Mqtt.SetFlowSpeed.value) -> flowSpeed = value.toFloatOrNull()?.toInt() ?: return false
            isLamp && message.startsWith(Mqtt.SetBreathSpeed.value) -> breathSpeed = value.toFloatOrNull()?.toInt() ?: return false
            isLamp && listOf(Mqtt.SetSequentialOnOff, Mqtt.SetFlowOnOff, Mqtt.SetBreathOnOff, Mqtt.SetFireOnOff, Mqtt.SetPulseOnOff)
                .any { message.startsWith(it.value) } -> {
                mode = if (value == Mqtt.Online.value) message.removePrefix("set").substringBefore("OnOff").lowercase() else "static"
                on = true
            }
            isLamp && message == Mqtt.GetBrightness.value -> out += message + Mqtt.Separator.value + brightness
            isLamp && message == Mqtt.GetColor.value -> out += message + Mqtt.Separator.value + color
            isLamp && message == Mqtt.GetSequentialSpeed.value -> out += message + Mqtt.Separator.value + sequentialSpeed
            isLamp && message == Mqtt.GetFlowSpeed.value -> out += message + Mqtt.Separator.value + flowSpeed
            isLamp && message == Mqtt.GetBreathSpeed.value -> out += message + Mqtt.Separator.value + breathSpeed
            else -> return false
        }
        commands += message
        if (viaMqtt && out.isNotEmpty()) {
            delays.schedule({ out.forEach { send(it) } }, replyDelayMs, TimeUnit.MILLISECONDS)
        }
        return true
    }

    /** The state report on "c": "on"/"off", or for a double switch both switches in one frame, "activeSwitch:1:onactiveSwitch:2:off". */
    private fun state(): List<String> = if (type == DeviceType.SmartDoubleSwitch) {
        listOf(listOf(1 to on, 2 to on2).joinToString("") { (n, v) -> Mqtt.ActiveSwitch.value + n + Mqtt.Separator.value + onOff(v) })
    } else {
        listOf(onOff(on))
    }

    private fun onOff(v: Boolean) = if (v) Mqtt.On.value else Mqtt.Off.value

    private fun send(message: String) {
        synchronized(ownEchoes) { ownEchoes[message] = (ownEchoes[message] ?: 0) + 1 }
        if (link?.publish(topic, message) == true) {
            replies += message
        } else synchronized(ownEchoes) {
            val n = ownEchoes[message] ?: 1
            if (n <= 1) ownEchoes.remove(message) else ownEchoes[message] = n - 1
        }
    }

    override fun toString() = "StandInDevice($key, $type, $topic)"

    companion object {
        private val delays = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "standin-device-replies").apply { isDaemon = true } }

        fun timestamp(date: Date = Date()): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)
    }
}
