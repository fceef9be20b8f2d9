package com.wellatro.tm.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellatro.tm.entity.ShareEntity;

/**
 * Shares a ShareEntity through Android's share sheet (ACTION_SEND): the title as subject, the
 * content and link as text, and the image as a stream when shareImg is a drawable id of the app;
 * an image address goes in the text with the link.
 */
public class ShareUtil {

	public static void shareWeiXinFriend(Activity activity, ShareEntity entity, String type) {
		share(activity, entity, "分享到微信");
	}

	public static void shareWeiXinCircle(Activity activity, ShareEntity entity, String type) {
		share(activity, entity, "分享到朋友圈");
	}

	public static void shareQQ(Activity activity, ShareEntity entity) {
		share(activity, entity, "分享到QQ");
	}

	public static void shareWeiBo(Activity activity, ShareEntity entity) {
		share(activity, entity, "分享到微博");
	}

	public static void shareQZON(Activity activity, ShareEntity entity) {
		share(activity, entity, "分享到空间");
	}

	public static void shareDouBan(Activity activity, ShareEntity entity) {
		share(activity, entity, "分享到豆瓣网");
	}

	private static void share(Activity activity, ShareEntity entity, String chooserTitle) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, entity.shareTitle);
		String text = entity.shareContent;
		// 数字是本应用的 drawable id，作为图片分享；图片地址随链接放在文字里
		boolean ownImage = !TextUtils.isEmpty(entity.shareImg) && TextUtils.isDigitsOnly(entity.shareImg);
		if (!TextUtils.isEmpty(entity.shareImg) && !ownImage) {
			text = text + "\n" + entity.shareImg;
		}
		if (!TextUtils.isEmpty(entity.sharePath)) {
			text = text + "\n" + entity.sharePath;
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		if (ownImage) {
			intent.putExtra(Intent.EXTRA_STREAM,
					Uri.parse("android.resource://" + activity.getPackageName() + "/" + entity.shareImg));
			intent.setType("image/*");
		}
		activity.startActivity(Intent.createChooser(intent, chooserTitle));
	}
}
