// Stand-in for JMessage (an IM service, not served): an in-process account store with real checks (status 0 = ok).
package cn.jpush.im.android.api;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** register fails for a name already taken, login for an unknown name or a wrong password; updates need a logged-in user. */
public class JMessageClient {
	private static final int USER_EXIST = 898001, USER_NOT_EXIST = 801003, WRONG_PASSWORD = 801004,
			NOT_LOGGED_IN = 871300, INVALID_ARGUMENT = 871301;

	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
	private static UserInfo myInfo;

	public static void init(Context context) {
	}

	public static void setNotificationMode(int mode) {
	}

	public static synchronized void register(String username, String password, BasicCallback callback) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			callback.gotResult(INVALID_ARGUMENT, "username and password are required");
		} else if (users.containsKey(username)) {
			callback.gotResult(USER_EXIST, "user exist");
		} else {
			passwords.put(username, password);
			users.put(username, new UserInfo(users.size() + 1, username));
			callback.gotResult(0, "Success");
		}
	}

	public static synchronized void login(String username, String password, BasicCallback callback) {
		if (!users.containsKey(username)) {
			callback.gotResult(USER_NOT_EXIST, "user not exist");
		} else if (!passwords.get(username).equals(password)) {
			callback.gotResult(WRONG_PASSWORD, "invalid password");
		} else {
			myInfo = users.get(username);
			callback.gotResult(0, "Success");
		}
	}

	/** A copy of the logged-in user (changes to it are saved by updateMyInfo), or null. */
	public static synchronized UserInfo getMyInfo() {
		if (myInfo == null)
			return null;
		UserInfo copy = new UserInfo(myInfo.getUserID(), myInfo.getUserName());
		copy.setNickname(myInfo.getNickname());
		copy.setAvatarFile(myInfo.getAvatarFile());
		return copy;
	}

	public static synchronized void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
		if (myInfo == null) {
			callback.gotResult(NOT_LOGGED_IN, "user not login");
		} else {
			myInfo.setNickname(info.getNickname());
			callback.gotResult(0, "Success");
		}
	}

	public static synchronized void updateUserAvatar(File avatar, BasicCallback callback) {
		if (myInfo == null) {
			callback.gotResult(NOT_LOGGED_IN, "user not login");
		} else if (avatar == null || !avatar.isFile()) {
			callback.gotResult(INVALID_ARGUMENT, "avatar file not found");
		} else {
			myInfo.setAvatarFile(avatar);
			callback.gotResult(0, "Success");
		}
	}
}
