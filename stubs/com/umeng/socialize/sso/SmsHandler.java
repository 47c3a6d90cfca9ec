/*
 * Stand-in for Umeng share: the handler of one platform (see UMSsoHandler).
 */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
