/*
 * Carries a Service instance so that a client bound in the same process can get the service object
 * back through getService.
 */
package com.lorritra.library.assist;

import android.app.Service;
import android.os.Binder;

/**
 * 本地服务的Binder，绑定方通过它取得服务本身
 */
public class ServiceBinder extends Binder {

	private Service service;

	public ServiceBinder(Service service) {
		this.service = service;
	}

	/**
	 * 获取服务
	 */
	public Service getService() {
		return service;
	}
}
