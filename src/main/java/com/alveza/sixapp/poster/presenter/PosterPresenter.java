/*
 * Loads a category's tag list and its paged poster templates, running each network fetch on a
 * background thread with Bolts tasks and delivering the results to the view on the UI thread.
 * loadPosters records each requested page in loadingPages so a second call for a page still in
 * flight returns early, and it clears that record whenever the insure type changes. For the first
 * page of a list with no sub-category, it also fetches material subjects, a date clock and, when
 * configured, a banner ad, all in parallel with the posters. It waits for all of them and merges
 * the extras into the poster data before handing it to the view. Results that arrive after the
 * insure type has changed are dropped.
 */
package com.alveza.sixapp.poster.presenter;

import bolts.Task;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.AdvDto;
import com.alveza.sixapp.data.net.dto.MaterialSubjectDTO;
import com.alveza.sixapp.data.net.dto.PostersInfoDto;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.AdvStore;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.PosterListAdv;
import com.alveza.sixapp.entity.PosterListSubject;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.modules.adv.Adv;
import com.alveza.sixapp.poster.bean.PosterDateClock;
import com.alveza.sixapp.poster.bean.PosterDateClockDTO;
import com.alveza.sixapp.poster.bean.PosterInfo;
import com.alveza.sixapp.poster.bean.PosterTagDTO;
import com.alveza.sixapp.poster.interfaces.IPosterListFragmentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class PosterPresenter {
    private IPosterListFragmentView view;
    private final int categoryCode;
    private final int subCategoryCode;
    public static final int PAGE_SIZE = 18;
    public static final int FIRST_PAGE = 1;
    /**
     * Pages whose request has started and not yet been handled. A page is added before its fetch
     * starts and removed in the callback, so a repeated call for the same page in that window
     * returns early.
     */
    public List<Integer> loadingPages = new ArrayList<>();
    /**
     * Starts at -1, so the first loadPosters call always counts as a type change. The callback
     * compares it with the type its request was made for, which lets it discard results of an
     * older type.
     */
    private int insureType = -1;

    public PosterPresenter(IPosterListFragmentView view, int categoryCode, int subCategoryCode) {
        this.view = view;
        this.categoryCode = categoryCode;
        this.subCategoryCode = subCategoryCode;
    }

    /**
     * Fetches tags for subCategoryCode off the UI thread, then passes the list and the position of
     * selectedTagId to the view on the UI thread.
     */
    public void loadPosterTags(int selectedTagId) {
        Task.callInBackground(new Callable<PosterTagDTO>() {
            @Override
            public PosterTagDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).fetchPosterTag(subCategoryCode);
            }
        }).continueWith(task -> {
            PosterTagDTO dto = task.getResult();
            // A faulted fetch and a null body are treated alike: the view gets a null list and
            // index -1, so it must accept null.
            if (task.isFaulted() || dto == null) {
                view.showTags(null, -1);
            } else {
                view.showTags(dto.data, indexOfTag(dto.data, selectedTagId));
            }

            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Linear scan for the first tag whose id matches, returning -1 on a null list or no match; for
     * ids [3, 7, 9] and selectedTagId 7 it returns 1.
     */
    private int indexOfTag(List<PosterTagDTO.PosterTag> posterTags, int selectedTagId) {
        if (posterTags == null) {
            return -1;
        }

        for (int i = 0; i < posterTags.size(); i++) {
            if (posterTags.get(i).tagId == selectedTagId) {
                return i;
            }
        }

        return -1;
    }

    public void loadPosters(final int insureType, final Integer page) {
        if (insureType != this.insureType) {
            // 当产品类型改变时，清除loadingPages页码记录
            this.insureType = insureType;
            loadingPages.clear();
        }
        if (loadingPages.contains(page)) {
            return;
        }
        loadingPages.add(page);

        final Map<String, Object> params = new HashMap<>();
        // -1 marks a code as unset, so its key is left out of the request rather than sent as -1.
        if (categoryCode != -1) {
            params.put("category_code", categoryCode);
        }
        if (subCategoryCode != -1) {
            params.put("sub_category_code", subCategoryCode);
        }
        params.put("insure_type", this.insureType);
        params.put("limit", PAGE_SIZE);
        params.put("page", page);

        boolean isFirstPage = page == FIRST_PAGE;
        // The banner ad is requested only on the first page of a list with no sub-category, and
        // only when the ad config exists and names a non-empty PosterHomeBannerAdv slot.
        boolean isShowAdv = isFirstPage && subCategoryCode == -1 && Adv.getInstance().getConfig() != null && StringUtils.isNotEmpty(Adv.getInstance().getConfig().PosterHomeBannerAdv);
        boolean isShowSubject = isFirstPage && subCategoryCode == -1;
        boolean isShowDateClock = isFirstPage && subCategoryCode == -1;

        // All fetches start at once. Each optional task is left null when its flag is false, and
        // the callback checks for that null.
        final Task<PostersInfoDto> firstTask = Task.callInBackground(new Callable<PostersInfoDto>() {
            @Override
            public PostersInfoDto call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).fetchPosterTemplates(params);
            }
        });
        final Task<AdvDto> advTask = isShowAdv ? Task.callInBackground(new Callable<AdvDto>() {
            @Override
            public AdvDto call() throws Exception {
                return ServiceManager.fetchService(AdvStore.class).getAdvList(Adv.getInstance().getConfig().PosterHomeBannerAdv, null);
            }
        }) : null;
        final Task<MaterialSubjectDTO> subjectTask = isShowSubject ? Task.callInBackground(new Callable<MaterialSubjectDTO>() {
            @Override
            public MaterialSubjectDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).getMaterialSubjects(1, true, 1, 4);
            }
        }) : null;

        final Task<PosterDateClockDTO> clockTask = isShowDateClock ? Task.callInBackground(new Callable<PosterDateClockDTO>() {
            @Override
            public PosterDateClockDTO call() throws Exception {
                return ServiceManager.fetchService(PosterStore.class).fetchPosterDateClock(1);
            }
        }) : null;

        // The list is built under the same flags that created the optional tasks, so it holds
        // exactly the tasks that were started.
        List<Task<?>> tasks = new ArrayList<>();
        tasks.add(firstTask);
        if (isShowSubject) {
            tasks.add(subjectTask);
        }
        if (isShowAdv) {
            tasks.add(advTask);
        }
        if (isShowDateClock) {
            tasks.add(clockTask);
        }

        // whenAll completes once every task has finished, whether it succeeded or faulted, so the
        // continuation checks each task's fault state itself; it runs on the UI thread.
        Task.whenAll(tasks).continueWith(task -> {
            PostersInfoDto dto = null;
            if (firstTask != null && !firstTask.isFaulted()) {
                // insureType here is the captured parameter. If a later call switched the type,
                // loadingPages has already been cleared, so this stale result returns without
                // touching it.
                if (insureType != PosterPresenter.this.insureType) {
                    return null;// 若产品类型改变，当前结果不处理
                }
                if (loadingPages != null) {
                    // page is an Integer, so this calls remove(Object) and deletes the value; for
                    // page 3 it removes the entry 3, not the element at index 3.
                    loadingPages.remove(page);
                }

                dto = firstTask.getResult();
                // Ads are merged only into successful poster data. More than four are cut to the
                // first four: six ads keep indices 0 to 3.
                if (dto != null && dto.data != null && advTask != null && !advTask.isFaulted()) {
                    AdvDto advDto = advTask.getResult();
                    if (advDto != null && advDto.data != null && !advDto.data.isEmpty()) {
                        if (advDto.data.size() > 4) {
                            dto.data.advData = new PosterListAdv(advDto.data.subList(0, 4));
                        } else {
                            dto.data.advData = new PosterListAdv(advDto.data);
                        }
                    }
                }

                // Subjects are attached only when the list is non-empty, so clients see null
                // rather than an empty subject block.
                if (dto != null && dto.data != null && subjectTask != null && !subjectTask.isFaulted()) {
                    MaterialSubjectDTO subjectDTO = subjectTask.getResult();
                    if (subjectDTO != null && subjectDTO.subjectList != null && !subjectDTO.subjectList.isEmpty()) {
                        dto.data.subjectData = new PosterListSubject(subjectDTO.subjectList);
                    }
                }

                // On that first unfiltered page with a data block the clock is always filled: with server data when
                // present, otherwise with the bundled drawable and the fixed link.
                if (dto != null && dto.data != null && clockTask != null && !clockTask.isFaulted()) {
                    PosterDateClockDTO clockDTO = clockTask.getResult();
                    if (clockDTO != null && clockDTO.data != null) {
                        dto.data.clockData = clockDTO.data;
                    } else {
                        dto.data.clockData = new PosterDateClock(R.drawable.pic_poster_date_clock, "https://poster.example/actions/mPosterMark/index.html?limit=1");
                    }
                } else if (isShowDateClock && dto != null && dto.data != null) {
                    dto.data.clockData = new PosterDateClock(R.drawable.pic_poster_date_clock, "https://poster.example/actions/mPosterMark/index.html?limit=1");
                }
            } else if (insureType == PosterPresenter.this.insureType) {
                loadingPages.remove(page);
            }

            if (dto == null || !dto.isOk) {
                // A null dto here means the poster fetch faulted. The view gets an error code
                // derived from that task together with a fixed message.
                view.showCategoryInfo(page, LoadHelper.resolveCode(firstTask), "加载失败，请稍后再试");
            } else {
                boolean hasData = dto.data != null;
                List<PosterInfo> items = hasData ? dto.data.posters : null;
                // The third argument marks the last page. It is true when there are no posters or
                // fewer than PAGE_SIZE (18), so 12 items give true and 18 give false.
                view.updatePosterItem(page, dto.data, items == null || items.size() < PosterPresenter.PAGE_SIZE);
                // The new-today count is shown only on the first page, and only when it is
                // positive.
                if (isFirstPage && hasData && dto.data.updatedNum > 0) {
                    view.showTodayNewCount(dto.data.updatedNum);
                }
            }

            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }
}
