/*
 * Lazily creates one cached thread pool shared by the whole process. Threads are created on demand
 * and idle ones are reused, and the pool is never shut down here.
 */
package com.lorritra.library.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class ThreadUtils {
	private static ExecutorService executor;

	private ThreadUtils() {

	}

	/** 获取共用的线程池 */
	public static synchronized ExecutorService getExecutorInstance() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}
}
