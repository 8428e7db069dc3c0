/*
 * Decides whether a host name belongs to a blocked ad or tracking domain, using three fixed sets
 * built once in the static initializer. isAdHost first normalizes the name by trimming,
 * lowercasing and removing trailing dots. It then checks exact video-ad names, then the name and
 * each parent domain against adHosts. Finally it scans the allowlist. The sets are public and
 * mutable, so code that changes them alters every later lookup.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class DomainBlocklist {
    /**
     * Matched by suffix: an entry also blocks every subdomain below it.
     */
    public static final HashSet adHosts;
    /**
     * Consulted only after both ad checks; it can never turn a matched ad host back into false.
     */
    public static final HashSet allowlist;
    /**
     * Matched only by exact name, so subdomains of these entries are not covered by this set.
     */
    public static final HashSet videoAdHosts;

    static {
        allowlist = new HashSet(100);
        allowlist.addAll(Arrays.asList(new String[]{"172.16.16.16", "localhost", "127.0.0.1", "10.0.0.10", "10.0.0.11", "google.com", "www.google.com", "accounts.google.com", "android.clients.google.com", "play.google.com", "play.googleapis.com", "connectivitycheck.gstatic.com", "clients3.google.com", "clients4.google.com", "dns.google", "one.one.one.one", "cloudflare-dns.com", "googlevideo.com", "youtube.com", "www.youtube.com", "m.youtube.com", "i.ytimg.com", "ytimg.com", "campus.example", "github.com", "githubusercontent.com", "whatsapp.net", "whatsapp.com", "telegram.org", "microsoft.com", "apple.com"}));
        adHosts = new HashSet(1200);
        adHosts.addAll(Arrays.asList(new String[]{"doubleclick.net", "googleadservices.com", "googlesyndication.com", "admob.com", "adservice.google.com", "2mdn.net", "invitemedia.com", "unityads.unity3d.com", "applifier.com", "applovin.com", "al-adserver.com", "ironsource.com", "supersonicads.com", "is.com", "atom-data.io", "vungle.com", "api.vungle.com", "mintegral.com", "mbridge.com", "mbrapps.com", "inmobi.com", "inmobicdn.net", "chartboost.com", "pangle.io", "pangolin-sdk-toutiao.com", "pangolin-sdk-toutiao1.com", "pglstatp-toutiao.com", "i16-ads.tiktok.com", "tapjoy.com", "tapjoyads.com", "adcolony.com", "startapp.com", "startappservice.com", "fyber.com", "inner-active.mobi", "liftoff.io", "smaato.net", "smaato.com", "mopub.com", "kidoz.net", "ogury.io", "ogury.com", "taboola.com", "outbrain.com", "criteo.com", "criteo.net", "rubiconproject.com", "pubmatic.com", "openx.net", "smartadserver.com", "casale-media.com", "casalemedia.com", "adnxs.com", "appnexus.com", "indexexchange.com", "sharethrough.com", "triplelift.com", "teads.tv", "sovrn.com", "bidswitch.net", "contextweb.com", "yieldmo.com", "media.net", "amazon-adsystem.com", "a9.com", "popads.net", "popcash.net", "propellerads.com", "adsterra.com", "clickadu.com", "hilltopads.com", "monetag.com", "trafficjunky.com", "trafficjunky.net", "exoclick.com", "exosrv.com", "juicyads.com", "tsyndicate.com", "adxpansion.com", "ero-advertising.com", "etahub.com", "realsrv.com", "doublepimp.com", "adkeeper.co.uk", "adkeeper.com", "pt-static.com", "et-code.com", "hubtraffic.com", "ad-delivery.net", "a-ads.com", "yllix.com", "ourdreamer.com", "zeroredirect1.com", "zeroredirect2.com", "scorecardresearch.com", "quantserve.com", "hotjar.com", "mouseflow.com", "crazyegg.com", "branch.io", "adjust.com", "appsflyer.com", "kochava.com", "singular.net", "tune.com", "app-measurement.com", "flurry.com"}));
        videoAdHosts = new HashSet(300);
        videoAdHosts.addAll(Arrays.asList(new String[]{"s.youtube.com", "video-ad-stats.googlevideo.com", "video-stats.l.google.com", "ad.youtube.com", "ads.youtube.com", "eligibility-panelresearch.googlevideo.com", "googleads.g.doubleclick.net", "googleads4.g.doubleclick.net", "pagead2.googlesyndication.com", "pagead2.googleadservices.com", "partner.googleadservices.com", "adservice.google.com", "ade.googlesyndication.com", "stats.g.doubleclick.net", "cm.g.doubleclick.net", "securepubads.g.doubleclick.net", "pubads.g.doubleclick.net", "tpc.googlesyndication.com", "afs.googlesyndication.com", "ad.doubleclick.net", "static.doubleclick.net", "adformat.google.com", "adssettings.google.com", "fundingchoicesmessages.google.com"}));
    }

    public static boolean isAdHost(String host) {
        Intrinsics.checkNotNullParameter(host, "host");
        // Whitespace is trimmed before lowercasing, so " Ads.YouTube.com " and "ads.youtube.com"
        // look up the same way.
        String trimmedHost = StringsKt.trim(host).toString();
        String lowerCase = trimmedHost.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        char[] trailingChars = {'.'};
        // Walks backward from the last character; the inner loop only tests whether the character
        // is in trailingChars.
        int length = lowerCase.length() - 1;
        // Strip trailing dots from the host name.
        CharSequence trimmed;
        trimEnd: {
            if (length >= 0) {
                while (true) {
                    int previous = length - 1;
                    char charAt = lowerCase.charAt(length);
                    int index = 0;
                    while (true) {
                        if (index >= trailingChars.length) {
                            index = -1;
                            break;
                        }
                        if (charAt == trailingChars[index]) {
                            break;
                        }
                        index++;
                    }
                    // The first non-dot character from the end fixes the cut: "example.com.."
                    // keeps indices 0 to 10, giving "example.com".
                    if (index < 0) {
                        trimmed = lowerCase.subSequence(0, length + 1);
                        break trimEnd;
                    }
                    if (previous < 0) {
                        break;
                    }
                    length = previous;
                }
            }
            // Reached when the string is empty or consists only of dots, such as "...".
            trimmed = "";
        }
        String name = trimmed.toString();
        // Empty input, blank input and names made only of dots are never treated as ads.
        if (name.length() == 0) {
            return false;
        }
        if (videoAdHosts.contains(name)) {
            return true;
        }
        String domain = name;
        // Drops one leftmost label per pass: "x.ads.doubleclick.net" checks itself, then
        // "ads.doubleclick.net", then "doubleclick.net", which matches.
        while (domain.length() > 0) {
            if (adHosts.contains(domain)) {
                return true;
            }
            int dotIndex = StringsKt.indexOf(domain, '.', 0, false);
            // With no dot left, the last label (for example "net") has already been checked, so
            // the loop stops.
            if (dotIndex == -1) {
                break;
            }
            domain = domain.substring(dotIndex + 1);
            Intrinsics.checkNotNullExpressionValue(domain, "substring(...)");
        }
        if (allowlist.contains(name)) {
            return false;
        }
        // Looks for an exact match or a subdomain of an allowed entry, such as "mail.google.com"
        // for "google.com", and stops at the first hit.
        Iterator iterator = allowlist.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
        while (iterator.hasNext()) {
            Object next = iterator.next();
            Intrinsics.checkNotNullExpressionValue(next, "next(...)");
            String allowed = (String) next;
            if (name.equals(allowed) || StringExtensions.endsWith(name, ".".concat(allowed))) {
                break;
            }
        }
        // Every name that neither ad set matched ends here with false, whether or not the
        // allowlist matched.
        return false;
    }
}
