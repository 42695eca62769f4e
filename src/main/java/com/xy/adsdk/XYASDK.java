package com.xy.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.xy.adsdk.callback.XYAInitCallBack;
import com.xy.adsdk.data.XYAChannelData;

/**
 * SDK 对外接口
 */
public class XYASDK {

	/**
	 * Channel type constants passed as channelId to initApplication.
	 */
	public static final int CHANNEL_TYPE_MGHW = 0;
	/**
	 * oppo渠道
	 */
	public static final int CHANNEL_TYPE_MGOPPO = 1;
	/**
	 * 小米渠道
	 */
	public static final int CHANNEL_TYPE_MGXIAOMI = 2;
	/**
	 * vivo渠道
	 */
	public static final int CHANNEL_TYPE_MGVIVO = 3;
	/**
	 * 默认渠道
	 */
	public static final int CHANNEL_TYPE_DEFAULT = 4;

	/**
	 * @param application
	 * @param channelTreatmentId
	 *            投放渠道ID
	 * @param channelId
	 *            接入渠道ID
	 * @param packageName
	 *            包名
	 */
	public static void initApplication(Application application,
			String channelTreatmentId, int channelId, String packageName) {
		// Call from Application startup, before init.
		AdSdkManager.getInstance().initSdk(application, channelTreatmentId,
				channelId, packageName);
	}

	/**
	 * @param context
	 * @param callback
	 *            初始化回调
	 * @param channelData
	 *            渠道的初始化参数
	 */
	public static void init(Context context, XYAInitCallBack callback,
			XYAChannelData channelData) {
		// The result is reported through callback.onSuccess or onFail.
		AdSdkManager.getInstance().init(context, callback, channelData);
	}

	/**
	 * app在生命周期中调用 onResume
	 *
	 * @param activity
	 */
	public static void onResume(Activity activity) {
		AdSdkManager.getInstance().onActivityResume(activity);
	}

	/**
	 * 动态申请权限的回调方法
	 * 
	 * @param activity
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	public static void onRequestPermissionsResult(Activity activity,
			int requestCode, String[] permissions, int[] grantResults) {
		AdSdkManager.getInstance().onRequestPermissionsResult(activity,
				requestCode, permissions, grantResults);
	}

	/**
	 * SDK登录接口
	 * 
	 * @param userToken
	 */
	public static void login(String userToken) {
		// The token is forwarded unchanged to AdSdkManager.login.
		AdSdkManager.getInstance().login(userToken);
	}

	/**
	 * 支付接口
	 *
	 * @param gsqOrderId
	 *            游戏订单
	 * @param amount
	 *            支付金额
	 * @param desc
	 *            充值描述信息
	 */
	public static void pay(String gsqOrderId, String amount, String desc) {
		// amount is a decimal string; PayLimitCallback parses it with Double.parseDouble.
		AdSdkManager.getInstance().pay(gsqOrderId, amount, desc);
	}

	/**
	 * 创建角色时的埋点
	 * 
	 * @param roleId
	 *            角色Id
	 * @param roleName
	 *            角色名称
	 */
	public static void createRole(String roleId, String roleName) {
		AdSdkManager.getInstance().createRole(roleId, roleName);
	}

	/**
	 * 角色升级时的埋点
	 * 
	 * @param roleId
	 *            角色Id
	 * @param roleLevel
	 *            角色等级
	 */
	public static void upgradeLevel(String roleId, String roleLevel) {
		AdSdkManager.getInstance().upgradeLevel(roleId, roleLevel);
	}

	/**
	 * app在生命周期中调用 onPause
	 *
	 * @param activity
	 */
	public static void onPause(Activity activity) {
		AdSdkManager.getInstance().onActivityPause(activity);
	}

	/**
	 * SDK退出接口
	 */
	public static void exitApp(){
		AdSdkManager.getInstance().onExit();
	}
	
	/**
	 * 获取oaid
	 */
	public static String getOAID(){
		return AdSdkManager.getInstance().getOaid();
	}

}
