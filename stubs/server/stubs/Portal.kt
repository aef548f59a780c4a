// Stand-in for the device's hotspot portal (config_portal_url, config_portal_param_url) and the maker's info pages (/pages/*).
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * "/param": the form that managers/JavaScriptManager fills (inputs #deviceKey, #message, #userUuid) and submits with
 * #saveButton; the POST hands the message to the stand-in device with that key, as if it came over its hotspot.
 * "/": the device's configuration page (home Wi-Fi name and password), recorded as sent.
 */
class Portal(val port: Int, private val device: (String) -> StandInDevice?) {
    data class Submission(val deviceKey: String, val message: String, val userUuid: String, val handled: Boolean)
    data class WiFiSetting(val deviceKey: String, val ssid: String, val password: String)

    /** Every /param submission and every Wi-Fi setting saved on "/", in order. */
    val submissions = CopyOnWriteArrayList<Submission>()
    val wifiSettings = CopyOnWriteArrayList<WiFiSetting>()

    private var server: HttpServer? = null

    fun start(): Portal {
        val s = HttpServer.create(InetSocketAddress(port), 0)
        s.createContext("/") { ex ->
            try { serve(ex) } catch (e: Exception) { e.printStackTrace(); reply(ex, 500, page("Error", esc(e.toString()))) }
        }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "standin-portal").apply { isDaemon = true } }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.path
        val form = if (ex.requestMethod == "POST") parse(String(ex.requestBody.readBytes(), Charsets.UTF_8)) else emptyMap()
        when {
            path == "/param" || path == "/param/" -> {
                var note = ""
                if (ex.requestMethod == "POST") {
                    val key = form["deviceKey"].orEmpty()
                    val message = form["message"].orEmpty()
                    val handled = device(key)?.handleLocal(message) ?: false
                    submissions += Submission(key, message, form["userUuid"].orEmpty(), handled)
                    note = "<p id=\"result\">${if (handled) "Saved" else "Not handled"}: ${esc(message)}</p>"
                }
                reply(ex, 200, page("Device", note + """
                    <form method="post" action="/param">
                      <p><label>Device key <input type="text" id="deviceKey" name="deviceKey"></label></p>
                      <p><label>Message <input type="text" id="message" name="message"></label></p>
                      <p><label>User <input type="text" id="userUuid" name="userUuid"></label></p>
                      <button type="submit" id="saveButton">Save</button>
                    </form>""".trimIndent()))
            }
            path == "/" -> {
                var note = ""
                if (ex.requestMethod == "POST") {
                    wifiSettings += WiFiSetting(form["deviceKey"].orEmpty(), form["ssid"].orEmpty(), form["password"].orEmpty())
                    note = "<p id=\"result\">Saved. The device joins ${esc(form["ssid"].orEmpty())}.</p>"
                }
                reply(ex, 200, page("Device configuration", note + """
                    <form method="post" action="/">
                      <p><label>Device key <input type="text" id="deviceKey" name="deviceKey"></label></p>
                      <p><label>Wi-Fi name <input type="text" id="ssid" name="ssid"></label></p>
                      <p><label>Wi-Fi password <input type="password" id="password" name="password"></label></p>
                      <button type="submit" id="saveWiFiButton">Save</button>
                    </form>""".trimIndent()))
            }
            path.startsWith("/pages/") -> {
                val title = path.removePrefix("/pages/").trim('/').replace('/', ' ').replace('-', ' ').ifEmpty { "EASmart" }
                reply(ex, 200, page(title, "<p>${esc(title)}: a stand-in page.</p>"))
            }
            else -> reply(ex, 404, page("Not found", ""))
        }
    }

    private fun page(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${esc(title)}</title></head><body><h1>${esc(title)}</h1>$body</body></html>"

    private fun reply(ex: HttpExchange, status: Int, html: String) {
        val bytes = html.toByteArray()
        ex.responseHeaders.set("Content-Type", "text/html; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun parse(s: String): Map<String, String> = s.split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }
}
