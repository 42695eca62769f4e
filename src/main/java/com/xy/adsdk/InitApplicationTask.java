/*
 * Runnable that defers channel configuration: run() passes the stored manager and Application to
 * AdSdkManager.initChannelConfigFor on whatever thread executes it.
 */
package com.xy.adsdk;

import android.app.Application;

/**
 * 子线程
 */
public class InitApplicationTask implements Runnable {

	public final AdSdkManager sdk;
	public final Application application;

	public InitApplicationTask(AdSdkManager sdk, Application application) {
		this.sdk = sdk;
		this.application = application;

	}

	@Override
	public void run() {
		AdSdkManager.initChannelConfigFor(sdk, application);
	}
}
