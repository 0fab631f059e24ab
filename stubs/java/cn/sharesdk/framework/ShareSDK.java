// Stand-in for ShareSDK (not served): records each share in ShareSDK.shared and reports it complete.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {
	/** Every share made, in order: the ShareParams values plus "platform" (the platform's NAME). */
	public static final List<HashMap<String, Object>> shared = new ArrayList<HashMap<String, Object>>();

	public static void initSDK(Context context) {
		// nothing to set up: no app keys, no network
	}

	/** The platform of that NAME, or null for a name that is none of the six. */
	public static Platform getPlatform(String name) {
		for (Platform p : new Platform[] { new SinaWeibo(), new QQ(), new QZone(), new Wechat(), new WechatMoments(), new ShortMessage() })
			if (p.getName().equals(name))
				return p;
		return null;
	}
}
