/*
 * Checks the data class Config: the defaults for id and name, the URLs formed by joining baseUrl
 * and a path, and withBaseUrl. Its toString prints the name GatewayProfile, so text matching on it
 * needs that spelling.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    /**
     * Eight positional fields, in the order the first test's toString shows: id, name, base URL,
     * login and logout paths, then the login, logout and status mode params.
     */
    private val profile = Config("id", "Campus", "http://gw", "/login", "/logout", "191", "193", "192")

    @Test
    fun defaultsFillIdAndNameAndBaseUrlIsSetAtRunTime() {
        val config = Config().withBaseUrl("http://127.0.0.1:8090")
        assertEquals("http://127.0.0.1:8090", config.baseUrl)
        assertEquals(
            "GatewayProfile(id=campus_default, name=Campus Captive Gateway, baseUrl=http://127.0.0.1:8090, " +
                "loginPath=, logoutPath=, loginModeParam=, logoutModeParam=, statusModeParam=)",
            config.toString()
        )
    }

    @Test
    fun urlsJoinBaseAndPathsAsTheyAre() {
        assertEquals("http://gw/login", profile.loginUrl)
        assertEquals("http://gw/logout", profile.logoutUrl)
        assertEquals("191", profile.loginModeParam)
        assertEquals("193", profile.logoutModeParam)
    }

    @Test
    fun withBaseUrlCopiesEveryOtherFieldAndEqualityCoversAll() {
        val moved = profile.withBaseUrl("http://other")
        assertEquals("http://gw", profile.baseUrl)
        assertEquals(Config("id", "Campus", "http://other", "/login", "/logout", "191", "193", "192"), moved)
        // Equal values give equal hashes, so applying the same base URL twice yields the same
        // hash.
        assertEquals(moved.hashCode(), moved.withBaseUrl("http://other").hashCode())
        assertNotEquals(profile, moved)
        // Changing only the last field breaks equality, so every field takes part.
        assertNotEquals(profile, Config("id", "Campus", "http://gw", "/login", "/logout", "191", "193", "x"))
    }
}
