package com.norrilia.android.plam.model;

/**
 * 消息页对方的头像信息（QyHigherSchoolMsgUI 声明了它，但不读写它）
 */
public class HeadInfo {
}
