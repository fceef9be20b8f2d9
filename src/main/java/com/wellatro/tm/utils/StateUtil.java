package com.wellatro.tm.utils;

/**
 * Toasts the message for a server status code. 1 is success, which the callers announce
 * themselves.
 */
public class StateUtil {

	public static void State(int status) {
		switch (status) {
		case 1:
			break;
		case 0:
			ToastUtil.showShort("验证码错误");
			break;
		case 120:
			ToastUtil.showShort("该手机号未注册");
			break;
		case 121:
			ToastUtil.showShort("修改密码失败");
			break;
		default:
			ToastUtil.showShort("网络不给力");
			break;
		}
	}
}
