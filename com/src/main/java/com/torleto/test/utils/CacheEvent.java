/*
 * Pairs the cache that raised an event with one of the Event type codes; both are fixed at
 * construction and only read afterwards.
 */
package com.torleto.test.utils;

/**
 * @description 缓存对象事件
 * 
 */
public class CacheEvent<K, V> implements Event<K, V> {

	private Cache<K, V> eventSource;
	private int eventType;

	public CacheEvent(Cache<K, V> eventSource, int eventType) {
		this.eventSource = eventSource;
		this.eventType = eventType;
	}

	@Override
	public Cache<K, V> getEventSource() {
		return eventSource;
	}

	@Override
	public int getEventType() {
		return eventType;
	}

}
