/*
 * Feeds a small plist through LVDOAppResolverData.initialize and reads values back through its
 * static getters. Dotted keys such as "embededBrowserSettings.text" reach into nested dicts, and a
 * key that is absent yields null. The parsed map is static and shared, so setUp clears it before
 * each test.
 */
package com.elmelia.ads.lw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The resolver's plist as the library reads it: dotted keys into nested dicts, arrays, integers,
 * and no configuration at all from a document cut short.
 */
@RunWith(RobolectricTestRunner.class)
public class LVDOAppResolverDataTest {

    /**
     * One document covers each value form the getters meet: a nested dict, an array mixing a
     * string and a dict, an escaped ampersand, a string array and an integer.
     */
    private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<plist version=\"1.0\"><dict>\n"
            + " <key>embededBrowserSettings</key>\n"
            + " <dict><key>text</key><string>Sponsored</string><key>textColor</key><string>#ff0000</string></dict>\n"
            + " <key>sizes</key><array><string>BANNER</string><dict><key>name</key><string>IAB_MRECT</string></dict></array>\n"
            + " <key>passbackURLs</key><dict><key>banner</key><string>http://h/pb?a=1&amp;b=2</string></dict>\n"
            + " <key>schemes</key><array><string>tel</string><string>sms</string></array>\n"
            + " <key>refreshRate</key><integer>45</integer>\n"
            + " <key>adURL</key><string>http://h/ad?ak=[vdo_ak]</string>\n"
            + "</dict></plist>\n";

    @Before
    public void setUp() {
        // Without this, a map parsed by an earlier test would answer the lookups here.
        LVDOAppResolverData.mPlistHashMap = null;
    }

    private static void parse(String xml) throws Exception {
        LVDOAppResolverData.initialize(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void nestedDictsArraysAndIntegersAreReadBackByDottedKeys() throws Exception {
        parse(PLIST);

        assertEquals("Sponsored", LVDOAppResolverData.getConfiguration("embededBrowserSettings.text"));
        assertEquals("#ff0000", LVDOAppResolverData.getConfiguration("embededBrowserSettings.textColor"));
        assertNull(LVDOAppResolverData.getConfiguration("embededBrowserSettings.bgColor"));
        // The &amp; entity comes back decoded as a plain &.
        assertEquals("http://h/pb?a=1&b=2", LVDOAppResolverData.getConfiguration("passbackURLs.banner"));
        assertNull(LVDOAppResolverData.getConfiguration("passbackURLs.banner_mrec"));
        // A mixed array is read as a List whose items are the parsed values: here a String and a
        // Map.
        assertEquals(Arrays.asList("BANNER", Collections.singletonMap("name", "IAB_MRECT")),
                LVDOAppResolverData.getConfigurationObject("sizes"));
        // A string array can also be read as a String[] in document order.
        assertArrayEquals(new String[] {"tel", "sms"}, LVDOAppResolverData.getArrayConfiguration("schemes"));
        // An integer element is read as an Integer, not a String.
        assertEquals(Integer.valueOf(45), LVDOAppResolverData.getConfigurationInteger("refreshRate"));
        assertEquals("http://h/ad?ak=[vdo_ak]", LVDOAppResolverData.getConfiguration("adURL"));
    }

    @Test
    public void documentWithoutItsClosingPlistLeavesNoConfiguration() throws Exception {
        // The text is cut just before the closing </plist>. The map then stays null rather than
        // half filled, so every lookup returns null.
        parse(PLIST.substring(0, PLIST.indexOf("</plist>")));

        assertNull(LVDOAppResolverData.mPlistHashMap);
        assertNull(LVDOAppResolverData.getConfiguration("adURL"));
    }
}
