/*
 * Adapts an asynchronous fetch to RemoteHandler's blocking request. The subclass's three-argument
 * request starts the fetch, writes the body into the shared StringBuilder, and counts down the
 * latch. The calling thread returns whatever the builder holds.
 */
package com.talnerex.android.eschool.version;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class SyncRemoteHandler extends RemoteHandler{
	
	//同步表示阻塞正在请求的线程直到请求结果返回
	@Override
	public final String request(String remote) throws IOException {
		final StringBuilder buff = new StringBuilder();
		final Lock lock = new ReentrantLock();
		lock.lock();
		final CountDownLatch latch = new CountDownLatch(1);
		try{
			request(remote, buff, latch);
			// The subclass must call latch.countDown; otherwise this thread stays blocked here.
			latch.await();
		}catch(InterruptedException e){
		}finally{
			lock.unlock();
		}
		return buff.toString();
	}
	
	/**
	 * 同步请求异步接口
	 * @param remote 需要请求的远程URL
	 * @param out 保存请求的结果字符串
	 * @param latch 调用者正阻塞在latch.await()，可调用latch.countDown()使程序继续
	 */
	public abstract void request(String remote, StringBuilder out, CountDownLatch latch);

}
