/*
 * Robolectric tests of the ad engine against the local AdControlServer, each starting from the
 * reset state AdTestBase sets up. They check what WanpuAdEngine.getInstance reads and how init
 * fills AdSwitcher for different market ids: from the main switch answer, from the backup file, or
 * from a local black list. They also cover refreshing and spending points, which show calls each
 * switch allows, the quit dialog and its buttons, and AdSwitcher's rules for use rights and level
 * limits. SDK calls are counted from the log lines AppConnect writes.
 */
package com.fentalix.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentalix.ad.wrapper.AdSwitcher.SwitcherParamsStatus;
import com.fentalix.ad.wrapper.BaseAdEngine.PointStatus;
import com.fentalix.ad.wrapper.wanpu.WanpuAdEngine;
import com.mobiware.AppConnect;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AdEngineTest extends AdTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startReadsManifestIdsAndTexts() {
		// Cleared first, so the asserts below show that getInstance writes these texts rather than
		// leaving values from an earlier test; AdTestBase does not reset them.
		BoBoAdParamsData.mBoBoAdOtherPopTint = null;
		BoBoAdParamsData.mBoBoAdZijiaOrAd = null;
		WanpuAdEngine.getInstance(activity);
		assertEquals("a3f29c7e5b8d41a6b0c4e1f2a7d9c3b5", BaseData.mId);
		// 2012 is the market id read at start; other tests replace it through startEngine to get
		// other answers from the server.
		assertEquals("2012", BaseData.mPid);
		assertEquals("确定要退出吗？", BoBoAdParamsData.mBoBoAdOtherPopTint);
		assertEquals("0", BoBoAdParamsData.mBoBoAdZijiaOrAd);
	}

	@Test
	public void initLoadsSwitchesAndListenerHearsBoboOnMainLooper() throws Exception {
		final String[] heard = new String[1];
		final boolean[] onMain = new boolean[1];
		// Besides the ad name, the listener records whether it ran on the main looper, which the
		// test requires even though init works in the background.
		WanpuAdEngine.getInstance(activity).init(adName -> {
			heard[0] = adName;
			onMain[0] = Looper.myLooper() == Looper.getMainLooper();
		});
		waitFor(() -> heard[0] != null);
		assertEquals("bobo", heard[0]);
		assertTrue(onMain[0]);
		assertEquals(SwitcherParamsStatus.HAVE_GOT, switcher().getSwitcherParamsStatus());
		assertTrue(switcher().getBinearSwitcher());
		assertTrue(switcher().getOffersSwitcher());
		assertTrue(switcher().getPushSwitcher());
		assertEquals(50, switcher().getSpendPointCount());
	}

	@Test
	public void initForAppServerDoesNotHoldLeavesAllOff() throws Exception {
		startEngine("9999");
		assertEquals(SwitcherParamsStatus.HAVE_GOT, switcher().getSwitcherParamsStatus());
		assertFalse(switcher().getMainSwitcher());
	}

	@Test
	public void initWithBlackListedAnswerTurnsAllOff() throws Exception {
		startEngine("4040");
		assertEquals(SwitcherParamsStatus.HAVE_GOT, switcher().getSwitcherParamsStatus());
		assertFalse(switcher().getMainSwitcher());
	}

	@Test
	public void initWithMissingMainAnswerFallsBackToBackupForThisMarket() throws Exception {
		// backupOnly gives a folder holding only AdvertisingControl.xml. The server's parse of
		// apps.xml then throws, it answers 404, and the test expects init to fall back to the
		// backup file. There the entry for this market gives 80 points, offers on and push off.
		startServer(backupOnly());
		startEngine(null);
		assertEquals(SwitcherParamsStatus.HAVE_GOT, switcher().getSwitcherParamsStatus());
		assertTrue(switcher().getOffersSwitcher());
		assertFalse(switcher().getPushSwitcher());
		assertEquals(80, switcher().getSpendPointCount());
	}

	@Test
	public void backupClosesMarketListedUnderThisApp() throws Exception {
		startServer(backupOnly());
		// Same backup file; here the test expects market 5050 to be listed as closed for this app,
		// so every switch is off.
		startEngine("5050");
		assertEquals(SwitcherParamsStatus.HAVE_GOT, switcher().getSwitcherParamsStatus());
		assertFalse(switcher().getMainSwitcher());
	}

	@Test
	public void initWithBadMainAnswerFallsBackToBackup() throws Exception {
		File dir = backupOnly();
		// apps.xml now has an entry matching this id and market, so the server answers 200 with
		// this bare app element. The test expects that answer to be rejected and the backup's 80
		// to be used.
		Files.write(new File(dir, "apps.xml").toPath(), ("<apps><app id=\"" + "a3f29c7e5b8d41a6b0c4e1f2a7d9c3b5"
				+ "\" market=\"2012\"><btn type=\"2\" adButton=\"on\" /></app></apps>").getBytes("utf-8"));
		startServer(dir);
		startEngine(null);
		assertEquals(80, switcher().getSpendPointCount());
	}

	@Test
	public void initWithoutNetworkLeavesStatusForLaterTry() throws Exception {
		// With no network, init leaves NEVER_GOT but still calls the listener, because startEngine
		// waits for it. After the network is restored, a second init loads the switches.
		NetworkInfo network = setNetwork(null);
		startEngine(null);
		assertEquals(SwitcherParamsStatus.NEVER_GOT, switcher().getSwitcherParamsStatus());
		setNetwork(network);
		startEngine(null);
		assertEquals(SwitcherParamsStatus.HAVE_GOT, switcher().getSwitcherParamsStatus());
		assertTrue(switcher().getOffersSwitcher());
	}

	@Test
	public void refreshPointsGivesBalance() throws Exception {
		WanpuAdEngine engine = WanpuAdEngine.getInstance(activity);
		// AppConnect.getInstance(Context) returns only an instance that was already started, so
		// the engine is created first. The balance starts at 0, and the answer to getPoints is
		// posted, hence the idle() before reading it.
		AppConnect.getInstance(activity).awardPoints(30);
		engine.refreshPoints();
		idle();
		assertEquals(PointStatus.HAVE_GOT, field(BaseAdEngine.class, "mPointStatus").get(engine));
		assertEquals(30, engine.getPointCount());
	}

	@Test
	public void spendingMoreThanBalanceFails() throws Exception {
		BaseAdEngine engine = WanpuAdEngine.getInstance(activity);
		// The balance is 0, so spending 50 gets the failed answer once the looper runs.
		engine.onSpendPoints(50);
		idle();
		assertEquals(PointStatus.GET_FAILED, field(BaseAdEngine.class, "mPointStatus").get(engine));
	}

	@Test
	public void adsShowWhenSwitchesOn() throws Exception {
		WanpuAdEngine engine = startEngine(null);
		LinearLayout layout = new LinearLayout(activity);
		engine.showBinner(activity, layout);
		assertEquals(1, layout.getChildCount());
		engine.showPopAd(activity);
		assertEquals(1, sdkCalls("showPopAd"));
		Button button = (Button) ((ViewGroup) engine.showSlideWallAd(activity)).getChildAt(0);
		assertEquals("更多推荐", button.getText().toString());
		// The button goes through WanpuAdEngine.showMore, so it counts the same as the direct call
		// below: 1, then 2.
		button.performClick();
		assertEquals(1, sdkCalls("showMore"));
		engine.showMore(activity);
		assertEquals(2, sdkCalls("showMore"));
		engine.showOffers(activity);
		assertEquals(1, sdkCalls("showOffers"));
		engine.showFeedBack(activity);
		assertEquals(1, sdkCalls("showFeedback"));
	}

	@Test
	public void offersAndMoreFollowOffersSwitch() throws Exception {
		// The test expects market 3030 to have offers off and the banner on: showOffers and
		// showMore do nothing, but the banner still shows.
		WanpuAdEngine engine = startEngine("3030");
		engine.showOffers(activity);
		engine.showMore(activity);
		assertEquals(0, sdkCalls("showOffers") + sdkCalls("showMore"));
		LinearLayout layout = new LinearLayout(activity);
		engine.showBinner(activity, layout);
		assertEquals(1, layout.getChildCount());
	}

	@Test
	public void bannerPopAndSlideWallFollowBannerSwitch() throws Exception {
		// Market 9999 gets no match, so the server answers noset; the banner, the pop ad and the
		// slide wall (null) are all off.
		WanpuAdEngine engine = startEngine("9999");
		LinearLayout layout = new LinearLayout(activity);
		engine.showBinner(activity, layout);
		assertEquals(0, layout.getChildCount());
		engine.showPopAd(activity);
		assertEquals(0, sdkCalls("showPopAd"));
		assertNull(engine.showSlideWallAd(activity));
	}

	@Test
	public void quitAdShowsPopViewAndOkFinishes() throws Exception {
		startEngine(null).showQuitAd(activity);
		Dialog dialog = latestDialog();
		// Texts in display order: tint, the pop view from AppConnect.getPopAdView, the quit
		// button, the other button.
		assertEquals(Arrays.asList("确定要退出吗？", "插屏广告", "退出", "精品推荐"), textsOf(dialog));
		click(dialog, "退出");
		assertTrue(activity.isFinishing());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void quitAdWithoutPopViewWhenBannerOff() throws Exception {
		startEngine("9999").showQuitAd(activity);
		assertEquals(Arrays.asList("确定要退出吗？", "退出", "精品推荐"), textsOf(latestDialog()));
	}

	@Test
	public void quitOtherButtonFollowsZijiaOrAd() throws Exception {
		WanpuAdEngine engine = startEngine(null);
		engine.showQuitAd(activity);
		click(latestDialog(), "精品推荐");
		assertEquals(1, sdkCalls("showMore"));
		// The other button follows mBoBoAdZijiaOrAd: "0" calls showMore and "1" calls showOffers.
		// With "2" the test presses 取消 and expects no further call, so the sum stays 2.
		BoBoAdParamsData.mBoBoAdZijiaOrAd = "1";
		engine.showQuitAd(activity);
		click(latestDialog(), "精品推荐");
		assertEquals(1, sdkCalls("showOffers"));
		BoBoAdParamsData.mBoBoAdZijiaOrAd = "2";
		engine.showQuitAd(activity);
		Dialog dialog = latestDialog();
		click(dialog, "取消");
		assertFalse(dialog.isShowing());
		assertEquals(2, sdkCalls("showMore") + sdkCalls("showOffers"));
	}

	@Test
	public void switcherRules() throws Exception {
		SwitcherParams params = new SwitcherParams();
		// An all-default SwitcherParams is set by reflection so the rules can be checked without a
		// server; the main switch is off until a sub-switch is turned on.
		field(AdSwitcher.class, "mSwitcherParams").set(switcher(), params);
		assertFalse(switcher().getMainSwitcher());
		params.mPushSwitcher = 1;
		assertTrue(switcher().getMainSwitcher());
		// 积分墙关时所有功能都算已授权
		assertTrue(switcher().getUseRight("fun", 1));
		params.mOffersSwitcher = 1;
		// Once offers is on, a function needs a granted right, and accreditUseRight grants it for
		// that key and level.
		assertFalse(switcher().getUseRight("fun", 1));
		switcher().accreditUseRight("fun", 1);
		assertTrue(switcher().getUseRight("fun", 1));
		params.mLevelLimit = 3;
		// With mLevelLimit 3, level 2 counts as reaching the limit and level 1 does not.
		assertTrue(switcher().getToLevelLimit(2));
		assertFalse(switcher().getToLevelLimit(1));
	}

	@Test
	public void localBlackListNeedsMoreThanTenIdsAndNoWhiteList() throws Exception {
		String blackList = staticString(BlackListManager.class, "BLACK_LIST_FILE_PATH");
		String whiteList = staticString(BlackListManager.class, "WHITE_LIST_FILE_PATH");
		// Ten ids separated by ';' are not enough and an eleventh makes it a local black list; any
		// white list file, even an empty one, cancels it.
		AdWrapperUtils.saveStringToFile(blackList, "1;2;3;4;5;6;7;8;9;10;", false);
		assertFalse(BlackListManager.isLocalBlackList());
		AdWrapperUtils.saveStringToFile(blackList, "11;", true);
		assertTrue(BlackListManager.isLocalBlackList());
		AdWrapperUtils.saveStringToFile(whiteList, "", false);
		assertFalse(BlackListManager.isLocalBlackList());
		new File(whiteList).delete();

		// 本地黑名单：不取网络开关，全部关闭，并把渠道号写到SD卡
		startEngine(null);
		assertEquals(SwitcherParamsStatus.HAVE_GOT, switcher().getSwitcherParamsStatus());
		assertFalse(switcher().getMainSwitcher());
		assertEquals("2012", LocalPid.getPidFromSD());
	}

	private File backupOnly() throws Exception {
		// A fresh folder holding only the backup file; the TemporaryFolder rule removes it after
		// the test.
		File dir = tmp.newFolder();
		Files.copy(new File("stubs/server/AdvertisingControl.xml").toPath(),
				new File(dir, "AdvertisingControl.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);
		return dir;
	}
}
