/*
 * Tests goToTrafficExchange, which either lets a function be used at a level at once or shows a
 * dialog first. ready() loads the switches for a market and adds points through the SDK. Each test
 * then checks the returned flag, what the notifier stored in mOver or mCancelled, the dialog texts
 * and the balance. Cases cover enough points, no network, offers off, a level under the limit, too
 * few points in two dialog formats, and switches not yet loaded, where a wait dialog stays for
 * eight seconds.
 */
package com.fentalix.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import com.fentalix.ad.wrapper.AdSwitcher.SwitcherParamsStatus;
import com.fentalix.ad.wrapper.BaseAdEngine.OnTrafficExchangeOverNotifier;
import com.fentalix.ad.wrapper.wanpu.WanpuAdEngine;
import com.mobiware.AppConnect;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

public class TrafficExchangeTest extends AdTestBase {

	private static final String DIALOG = "TrafficExchangeDialog";

	/** 记下流量交换的结果 */
	private String mOver;
	private boolean mCancelled;
	private final OnTrafficExchangeOverNotifier mNotifier = new OnTrafficExchangeOverNotifier() {
		@Override
		public void onTrafficExchangeOver(String funKey, int level) {
			// Key and level are joined, so "fun" and 5 give "fun5", and -1 gives "fun-1".
			mOver = funKey + level;
		}

		@Override
		public void onTrafficExchangeCancel() {
			mCancelled = true;
		}
	};

	/** 开关和积分都已获取，余额由测试自己加上 */
	private WanpuAdEngine ready(String pid, int points) throws Exception {
		WanpuAdEngine engine = startEngine(pid);
		// Points are added only after init, when the SDK instance exists. The refreshPoints answer
		// is posted, so idle() lets the engine read the balance before the test goes on.
		AppConnect.getInstance(activity).awardPoints(points);
		engine.refreshPoints();
		idle();
		return engine;
	}

	@Test
	public void enoughPointsSpendsRecordsRightAndGrantsFromThenOn() throws Exception {
		WanpuAdEngine engine = ready(null, 60);
		// 60 points against the 50 needed: the exchange spends 50, leaving 10, and records the
		// right for fun at level 5 at once.
		assertTrue(engine.goToTrafficExchange(activity, DIALOG, "fun", 5, mNotifier));
		assertEquals("fun5", mOver);
		assertEquals(10, engine.getPointCount());
		assertTrue(switcher().getUseRightSp("fun", 5));
		// Idling delivers the SDK's posted spend answer, and the balance is still 10.
		idle();
		assertEquals(10, engine.getPointCount());

		// 已授权过：积分不够也直接允许，不弹对话框
		mOver = null;
		assertTrue(engine.goToTrafficExchange(activity, DIALOG, "fun", 5, mNotifier));
		assertEquals("fun5", mOver);
		// No dialog was shown at any point in this test.
		assertNull(latestDialog());
	}

