// Stand-in for ShareSDK's SMS platform (not served); shares through cn.sharesdk.framework.Platform.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public ShortMessage() {
		super(NAME);
	}
}
