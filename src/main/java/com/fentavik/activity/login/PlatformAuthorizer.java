/*
 * Starts a ShareSDK authorization for the named platform as soon as it is constructed, with single
 * sign-on turned off, and reports results to this listener's callbacks.
 */
package com.fentavik.activity.login;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public abstract class PlatformAuthorizer implements PlatformActionListener {

	public PlatformAuthorizer(Context context, String platformName) {
		Platform p = ShareSDK.getPlatform(platformName);
		p.SSOSetting(false);
		p.setPlatformActionListener(this);
		p.authorize();
	}

}
