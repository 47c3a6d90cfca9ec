/*
 * Inherits the social library's callback activity unchanged, adding nothing.
 */
package com.norrilia.android.gaokaoplam.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity
{
}
