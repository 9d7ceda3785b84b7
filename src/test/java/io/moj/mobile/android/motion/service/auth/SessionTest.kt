package io.moj.mobile.android.motion.service.auth

import android.accounts.AccountManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.StandIn
import io.moj.mobile.android.motion.data.preferences.Preference
import io.moj.mobile.android.motion.event.LocalEvent
import io.moj.mobile.android.motion.event.LocalEventManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The account's token is kept in the AccountManager and, once expired, refreshed by the
 * account authenticator the system binds through MojioAccountAuthenticatorService.
 */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val standIn = StandIn()
    private val app = standIn.app
    private val service = Robolectric.buildService(MojioAccountAuthenticatorService::class.java).create().get()
    private val accounts = AccountManager.get(app)

    @After
    fun tearDown() = standIn.stop()

    private fun expiredAccount() = accounts.getAccountsByType(app.getString(R.string.app_authenticator_type)).single().also {
        accounts.setUserData(it, MojioAccountAuthenticator.KEY_EXPIRES_TIMESTAMP, "1")
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheNewOneIsUsed() {
        standIn.signIn("tom@example.com", "16045550120")
        val account = expiredAccount()
        val old = accounts.peekAuthToken(account, account.type)

        val result = MojioAccountAuthenticator(service, service).getAuthToken(null, account, account.type, null)

        val fresh = result.getString(AccountManager.KEY_AUTHTOKEN)
        assertNotEquals(old, fresh)
        assertEquals(fresh, accounts.peekAuthToken(account, account.type))
        assertTrue(accounts.getUserData(account, MojioAccountAuthenticator.KEY_EXPIRES_TIMESTAMP).toLong() > System.currentTimeMillis())
        assertTrue(standIn.client.rest().getMojios().execute().isSuccessful)
    }

    @Test
    fun aRefusedRefreshEndsTheSession() {
        standIn.signIn("una@example.com", "16045550121")
        val account = expiredAccount()
        accounts.setUserData(account, MojioAccountAuthenticator.KEY_REFRESH_TOKEN, "not-a-refresh-token")
        val heard = mutableListOf<String?>()
        LocalEventManager.register(app, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard.add(intent.action) }
        }, LocalEvent.SESSION_EXPIRED)

        val result = MojioAccountAuthenticator(service, service).getAuthToken(null, account, account.type, null)
        ShadowLooper.idleMainLooper()

        assertNull(result.getString(AccountManager.KEY_AUTHTOKEN))
        assertNull(Preference.PRIMARY_USER.getValue(app))
        assertNull(accounts.getUserData(account, MojioAccountAuthenticator.KEY_REFRESH_TOKEN))
        assertEquals(listOf(LocalEvent.SESSION_EXPIRED.action), heard)
    }

    @Test
    fun aRefreshThatCannotReachTheServerKeepsTheSession() {
        val user = standIn.signIn("vic@example.com", "16045550122")
        val account = expiredAccount()
        val refreshToken = accounts.getUserData(account, MojioAccountAuthenticator.KEY_REFRESH_TOKEN)
        standIn.stop()

        val result = MojioAccountAuthenticator(service, service).getAuthToken(null, account, account.type, null)

        assertNull(result.getString(AccountManager.KEY_AUTHTOKEN))
        assertEquals(user.id, Preference.PRIMARY_USER.getValue(app))
        assertEquals(refreshToken, accounts.getUserData(account, MojioAccountAuthenticator.KEY_REFRESH_TOKEN))
    }
}
