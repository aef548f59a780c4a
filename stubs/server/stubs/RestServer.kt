// Stand-in for the app's REST backend (api/Api.kt): every endpoint the app calls, its state in memory, each answer computed from the requests.
package stubs

import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import com.ea.easmart.enums.DeviceType
import com.ea.easmart.models.CheckVersion
import com.ea.easmart.models.Configurations
import com.ea.easmart.models.DeviceButton
import com.ea.easmart.models.DeviceCommand
import com.ea.easmart.models.DeviceDetail
import com.ea.easmart.models.DeviceList
import com.ea.easmart.models.LogList
import com.ea.easmart.models.Schedule
import com.ea.easmart.models.ScheduleCommand
import com.ea.easmart.models.Subscription
import com.ea.easmart.models.UserInfo
import com.ea.easmart.models.shouldLogToServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Form-encoded POSTs in, BaseResponse-shaped JSON out: {Success, ResponseCode, ResponseMessage, Param} at the top
 * (what models/BaseResponse reads) and again under "BaseResponse" (what the wrapper models read), plus the payload
 * keys of the models' @SerializedName. A refused request is HTTP 200 with Success=false and one of the codes below
 * (helpers/Constants.getErrorMessage); a missing, invalid or expired bearer token is HTTP 401.
 *
 * E-mail accounts must be activated: the stand-in "mails" a link (recorded in [mails] and logged), which is a plain
 * GET /activate?email=... on this server; [activate] does the same for a test.
 *
 * @param relay publishes a message on an MQTT topic (mqtt/publish/, schedules); false when the broker is unreachable.
 * @param device the stand-in device with this key; a key is "known" (device/add/) when there is one.
 */
