/*
 * Integer codes for what happened to a cache, and the accessors an event exposes to a Listener.
 */
package com.torleto.test.utils;

/**
 * @description 事件接口，用于描述事件的相关信息
 * 
 */
public interface Event<K, V> {

	static final int INIT = 0;
	static final int PUT = 1;
	static final int REMOVE = 2;
	static final int ACCESS = 3;
	static final int CLEAR = 4;

	int getEventType();

	Cache<K, V> getEventSource();

}
