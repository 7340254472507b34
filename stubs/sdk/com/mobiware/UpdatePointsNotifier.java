/*
 * 替身：广告SDK com.mobiware 的积分回调接口，不是真的SDK，只有WanpuAdEngine用到的方法。
 */
package com.mobiware;

public interface UpdatePointsNotifier {
	/** 获取或者花费积分成功，pointTotal为余额 */
	void getUpdatePoints(String currencyName, int pointTotal);

	/** 获取或者花费积分失败 */
	void getUpdatePointsFailed(String error);
}
