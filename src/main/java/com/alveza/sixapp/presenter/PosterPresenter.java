/*
 * Loads posters page by page for one category, sub-category and product filter. loadPage builds
 * the query and records the page in requestedPages, so repeat calls for a page already in flight
 * are dropped. It then attaches PostersPageContinuation on the UI-thread executor. That
 * continuation releases the page and reports to the view either the posters with a last-page flag
 * or an error.
 */
package com.alveza.sixapp.presenter;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.controller.PosterController;
import com.alveza.sixapp.data.net.dto.PostersInfoDto;
import com.alveza.sixapp.iview.PosterFragmentView;
import com.alveza.sixapp.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosterPresenter {
    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 12;
    /**
     * Holds Integer objects, so remove(page) with an Integer removes by value; passing an int
     * would remove by index instead.
     */
    public List<Integer> requestedPages = new ArrayList<Integer>();

    PosterFragmentView view;
    private int categoryCode;
    private int subCategoryCode;
    private String productId;

    public PosterPresenter(PosterFragmentView view, int categoryCode, int subCategoryCode, String productId) {
        this.view = view;
        this.categoryCode = categoryCode;
        this.subCategoryCode = subCategoryCode;
        this.productId = productId;
    }

    public void loadPage(final Integer page) {
        try {
            if (!requestedPages.contains(page)) {
                requestedPages.add(page);
                Map<String, Object> params = new HashMap<String, Object>();
                // A code of -1 leaves that filter out of the query, and a blank productId does the
                // same for product_id.
                if (this.categoryCode != -1) {
                    params.put("category_code", this.categoryCode);
                }
                if (subCategoryCode != -1) {
                    params.put("sub_category_code", subCategoryCode);
                }
                if (!StringUtils.isBlank(productId)) {
                    params.put("product_id", productId);
                }
                params.put("limit", PAGE_SIZE);
                params.put("page", page);
                PosterController.fetchPosterTemplates(params).continueWith(
                        new PostersPageContinuation(this, page), Task.UI_THREAD_EXECUTOR);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Releases the page after a failed start so a later call for the same page is not
            // dropped.
            requestedPages.remove(page);
        }
    }

    static class PostersPageContinuation implements Continuation<PostersInfoDto, Object> {

        final PosterPresenter presenter;
        final Integer page;

        PostersPageContinuation(PosterPresenter posterPresenter, Integer integer) {
            presenter = posterPresenter;
            page = integer;
        }

        @Override
        public Object then(Task<PostersInfoDto> task) throws Exception {
            // Released before the result is checked, so a page can be requested again after either
            // success or error.
            presenter.requestedPages.remove(page);
            PostersInfoDto infoDto = task.getResult();
            if (infoDto.isOk) {
                // The last-page flag is true when data or posters is null or fewer than 12 posters
                // arrived: 7 posters give true, exactly 12 give false.
                presenter.view.showPosters(page, infoDto.data, infoDto.data == null || infoDto.data.posters == null || infoDto.data.posters.size() < PosterPresenter.PAGE_SIZE);
            } else {
                // A failed response reports a fixed load-failed message for that page instead of
                // posters.
                presenter.view.showError(page, "加载失败，请稍后再试");
            }
            return null;
        }

    }
}
