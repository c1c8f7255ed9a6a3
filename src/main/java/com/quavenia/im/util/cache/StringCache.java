/*
 * Keeps one process-wide map from string keys to string values, created on the first getInstance
 * call and backed by ConcurrentHashMap, so reads and writes need no further locking.
 */
package com.quavenia.im.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StringCache {
	// 装载单例
	private static StringCache instance;

	private Map<String, String> map;

	private StringCache() {
	}

	public synchronized static StringCache getInstance() {
		if (instance == null) {
			StringCache temp = new StringCache();
			if (temp.map == null) {
				temp.map = new ConcurrentHashMap<String, String>();
			} else {
				temp.map.clear();
			}

			instance = temp;
		}
		return instance;
	}

	/**
	 * 获得指定名称的值
	 * 
	 * @param key
	 *            名称
	 * @return 值：存在时返回；不存在时返回null
	 */
	public final String get(String key) {
		if (this.map == null) {
			return null;
		}

		return this.map.get(key);
	}

	/**
	 * 保存键值对；值为null时删除该键。
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 * @return 该键原有的值
	 */
	public final String put(String key, String value) {
		String result = null;

		// Removal uses the key as given, without the trimming below.
		if (value == null) {
			result = this.map.remove(key);
		} else {
			if (key == null) {
				throw new NullPointerException("Key cannot be null. Key=" + key
						+ ", value=" + value);
			}

			// 去掉结尾的 '.' 并去除首尾空白
			String tempKey = key;
			// Only one trailing dot is removed, and that happens before trimming: "a.b." becomes
			// "a.b", while " a. " only trims to "a."; get applies no such change, so it must be
			// called with the stored form.
			if (key.endsWith(".")) {
				tempKey = tempKey.substring(0, tempKey.length() - 1);
			}

			tempKey = tempKey.trim();

			result = this.map.put(tempKey, value);
		}
		return result;
	}
}
