/*
 * Keeps a bounded list of search terms, both in memory and in a preference stored under a
 * caller-given key. addRecord moves a repeated term to the tail and rewrites the preference as
 * comma-joined text. loadRecords splits that text and replays it into the queue in stored order.
 * getLatestRecord returns the last term the queue holds.
 */
package com.alveza.sixapp.util;

import com.alveza.base.preference.PreferenceManager;
import com.alveza.base.util.LimitQueue;
import com.alveza.base.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchRecordManager
{
	private LimitQueue<String> records;
	private int maxSize;
	private String key;

	public SearchRecordManager(String key, int maxSize)
	{
		this.key = key;
		this.maxSize = maxSize;

		initQueue();
	}

	private void initQueue()
	{
		// The queue is built with the maxSize passed in; it is the only store the count and
		// latest-record methods read.
		records = new LimitQueue<String>(maxSize);
	}

	public void addRecord(String record)
	{
		// Removing an existing copy before offering moves a repeated term to the tail, so it
		// becomes the latest record.
		if (records.contains(record))
		{
			records.remove(record);
		}
		records.offer(record);

		StringBuilder recordStr = new StringBuilder();
		for (String r : records)
		{
			recordStr.append(r).append(",");
		}
		if (recordStr.length() > 0)
		{
			// 删除最后一个逗号
			recordStr.deleteCharAt(recordStr.length() - 1);
		}

		PreferenceManager.setData(key, recordStr.toString());
	}

	/**
	 * 获取存储的历史纪录
	 */
	public List<String> loadRecords()
	{
		String recordsStr = PreferenceManager.getStringData(key);
		List<String> routines = new ArrayList<>();
		if(StringUtils.isNotEmpty(recordsStr)){
			List<String> records = Arrays.asList(recordsStr.split(","));

			for (String record : records)
			{
				// Terms are re-offered in stored order, so each one ends at the tail as it is
				// read; the returned list keeps the stored order.
				if (this.records.contains(record))
				{
					this.records.remove(record);
				}
				this.records.offer(record);
				routines.add(record);
			}
		}

		return routines;
	}

	public String getLatestRecord()
	{
		String latest = null;
		// Iterates to the end of the queue, so the last element wins. With an empty queue the
		// result is null.
		for (String r : records)
		{
			latest = r;
		}
		return latest;
	}

	public int getRecordCount()
	{
		return records.size();
	}

	public void clearRecords()
	{
		records.clear();
		PreferenceManager.setData(key, "");
	}
}
