/*
 * Checks the matching rules of DomainBlocklist.isAdHost: hosts are trimmed, lowercased and
 * stripped of a trailing dot before suffix matching, some hosts match only exactly, and
 * allowlisted, dot-only and local names are never ads.
 */
package unnamed

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DomainBlocklistTest {
    @Test
    fun adHostsMatchBySuffixAfterTrimmingAndLowercasing() {
        assertTrue(DomainBlocklist.isAdHost("x.ads.DoubleClick.net."))
        assertTrue(DomainBlocklist.isAdHost("  admob.com "))
        assertTrue(DomainBlocklist.isAdHost("adservice.google.com"))
        // A suffix match must fall on a label boundary, so a host that merely ends with the same
        // characters is not an ad host.
        assertFalse(DomainBlocklist.isAdHost("notdoubleclick.net"))
    }

    @Test
    fun videoAdHostsMatchOnlyExactly() {
        assertTrue(DomainBlocklist.isAdHost("s.youtube.com"))
        assertFalse(DomainBlocklist.isAdHost("x.s.youtube.com"))
    }

    @Test
    fun allowlistedEmptyAndDotOnlyHostsAreNotAds() {
        assertFalse(DomainBlocklist.isAdHost("www.google.com"))
        assertFalse(DomainBlocklist.isAdHost("mail.github.com"))
        assertFalse(DomainBlocklist.isAdHost("..."))
        assertFalse(DomainBlocklist.isAdHost("localhost"))
    }
}
