/*
 * Stand-in for Umeng share: a platform's login handler, keeping its target URL.
 */
package com.umeng.socialize.sso;

public class UMSsoHandler {

	private String targetUrl;

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void addToSocialSDK() {
	}
}
