/*
 * Wraps one MQTT-over-TLS connection, tied to an Activity, so screens can connect, publish device
 * commands, and subscribe or unsubscribe to a device's topic. connect() has to run first: it
 * builds the underlying client, installs a callback that routes broker events into the public
 * listener properties, and starts an asynchronous connect. The other methods return early until
 * that client exists and reports connected. Results arrive two ways: per-call completion lambdas,
 * and long-lived listener properties that a screen sets once.
 */
package com.ea.easmart.managers

import android.app.Activity
import android.util.Log
import com.ea.easmart.R
import com.ea.easmart.api.NetworkManager
import com.ea.easmart.enums.Mqtt
import com.ea.easmart.helpers.Constants
import com.ea.easmart.models.DeviceList
import info.mqtt.android.service.Ack
import info.mqtt.android.service.MqttAndroidClient
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

class MqttClient(private val activity: Activity) {

    private lateinit var client: MqttAndroidClient
    lateinit var device: DeviceList
    /**
     * Persistent listener. The broker callback sends it true on every connect, including automatic
     * reconnects. It gets false only from the connect listener's onFailure; the exception paths
     * never reach it.
     */
    var connectComplete: ((Boolean) -> Unit)? = null
    /**
     * Receives topic and payload as text. A null from the library arrives as the string "null",
     * because toString() is called on a nullable.
     */
    var messageArrived: ((String, String) -> Unit)? = null
    var subAckReceived: (() -> Unit)? = null
    var messageDelivered: (() -> Unit)? = null
    var unsubAckReceived: (() -> Unit)? = null

    /**
     * One-shot answer for the current connect(). Every path that answers it sets it back to null,
     * so it fires at most once, and the next connect() replaces it.
     */
    private var connectCompletion: ((Boolean) -> Unit)? = null
    private var publishCompletion: (() -> Unit)? = null

    private val tag = "*** MQTTClient ***"
    private val clientIdPrefix by lazy { "EASmart-Android-" }

