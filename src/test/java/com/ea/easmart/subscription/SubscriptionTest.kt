/*
 * Checks how MainActivity's ad banner and SubscriptionActivity react to subscription state held in
 * three places: the BillingClient test store, the server's subscription records reached through
 * the Api, and the HasPro and SubscriptionExpireDate preferences. @Before resets the store to a
 * monthly and a yearly product, turns ShowAds on and clears both preferences, so every test starts
 * as a free user. Tests that must show something did not happen wait a fixed time with settle.
 * Tests that act after home has started first wait in awaitServerCheck for its server check to
 * finish.
 */
package com.ea.easmart.subscription

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.ea.easmart.R
import com.ea.easmart.api.Api
import com.ea.easmart.api.ApiClient
import com.ea.easmart.enums.Keys
import com.ea.easmart.enums.ProductId
import com.ea.easmart.enums.RemoteConfigKey
import com.ea.easmart.helpers.Helper
import com.ea.easmart.ui.main.MainActivity
import com.ea.easmart.ui.subscription.SubscriptionActivity
import com.ea.easmart.waitFor
import com.ea.easmart.widget.signIn
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.RestServer
import stubs.StandIns

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A new Retrofit service per use, for asking the server directly what it stored.
     */
    private val api get() = ApiClient.shared.client.create(Api::class.java)
    private val monthly = ProductId.RemoveAllAdsMonthly.value
    private val yearly = ProductId.RemoveAllAdsYearly.value

    @Before
    fun store() {
        BillingClient.resetForTesting()
        // The titles and prices given here are what the subscription list must show.
        BillingClient.addProductForTesting(monthly, BillingClient.ProductType.SUBS, "Monthly", "$1.99")
        BillingClient.addProductForTesting(yearly, BillingClient.ProductType.SUBS, "Yearly", "$9.99")
        showAds(true)
        Helper.shared.removePreferences(ctx, Keys.HasPro)
        Helper.shared.removePreferences(ctx, Keys.SubscriptionExpireDate)
    }

    private fun showAds(on: Boolean) =
        FirebaseRemoteConfig.setServerValuesForTesting(mapOf(RemoteConfigKey.ShowAds.value to on.toString()))

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun banner(home: MainActivity) = home.findViewById<View>(R.id.bannerContainerLinearLayout)
    /**
     * True only when the banner is visible and the ad view's first child is a TextView reading
     * "Ad".
     */
    private fun adShown(home: MainActivity) = banner(home).visibility == View.VISIBLE &&
        (home.findViewById<ViewGroup>(R.id.adView).getChildAt(0) as? TextView)?.text == "Ad"
    private fun hasPro() = Helper.shared.getPreferences(ctx, Keys.HasPro, false)
    private fun serverPro() = api.subscriptionsGet().execute().body()!!.subscription.isActive

    /** Lets the main looper run for [ms] (for what must not happen). */
    private fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        waitFor { System.currentTimeMillis() > end }
    }

    /**
     * Waits until home's server subscription check for [email] has landed, as a user's next step comes after it: an
     * "inactive" answer that lands after a purchase would undo it.
     */
    private fun awaitServerCheck(email: String) {
        val calls = (ApiClient.shared.client.callFactory() as OkHttpClient).dispatcher
        // Needs both conditions: the server recorded a check for this user, and no request is in
        // flight, so the answer has arrived. idle() then runs its callback.
        waitFor { StandIns.api.userUuid(email) in StandIns.api.subscriptionsChecked && calls.runningCallsCount() == 0 }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun rows(list: RecyclerView): List<View> {
        // Measures and lays out at 1080 by 4000 px so every item gets bound. Otherwise
        // findViewHolderForAdapterPosition returns null for rows never laid out, and the !! fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * With ShowAds on, a free user gets the banner and no pro flag. With it off, a new home must
     * keep the banner GONE through 1.5 s.
     */
    @Test
    fun freeUserSeesTheBannerOnlyWhileShowAdsIsOn() {
        signIn("ads.free@example.com")
        val shown = home()
        waitFor { adShown(shown) }
        assertFalse(hasPro())

        showAds(false)
        val hidden = home()
        settle()
        assertEquals(View.GONE, banner(hidden).visibility)
    }

    /**
     * The store holds a monthly purchase, and the server knows it as a Play purchase expiring
     * 2099-01-01. The first home sends it to the server. After the check, a second home must set
     * HasPro, hide the banner and save the expiry date.
     */
    @Test
    fun playSubscriptionHidesTheBannerAndIsSyncedToTheServer() {
        signIn("ads.play@example.com")
        val purchase = BillingClient.addPurchaseForTesting(monthly)
        StandIns.api.addPlayPurchase(RestServer.PlayPurchase(purchase.purchaseToken, monthly, purchase.orderId!!, "2099-01-01 00:00:00"))
        home()   // the store reports the purchase, and home syncs it to the server
        waitFor { serverPro() }
        awaitServerCheck("ads.play@example.com")
        val home = home()
        settle()
        assertTrue(hasPro())
        assertEquals(View.GONE, banner(home).visibility)
        assertEquals("2099-01-01 00:00:00", Helper.shared.getPreferences(ctx, Keys.SubscriptionExpireDate))
    }

    /**
     * The server holds a yearly subscription the store does not have; home must still set HasPro
     * from the server alone and hide the banner.
     */
    @Test
    fun serverSubscriptionBoughtElsewhereHidesTheBanner() {
        signIn("ads.elsewhere@example.com")
        StandIns.api.addPlayPurchase(RestServer.PlayPurchase("token-elsewhere", yearly, "GPA.ELSEWHERE", "2099-01-01 00:00:00"))
        // Registers the subscription with the server directly, with the same order ID the Play
        // record holds.
        assertTrue(api.subscriptionsAdd(yearly, "GPA.ELSEWHERE", "2099-01-01 00:00:00").execute().body()!!.success)
        val home = home()
        waitFor { hasPro() }
        settle()
        assertEquals(View.GONE, banner(home).visibility)
    }

    /**
     * Opens the list from home's removeAds row. Both products must be listed in order, with
     * Yearly's price inside the get_full_accessQQ text. Purchase stays disabled until a row is
     * chosen, and an approved payment must finish the screen, set HasPro and hide the banner on
     * the home already open.
     */
    @Test
    fun removeAdsListsTheSubscriptionsAndBuysTheChosenOne() {
        signIn("ads.buy@example.com")
        val home = home()
        waitFor { adShown(home) }
        awaitServerCheck("ads.buy@example.com")
        home.findViewById<View>(R.id.removeAdsLinearLayout).performClick()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(SubscriptionActivity::class.java, started).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val buy = screen.findViewById<View>(R.id.purchaseButton)
        waitFor { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Monthly", "Yearly"), rows(list).map { text(it, R.id.productNameTextView) })
        assertEquals(ctx.getString(R.string.get_full_accessQQ, "$9.99"), text(rows(list)[1], R.id.productPriceTextView))
        assertFalse(buy.isEnabled)

        rows(list)[1].performClick()
        assertTrue(buy.isEnabled)
        BillingClient.setPaymentApprovedForTesting(true)
        buy.performClick()
        waitFor { screen.isFinishing }
        assertTrue(hasPro())
        assertEquals(View.GONE, banner(home).visibility)
    }

    /**
     * Buying without an approved payment and restoring with nothing owned must both leave the
     * screen open and HasPro false. Menu.FIRST is the restore item.
     */
    @Test
    fun unpaidPurchaseOrEmptyRestoreLeavesTheAds() {
        signIn("ads.unpaid@example.com")
        val screen = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount == 2 }
        rows(list)[0].performClick()
        screen.findViewById<View>(R.id.purchaseButton).performClick()   // the store was not paid
        shadowOf(screen).clickMenuItem(android.view.Menu.FIRST)   // restore: nothing owned
        settle()
        assertFalse(screen.isFinishing)
        assertFalse(hasPro())
    }

    /**
     * With a yearly purchase already owned, restore alone must finish the screen and set HasPro.
     */
    @Test
    fun restoreFindsTheOwnedSubscription() {
        signIn("ads.restore@example.com")
        BillingClient.addPurchaseForTesting(yearly)
        val screen = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        waitFor { screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 2 }
        shadowOf(screen).clickMenuItem(android.view.Menu.FIRST)
        waitFor { screen.isFinishing }
        assertTrue(hasPro())
    }
}
