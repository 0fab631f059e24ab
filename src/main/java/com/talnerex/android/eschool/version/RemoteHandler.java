/*
 * A Runnable that gets a response string from the subclass's request, turns it into a Version with
 * the parser, and hands it to the callback. setOptions must be called before run. Any exception
 * produces a null Version.
 */
package com.talnerex.android.eschool.version;

import java.io.IOException;

/**
 * 远程请求处理器，真实的使用者只需要将所请求的数据转换为String输出即可
 */
public abstract class RemoteHandler implements Runnable {
	
	private String url;
	private VersionParser parser;
	private Callback callback;
	
	final void setOptions(String url, VersionParser parser, Callback callback) {
		this.url = url;
		this.parser = parser;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Version version = null;
		try{
			version = parser.onParse(request(url));
		}catch(Exception e){}
		//通知回调，发生异常时版本信息为null
		callback.onVersion(version);
	}
	
	/**
	 * 请求远程地址，返回响应内容字符串
	 */
	public abstract String request(String remote) throws IOException;

}
