/*
 * Keeps a process-wide map of caches and sweeps it every five minutes on a daemon Timer started by
 * the private constructor. Each sweep locks the manager, the same lock its synchronized methods
 * use. Caches with auto clear on whose idle time has reached maxFreeTime are cleared and dropped,
 * null entries are dropped too, and the rest stay. getInstance creates the single instance lazily
 * with double-checked locking on the volatile field.
 */
package com.torleto.test.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 缓存管理器
 * 
 */
public class CacheManager<K, V> {

	private static volatile CacheManager<String, Object> instance;
	private CacheManager() {
		// The field initializer for cacheMap runs before this constructor body, so the task never
		// sees it null; the first run comes after 300000 ms.
		new Timer(true).schedule(new TimerTask() {
			@Override
			public final void run() {
				synchronized (CacheManager.this) {
				if (cacheMap.isEmpty()) {
					return;
				}
				Iterator<Map.Entry<Object, Cache<K, V>>> iterator = cacheMap
						.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<Object, Cache<K, V>> entry = iterator.next();
					Cache<K, V> cache = entry.getValue();
					if (cache != null) {
						// Example: last access at 1000, maxFreeTime 300000, sweep at 301000 gives
						// 300000, which reaches the limit, so the cache is cleared and removed.
						long timeudec = System.currentTimeMillis()
								- cache.getLastAccTime();
						if (cache.isAutoClear()
								&& timeudec >= cache.getMaxFreeTime()) {
							cache.clear();
						} else {
							continue;
						}
					}
					iterator.remove();
				}
				}
			}
		}, 5 * 60 * 1000L, 5 * 60 * 1000L);

	}

	public static CacheManager<String, Object> getInstance() {
		if (instance == null) {
			synchronized (CacheManager.class) {
				if (instance == null) {
					instance = new CacheManager<String, Object>();
				}
			}
		}
		return instance;
	}

	private Map<Object, Cache<K, V>> cacheMap = new HashMap<Object, Cache<K, V>>(
			0);

	public synchronized void put(Object key, Cache<K, V> value) {
		cacheMap.put(key, value);
	}

	public synchronized Cache<K, V> get(Object Object) {
		return cacheMap.get(Object);
	}

	public synchronized boolean containsKey(Object key) {
		return cacheMap.containsKey(key);
	}

	public synchronized boolean containsValue(Cache<K, V> value) {
		return cacheMap.containsValue(value);
	}

	public synchronized Cache<K, V> remove(Object cacheKey) {
		return cacheMap.remove(cacheKey);
	}

	public synchronized void clear(){
		cacheMap.clear();
	}

}
