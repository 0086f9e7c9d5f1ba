/*
 * Callback that Cache invokes synchronously with each event it raises.
 */
package com.torleto.test.utils;

/**
 * @description 监听器接口
 * 
 */
public interface Listener<K, V> {
	
	void handleEvent(Event<K,V> event);
	
}
