/*
 * Stand-in for Umeng share: the share configuration.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Each setter here has an empty body and keeps nothing.
 */
public class SocializeConfig {

	public void enableSIMCheck(boolean check) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
	}
}
