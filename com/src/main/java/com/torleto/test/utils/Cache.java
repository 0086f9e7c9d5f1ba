/*
 * Holds key-value pairs in a HashMap and records when the cache was last used, so that
 * CacheManager's timer can clear it once it has sat idle too long. A private listener built in the
 * constructor receives an event from construction, put, remove, values, get and clear, and
 * whatever the event type it sets lastAccTime to the current time. containsKey, size and isEmpty
 * raise no event, so they do not count as use. The listener's call into updateLastAccTime
 * re-enters the lock already held by the synchronized caller.
 */
package com.torleto.test.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 缓存类，内含自动清除缓存的功能
 * 
 */
public class Cache<K, V> {

	private long lastAccTime; // 上一次被访问的时间
	private long maxFreeTime; // 缓存数据最大空闲存活时间
	private boolean autoClear; // 是否自动清除缓存数据
	/**
	 * Passed to the HashMap as its initial capacity; setMaxCacheSize changes only this field, not
	 * the map.
	 */
	private int maxCacheSize; // 缓存池最大容量
	private Map<K, V> objectPool; // 缓存池
	private Listener<K, V> listener; // 缓存对象事件监听器

	public Cache() {
		// Defaults: 5 * 60 * 1000 = 300000 ms (five minutes) of idle time, auto clear on, initial
		// capacity 16.
		this(5 * 60 * 1000L, true, 16);
	}

	public Cache(long maxFreeTime, boolean autoClear, int maxCacheSize) {
		this.maxFreeTime = maxFreeTime;
		this.autoClear = autoClear;
		this.maxCacheSize = maxCacheSize;
		objectPool = new HashMap<K, V>(maxCacheSize);

		listener = new Listener<K, V>() {
			@Override
			public final void handleEvent(Event<K, V> event) {
				Cache<K, V> eventSource = event.getEventSource();
				eventSource.updateLastAccTime();
			}
		};

		// Firing INIT stamps lastAccTime with the creation time. Left at 0, CacheManager's first
		// sweep would see the cache as idle since the epoch and clear it at once.
		listener.handleEvent(new CacheEvent<K, V>(this, Event.INIT));
	}

	/**
	 * @param key
	 *            要存入 Cache 的数据的 key
	 * @param value
	 *            要存入 Cache 的数据的 value
	 * @return 若 Cache 中本来有对应于给定 key 的 value，则 put 操作返回的是旧的
	 *         value，否则，返回为空；
	 */
	public synchronized V put(K key, V value) {
		V returnValue = objectPool.put(key, value);
		listener.handleEvent(new CacheEvent<K, V>(this, Event.PUT));
		return returnValue;
	}

	/**
	 * @param key
	 *            根据指定的 key，在 Cache 中查找并删除对应的数据
	 * @return 删除的数据的 value ，若 Cache 中找不到这样的数据，则返回为空
	 */
	public synchronized V remove(K key) {
		V value = objectPool.remove(key);
		listener.handleEvent(new CacheEvent<K, V>(this, Event.REMOVE));
		return value;
	}

	public boolean isEmpty() {
		return objectPool.isEmpty();
	}

	public synchronized Collection<V> values() {
		listener.handleEvent(new CacheEvent<K, V>(this, Event.ACCESS));
		// HashMap.values is a live view: later puts and removes show through it, and reading it
		// afterwards does not hold this cache's lock.
		return objectPool.values();
	}

	public synchronized void clear() {
		objectPool.clear();
		listener.handleEvent(new CacheEvent<K, V>(this, Event.CLEAR));
	}

	public synchronized V get(K key) {
		// The event fires before the lookup, so a miss still counts as an access.
		listener.handleEvent(new CacheEvent<K, V>(this, Event.ACCESS));
		return objectPool.get(key);
	}

	public synchronized boolean containsKey(K key) {
		return objectPool.containsKey(key);
	}

	public synchronized int size() {
		return objectPool.size();
	}

	final synchronized void updateLastAccTime() {
		lastAccTime = System.currentTimeMillis();
	}

	public long getLastAccTime() {
		return lastAccTime;
	}

	/**
	 * @return 缓存数据的最大空闲存活时间，单位为ms(毫秒)
	 */
	public long getMaxFreeTime() {
		return maxFreeTime;
	}

	/**
	 * @param maxFreeTime
	 *            缓存数据的最大空闲存活时间，单位为ms(毫秒)
	 */
	public void setMaxFreeTime(long maxFreeTime) {
		this.maxFreeTime = maxFreeTime;
	}

	/**
	 * @return 是否允许自动清除缓存
	 */
	public boolean isAutoClear() {
		return autoClear;
	}

	/**
	 * @param autoClear
	 *            是否允许自动清除缓存
	 */
	public void setAutoClear(boolean autoClear) {
		this.autoClear = autoClear;
	}

	public int getMaxCacheSize() {
		return maxCacheSize;
	}

	public void setMaxCacheSize(int maxCacheSize) {
		this.maxCacheSize = maxCacheSize;
	}

}
