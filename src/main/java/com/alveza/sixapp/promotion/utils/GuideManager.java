/*
 * Keeps a process-wide registry of guides, each an id paired with an int result and an optional
 * callback. getInstance lazily creates the single manager, and its constructor registers guide
 * DEFAULT_GUIDE_ID with no callback. Callers look a guide up by id with getGuide and call
 * setResult, which stores the value and notifies that guide's callback at once, on the calling
 * thread.
 */
package com.alveza.sixapp.promotion.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GuideManager {
    public static final int DEFAULT_GUIDE_ID = 1;

    public static final int STATE_NONE = 0;
    /**
     * Results start at 0, so a new guide reads as STATE_NONE until setResult is called.
     */
    public static final int STATE_DONE = 1;

    private  static GuideManager instance;
    private List<Guide> guides = new ArrayList<>();

    private GuideManager(){
        addGuide(DEFAULT_GUIDE_ID,null);
    }

    public static synchronized GuideManager getInstance(){
        if(instance==null){
            instance = new GuideManager();
        }
        return instance;
    }

    /**
     * Matches on guideId, not on list position, and removes only the first guide with that id.
     */
    public void removeGuide(int index){
        Iterator<Guide> iterator = guides.iterator();
        while(iterator.hasNext()){
            Guide g = iterator.next();
            if(g.guideId==index){
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Ids are not checked for duplicates, and getGuide returns the earliest guide added with a
     * given id.
     */
    public Guide addGuide(int guideId,HandleCallback callback){
        Guide guide = new Guide(guideId,callback);
        guides.add(guide);
        return guide;
    }

    public Guide getGuide(int guideId){
        for(Guide guide : guides){
            if(guide.guideId ==guideId){
                return guide;
            }
        }
        return null;
    }

    public static class Guide{
        int guideId;
        int result;
        HandleCallback callback;

        public Guide(int guideId,HandleCallback callback){
            this.guideId = guideId;
            this.callback = callback;
        }

        public void setResult(int result) {
            this.result = result;
            if(callback!=null){
                callback.onResult(result);
            }
        }

        public void setGuideId(int guideId) {
            this.guideId = guideId;
        }

        public int getGuideId() {
            return guideId;
        }

        public int getResult() {
            return result;
        }

        public HandleCallback getCallback() {
            return callback;
        }

        public void setCallback(HandleCallback callback) {
            this.callback = callback;
        }
    }

    public interface HandleCallback{
        void onResult(int result);
    }
}