	@Test
	public void noNetworkShowsDialogThatOpensWirelessSettings() throws Exception {
		WanpuAdEngine engine = ready(null, 0);
		setNetwork(null);
		// Returns false without notifying; the dialog's 设置网络 button starts the wireless settings
		// screen.
		assertFalse(engine.goToTrafficExchange(activity, DIALOG, "fun", 5, mNotifier));
		assertNull(mOver);
		Dialog dialog = latestDialog();
		assertEquals(Arrays.asList("网络不可用", "当前没有可用的网络，请打开网络后再试。", "设置网络", "取消"),
				textsOf(dialog));
		click(dialog, "设置网络");
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
				shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void offersSwitchOffGrants() throws Exception {
		// The test expects market 3030 to have offers off, which counts every function as granted
		// without points.
		WanpuAdEngine engine = ready("3030", 0);
		assertTrue(engine.goToTrafficExchange(activity, DIALOG, "fun", 5, mNotifier));
		assertEquals("fun5", mOver);
		assertNull(latestDialog());
	}

	@Test
	public void levelUnderLimitGrants() throws Exception {
		WanpuAdEngine engine = ready(null, 0);
		// The test expects level 1 to stay under the server's level limit, so the function is
		// granted without points.
		assertTrue(engine.goToTrafficExchange(activity, DIALOG, "fun", 1, mNotifier));
		assertEquals("fun1", mOver);
		assertNull(latestDialog());
	}

	@Test
	public void tooFewPointsShowsNewFormatDialog() throws Exception {
		WanpuAdEngine engine = ready(null, 20);
		// Level -1 with 20 of the 50 needed points: the dialog states both numbers, and its first
		// button opens the offers wall and closes the dialog.
		assertFalse(engine.goToTrafficExchange(activity, DIALOG, "fun", -1, mNotifier));
		Dialog dialog = latestDialog();
		assertEquals(Arrays.asList("积分不足", "您当前有20积分，使用该功能需要50积分，免费获取积分后即可永久使用。",
				"免费获取积分（需50积分）", "以后再说"), textsOf(dialog));
		click(dialog, "免费获取积分（需50积分）");
		assertEquals(1, sdkCalls("showOffers"));
		assertFalse(dialog.isShowing());

		// A second call gives a new dialog; 以后再说 calls onTrafficExchangeCancel and never
		// onTrafficExchangeOver.
		engine.goToTrafficExchange(activity, DIALOG, "fun", -1, mNotifier);
		click(latestDialog(), "以后再说");
		assertTrue(mCancelled);
		assertNull(mOver);
	}

	@Test
	public void tooFewPointsShowsOldFormatDialogFromWapsAdParams() throws Exception {
		WanpuAdEngine engine = ready(null, 20);
		// The dialog name WapsAdParams selects the older text layout, with the same numbers and a
		// 返回 button.
		assertFalse(engine.goToTrafficExchange(activity, "WapsAdParams", "fun", -1, mNotifier));
		Dialog dialog = latestDialog();
		assertEquals(Arrays.asList("积分不足", "使用该功能需要50积分，您当前只有20积分。\n免费获取积分后即可永久使用。",
				"免费获取50积分", "返回"), textsOf(dialog));
		click(dialog, "返回");
		assertTrue(mCancelled);
	}

	@Test
	public void dataNotReadyWaitsEightSecondsThenDecides() throws Exception {
		// init is not called here, so goToTrafficExchange finds the switches never got and starts
		// init itself.
		WanpuAdEngine engine = WanpuAdEngine.getInstance(activity);
		engine.refreshPoints();
		idle();
		// 开关从未获取：开始初始化，显示等待对话框
		assertFalse(engine.goToTrafficExchange(activity, DIALOG, "fun", -1, mNotifier));
		Dialog wait = latestDialog();
		assertEquals(Arrays.asList("请稍后..."), textsOf(wait));
		waitFor(() -> switcher().getSwitcherParamsStatus() == SwitcherParamsStatus.HAVE_GOT);
		// The wait is measured in looper time: the dialog still shows at 7 s and is gone at 8 s.
		// With the switches loaded and a balance of 0, the too-few-points dialog follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertTrue(wait.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(wait.isShowing());
		assertEquals("积分不足", textsOf(latestDialog()).get(0));
		assertNull(mOver);
	}

	@Test
	public void dataStillNotReadyAfterEightSecondsGrants() throws Exception {
		WanpuAdEngine engine = WanpuAdEngine.getInstance(activity);
		// refreshPoints is never called in this test, and the test expects the function to be
		// granted at level -1 once the 8 s are up.
		assertFalse(engine.goToTrafficExchange(activity, DIALOG, "fun", -1, mNotifier));
		Dialog wait = latestDialog();
		waitFor(() -> switcher().getSwitcherParamsStatus() == SwitcherParamsStatus.HAVE_GOT);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertFalse(wait.isShowing());
		assertEquals("fun-1", mOver);
	}
}
