/*
 * Checks the two URLs LVDOUrlBuilder produces. The resolver URL is filled from the app id and
 * device, then signed. The ad fetch URL is filled from an adURL template placed in
 * LVDOAppResolverData, from the ad size, from the request and from the device. No [vdo_ text may
 * remain in either URL.
 */
package com.elmelia.ads.lw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The URLs the library sends: every [vdo_*] placeholder filled from the app id, the ad size, the
 * request and the device, and the resolver URL signed over its filled query.
 */
@RunWith(RobolectricTestRunner.class)
public class LVDOUrlBuilderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the static map so the adURL written in one test cannot reach another.
        LVDOAppResolverData.mPlistHashMap = null;
    }

    @Test
    public void resolverUrlIsFilledThenSignedWithTheMd5OfItsQuery() throws Exception {
        String url = LVDOUrlBuilder.getAppResolverUrl("app-1", context);

        assertFalse(url, url.contains("[vdo_"));
        // Fixed parts of the resolver query: the app id, then ver=lw1.5, then a dt value starting
        // with "A_".
        assertTrue(url, url.contains("?ak=app-1&ver=lw1.5&dt=A_"));
        assertTrue(url, url.contains("&di=" + LVDOAdUtil.getDeviceId(context) + "&dnt=0&"));
        // The signature is the MD5 of the query text between '?' and "&t=", with the fixed suffix
        // string appended. It is written as 32 lowercase hex digits; %032x restores leading zeros
        // that BigInteger drops.
        int sign = url.indexOf("&t=");
        String query = url.substring(url.indexOf('?') + 1, sign);
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((query + "test string to check logging").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), url.substring(sign + 3));
    }

    @Test
    public void adFetchUrlFillsTheResolvedTemplateFromSizeRequestAndTestDevice() {
        LVDOAppResolverData.setPropertyValueForKey("adURL", "http://host/ad?ak=[vdo_ak]"
                + "&adSize=[vdo_adSize]&format=[vdo_adFormat]&tp=[vdo_target_params]"
                + "&fs=[vdo_fullscreen]&close=[vdo_showClose]&exp=[vdo_expandable]");
        LVDOAdRequest request = new LVDOAdRequest();
        // The "$1" checks that the user agent is inserted literally rather than read as a regex
        // group; it must come out as %241.
        request.setUserAgent("Mozilla/5.0 (Linux; $1)");
        // Registering this device as a test device makes the target params carry {"test":"1"},
        // which is URL-encoded in tp.
        request.addTestDevice(LVDOAdUtil.getDeviceId(context));
        String targetParams = LVDOAdUtil.getFinalStringTargetParams(request, context);

        String url = LVDOUrlBuilder.getAdFetchURL("app-1", context, LVDOAdSize.IAB_MRECT,
                targetParams, request);

        assertFalse(url, url.contains("[vdo_"));
        // IAB_MRECT fills the size placeholder as "IAB_MRECT", the format as "iabmrec" and, at the
        // end, size=300x250. The fullscreen, close and expandable flags are all 0.
        assertTrue(url, url.startsWith("http://host/ad?ak=app-1&adSize=IAB_MRECT&format=iabmrec"
                + "&tp=%7B%22test%22%3A%221%22%7D&fs=0&close=0&exp=0&requester=&dif=dpid"));
        assertTrue(url, url.contains("&ua=Mozilla%2F5.0+%28Linux%3B+%241%29&cb="));
        assertTrue(url, url.contains("&pos=0&linearity=2&"));
        assertTrue(url, url.endsWith("&deviceos=android&deviceosv=" + Build.VERSION.RELEASE
                + "&size=300x250&slide=1&inline=1&protocol=http:"));
    }
}
