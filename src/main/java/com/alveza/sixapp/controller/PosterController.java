/*
 * Runs PosterStore requests on the Bolts background executor for template categories, template
 * lists, share messages and mark info. It also sends a fire-and-forget report that a template was
 * shared. Each store is looked up inside its callable, so nothing here blocks the caller.
 */
package com.alveza.sixapp.controller;

import bolts.Task;

import com.alveza.sixapp.data.net.dto.PosterForShareDto;
import com.alveza.sixapp.data.net.dto.PosterTemplateDto;
import com.alveza.sixapp.data.net.dto.PostersInfoDto;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.poster.bean.PosterMarkDto;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

public class PosterController extends BaseController {

	/**
	 * The throws IOException clause here and on every other method cannot fire from these bodies,
	 * since store errors end up in the task. Callers must still catch or declare it.
	 */
	public static Task<PosterTemplateDto> fetchTemplatesCategories(final int parentCode) throws IOException {
		return Task.callInBackground(new Callable<PosterTemplateDto>() {
			@Override
			public PosterTemplateDto call() throws Exception {
				return ServiceManager.fetchService(PosterStore.class).fetchTemplatesCategories(parentCode);
			}
		});
	}

	public static Task<PostersInfoDto> fetchPosterTemplates(final Map<String, Object> map) throws IOException {
		return Task.callInBackground(new Callable<PostersInfoDto>() {
			@Override
			public PostersInfoDto call() throws Exception {
				return ServiceManager.fetchService(PosterStore.class).fetchPosterTemplates(map);
			}
		});
	}

	/**
	 * The Task is dropped, so the caller gets no result and cannot see whether the store call
	 * failed. Returning null is required to satisfy Callable<Void>.
	 */
	public static void sendShareTemplate(final int templateId) throws IOException {
		Task.callInBackground(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				ServiceManager.fetchService(PosterStore.class).sendShareTemplate(templateId);
				return null;
			}
		});
	}

	public static Task<PosterForShareDto> fetchPosterShareMsg(final boolean forceRefresh, final int templateId)
			throws IOException {
		return Task.callInBackground(new Callable<PosterForShareDto>() {
			@Override
			public PosterForShareDto call() throws Exception {
				return ServiceManager.fetchService(PosterStore.class).fetchPosterShareMsg(forceRefresh, templateId);
			}
		});
	}

	/**
	 * Takes templateId then forceRefresh, the reverse of fetchPosterShareMsg; mixing them up still
	 * compiles.
	 */
	public static Task<PosterMarkDto> fetchPosterMarkInfo(final int templateId, final boolean forceRefresh)
			throws IOException {
		return Task.callInBackground(new Callable<PosterMarkDto>() {
			@Override
			public PosterMarkDto call() throws Exception {
				return ServiceManager.fetchService(PosterStore.class).fetchPosterMarkInfo(templateId, forceRefresh);
			}
		});
	}

}
