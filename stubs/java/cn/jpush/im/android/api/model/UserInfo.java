// Stand-in for JMessage's user (an IM service, not served): an account of the in-process store in JMessageClient.
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {
	public enum Field {
		nickname
	}

	private final long userID;
	private final String userName;
	private String nickname;
	private File avatar;

	public UserInfo(long userID, String userName) {
		this.userID = userID;
		this.userName = userName;
	}

	public long getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public File getAvatarFile() {
		return avatar;
	}

	public void setAvatarFile(File avatar) {
		this.avatar = avatar;
	}
}
