// Stand-ins for the app's outside hosts: starts the REST backend, one device per type on the MQTT broker, and the hotspot portal.
package stubs

import com.ea.easmart.enums.DeviceType
import com.ea.easmart.enums.Mqtt
import java.io.File
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/**
 * Settings as the app reads them: easmart.api.url (REST, default http://localhost:8080/), easmart.mqtt.host /
 * easmart.mqtt.username / easmart.mqtt.password (broker, default ssl://localhost:8883, easmart/easmart), plus
 * easmart.mqtt.cert (the broker's PEM certificate, default stubs/broker/broker.crt). The portal listens on 8090, where
 * strings.xml's config_portal_url and the /pages/ addresses point. The broker itself is stubs/broker (mosquitto).
 */
object StandIns {
    lateinit var api: RestServer
        private set
    lateinit var portal: Portal
        private set
    /** One stand-in device per DeviceType, key "SA00" + two-digit type (SA0001 SmartBuildingDoor ... SA0011 VendinQ). */
    val devices: MutableList<StandInDevice> = CopyOnWriteArrayList(DeviceType.entries.map { StandInDevice(keyOf(it), it) })
    private lateinit var broker: BrokerSettings

    private var relay: BrokerLink? = null
    @Volatile private var started = false

    fun keyOf(type: DeviceType) = "SA00%02d".format(type.deviceType)
    fun device(key: String): StandInDevice? = devices.find { it.key == key }
    fun device(type: DeviceType): StandInDevice = devices.first { it.type == type }

    /** One more device of this type with a key of its own ("SB0012"...), on the broker: for a test that owns it alone. */
    @Synchronized
    fun newDevice(type: DeviceType): StandInDevice = StandInDevice("SB%04d".format(devices.size + 1), type).also {
        devices += it
        attach(it)
        val end = System.currentTimeMillis() + 15_000
        while (!it.isConnected && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    private fun attach(d: StandInDevice) {
        d.onReloadConfigurations = { dev ->
            api.colorListsOf(dev.key)?.let { (s, f, b) ->
                dev.sequentialColors = s; dev.flowColors = f; dev.breathColors = b
            }
        }
        d.connect(broker)
    }

    /** Activates an e-mail account, as the link the REST stand-in "mails" does. */
    fun activate(email: String): Boolean = api.activate(email)

    /** Waits until the devices and the relay are on the broker. */
    fun awaitConnected(timeoutMs: Long = 15_000): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            if (devices.all { it.isConnected } && relay?.client?.isConnected == true) return true
            Thread.sleep(100)
        }
        return false
    }

    @Synchronized
    fun start(
        apiPort: Int = apiUrl().port.takeIf { it > 0 } ?: 8080,
        portalPort: Int = 8090,
        brokerUri: String = Mqtt.Host.value,
        username: String = Mqtt.Username.value,
        password: String = Mqtt.Password.value,
        certFile: File = File(System.getProperty("easmart.mqtt.cert") ?: "stubs/broker/broker.crt")
    ): StandIns {
        if (started) return this
        broker = BrokerSettings(brokerUri, username, password, certFile)
        val link = BrokerLink(broker, "EASmart-StandIn-Api", {}, { _, _ -> }).also { it.start() }
        relay = link
        api = RestServer(apiPort, { topic, message -> link.publish(topic, message) }, ::device, apiUrl().path.ifEmpty { "/" }).start()
        portal = Portal(portalPort, ::device).start()
        devices.forEach { attach(it) }
        started = true
        return this
    }

    @Synchronized
    fun stop() {
        if (!started) return
        devices.forEach { it.disconnect() }
        relay?.stop()
        relay = null
        api.stop()
        portal.stop()
        started = false
    }

    private fun apiUrl() = URI(System.getProperty("easmart.api.url") ?: "http://localhost:8080/")
}

/** Starts every stand-in and blocks (the README's start command for the stand-ins). */
fun main() {
    StandIns.start()
    Runtime.getRuntime().addShutdownHook(Thread { StandIns.stop() })
    println("REST stand-in on :${StandIns.api.port}, portal on :${StandIns.portal.port}, broker ${Mqtt.Host.value}")
    StandIns.devices.forEach { println("  device ${it.key} ${it.type} on ${it.topic}") }
    println(if (StandIns.awaitConnected()) "devices connected to the broker" else "broker not reachable yet; devices keep trying")
    CountDownLatch(1).await()
}
