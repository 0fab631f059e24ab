// Stand-in for JMessage's result callback (an IM service, not served): status 0 is success.
package cn.jpush.im.api;

public abstract class BasicCallback {
	public BasicCallback() {
	}

	public BasicCallback(boolean isRunInUIThread) {
	}

	public abstract void gotResult(int status, String desc);
}
