/*
 * Shared Robolectric setup for the engine tests. Before each test it clears the engine, switcher
 * and SDK singletons, the BaseData ids, and the black list, white list and pid files. It then
 * builds a bare Activity and starts a local AdControlServer on stubs/server, which tearDown stops.
 * Helpers wait for background init by idling the main looper, swap the network, read and click
 * dialog texts, count SDK calls from the log, and reach private fields by reflection.
 */
package com.fentalix.ad.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.ad.wrapper.wanpu.WanpuAdEngine;
import com.fentalix.stubs.AdControlServer;
import com.mobiware.AppConnect;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** 每个测试一个新的广告层：单例和本地黑名单文件在Robolectric的沙箱中跨测试保留，这里重置 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {

	protected Activity activity;
	protected AdControlServer server;

	@Before
	public void setUp() throws Exception {
		// With mInstance null, the next getInstance builds a new object, so each test reads its
		// start data and runs init afresh.
		setStatic(WanpuAdEngine.class, "mInstance", null);
		setStatic(AdSwitcher.class, "mInstance", null);
		setStatic(AppConnect.class, "mInstance", null);
		BaseData.mPhoneIMEI = null;
		BaseData.mId = null;
		BaseData.mPid = null;
		new File(staticString(BlackListManager.class, "BLACK_LIST_FILE_PATH")).delete();
		new File(staticString(BlackListManager.class, "WHITE_LIST_FILE_PATH")).delete();
		new File(staticString(LocalPid.class, "PID_FILE_PATH")).delete();
		// The server starts last; startServer stops any running one first, so a test can switch to
		// another data folder.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		startServer(new File("stubs/server"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	protected void startServer(File dataDir) throws Exception {
		// Only one server runs at a time; start on the new one points the proxy properties at its
		// port.
		if (server != null) {
			server.stop();
		}
		server = new AdControlServer(dataDir);
		server.start();
	}

	/** 创建广告层，可选地换成另一个渠道号，然后初始化并等待完成 */
	protected WanpuAdEngine startEngine(String pid) throws Exception {
		WanpuAdEngine engine = WanpuAdEngine.getInstance(activity);
		// null keeps the pid read at start. A pid set after getInstance and before init makes init
		// ask the server for that market instead.
		if (pid != null) {
			BaseData.mPid = pid;
		}
		final String[] heard = new String[1];
		engine.init(adName -> heard[0] = adName);
		waitFor(() -> heard[0] != null);
		return engine;
	}

	protected AdSwitcher switcher() {
		return AdSwitcher.getInstance(activity);
	}

	/** 换掉当前网络（null为没有网络），返回原来的网络 */
	protected NetworkInfo setNetwork(NetworkInfo networkInfo) {
		ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo old = manager.getActiveNetworkInfo();
		// Passing the returned value back later restores the network, as
		// initWithoutNetworkLeavesStatusForLaterTry does.
		shadowOf(manager).setActiveNetworkInfo(networkInfo);
		return old;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 处理主线程消息，直到条件成立（初始化在后台线程中进行） */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of idle and a 20 ms sleep, about 10 s, before failing. The condition is
		// checked right after each idle, so callbacks posted by the background work are seen.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** 对话框中所有文字视图（按钮也是），按显示顺序 */
	protected static List<TextView> texts(Dialog dialog) {
		List<TextView> list = new ArrayList<TextView>();
		collect(dialog.getWindow().getDecorView(), list);
		return list;
	}

	protected static List<String> textsOf(Dialog dialog) {
		List<String> list = new ArrayList<String>();
		for (TextView view : texts(dialog)) {
			list.add(view.getText().toString());
		}
		return list;
	}

	protected static void click(Dialog dialog, String text) {
		for (TextView view : texts(dialog)) {
			if (text.equals(view.getText().toString())) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no view " + text);
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** 广告SDK替身记下这个调用的次数 */
	protected static int sdkCalls(String call) {
		int count = 0;
		// AppConnect logs each show call's name under tag mobiware, so counting messages equal to
		// call counts those calls; note that feedback is logged as "showFeedback".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mobiware")) {
			if (call.equals(item.msg)) {
				count++;
			}
		}
		return count;
	}

	/** 私有字段，也在父类中找 */
	protected static Field field(Class<?> type, String name) throws Exception {
		// Walks up superclasses until the field is found. If no class has it, getSuperclass
		// reaches null and the next lookup throws NullPointerException.
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
	}

	/**
	 * Depth-first in child order, which gives the texts in the order the dialog lays them out.
	 */
	private static void collect(View view, List<TextView> list) {
		if (view instanceof TextView) {
			list.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), list);
			}
		}
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		field(type, name).set(null, value);
	}

	/**
	 * Reads a private static String, for example the file paths kept by BlackListManager and
	 * LocalPid.
	 */
	protected static String staticString(Class<?> type, String name) throws Exception {
		return (String) field(type, name).get(null);
	}
}
