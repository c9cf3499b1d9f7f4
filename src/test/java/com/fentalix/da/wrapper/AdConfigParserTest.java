/*
 * Robolectric tests holding two parallel parsers, AdConfigParser and WirelessSettingsCallback, to
 * identical results, and checking the app-record blocking rule. switches renders container,
 * offers, push-exit, open time, spend count and blacklist as one string, so a single comparison
 * checks every field.
 */
package com.fentalix.da.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigParserTest {
	/**
	 * Market "other" is all off; "m1" is all on, with open time 5 and spend count 20. %s fills
	 * market_close.
	 */
	private static final String MARKETS = "<markets><waps_market id=\"other\" ad_showOffers=\"0\" ad_container=\"0\""
			+ " ad_push_exit=\"0\" open_time=\"1\" spend_point_count=\"1\"/><waps_market id=\"m1\" ad_showOffers=\"1\""
			+ " ad_container=\"1\" ad_push_exit=\"1\" open_time=\"5\" spend_point_count=\"20\"/>"
			+ "<app id=\"m1\"><market_close>%s</market_close></app></markets>";

	private static InputStream in(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	private static String switches(AdConfig config) {
		return config.containerSwitch + "," + config.offersSwitch + "," + config.pushExitSwitch + ","
				+ config.openTime + "," + config.spendPointCount + "," + config.blacklisted;
	}

	@Test
	public void adControlParsersReadEachButtonType() {
		String xml = "<c><ad_control>ok</ad_control><btn type=\"1\" adButton=\"1\" booleanBlacklist=\"1\"/>"
				+ "<btn type=\"2\" adButton=\"1\" openTime=\"3\" spendPointCount=\"30\"/><btn type=\"3\" adButton=\"1\"/>"
				+ "<btn type=\"4\" adButton=\"x\"/></c>";
		// Type 1 gives container and blacklist; type 2 gives offers, open time and spend count;
		// type 3 gives push-exit. The type 4 button does not spoil the result.
		assertEquals("1,1,1,3,30,true", switches(AdConfigParser.parseAdControl(in(xml))));
		assertEquals("1,1,1,3,30,true", switches(WirelessSettingsCallback.parseAdConfig(in(xml))));
	}

	@Test
	public void adControlParsersTurnNosetIntoAllOffAndBadInputIntoNull() {
		String noset = "<ad_control>noset</ad_control>";
		assertEquals("0,0,0,0,0,false", switches(AdConfigParser.parseAdControl(in(noset))));
		assertEquals("0,0,0,0,0,false", switches(WirelessSettingsCallback.parseAdConfig(in(noset))));
		String bad = "<c><btn type=\"2\" adButton=\"on\"/></c>";
		// A non-numeric adButton on type 2 makes the whole parse return null, and so does a null
		// stream.
		assertNull(AdConfigParser.parseAdControl(in(bad)));
		assertNull(WirelessSettingsCallback.parseAdConfig(in(bad)));
		assertNull(AdConfigParser.parseAdControl(null));
		assertNull(WirelessSettingsCallback.parseAdConfig(null));
	}

	@Test
	public void marketParsersTakeTheirEntryAndCloseOtherMarkets() {
		AppInfo.marketId = "m1";
		// With m1 in market_close the m1 switches stand. With m2 they drop to 0, yet open time 5
		// and spend count 20 remain.
		assertEquals("1,1,1,5,20,false", switches(AdConfigParser.parseMarketConfig(in(String.format(MARKETS, "m1")))));
		assertEquals("0,0,0,5,20,false", switches(AdConfigParser.parseMarketConfig(in(String.format(MARKETS, "m2")))));
		AppInfo.appId = "m1";
		assertEquals("1,1,1,5,20,false", switches(WirelessSettingsCallback.parseWapsConfig(in(String.format(MARKETS, "m1")))));
		assertEquals("0,0,0,5,20,false", switches(WirelessSettingsCallback.parseWapsConfig(in(String.format(MARKETS, "m2")))));
		// An m1 entry without attributes makes parseWapsConfig return null.
		assertNull(WirelessSettingsCallback.parseWapsConfig(in("<markets><waps_market id=\"m1\"/></markets>")));
	}

	private static File storeFile(String name) throws Exception {
		// Reads a private static path field by reflection, so the test can delete or create that
		// file.
		Field path = AdRecordStore.class.getDeclaredField(name);
		path.setAccessible(true);
		return new File((String) path.get(null));
	}

	@Test
	public void recordStoreBlocksPastTenAppsUnlessWhitelisted() throws Exception {
		storeFile("recordPath").delete();
		for (int i = 0; i < 11; i++) {
			AppInfo.appId = "app" + i + "x";
			AdRecordStore.recordCurrentApp();
			// Recording the same app twice counts once. Blocking starts only at the eleventh
			// distinct app, when i == 10.
			AdRecordStore.recordCurrentApp();
			assertEquals(i == 10, AdRecordStore.isBlocked());
		}
		// The flag file's presence lifts the block even with eleven apps recorded.
		assertTrue(storeFile("flagPath").createNewFile());
		assertFalse(AdRecordStore.isBlocked());
		storeFile("flagPath").delete();
	}
}
