/*
 * Exposes WenbaStore requests as Bolts Tasks run on the background executor: announcements, new
 * and hot question lists, answer and follow lists, question details, permissions and the caller's
 * own answers. It also posts a follow and likes a comment. Each callable resolves the store
 * through ServiceManager when it runs and passes its arguments unchanged. Exceptions surface as
 * the task's error. Paging parameter order differs between methods, so check each signature before
 * calling.
 */
package com.alveza.sixapp.controller;

import bolts.Task;

import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.WenbaStore;
import com.alveza.sixapp.wenba.bean.WBAnnounceDto;
import com.alveza.sixapp.wenba.bean.WBAnswerDto;
import com.alveza.sixapp.wenba.bean.WBAnswerListDto;
import com.alveza.sixapp.wenba.bean.WBFollowListDto;
import com.alveza.sixapp.wenba.bean.WBLikeDto;
import com.alveza.sixapp.wenba.bean.WBMyAnswerDto;
import com.alveza.sixapp.wenba.bean.WBPermissionDto;
import com.alveza.sixapp.wenba.bean.WBQuestionDto;
import com.alveza.sixapp.wenba.bean.WBQuestionListDto;

import java.util.concurrent.Callable;

public class WenbaController extends BaseController {

	public static Task<WBAnnounceDto> getAnnouncement() {
		return Task
				.callInBackground(new Callable<WBAnnounceDto>() {
					@Override
					public WBAnnounceDto call() throws Exception {
						return ServiceManager.fetchService(WenbaStore.class).getAnnouncement();
					}
				});
	}

	/**
	 * limit comes before offset here and in getHotQuestion and getAnswerList. getSecondAnswerList
	 * and getMyAnswer take offset first, and since all of these are int, a swap still compiles.
	 */
	public static Task<WBQuestionListDto> getNewQuestion(final int limit, final int offset) {
		return Task
				.callInBackground(new Callable<WBQuestionListDto>() {
					@Override
					public WBQuestionListDto call() throws Exception {
						return ServiceManager.fetchService(WenbaStore.class).getNewQuestion(limit, offset);
					}
				});
	}

	public static Task<WBQuestionListDto> getHotQuestion(final int limit, final int offset) {
		return Task
				.callInBackground(new Callable<WBQuestionListDto>() {
					@Override
					public WBQuestionListDto call() throws Exception {
						return ServiceManager.fetchService(WenbaStore.class).getHotQuestion(limit, offset);
					}
				});
	}

	/**
	 * id is a long and comes first, ahead of the limit-then-offset paging pair.
	 */
	public static Task<WBAnswerListDto> getAnswerList(final long id, final int limit, final int offset) {
		return Task
				.callInBackground(new Callable<WBAnswerListDto>() {
					@Override
					public WBAnswerListDto call() throws Exception {
						return ServiceManager.fetchService(WenbaStore.class).getAnswerList(id, limit, offset);
					}
				});
	}

	/**
	 * All four values go to the store in the same order. content is not checked for null or empty
	 * here.
	 */
	public static Task<WBAnswerDto> postFollow(final long id, final long answerId, final String content, final long uid) {
		return Task
				.callInBackground(new Callable<WBAnswerDto>() {
					@Override
					public WBAnswerDto call() throws Exception {
						return ServiceManager.fetchService(WenbaStore.class).postFollow(id, answerId, content, uid);
					}
				});
	}

	/**
	 * id and answerId are passed in that order, as in postFollow and getSecondAnswerList.
	 */
	public static Task<WBLikeDto> likeComment(final long id, final long answerId) {
		return Task
				.callInBackground(new Callable<WBLikeDto>() {
					@Override
					public WBLikeDto call() throws Exception {
						return ServiceManager.fetchService(WenbaStore.class).likeComment(id, answerId);
					}
				});
	}

	/**
	 * Offset comes before limit here, unlike getAnswerList, which lists answers for the same id
	 * with limit first.
	 */
	public static Task<WBFollowListDto> getSecondAnswerList(final long id, final long answerId, final int offset, final int limit) {
		return Task
				.callInBackground(new Callable<WBFollowListDto>() {
					@Override
					public WBFollowListDto call() throws Exception {
						return ServiceManager.fetchService(WenbaStore.class).getSecondAnswerList(id, answerId, offset, limit);
					}
				});
	}

	/**
	 * Takes no arguments; whatever decides the permission result lives in the store.
	 */
	public static Task<WBPermissionDto> getPermission() {
		return Task
				.callInBackground(new Callable<WBPermissionDto>() {
					@Override
					public WBPermissionDto call() throws Exception {
					return ServiceManager.fetchService(WenbaStore.class).getPermission();
					}
				});
	}

	/**
	 * No user id is passed; the store call gets only the paging values, with offset first.
	 */
	public static Task<WBMyAnswerDto> getMyAnswer(final int offset, final int limit) {
		return Task
				.callInBackground(new Callable<WBMyAnswerDto>() {
					@Override
					public WBMyAnswerDto call() throws Exception {
						return ServiceManager.fetchService(WenbaStore.class).getMyAnswer(offset, limit);
					}
				});
	}

	/**
	 * Only the long id is sent; no paging applies to a single question.
	 */
	public static Task<WBQuestionDto> getQuestionDetail(final long id) {
		return Task
				.callInBackground(new Callable<WBQuestionDto>() {
					@Override
					public WBQuestionDto call() throws Exception {
						return ServiceManager.fetchService(WenbaStore.class).getQuestionDetail(id);
					}
				});
	}
}
