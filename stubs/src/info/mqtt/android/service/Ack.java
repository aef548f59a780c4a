// Stand-in for info.mqtt.android's Ack (not served): how received messages are acknowledged; only automatic acknowledgement (paho's default) is offered.
package info.mqtt.android.service;

public enum Ack {
    AUTO_ACK
}
