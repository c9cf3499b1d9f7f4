/*
 * Robolectric tests driving DaEngine end to end, with a StubServer serving the switch config and
 * the AppConnect stub holding points. Each test clears the DaSwitcher singleton and uses a spec
 * labelled "skin". init waits until onAdInitOver reports a platform type. The helpers count
 * point-change broadcasts and find TextViews by exact text in the latest dialog.
 */
package com.fentalix.da.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.stubs.StubServer;
import com.mobiware.AppConnect;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DaEngineTest {
	static final String APP_ID = "hjfwzxm10-app";
	static final String ALL_ON = config(1, 1, 0);
	private Activity activity;
	private DaEngine engine;
	private String initType;
	private final List<String> payEvents = new ArrayList<String>();
	private final DialogSpec spec = new DialogSpec();
	private final PayCallback callback = new PayCallback() {
		public void onPayCancel() {
			payEvents.add("cancel");
		}

		public void onPayOver(DialogSpec paid) {
			payEvents.add("over:" + paid.label);
		}
	};

	/**
	 * Builds ad_control XML: type 1 carries container and blacklist, type 2 carries offers with
	 * open time 0 and spend count 30, and type 3 has push-exit fixed at 1.
	 */
	static String config(int container, int offers, int blacklist) {
		return "<config><ad_control>ok</ad_control><btn type=\"1\" adButton=\"" + container
				+ "\" booleanBlacklist=\"" + blacklist + "\"/><btn type=\"2\" adButton=\"" + offers
				+ "\" openTime=\"0\" spendPointCount=\"30\"/><btn type=\"3\" adButton=\"1\"/></config>";
	}

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// The static instance is cleared so one test's config and status do not leak into the
		// next.
		Field switcher = DaSwitcher.class.getDeclaredField("instance");
		switcher.setAccessible(true);
		switcher.set(null, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		spec.assetName = "pay_dialog";
		spec.label = "skin";
	}

	@After
	public void tearDown() {
		if (engine != null) {
			engine.destroy();
		}
	}

	private Bundle metaData() {
		return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
				activity.getPackageName()).applicationInfo.metaData;
	}

	private void start(String config, int points) {
		if (config != null) {
			StubServer.setAdConfig(APP_ID, config);
		}
		// Points are awarded before init, so the engine's first points fetch already sees them.
		AppConnect.getInstance(activity).awardPoints(points);
		engine = DaEngine.getInstance(activity);
		engine.init(activity, new AdInitListener() {
			public void onAdInitOver(String platformType) {
				initType = platformType;
			}
		});
	}

	private void init(String config, int points) throws Exception {
		start(config, points);
		await();
	}

	private void await() throws Exception {
		// Polls up to 500 times at 10 ms, about five seconds. Each round drains the main looper,
		// where the config result is posted.
		for (int i = 0; i < 500 && initType == null; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int pointBroadcasts() {
		int count = 0;
		for (Intent intent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			if ("com.fentalix.da.wrapper.point_change".equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Depth-first search for a TextView whose text equals the argument exactly.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static TextView inDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Also asserts the latest dialog is still showing, so text in a dismissed dialog fails the
		// lookup.
		assertTrue(dialog.isShowing());
		TextView view = find(dialog.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		return view;
	}

	@Test
	public void initWithoutPlatformMetaDataReportsReplaceAndPaysFree() throws Exception {
		// With the platform key removed and no config served, tryPay succeeds at once.
		metaData().remove("FIRST_DA_TYPE");
		init(null, 0);
		assertEquals("REPLACE", initType);
		assertTrue(engine.tryPay(activity, spec, callback));
		assertEquals("[over:skin]", payEvents.toString());
	}

	@Test
	public void initWithBoboReportsItOnceTheSwitchDataCame() throws Exception {
		start(ALL_ON, 0);
		assertNull(initType);
		await();
		assertEquals("BOBO", initType);
		assertEquals(DataStatus.HAVE_GOT, DaSwitcher.getInstance(activity).getDataStatus());
		assertTrue(DaSwitcher.getInstance(activity).getOffersSwitcher());
	}

	@Test
	public void tryPaySpendsPointsOnceThenPaysFromTheSavedRight() throws Exception {
		init(ALL_ON, 50);
		assertEquals(50, engine.getPoints());
		assertEquals(1, pointBroadcasts());
		assertTrue(engine.tryPay(activity, spec, callback));
		idle();
		// Spend count 30 from the config: 50 - 30 leaves 20, and that change makes a second
		// broadcast.
		assertEquals(20, engine.getPoints());
		assertEquals(2, pointBroadcasts());
		// The right saved under "skin" pays again without spending, and a sync afterwards still
		// reads 20.
		assertTrue(engine.tryPay(activity, spec, callback));
		engine.syncPoints();
		idle();
		assertEquals(20, engine.getPoints());
		assertEquals("[over:skin, over:skin]", payEvents.toString());
	}

	@Test
	public void tryPayShortOfPointsShowsTheAssetDialog() throws Exception {
		init(ALL_ON, 10);
		assertFalse(engine.tryPay(activity, spec, callback));
		// With 10 points against the required 30, the asset dialog states both numbers.
		inDialog("您现有积分10，使用本功能需要积分30，免费获取积分后即可使用。");
		inDialog("免费获取积分").performClick();
		// The first button yields the same toast that showOffers produces in another test.
		assertEquals("积分墙", ShadowToast.getTextOfLatestToast());
		assertFalse(engine.tryPay(activity, spec, callback));
		inDialog("取消").performClick();
		assertEquals("[cancel]", payEvents.toString());
		assertEquals(10, engine.getPoints());
	}

	@Test
	public void tryPayOfflineShowsTheNetworkDialog() throws Exception {
		init(ALL_ON, 50);
		// A null active network is what puts tryPay on the network-dialog path, despite the 50
		// points.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(engine.tryPay(activity, spec, callback));
		inDialog("联网失败");
		inDialog("设置").performClick();
		// The settings button starts the wireless settings screen, and no pay callback fires.
		assertEquals("android.settings.WIRELESS_SETTINGS",
				shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(payEvents.isEmpty());
	}

	@Test
	public void tryPayPaysAtOnceWhenTheFirstPointsFetchFailedFast() throws Exception {
		// An empty BOBO_APP_ID sets up a failed first points fetch. tryPay then succeeds straight
		// away even though no config is served.
		metaData().putString("BOBO_APP_ID", "");
		init(null, 50);
		assertTrue(engine.tryPay(activity, spec, callback));
		assertEquals("[over:skin]", payEvents.toString());
	}

	@Test
	public void tryPayPaysAfterTheWaitWhenTheSwitchServerIsDown() throws Exception {
		// With the stub server stopped the switch fetch fails, yet init still reports BOBO.
		StubServer.stop();
		init(null, 50);
		assertEquals("BOBO", initType);
		assertEquals(DataStatus.GET_FAILED, DaSwitcher.getInstance(activity).getDataStatus());
		assertTrue(engine.tryPay(activity, spec, callback));
		Dialog loading = ShadowDialog.getLatestDialog();
		inDialog("请稍后...");
		assertTrue(payEvents.isEmpty());
		// The pay completes only once the main looper advances 8 seconds of fake time. By then the
		// loading dialog is closed and all 50 points are unspent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals("[over:skin]", payEvents.toString());
		assertFalse(loading.isShowing());
		assertEquals(50, engine.getPoints());
	}

	@Test
	public void blacklistedAppOnACrowdedDeviceTurnsTheDaOff() throws Exception {
		// Recording eleven other apps beforehand reaches the record store's blocking limit, so the
		// blacklisted config turns the switches off.
		for (int i = 0; i < 11; i++) {
			AppInfo.appId = "other" + i + "x";
			AdRecordStore.recordCurrentApp();
		}
		init(config(1, 1, 1), 50);
		assertFalse(DaSwitcher.getInstance(activity).getBannerSwitcher());
		assertTrue(engine.tryPay(activity, spec, callback));
		// tryPay still succeeds, and the 50 points stay unspent.
		idle();
		assertEquals(50, engine.getPoints());
	}

	@Test
	public void showOffersAndShowPopFollowTheirSwitches() throws Exception {
		// Container off and offers on: showPop shows no toast, while showOffers does.
		init(config(0, 1, 0), 0);
		engine.showPop(activity);
		assertNull(ShadowToast.getLatestToast());
		engine.showOffers(activity);
		assertEquals("积分墙", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showBannerExitButtonFinishesTheActivity() throws Exception {
		init(ALL_ON, 0);
		engine.showBanner(activity);
		inDialog("推荐应用");
		inDialog("退出").performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void syncPointsRefreshesAndBroadcastsTheChange() throws Exception {
		init(ALL_ON, 0);
		assertEquals(0, pointBroadcasts());
		AppConnect.getInstance(activity).awardPoints(15);
		engine.syncPoints();
		idle();
		assertEquals(15, engine.getPoints());
		// syncPoints alone picks up the new 15 once the looper drains, and broadcasts exactly
		// once.
		assertEquals(1, pointBroadcasts());
	}

	@Test
	public void secondPlatformReplacesTheFirstWhenOffersAreOff() throws Exception {
		// A second platform type in meta-data makes the engine create that platform up front under
		// SECOND_DA_TYPE.
		metaData().putString("SECOND_DA_TYPE", "bobo");
		start(config(1, 0, 0), 0);
		Object second = engine.platforms.get("SECOND_DA_TYPE");
		assertNotNull(second);
		await();
		// With offers off, that same object moves to FIRST_DA_TYPE and the map keeps a single
		// entry.
		assertSame(second, engine.platforms.get("FIRST_DA_TYPE"));
		assertEquals(1, engine.platforms.size());
	}

	@Test
	public void destroyUnregistersAndReleasesEveryPlatform() throws Exception {
		init(ALL_ON, 0);
		int receivers = shadowOf(activity.getApplication()).getRegisteredReceivers().size();
		engine.destroy();
		// destroy unregisters one receiver, empties the platform map and drops the singleton, so
		// getInstance builds a new engine.
		assertEquals(receivers - 1, shadowOf(activity.getApplication()).getRegisteredReceivers().size());
		assertTrue(engine.platforms.isEmpty());
		assertNotSame(engine, DaEngine.getInstance(activity));
		engine = null;
	}
}
