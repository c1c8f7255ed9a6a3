/*
 * Response wrapper for the search configuration. Config holds two keyword lists, exposes getters
 * for them and checks whether each is null or empty.
 */
package com.alveza.sixapp.learn.bean.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

import java.util.List;

/**
 *
 * 千组学堂搜索配置接口
 */
public class LearnSearchConfigDTO extends BaseResponse {

	@SerializedName(value = "data")
	public Config config;

	public class Config {
		//搜索框输入的带搜索的关键词
		@SerializedName(value = "input_keywords")
		private List<String> inputKeyWords;
		//搜索框输入前默认提示的搜索key
		@SerializedName(value = "search_keywords")
		private List<String> searchKeyWords;

		public List<String> getInputKeyWords() {
			return inputKeyWords;
		}

		public List<String> getSearchKeyWords() {
			return searchKeyWords;
		}

		/**
		 * Checks the search_keywords list, which holds the hints shown before typing. It returns
		 * true for null or empty, so callers need no separate null check.
		 */
		public boolean isHotKeyEmpty(){
			return searchKeyWords == null || searchKeyWords.isEmpty();
		}

		/**
		 * Applies the same check to input_keywords and returns true for null or empty.
		 */
		public boolean isInputKeyEmpty(){
			return	inputKeyWords == null || inputKeyWords.isEmpty();
		}
	}
}
