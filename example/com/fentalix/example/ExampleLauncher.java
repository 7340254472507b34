/*
 * Runs ExampleActivity under Robolectric against a local AdControlServer that serves the files in
 * stubs/server, and prints the texts of the dialogs the activity opens. The main looper is polled
 * until a dialog appears, and that dialog is printed as the traffic-exchange dialog. The test then
 * presses back and prints the newest dialog as the quit dialog. The server is stopped in finally,
 * so the JVM proxy properties it set are cleared even when the run fails.
 */
package com.fentalix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.stubs.AdControlServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * 在Robolectric中启动例子：mvn -q test -Dtest=ExampleLauncher
 * 广告控制服务器由stubs/server中的替身回答，日志输出到控制台。
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

	@Test
	public void launch() throws Exception {
		ShadowLog.stream = System.out;
		AdControlServer server = new AdControlServer(new File("stubs/server"));
		server.start();
		try {
			ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
			// 等待初始化线程结束，主线程处理它的回调后弹出积分不足对话框
			for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			printDialog("流量交换对话框");
			// Called directly, without a key event; the idle lets the quit dialog get shown before
			// it is printed.
			activity.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			printDialog("退出对话框");
		} finally {
			server.stop();
		}
	}

	private static void printDialog(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("== " + name + " ==");
		if (dialog != null) {
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	/**
	 * Depth-first walk that prints each TextView in child order; buttons extend TextView, so their
	 * labels are printed too.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
