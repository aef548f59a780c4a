package com.ea.easmart.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ea.easmart.Hosts
import com.ea.easmart.R
import com.ea.easmart.api.Api
import com.ea.easmart.api.ApiClient
import com.ea.easmart.enums.LoginType
import com.ea.easmart.helpers.Helper
import com.ea.easmart.managers.CountryManager
import com.ea.easmart.models.CheckVersion
import com.ea.easmart.models.Country
import com.ea.easmart.objects.User
import com.ea.easmart.ui.custom.alert.EAAlert
import com.ea.easmart.ui.main.MainActivity
import com.ea.easmart.waitFor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import java.util.concurrent.atomic.AtomicInteger

private val seq = AtomicInteger((System.currentTimeMillis() % 100_000).toInt())
val app get() = RuntimeEnvironment.getApplication()
val api: Api get() = ApiClient.shared.client.create(Api::class.java)

fun fresh() {
    Hosts.start()
    User.shared.removeAuthenticatedUser(app)
    app.getSharedPreferences("EASmartPreferences", 0).edit().clear().commit()
    MainActivity.localLoggedIn = false
    MainActivity.isAddDevice = false
    Helper.shared.jwt = null
    CountryManager.shared.selectedCountry = Country("United States", "+1", "US")
    StandIns.api.checkVersion = CheckVersion("", "", false, false)
    shadowOf(app).clearNextStartedActivities()
}

fun email() = "acct${seq.incrementAndGet()}@example.com"
fun localPhone() = "555" + "%07d".format(seq.incrementAndGet() % 10_000_000)

fun signedIn(email: String = email(), password: String = "secret1"): User {
    api.register(email, password).execute()
    StandIns.activate(email)
    val body = api.login(email, password).execute().body()!!
    User(LoginType.Email, email, null, body.userInfo.userUuid, password, null, null).storeAsAuthenticatedUser(app)
    User.shared.user = User.shared.authenticatedUser(app)
    Helper.shared.jwt = body.jwt
    return User.shared.user!!
}

inline fun <reified T : Activity> start(intent: Intent = Intent()): T =
    Robolectric.buildActivity(T::class.java, intent.setClass(app, T::class.java)).setup().get()

fun idle() = shadowOf(Looper.getMainLooper()).idle()
fun str(id: Int, vararg args: Any): String = app.getString(id, *args)
fun Activity.type(id: Int, text: String) { findViewById<EditText>(id).setText(text); idle() }
fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); idle() }

fun started(name: String): Intent {
    var found: Intent? = null
    waitFor { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == name || it.action == name }?.also { found = it } != null }
    return found!!
}
fun started(cls: Class<*>) = started(cls.name)

private fun FragmentActivity.alertDialog() =
    supportFragmentManager.fragments.filterIsInstance<EAAlert>().lastOrNull()?.dialog?.takeIf { it.isShowing }

fun FragmentActivity.alertText(): String {
    waitFor { alertDialog() != null }
    return alertDialog()!!.findViewById<TextView>(R.id.textView).text.toString()
}

fun FragmentActivity.tapAlert(id: Int) {
    alertText()
    alertDialog()!!.findViewById<View>(id).performClick()
    supportFragmentManager.executePendingTransactions()
    idle()
}

fun FragmentActivity.closeAlert() = tapAlert(R.id.closeImageView)
fun FragmentActivity.expect(message: Int, close: Boolean = true) {
    org.junit.Assert.assertEquals(str(message), alertText())
    if (close) closeAlert()
}

fun RecyclerView.tapRow(text: String) {
    measure(View.MeasureSpec.makeMeasureSpec(1080, 1 shl 30), View.MeasureSpec.makeMeasureSpec(4000, 1 shl 30))
    layout(0, 0, 1080, 4000)
    (0 until childCount).map { getChildAt(it) }.first { v ->
        listOf(R.id.textView, R.id.nameTextView).any { v.findViewById<TextView>(it)?.text?.toString() == text }
    }.findViewById<View>(R.id.constraintLayout).performClick()
    idle()
}

fun idToken(vararg claims: Pair<String, String>): String {
    fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    return b64("{\"alg\":\"none\"}") + "." + b64(claims.joinToString(",", "{", "}") { (k, v) -> "\"$k\":\"$v\"" }) + "." + b64("sig")
}

fun answerGoogle(activity: ComponentActivity, google: String, given: String? = null) {
    val request = shadowOf(activity as Activity).lastIntentSenderRequest!!
    activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK,
        Intent().putExtra("id", google).putExtra("googleIdToken", idToken("sub" to google)).putExtra("givenName", given))
    idle()
}

fun answerApple(activity: Activity, apple: String, vararg claims: Pair<String, String>, displayName: String? = null) {
    val page = shadowOf(activity).nextStartedActivityForResult!!
    val token = idToken("sub" to apple, "nonce" to page.intent.getStringExtra("nonce")!!, *claims)
    shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, Intent().putExtra("idToken", token).putExtra("displayName", displayName))
    idle()
}
