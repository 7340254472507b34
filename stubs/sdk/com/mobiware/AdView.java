/*
 * 替身：广告SDK com.mobiware 的广告条，不是真的SDK，只把一个普通的广告条视图放进给定的布局。
 */
package com.mobiware;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {

	public AdView(Context context, LinearLayout layout) {
		TextView banner = new TextView(context);
		banner.setText("广告条");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0x1E, 0x4E, 0x9A));
		banner.setGravity(Gravity.CENTER);
		banner.setPadding(10, 10, 10, 10);
		layout.addView(banner);
	}
}
