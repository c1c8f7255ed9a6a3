/*
 * Resolves a subject's type and tag tabs for the detail home screen. load() fetches tags from the
 * poster store only for type -1 or 4; any other type goes straight to a tagless page. The result
 * is applied on the UI thread, where the server's type replaces the constructor value and the tags
 * are kept for getTag and hasTags until onDestroy.
 */
package com.alveza.sixapp.material.presenter;

import bolts.Task;

import com.alveza.sixapp.data.net.dto.MaterialSubjectTagDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.PosterStore;
import com.alveza.sixapp.entity.MaterialSubjectTag;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.material.interfaces.MaterialSubjectDetailHomeView;
import com.alveza.sixapp.presenter.IXrkPresenter;

import java.util.List;

public class MaterialSubjectDetailHomePresenter implements IXrkPresenter{

    private List<MaterialSubjectTag> tags = null;

    private final int subjectId;
    private int subjectType;
    private final MaterialSubjectDetailHomeView view;

    public MaterialSubjectDetailHomePresenter(int subjectId, int subjectType, MaterialSubjectDetailHomeView view) {
        this.subjectId = subjectId;
        this.subjectType = subjectType;
        this.view = view;
    }

    private void loadTags(final int subjectId){
        Task.callInBackground(() -> ServiceManager.fetchService(PosterStore.class).getMaterialSubjectTag(subjectId)).continueWith(task -> {
            // This runs after the background fetch, so all view work is skipped when the screen is
            // gone or finishing.
            if (view == null || view.isFinishing()){
                return null;
            }
            MaterialSubjectTagDTO dto = task.getResult();
            boolean hasData = false;
            if (dto != null && dto.data != null) {
                hasData = true;
            }
            if (hasData){
                subjectType = dto.data.materialSubjectType;
            }

            // Tags appear only for type 4 with a non-empty list; a type 2 response or an empty
            // list takes the tagless path below, with null tags and load state 0.
            boolean hasTagList = hasData && subjectType == 4 && dto.data.list != null && !dto.data.list.isEmpty();
            if (hasTagList) {
               view.setSubjectType(subjectType);
               tags = dto.data.list;
               view.showTags(subjectType,subjectId,tags);
               LoadHelper.handleTask(task, view.getLoadController(), false);
               return null;
            }

            view.showTags(subjectType,subjectId,null);
            view.getLoadController().setState(0);

            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy(){
        if (tags != null){
            // This is the same list instance passed to showTags, so clearing it also empties the
            // view's reference.
            tags.clear();
            tags = null;
        }
    }

    public void load() {
        boolean isCorrectSubjectType = subjectType == -1 || subjectType == 4;
        if (isCorrectSubjectType) {
            loadTags(subjectId);
        } else {
            view.setSubjectType(subjectType);
            view.showTags(subjectType, subjectId, null);
            view.getLoadController().setState(0);
        }
    }

    public int getOffset(){

        return 0;
    }

    public MaterialSubjectTag getTag(int position) {
        // Valid only once hasTags() is true and for a position below the tag count; otherwise this
        // throws.
        return tags.get(position);
    }

    public boolean hasTags() {
        return tags != null && !tags.isEmpty();
    }
}