class RestServer(
    val port: Int,
    private val relay: (topic: String, message: String) -> Boolean,
    private val device: (key: String) -> StandInDevice?,
    private val basePath: String = "/"
) {
    /** The codes this server answers with (strings r1000..r1024; r1005 and r1009 have their own texts). */
    object Codes {
        const val OK = 200
        const val UNAUTHORIZED = 401
        const val SERVER_ERROR = 500
        const val MISSING_FIELD = 1000          // a required field is missing or malformed; Param names it
        const val EMAIL_TAKEN = 1001
        const val WRONG_PASSWORD = 1002
        const val NO_EMAIL_ACCOUNT = 1003
        const val PHONE_TAKEN = 1004
        const val NO_PHONE_ACCOUNT = 1005
        const val WRONG_PHONE_PASSWORD = 1006
        const val UNKNOWN_DEVICE = 1008         // Param = the device key
        const val NOT_ACTIVATED = 1009
        const val DEVICE_OWNED = 1010           // the device belongs to another account
        const val NOT_A_USER = 1011             // the account is not a user of the device
        const val OWNER_ONLY = 1012
        const val ACCOUNT_LIMIT = 1013
        const val NO_SUCH_USER = 1014           // device/auth/addUser/: no account for that e-mail or phone
        const val ALREADY_A_USER = 1015
        const val NO_SUCH_SCHEDULE = 1016
        const val BAD_COMMAND = 1017            // schedule command not one of the device type's
        const val UNKNOWN_PURCHASE = 1018       // the store knows no such purchase
        const val NO_SOCIAL_ACCOUNT = 1019      // no Google/Apple account with that id
        const val WRONG_CREDENTIALS = 1020      // account deletion with a wrong password / uid
        const val BROKER_DOWN = 1021
        const val ALREADY_ACTIVATED = 1022
        const val USER_MISMATCH = 1023          // app/checkUsers/ for another user than the token's
    }

    class UserRec(
        val uuid: String, var email: String? = null, var phone: String? = null, var google: String? = null,
        var apple: String? = null, var name: String? = null, var surname: String? = null,
        var password: String? = null, var activated: Boolean = true
    ) {
        /** Firebase uids (Google, Apple, SMS) that also prove the account for auth/getToken/. */
        val uids = mutableSetOf<String>()
        val appHeaders = mutableMapOf<String, String>()
        fun accepts(secret: String) = secret.isNotEmpty() && (secret == password || secret in uids)
        fun display() = listOfNotNull(name, surname).joinToString(" ").trim()
            .ifEmpty { email ?: phone?.let { "+$it" } ?: google ?: apple ?: uuid }
    }

    class DeviceRec(val key: String, val type: Int, var name: String) {
        var owner: String? = null
        val users = LinkedHashSet<String>()          // accounts added by the owner (not the owner)
        var accountLimit = 3                          // owner included; updatePlan adds three
        var wifiPassword = "12345678"
        var state = 1
        var time1: Int? = defaultTimes(type).first
        var time2: Int? = defaultTimes(type).second
        var sequentialColors: String? = null
        var flowColors: String? = null
        var breathColors: String? = null
        val buttons = sortedMapOf<Int, String>()
        val notifications = mutableMapOf<String, List<Int>>()
        fun canUse(u: String) = owner == u || u in users
    }

    class ScheduleRec(
        val id: Int, val deviceKey: String, var commandId: Int, var command: String,
        var days: List<Int>?, var hour: Int?, var minute: Int?, var oneTimeDateTime: String?,
        var enabled: Boolean, var notification: Boolean
    ) {
        var lastFired: String? = null
    }

    class LogRec(val deviceKey: String, val userUuid: String?, val label: String, val message: String, val createdAt: String)
    class SubscriptionRec(val productId: String, val transactionId: String, val expiryDate: String)
    data class PlayPurchase(val purchaseToken: String, val productId: String, val orderId: String, val expiryDate: String)
    data class Mail(val to: String, val subject: String, val body: String)

    // State (guarded by `this`)
    private val users = LinkedHashMap<String, UserRec>()
    private val devices = LinkedHashMap<String, DeviceRec>()
    private val schedules = ArrayList<ScheduleRec>()
    private val logs = ArrayList<LogRec>()
    private val subscriptions = HashMap<String, SubscriptionRec>()
    private val playPurchases = HashMap<String, PlayPurchase>()
    private var nextScheduleId = 1

    /** Every mail the stand-in "sent" (activation links, new passwords). */
    val mails = CopyOnWriteArrayList<Mail>()
    /** Accounts whose subscriptions/get/ was answered. */
    val subscriptionsChecked: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** Every (topic, message) relayed to the broker. */
    val relayed = CopyOnWriteArrayList<Pair<String, String>>()
    /** app/checkVersion/: no update unless a test sets one. */
    @Volatile var checkVersion = CheckVersion("", "", false, false)
    @Volatile var tokenLifetimeSeconds = 3600L
    /** A test's hold: answers on this path wait until its latch opens. */
    @Volatile var hold: Pair<String, CountDownLatch>? = null

    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val algorithm = Algorithm.HMAC256(secret)
    @Volatile private var tokenGeneration = 0
    private val gson = Gson()
    private val routes = HashMap<String, Route>()
    private var server: HttpServer? = null
    private var ticker: ScheduledExecutorService? = null

    private class Fail(val code: Int, val param: String? = null) : Exception()
    private class Call(val form: Map<String, String>, val headers: Headers, var user: UserRec?) {
        fun req(k: String) = opt(k) ?: throw Fail(Codes.MISSING_FIELD, k)
        fun opt(k: String) = form[k]?.trim()?.takeIf { it.isNotEmpty() }
        fun int(k: String) = opt(k)?.let { it.toIntOrNull() ?: throw Fail(Codes.MISSING_FIELD, k) }
        val me: UserRec get() = user!!
    }
    private class Route(val auth: Boolean, val empty: JsonObject, val handle: (Call) -> JsonObject)

    // ---------------------------------------------------------------------------------------------
    // Test-visible
    // ---------------------------------------------------------------------------------------------

    /** Activates an e-mail account (what the mailed link does). */
    @Synchronized fun activate(email: String): Boolean =
        byEmail(email)?.let { it.activated = true; true } ?: false

    /** The store's record of a purchase (what a real backend asks Google Play for); without one, subscriptions stay unpaid. */
    @Synchronized fun addPlayPurchase(purchase: PlayPurchase) { playPurchases[purchase.purchaseToken] = purchase }

    /** Makes every token issued so far invalid (the next authenticated call answers 401). */
    fun revokeTokens() { tokenGeneration++ }

    @Synchronized fun userUuid(emailOrPhone: String): String? = findUser(emailOrPhone)?.uuid
    @Synchronized fun logsOf(deviceKey: String): List<LogList> = logs.filter { it.deviceKey == deviceKey }.map { logList(it) }
    @Synchronized fun ownerOf(deviceKey: String): String? = devices[deviceKey]?.owner
    @Synchronized fun colorListsOf(deviceKey: String): Triple<String?, String?, String?>? =
        devices[deviceKey]?.let { Triple(it.sequentialColors, it.flowColors, it.breathColors) }

    @Synchronized fun clear() {
        users.clear(); devices.clear(); schedules.clear(); logs.clear(); subscriptions.clear(); playPurchases.clear()
        mails.clear(); relayed.clear(); checkVersion = CheckVersion("", "", false, false); revokeTokens()
    }

    fun start(): RestServer {
        val s = HttpServer.create(InetSocketAddress(port), 0)
        s.createContext("/") { ex -> serve(ex) }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "standin-rest").apply { isDaemon = true } }
        s.start()
        server = s
        ticker = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "standin-schedules").apply { isDaemon = true } }
            .also { it.scheduleAtFixedRate({ runDueSchedules() }, 15, 15, TimeUnit.SECONDS) }
        return this
    }

    fun stop() {
        ticker?.shutdownNow()
        server?.stop(0)
        server = null
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP
    // ---------------------------------------------------------------------------------------------

    private fun serve(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.removePrefix(basePath).removePrefix("/").let { if (it.endsWith("/")) it else "$it/" }
            if (ex.requestMethod == "GET" && path == "activate/") {
                val email = query(ex.requestURI.rawQuery)["email"].orEmpty()
                val text = if (activate(email)) "The account $email is activated." else "No account for $email."
                return send(ex, 200, text.toByteArray(), "text/plain; charset=utf-8")
            }
            val route = routes[path] ?: return send(ex, 404, "Not found".toByteArray(), "text/plain")
            hold?.takeIf { it.first == path }?.second?.await()
            val form = query(String(ex.requestBody.readBytes(), Charsets.UTF_8))
            val call = Call(form, ex.requestHeaders, null)
            if (route.auth) {
                call.user = bearerUser(ex.requestHeaders.getFirst("Authorization"))
                    ?: return sendJson(ex, 401, base(false, Codes.UNAUTHORIZED, null))
            }
            val body = try {
                synchronized(this) { route.handle(call) }.also { merge(it, base(true, Codes.OK, null)) }
            } catch (f: Fail) {
                JsonObject().also { merge(it, route.empty); merge(it, base(false, f.code, f.param)) }
            }
            sendJson(ex, 200, body)
        } catch (e: Exception) {
            e.printStackTrace()
            sendJson(ex, 500, base(false, Codes.SERVER_ERROR, e.message))
        }
    }

    private fun base(success: Boolean, code: Int, param: String?): JsonObject {
        val b = JsonObject().apply {
            addProperty("Success", success)
            addProperty("ResponseCode", code)
            addProperty("ResponseMessage", if (success) "OK" else "Refused ($code)")
            addProperty("Param", param)
        }
        return b.deepCopy().apply { add("BaseResponse", b) }
    }

    private fun merge(into: JsonObject, from: JsonObject) = from.entrySet().forEach { (k, v) -> into.add(k, v) }

    private fun sendJson(ex: HttpExchange, status: Int, body: JsonObject) =
        send(ex, status, body.toString().toByteArray(), "application/json; charset=utf-8")

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> add(k, gson.toJsonTree(v)) } }

    private fun route(path: String, auth: Boolean = true, empty: JsonObject = JsonObject(), handle: (Call) -> JsonObject) {
        routes[path] = Route(auth, empty, handle)
    }

    // ---------------------------------------------------------------------------------------------
    // Tokens and accounts
    // ---------------------------------------------------------------------------------------------

    private fun token(u: UserRec): String = JWT.create()
        .withSubject(u.uuid)
        .withIssuedAt(Date())
        .withExpiresAt(Date(System.currentTimeMillis() + tokenLifetimeSeconds * 1000))
        .withClaim("gen", tokenGeneration)
        .sign(algorithm)

    private fun bearerUser(header: String?): UserRec? {
        val raw = header?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return try {
            val jwt = JWT.require(algorithm).withClaim("gen", tokenGeneration).build().verify(raw)
            synchronized(this) { users[jwt.subject] }
        } catch (e: Exception) {
            null
        }
    }

    private fun loggedIn(u: UserRec) = obj("UserInfo" to userInfo(u), "Jwt" to token(u))
    private fun userInfo(u: UserRec) = UserInfo(u.uuid, u.email, u.phone, u.google, u.apple, u.name, u.surname)
    private fun newUser() = UserRec(UUID.randomUUID().toString()).also { users[it.uuid] = it }
    private fun byEmail(email: String) = users.values.find { it.email.equals(email.trim(), ignoreCase = true) }
    private fun digits(phone: String) = phone.filter { it.isDigit() }
    private fun byPhone(phone: String) = digits(phone).takeIf { it.isNotEmpty() }?.let { p -> users.values.find { it.phone == p } }
    private fun findUser(id: String) = byEmail(id) ?: byPhone(id) ?: users.values.find { it.google == id || it.apple == id }

    private fun mail(to: String, subject: String, body: String) {
        mails += Mail(to, subject, body)
        println("[stand-in mail] to $to: $subject\n$body")
    }

    private fun mailActivation(u: UserRec) = mail(u.email!!, "Activate your EASmart account",
        "http://localhost:$port${basePath.trimEnd('/')}/activate?email=${java.net.URLEncoder.encode(u.email, "UTF-8")}")

    private fun removeUser(u: UserRec) {
        users.remove(u.uuid)
        devices.values.forEach { d ->
            d.users.remove(u.uuid)
            d.notifications.remove(u.uuid)
            if (d.owner == u.uuid) release(d)
        }
        subscriptions.remove(u.uuid)
    }

    private fun release(d: DeviceRec) {
        d.owner = null
        d.users.clear()
        schedules.removeAll { it.deviceKey == d.key }
    }

    // ---------------------------------------------------------------------------------------------
    // Devices
    // ---------------------------------------------------------------------------------------------

    /** The device record this user may use (owner only for [ownerOnly]); 1008 for a key nobody knows. */
    private fun access(c: Call, ownerOnly: Boolean = false): DeviceRec {
        val key = c.req("deviceKey")
        val d = devices[key] ?: if (device(key) != null) throw Fail(Codes.NOT_A_USER) else throw Fail(Codes.UNKNOWN_DEVICE, key)
        if (!d.canUse(c.me.uuid)) throw Fail(Codes.NOT_A_USER)
        if (ownerOnly && d.owner != c.me.uuid) throw Fail(Codes.OWNER_ONLY)
        return d
    }

    private fun deviceList(d: DeviceRec, u: UserRec) = DeviceList(
        d.key, d.type, d.name, if (d.owner == u.uuid) 1 else 0,
        d.buttons.map { (n, t) -> DeviceButton(0, n, t, d.key) }, device(d.key)?.version
    )

    private fun deviceDetail(d: DeviceRec): DeviceDetail {
        val s = device(d.key)
        val version = s?.version ?: "1.0.0"
        val newVersion = s?.availableVersion ?: version
        return DeviceDetail(d.key, version, newVersion, newVersion != version, s?.updatedAt ?: "")
    }

    private fun configurations(d: DeviceRec) = Configurations(
        null, d.wifiPassword, d.state, d.time1, d.time2, d.sequentialColors, d.flowColors, d.breathColors, d.accountLimit
    )

    private fun topic(d: DeviceRec) = "easmart/${d.type}/${d.key}"

    private fun publish(d: DeviceRec, message: String): Boolean =
        relay(topic(d), message).also { if (it) relayed += topic(d) to message }

    private fun colors(c: Call): String? {
        val s = c.form["colors"]?.trim() ?: return null
        if (s.isEmpty()) return s                  // a reset: kept and answered as sent
        if (s.split(",").any { !it.matches(Regex("[0-9A-Fa-f]{6}")) }) throw Fail(Codes.MISSING_FIELD, "colors")
        return s.uppercase()
    }

    /** The name shown is the user's current one, or the one at logging time once the account is gone. */
    private fun addLog(d: DeviceRec, u: UserRec?, label: String, message: String) {
        logs.add(0, LogRec(d.key, u?.uuid, u?.display() ?: label, message, StandInDevice.timestamp()))
    }

    private fun logList(l: LogRec) = LogList(l.userUuid?.let { users[it] }?.display() ?: l.label, l.message, l.createdAt)

    // ---------------------------------------------------------------------------------------------
    // Schedules
    // ---------------------------------------------------------------------------------------------

    /** Commands that can be scheduled per device type; the id is deviceType * 100 + position. */
    private fun commandsFor(type: Int): List<ScheduleCommand> {
        val cmds = when (type) {
            DeviceType.SmartBuildingDoor.deviceType -> listOf(DeviceCommand.TRIGGER)
            DeviceType.SmartBuildingDoorMaster.deviceType -> listOf(DeviceCommand.TRIGGER, DeviceCommand.TRIGGER2)
            DeviceType.SmartDoubleSwitch.deviceType -> listOf(DeviceCommand.SWITCH1_ON, DeviceCommand.SWITCH1_OFF, DeviceCommand.SWITCH2_ON, DeviceCommand.SWITCH2_OFF)
            DeviceType.SmartRemoteControl.deviceType, DeviceType.SmartRemoteControlMaster.deviceType ->
                listOf(DeviceCommand.ACTIVE_SWITCH1, DeviceCommand.ACTIVE_SWITCH2, DeviceCommand.ACTIVE_SWITCH3, DeviceCommand.ACTIVE_SWITCH4)
            else -> listOf(DeviceCommand.SET_ON, DeviceCommand.SET_OFF)
        }
        return cmds.mapIndexed { i, cmd -> ScheduleCommand(type * 100 + i + 1, type, cmd.value) }
    }

    private fun utcFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    private fun schedule(s: ScheduleRec) = Schedule(
        id = s.id, commandId = s.commandId, command = s.command,
        daysMask = s.days?.fold(0) { m, d -> m or (1 shl d) }, days = s.days, hour = s.hour, minute = s.minute,
        enabled = s.enabled, notification = s.notification, oneTimeDateTime = s.oneTimeDateTime
    )

    /** Applies the schedule fields present in the request; recurring fields and a one-time date exclude each other. */
    private fun applySchedule(c: Call, d: DeviceRec, s: ScheduleRec) {
        c.int("commandId")?.let { id ->
            s.commandId = id
            s.command = commandsFor(d.type).find { it.id == id }?.command ?: throw Fail(Codes.BAD_COMMAND, "$id")
        }
        c.int("enabled")?.let { s.enabled = it != 0 }
        c.int("notification")?.let { s.notification = it != 0 }
        c.opt("oneTimeDateTime")?.let {
            try { utcFormat().parse(it) } catch (e: ParseException) { throw Fail(Codes.MISSING_FIELD, "oneTimeDateTime") }
            s.oneTimeDateTime = it; s.days = null; s.hour = null; s.minute = null; s.lastFired = null
        }
        val hour = c.int("hour")
        val minute = c.int("minute")
        val days = c.opt("days")?.let {
            try { gson.fromJson(it, Array<Int>::class.java).toList().distinct().sorted() } catch (e: Exception) { null }
                ?.takeIf { l -> l.isNotEmpty() && l.all { d -> d in 0..6 } } ?: throw Fail(Codes.MISSING_FIELD, "days")
        }
        if (hour != null || minute != null || days != null) {
            s.hour = hour ?: s.hour; s.minute = minute ?: s.minute; s.days = days ?: s.days; s.oneTimeDateTime = null
        }
        if (s.oneTimeDateTime == null) {
            if (s.hour !in 0..23) throw Fail(Codes.MISSING_FIELD, "hour")
            if (s.minute !in 0..59) throw Fail(Codes.MISSING_FIELD, "minute")
            if (s.days.isNullOrEmpty()) throw Fail(Codes.MISSING_FIELD, "days")
        }
    }

    /** Publishes the commands of the enabled schedules that are due (times in UTC, day 0 = Monday); runs every 15 s. */
    @Synchronized fun runDueSchedules(now: ZonedDateTime = ZonedDateTime.now(ZoneOffset.UTC)) {
        val minuteKey = "%tF %<tR".format(now)
        for (s in schedules.toList()) {
            val d = devices[s.deviceKey] ?: continue
            if (!s.enabled || s.lastFired == minuteKey) continue
            val due = s.oneTimeDateTime?.let { utcFormat().parse(it).time <= now.toInstant().toEpochMilli() }
                ?: (s.days?.contains(now.dayOfWeek.value - 1) == true && s.hour == now.hour && s.minute == now.minute)
            if (!due) continue
            s.lastFired = minuteKey
            if (s.oneTimeDateTime != null) s.enabled = false
            publish(d, s.command)
            addLog(d, null, "Schedule", s.command)
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Endpoints (api/Api.kt)
    // ---------------------------------------------------------------------------------------------

    init {
        val noUser = obj("UserInfo" to JsonObject())

        // Accounts
        route("auth/register/", auth = false) { c ->
            val email = c.req("email").lowercase()
            if (!email.contains("@")) throw Fail(Codes.MISSING_FIELD, "email")
            val password = c.req("password")
            if (byEmail(email) != null) throw Fail(Codes.EMAIL_TAKEN)
            newUser().apply { this.email = email; this.password = password; activated = false }.also { mailActivation(it) }
            JsonObject()
        }
        route("auth/resendActivationEmail/", auth = false) { c ->
            val u = byEmail(c.req("email")) ?: throw Fail(Codes.NO_EMAIL_ACCOUNT)
            if (u.activated) throw Fail(Codes.ALREADY_ACTIVATED)
            mailActivation(u)
            JsonObject()
        }
        route("auth/login/", auth = false, empty = noUser) { c ->
            val u = byEmail(c.req("email")) ?: throw Fail(Codes.NO_EMAIL_ACCOUNT)
            if (u.password != c.req("password")) throw Fail(Codes.WRONG_PASSWORD)
            if (!u.activated) throw Fail(Codes.NOT_ACTIVATED)
            loggedIn(u)
        }
        route("auth/forgotPassword/", auth = false) { c ->
            val u = byEmail(c.req("email")) ?: throw Fail(Codes.NO_EMAIL_ACCOUNT)
            u.password = UUID.randomUUID().toString().take(8)
            mail(u.email!!, "Your new EASmart password", "Your new password: ${u.password}")
            JsonObject()
        }
        // password2 is the Firebase uid of the verified phone number (RegisterActivity), not a repeated password.
        route("auth/phone/register/", auth = false) { c ->
            val phone = digits(c.req("phone")).ifEmpty { throw Fail(Codes.MISSING_FIELD, "phone") }
            val password = c.req("password")
            val uid = c.req("password2")
            if (byPhone(phone) != null) throw Fail(Codes.PHONE_TAKEN)
            newUser().apply { this.phone = phone; this.password = password; uids += uid }
            JsonObject()
        }
        route("auth/phone/login/", auth = false, empty = noUser) { c ->
            val u = byPhone(c.req("phone")) ?: throw Fail(Codes.NO_PHONE_ACCOUNT)
            if (!u.accepts(c.req("password"))) throw Fail(Codes.WRONG_PHONE_PASSWORD)
            loggedIn(u)
        }
        // SMS login: the Firebase-verified phone number proves the account; its uid then also serves auth/getToken/.
        route("auth/phone/sms/", auth = false, empty = noUser) { c ->
            val u = byPhone(c.req("phone")) ?: throw Fail(Codes.NO_PHONE_ACCOUNT)
            u.uids += c.req("password")
            loggedIn(u)
        }
        route("auth/google/login/", auth = false, empty = noUser) { c ->
            val google = c.req("google")
            val uid = c.req("password")
            val u = users.values.find { it.google == google }
                ?: newUser().apply { this.google = google; uids += uid; name = c.opt("name"); surname = c.opt("surname") }
            if (uid !in u.uids) throw Fail(Codes.WRONG_PASSWORD)
            loggedIn(u)
        }
        route("auth/apple/login/", auth = false, empty = noUser) { c ->
            val apple = c.req("apple")
            val uid = c.req("password")
            val u = users.values.find { it.apple == apple }
                ?: newUser().apply { this.apple = apple; uids += uid; email = c.opt("email"); name = c.opt("name"); surname = c.opt("surname") }
            if (uid !in u.uids) throw Fail(Codes.WRONG_PASSWORD)
            loggedIn(u)
        }
        route("auth/getToken/", auth = false) { c ->
            val u = users[c.req("userUuid")] ?: throw Fail(Codes.WRONG_PASSWORD)
            if (!u.accepts(c.req("password"))) throw Fail(Codes.WRONG_PASSWORD)
            if (!u.activated) throw Fail(Codes.NOT_ACTIVATED)
            obj("Jwt" to token(u))
        }
        route("auth/delete/", auth = false) { c ->
            val u = byEmail(c.req("email")) ?: throw Fail(Codes.NO_EMAIL_ACCOUNT)
            if (!u.accepts(c.req("password"))) throw Fail(Codes.WRONG_CREDENTIALS)
            removeUser(u); JsonObject()
        }
        route("auth/phone/delete/", auth = false) { c ->
            val u = byPhone(c.req("phone")) ?: throw Fail(Codes.NO_PHONE_ACCOUNT)
            if (!u.accepts(c.req("password"))) throw Fail(Codes.WRONG_CREDENTIALS)
            removeUser(u); JsonObject()
        }
        route("auth/google/delete/", auth = false) { c ->
            val u = c.req("google").let { g -> users.values.find { it.google == g } } ?: throw Fail(Codes.NO_SOCIAL_ACCOUNT)
            if (!u.accepts(c.req("password"))) throw Fail(Codes.WRONG_CREDENTIALS)
            removeUser(u); JsonObject()
        }
        route("auth/apple/delete/", auth = false) { c ->
            val u = c.req("apple").let { a -> users.values.find { it.apple == a } } ?: throw Fail(Codes.NO_SOCIAL_ACCOUNT)
            if (!u.accepts(c.req("password"))) throw Fail(Codes.WRONG_CREDENTIALS)
            removeUser(u); JsonObject()
        }
        route("user/changeName/") { c ->
            c.me.name = c.req("name"); c.me.surname = c.req("surname"); JsonObject()
        }
        route("user/changePassword/") { c ->
            val p = c.req("password")
            if (p.length < 6) throw Fail(Codes.MISSING_FIELD, "password")
            c.me.password = p; JsonObject()
        }

        // App
        route("app/checkVersion/", auth = false, empty = obj("CheckVersion" to CheckVersion("", "", false, false))) {
            obj("CheckVersion" to checkVersion)
        }
        route("app/checkUsers/") { c ->
            if (c.req("userUuid") != c.me.uuid) throw Fail(Codes.USER_MISMATCH)
            listOf("Device-Name", "Device-Model", "Device-Version", "App-Version", "User-Agent", "Notification-Token")
                .forEach { h -> c.headers.getFirst(h)?.let { c.me.appHeaders[h] = it } }
            JsonObject()
        }

        // Devices
        route("device/add/") { c ->
            val key = c.req("deviceKey")
            val standIn = device(key) ?: throw Fail(Codes.UNKNOWN_DEVICE, key)
            val d = devices.getOrPut(key) {
                DeviceRec(key, standIn.type.deviceType, standIn.type.name.replace(Regex("(?<=[a-z])(?=[A-Z])"), " "))
            }
            when {
                d.owner == null -> d.owner = c.me.uuid
                !d.canUse(c.me.uuid) -> throw Fail(Codes.DEVICE_OWNED, key)
            }
            JsonObject()
        }
        route("device/getAll/", empty = obj("DeviceList" to emptyList<Any>())) { c ->
            obj("DeviceList" to devices.values.filter { it.canUse(c.me.uuid) }.map { deviceList(it, c.me) })
        }
        route("device/changeName/") { c -> access(c, ownerOnly = true).name = c.req("deviceName"); JsonObject() }
        route("device/checkForUpdates/", empty = obj("DeviceDetail" to DeviceDetail("", "", "", false, ""))) { c ->
            obj("DeviceDetail" to deviceDetail(access(c)))
        }
        route("device/checkForUpdatesAll/", empty = obj("DeviceDetails" to emptyList<Any>())) { c ->
            obj("DeviceDetails" to devices.values.filter { it.canUse(c.me.uuid) }.map { deviceDetail(it) })
        }
        route("device/auth/getUsers/", empty = obj("UserList" to emptyList<Any>())) { c ->
            obj("UserList" to access(c, ownerOnly = true).users.mapNotNull { users[it] }.map { userInfo(it) })
        }
        route("device/auth/addUser/") { c ->
            val d = access(c, ownerOnly = true)
            val u = findUser(c.req("emailOrPhone")) ?: throw Fail(Codes.NO_SUCH_USER)
            if (d.canUse(u.uuid)) throw Fail(Codes.ALREADY_A_USER)
            if (d.users.size + 1 >= d.accountLimit) throw Fail(Codes.ACCOUNT_LIMIT)
            d.users += u.uuid; JsonObject()
        }
        // The owner removing itself releases the device; a user may remove itself; the owner may remove any user.
        route("device/auth/removeUser/") { c ->
            val d = access(c)
            val target = c.req("userUuid")
            when {
                target == d.owner && c.me.uuid == d.owner -> release(d)
                target in d.users && (c.me.uuid == d.owner || c.me.uuid == target) -> { d.users.remove(target); d.notifications.remove(target) }
                target in d.users || target == d.owner -> throw Fail(Codes.OWNER_ONLY)
                else -> throw Fail(Codes.NOT_A_USER)
            }
            JsonObject()
        }
        // Three more users (Play product consumable_three_users, consumed by the app before it calls this).
        route("device/auth/updatePlan/") { c -> access(c, ownerOnly = true).accountLimit += 3; JsonObject() }

        // Configurations
        route("device/configurations/getDetailedConfigurations/", empty = obj("Configurations" to JsonObject())) { c ->
            obj("Configurations" to configurations(access(c)))
        }
        route("device/configurations/setWiFiPassword/") { c ->
            val p = c.req("wifiPassword")
            if (p.length != 8) throw Fail(Codes.MISSING_FIELD, "wifiPassword")
            access(c, ownerOnly = true).wifiPassword = p; JsonObject()
        }
        route("device/configurations/setState/") { c ->
            val s = c.int("state") ?: throw Fail(Codes.MISSING_FIELD, "state")
            access(c, ownerOnly = true).state = if (s != 0) 1 else 0; JsonObject()
        }
        route("device/configurations/setTime/") { c ->
            val d = access(c, ownerOnly = true)
            fun ms(k: String) = c.opt(k)?.let { v -> v.toDoubleOrNull()?.takeIf { it >= 0 }?.toInt() ?: throw Fail(Codes.MISSING_FIELD, k) }
            val t1 = ms("time1")
            val t2 = ms("time2")
            if (t1 == null && t2 == null) throw Fail(Codes.MISSING_FIELD, "time1")
            t1?.let { d.time1 = it }; t2?.let { d.time2 = it }
            JsonObject()
        }
        route("device/configurations/setButtonTitle/") { c ->
            val d = access(c, ownerOnly = true)
            val n = c.int("buttonNumber")?.takeIf { it in 1..4 } ?: throw Fail(Codes.MISSING_FIELD, "buttonNumber")
            c.opt("buttonTitle")?.let { d.buttons[n] = it } ?: d.buttons.remove(n)
            JsonObject()
        }
        route("device/configurations/setSequentialColors/") { c -> access(c, true).sequentialColors = colors(c); JsonObject() }
        route("device/configurations/setFlowColors/") { c -> access(c, true).flowColors = colors(c); JsonObject() }
        route("device/configurations/setBreathColors/") { c -> access(c, true).breathColors = colors(c); JsonObject() }

        // Notification settings (per user and device): "1" on, "" off; a comma list of type codes in general.
        route("notificationsettings/get/", empty = obj("NotificationTypeList" to emptyList<Int>())) { c ->
            obj("NotificationTypeList" to (access(c).notifications[c.me.uuid] ?: emptyList()))
        }
        route("notificationsettings/update/") { c ->
            val d = access(c)
            val types = c.opt("notificationTypes")?.split(",")?.map { it.trim().toIntOrNull() ?: throw Fail(Codes.MISSING_FIELD, "notificationTypes") }
            d.notifications[c.me.uuid] = types.orEmpty().filter { it != 0 }
            JsonObject()
        }

        // Logs: newest first, 50 a page, page 1 first.
        route("logs/add/") { c ->
            val d = access(c)
            addLog(d, c.opt("userUuid")?.let { users[it] } ?: c.me, "", c.req("message")); JsonObject()
        }
        route("logs/get/", empty = obj("LogList" to emptyList<Any>())) { c ->
            val d = access(c)
            val page = (c.int("page") ?: 1).coerceAtLeast(1)
            obj("LogList" to logs.filter { it.deviceKey == d.key }.drop((page - 1) * 50).take(50).map { logList(it) })
        }

        // MQTT relay (the home-screen widget)
        route("mqtt/publish/") { c ->
            val d = access(c)
            if (c.int("deviceType") != d.type) throw Fail(Codes.MISSING_FIELD, "deviceType")
            val message = c.req("message")
            if (!publish(d, message)) throw Fail(Codes.BROKER_DOWN)
            if (DeviceCommand.from(message)?.shouldLogToServer == true) addLog(d, c.me, "", message)
            JsonObject()
        }

        // Schedules
        route("schedules/commands/get/", empty = obj("CommandList" to emptyList<Any>())) { c ->
            obj("CommandList" to commandsFor(c.int("deviceType") ?: throw Fail(Codes.MISSING_FIELD, "deviceType")))
        }
        route("schedules/get/", empty = obj("ScheduleList" to emptyList<Any>())) { c ->
            val d = access(c)
            obj("ScheduleList" to schedules.filter { it.deviceKey == d.key }.map { schedule(it) })
        }
        route("schedules/add/") { c ->
            val d = access(c)
            c.int("commandId") ?: throw Fail(Codes.MISSING_FIELD, "commandId")
            val s = ScheduleRec(nextScheduleId, d.key, 0, "", null, null, null, null, true, false)
            applySchedule(c, d, s)
            nextScheduleId++
            schedules += s; JsonObject()
        }
        route("schedules/update/") { c ->
            val d = access(c)
            val id = c.int("scheduleId")
            val s = schedules.find { it.id == id && it.deviceKey == d.key } ?: throw Fail(Codes.NO_SUCH_SCHEDULE)
            val copy = ScheduleRec(s.id, s.deviceKey, s.commandId, s.command, s.days, s.hour, s.minute, s.oneTimeDateTime, s.enabled, s.notification)
            applySchedule(c, d, copy)
            schedules[schedules.indexOf(s)] = copy; JsonObject()
        }
        route("schedules/delete/") { c ->
            val d = access(c)
            val id = c.int("scheduleId")
            if (!schedules.removeIf { it.id == id && it.deviceKey == d.key }) throw Fail(Codes.NO_SUCH_SCHEDULE)
            JsonObject()
        }

        // Subscriptions: only purchases the store knows of (addPlayPurchase) are accepted, so by default nothing is paid.
        route("subscriptions/getExpiryDate/", empty = obj("ExpiryDate" to "")) { c ->
            val p = playPurchases[c.req("purchaseToken")]?.takeIf { it.productId == c.req("subscriptionKey") }
                ?: throw Fail(Codes.UNKNOWN_PURCHASE)
            obj("ExpiryDate" to p.expiryDate)
        }
        route("subscriptions/add/") { c ->
            val key = c.req("subscriptionKey")
            val txn = c.req("transactionId")
            val p = playPurchases.values.find { it.productId == key && it.orderId == txn } ?: throw Fail(Codes.UNKNOWN_PURCHASE)
            subscriptions[c.me.uuid] = SubscriptionRec(key, txn, p.expiryDate); JsonObject()
        }
        route("subscriptions/get/", empty = obj("Subscription" to Subscription(false, ""))) { c ->
            val s = subscriptions[c.me.uuid]
            subscriptionsChecked += c.me.uuid
            val active = s != null && (try { StandInDevice.timestamp() < s.expiryDate } catch (e: Exception) { false })
            obj("Subscription" to Subscription(active, s?.expiryDate ?: ""))
        }
    }

    companion object {
        private fun query(s: String?): Map<String, String> = s.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val k = it.substringBefore("=")
            val v = it.substringAfter("=", "")
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

        /** Power-on times (ms) a new device starts with, inside the ranges EditValueActivity allows. */
        private fun defaultTimes(type: Int): Pair<Int?, Int?> = when (type) {
            DeviceType.SmartBuildingDoor.deviceType -> 1000 to null
            DeviceType.SmartBuildingDoorMaster.deviceType -> 5000 to null
            DeviceType.SmartGardenDoor.deviceType, DeviceType.SmartShutter.deviceType, DeviceType.SmartShutterPro.deviceType -> 30000 to null
            DeviceType.SmartRemoteControl.deviceType, DeviceType.SmartRemoteControlMaster.deviceType -> 500 to null
            DeviceType.VendinQ.deviceType -> 1000 to 1000
            else -> null to null
        }
    }
}
