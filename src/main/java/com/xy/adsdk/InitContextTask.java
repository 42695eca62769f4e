/*
 * Runnable that defers device-id setup: run() passes the stored manager and Context to
 * AdSdkManager.initImeiFor on the executing thread.
 */
package com.xy.adsdk;

import android.content.Context;

/**
 * 子线程
 */
public class InitContextTask implements Runnable {

	public final AdSdkManager sdk;
	public final Context context;

	public InitContextTask(AdSdkManager sdk, Context context) {
		this.sdk = sdk;
		this.context = context;

	}

	@Override
	public void run() {
		AdSdkManager.initImeiFor(sdk, context);
	}
}