    /**
     * Each call builds a fresh client with a new id. The completion hears true only when the
     * broker confirms through connectComplete, not when this method returns.
     */
    fun connect(completion: ((Boolean) -> Unit)? = null) {
        // Don't connect if activity is finishing or destroyed
        if (activity.isFinishing || activity.isDestroyed) {
            Log.w(tag, "Cannot connect: Activity is finishing or destroyed")
            completion?.invoke(false)
            return
        }

        val networkManager = NetworkManager(activity)

        if (!networkManager.isConnected(true)) {
            completion?.invoke(false)
            return
        }

        // Stored before the client exists, so the creation failure below and the later
        // asynchronous callbacks all answer the same one-shot completion.
        connectCompletion = completion

        // SAFE CLIENT CREATION
        try {
            // Appending Paho's generated id gives every connect() a distinct client id under the
            // same prefix.
            val clientId = clientIdPrefix + org.eclipse.paho.client.mqttv3.MqttClient.generateClientId()
            client = MqttAndroidClient(
                activity,
                Mqtt.Host.value,
                clientId,
                Ack.AUTO_ACK,
                MemoryPersistence()
            )
        } catch (e: Exception) {
            Log.e(tag, "Failed to create MQTT client: ${e.message}", e)
            connectCompletion?.invoke(false)
            connectCompletion = null
            return
        }

        val options = MqttConnectOptions()
        options.isHttpsHostnameVerificationEnabled = false
        // With automatic reconnect, each reconnect calls connectComplete again. By then
        // connectCompletion is null, so only the connectComplete listener hears it.
        options.isAutomaticReconnect = true
        // A clean session means the broker drops subscriptions when the connection ends. After a
        // reconnect, topics are subscribed again only if a connectComplete listener calls
        // subscribe().
        options.isCleanSession = true
        options.userName = Mqtt.Username.value
        options.password = Mqtt.Password.value.toCharArray()

        // Trust only the certificate bundled in the raw resources
        val ks = KeyStore.getInstance("BKS")
        val certStream = activity.resources.openRawResource(R.raw.cert)
        ks.load(certStream, "EA_PA2344".toCharArray())

        // The factory is initialised from the bundled keystore alone, so the broker's chain must
        // lead to a certificate in that keystore.
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(ks)

        val sslContext = SSLContext.getInstance("TLS")
        // Passing null key managers means no client certificate is presented; the username and
        // password above identify the app.
        sslContext.init(null, tmf.trustManagers, SecureRandom())
        options.socketFactory = sslContext.socketFactory

        // Set before connect() is called, so the first connectComplete is delivered to this
        // callback.
        client.setCallback(object : MqttCallbackExtended {
            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                Log.d(tag, "Connected to: $serverURI")
                // Example: on the first connect the completion and the listener both get true, and
                // the completion is cleared. On a later automatic reconnect only the listener gets
                // true.
                connectCompletion?.invoke(true)
                connectCompletion = null
                connectComplete?.invoke(true)
            }

            // Only logged. Recovery is left to automatic reconnect, which reports back through
            // connectComplete.
            override fun connectionLost(cause: Throwable?) {
                Log.d(tag, "The Connection was lost.")
            }

            override fun messageArrived(topic: String?, message: MqttMessage?) {
                Log.d(tag, "Incoming message from $topic: $message")
                messageArrived?.invoke(topic.toString(), message.toString())
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {
                Log.d(tag, "Delivery complete $token")
            }
        })

        // SAFE CONNECT WITH TRY-CATCH
        try {
            // onSuccess only logs, because success is already reported through connectComplete in
            // the callback.
            client.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    Log.d(tag, "MQTT connection successful: $asyncActionToken")
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    Log.e(tag, "MQTT connection failed: ${exception?.message}", exception)
                    connectCompletion?.invoke(false)
                    connectCompletion = null
                    connectComplete?.invoke(false)
                }
            })
        } catch (e: Exception) {
            // A synchronous failure here reaches only the one-shot completion, not the
            // connectComplete listener.
            Log.e(tag, "Exception during MQTT connect: ${e.message}", e)
            connectCompletion?.invoke(false)
            connectCompletion = null
        }
    }

    fun disconnect() {
        // CHECK IF CLIENT IS INITIALIZED
        if (!::client.isInitialized) {
            Log.w(tag, "Cannot disconnect: MQTT client not initialized")
        } else {
            // SAFE DISCONNECT WITH STATE CHECK
            try {
                // The status read has its own try, so an error there counts as not connected and
                // leads to the log branch.
                val isConnected = try {
                    client.isConnected
                } catch (e: Exception) {
                    Log.e(tag, "Error checking MQTT connection status during disconnect: ${e.message}")
                    false
                }

                if (isConnected) {
                    client.disconnect()
                    Log.d(tag, "MQTT client disconnected successfully")
                } else {
                    Log.w(tag, "MQTT client already disconnected or connection invalid")
                }
            } catch (e: Exception) {
                Log.e(tag, "Exception during MQTT disconnect: ${e.message}", e)
            }
        }

        // Only the one-shot completions are cleared; the listeners that screens set once in
        // onCreate stay for the next connect().
        connectCompletion = null
        publishCompletion = null
    }

    /**
     * Returns without calling completion if the Activity is gone, the client is missing or not
     * connected, or there is no network. Completion does run for an empty topic, on the publish
     * result, or on an exception.
     */
    fun publishMessage(device: DeviceList, message: String, completion: (() -> Unit)? = null) {
        // Don't publish if activity is finishing or destroyed
        if (activity.isFinishing || activity.isDestroyed) {
            Log.w(tag, "Cannot publish: Activity is finishing or destroyed")
            return
        }

        // CHECK IF CLIENT IS INITIALIZED
        if (!::client.isInitialized) {
            Log.w(tag, "Cannot publish: MQTT client not initialized")
            return
        }

        val networkManager = NetworkManager(activity)

        if (!networkManager.isConnected(true)) {
            return
        }

        // CHECK IF CONNECTED BEFORE PUBLISHING
        val isConnected = try {
            client.isConnected
        } catch (e: Exception) {
            Log.e(tag, "Error checking MQTT connection status: ${e.message}")
            false
        }

        if (!isConnected) {
            Log.w(tag, "Cannot publish: MQTT client not connected")
            return
        }

        val topic = Constants.shared.getTopicFromDevice(device)
        // An empty topic means nothing is sent or logged, but the caller is still answered at
        // once.
        if (topic.isEmpty()) {
            completion?.invoke()
            return
        }

        // SAFE PUBLISH WITH TRY-CATCH
        // Each publish answers its own completion. The field only marks that completions are
        // wanted; disconnect() clears it, which drops the ones still pending.
        if (completion != null) publishCompletion = completion
        try {
            val mqttMessage = MqttMessage()
            mqttMessage.payload = message.toByteArray()

            // QoS 2 asks for exactly-once delivery to the broker. With retained set to false, the
            // broker keeps no copy for later subscribers.
            client.publish(topic, mqttMessage.payload, 2, false, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    // The gate only silences this call's own completion. messageDelivered still
                    // fires on every success, and it is never fired on failure.
                    if (publishCompletion != null) completion?.invoke()
                    messageDelivered?.invoke()
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    Log.e(tag, "Failed to publish message: ${exception?.message}")
                    if (publishCompletion != null) completion?.invoke()
                }
            })

            // Runs right after the publish is queued, before the broker answers, so the message is
            // logged even if delivery later fails.
            LogManager.shared.log(activity, device, message)
        } catch (e: Exception) {
            Log.e(tag, "Exception during publish: ${e.message}", e)
            // This path answers the completion directly, without the publishCompletion gate.
            completion?.invoke()
        }
    }

    /**
     * The completion and subAckReceived run only on a successful subscribe. A failure or any early
     * return leaves both uncalled.
     */
    fun subscribe(device: DeviceList, completion: (() -> Unit)? = null) {
        // Don't subscribe if activity is finishing or destroyed
        if (activity.isFinishing || activity.isDestroyed) {
            Log.w(tag, "Cannot subscribe: Activity is finishing or destroyed")
            return
        }

        if (!NetworkManager(activity).isConnected(true)) {
            return
        }

        val topic = Constants.shared.getTopicFromDevice(device)

        if (topic.isEmpty()) {
            Log.i(tag, "Cannot subscribe: topic is null")
            return
        }

        // CHECK IF CLIENT IS INITIALIZED BEFORE SUBSCRIBING
        if (!::client.isInitialized) {
            Log.w(tag, "Cannot subscribe: MQTT client not initialized")
            return
        }

        // CHECK NETWORK AND THAT THE CLIENT IS ACTUALLY CONNECTED
        if (!NetworkManager(activity).isConnected()) {
            return
        }

        if (!client.isConnected) {
            Log.w(tag, "Cannot subscribe: MQTT client not connected. Call connect() first.")
            return
        }

        // SAFE SUBSCRIBE WITH TRY-CATCH
        try {
            // Messages arriving on this QoS 2 subscription come through the client callback's
            // messageArrived and reach the messageArrived listener.
            client.subscribe(topic, 2, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    Log.d(tag, "Subscribed to $topic")
                    completion?.invoke()
                    subAckReceived?.invoke()
                }

                override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                    Log.e(tag, "Failed to subscribe to $topic: ${exception.message}")
                }
            })
        } catch (e: Exception) {
            Log.e(tag, "Exception during subscribe: ${e.message}", e)
        }
    }

    /**
     * As with subscribe(), the completion and unsubAckReceived fire only on success; early returns
     * and failures stay silent.
     */
    fun unsubscribe(device: DeviceList, completion: (() -> Unit)? = null) {
        // Don't unsubscribe if activity is finishing or destroyed
        if (activity.isFinishing || activity.isDestroyed) {
            Log.w(tag, "Cannot unsubscribe: Activity is finishing or destroyed")
            return
        }

        // CHECK IF CLIENT IS INITIALIZED
        if (!::client.isInitialized) {
            Log.w(tag, "Cannot unsubscribe: MQTT client not initialized")
            return
        }

        val topic = Constants.shared.getTopicFromDevice(device)

        if (!NetworkManager(activity).isConnected()) {
            return
        }

        if (!client.isConnected) {
            return
        }

        // SAFE UNSUBSCRIBE WITH TRY-CATCH
        try {
            // The topic is sent as-is; unlike subscribe(), there is no check here for an empty
            // topic.
            client.unsubscribe(topic, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                    Log.d(tag, "Unsubscribed from $topic")
                    completion?.invoke()
                    unsubAckReceived?.invoke()
                }

                override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                    Log.e(tag, "Failed unsubscribed from $topic: ${exception.message}")
                }
            })
        } catch (e: Exception) {
            Log.e(tag, "Exception during unsubscribe: ${e.message}", e)
        }
    }
}
