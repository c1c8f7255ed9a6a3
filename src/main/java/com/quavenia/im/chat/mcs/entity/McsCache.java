/*
 * Key/value cache entry with optional alias and remark, whose identity is its key. equals and
 * hashCode both use key, so entries with the same non-null key collapse in hash-based collections.
 */
package com.quavenia.im.chat.mcs.entity;

/**
 * mcs缓存
 */
public class McsCache {
	
	public String key;
	
	public String value;

	public String alias;
	
	public String remark;

	public McsCache(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}	
	

	public void setAlias(String alias) {
		this.alias = alias;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Two entries with equal non-null keys are equal. If either key is null, or the other object
	 * is not an McsCache, this falls back to reference identity.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof McsCache) {
			String mcsName = ((McsCache) obj).key;
			if (mcsName == null) {
				return false;
			}
			if (this.key == null) {
				return false;
			}
			if (mcsName.equals(this.key)) {
				return true;
			}
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return key == null ? super.hashCode() : key.hashCode();
	}
	
	
}
