// Stand-in for ShareSDK's Platform (not served): share() records the share and reports onComplete.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * No request is sent: the share is only added to ShareSDK.shared, and onComplete is called at
	 * once with an empty map, unlike ShareSDK, which sends the share to the platform's service.
	 */
	public void share(ShareParams sp) {
		HashMap<String, Object> record = new HashMap<String, Object>(sp);
		record.put("platform", name);
		ShareSDK.shared.add(record);
		if (listener != null)
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
	}

	/** What is shared, kept by key: text, title, titleUrl, url, imagePath, site, siteUrl, address, latitude, longitude, shareType. */
	public static class ShareParams extends HashMap<String, Object> {
		public void setText(String text) { put("text", text); }
		public void setTitle(String title) { put("title", title); }
		public void setTitleUrl(String titleUrl) { put("titleUrl", titleUrl); }
		public void setUrl(String url) { put("url", url); }
		public void setImagePath(String imagePath) { put("imagePath", imagePath); }
		public void setSite(String site) { put("site", site); }
		public void setSiteUrl(String siteUrl) { put("siteUrl", siteUrl); }
		public void setAddress(String address) { put("address", address); }
		public void setLatitude(float latitude) { put("latitude", latitude); }
		public void setLongitude(float longitude) { put("longitude", longitude); }
		public void setShareType(int shareType) { put("shareType", shareType); }
	}
}
