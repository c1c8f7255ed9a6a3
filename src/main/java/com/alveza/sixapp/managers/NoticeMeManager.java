/*
 * Lazily created singleton that keeps the "me" menu entries that carry new-feature notices. When
 * it is created, it subscribes to the event bus and asks NoticeManager to refresh the
 * "me_new_feature" notices. The event handler later replaces the list on the main thread. Callers
 * check entries by title, remove one by title, or prune the list against the menu options on show.
 * Every removal also marks that entry's notices as read.
 */
package com.alveza.sixapp.managers;

import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.NoticeEvent.NoticeNewFeatureEvent;
import com.alveza.sixapp.data.net.dto.NoticeMeMenuDto;
import com.alveza.sixapp.entity.InfoOption;
import com.alveza.sixapp.util.Task.TaskExecutor;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : “我”模块notice管理
 */
public class NoticeMeManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NoticeMeManager instance = null;
    /**
     * Starts empty and is replaced as a whole by onEventMainThread, so each method reads whichever
     * list is current.
     */
    List<NoticeMeMenuDto> menuDtos = new ArrayList<NoticeMeMenuDto>();

    /**
     * Registering before the refresh request means a reply event posted afterwards finds this
     * subscriber.
     */
    private NoticeMeManager() {
        registerEventBus();
        requestNewFeatureNotice();
    }

    private void registerEventBus() {
        // Registers with priority 1, so this subscriber runs ahead of default-priority subscribers
        // for the same event.
        EventBus.getDefault().register(this, 1);
    }

    /**
     * The instance itself stays cached, so a later getInstance does not register it again; the
     * list stops updating.
     */
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private void requestNewFeatureNotice(){
        NoticeManager.refreshNotices(new String[]{"me_new_feature"});
    }

    public static NoticeMeManager getInstance() {
        if(instance == null){
            synchronized (NoticeMeManager.class){
                if(instance == null){
                    instance = new NoticeMeManager();
                }
            }
        }
        return instance;
    }

    public boolean hasMenus(){
        return (menuDtos.size() > 0 ? true : false);
    }

    /**
     * Exact, case-sensitive match; every stored entry needs a non-null title.
     */
    public boolean hasMenuTitle(String title){
        for(NoticeMeMenuDto dto : menuDtos){
            if(dto.title.equals(title)){
                return true;
            }
        }
        return false;
    }

    /**
     * Runs later on the main thread, as onEventMainThread does, so it never overlaps another use of
     * the list there. It removes only the first entry whose title matches, along with its notice.
     */
    public void removeMenuByTitle(final String title){
        TaskExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                for(NoticeMeMenuDto dto : menuDtos){
                    if(dto.title.equals(title)){
                        NoticeManager.markNoticesReadById(dto.id);
                        // Removing during the for-each is only safe because the loop breaks right
                        // after; continuing would throw ConcurrentModificationException.
                        menuDtos.remove(dto);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Keeps only the entries whose title is among the given options or the two fixed titles added
     * below. A null or empty input leaves those two fixed titles as the only matches.
     */
    public void mergeMenus(List<InfoOption> infoEntrys){
        List<InfoOption> infoOptionList = new ArrayList<>();
        if(infoEntrys != null && !infoEntrys.isEmpty()){
            infoOptionList.addAll(infoEntrys);
        }
        infoOptionList.add(new InfoOption(AppContext.getInstance().getString(R.string.me_mysite_title)));
        infoOptionList.add(new InfoOption(AppContext.getInstance().getString(R.string.me_collect_title)));
        // drop notices whose menu entry is no longer shown
        for(int i = menuDtos.size()-1; i > -1; --i){
            NoticeMeMenuDto noticeMeMenuDto = menuDtos.get(i);
            boolean has = false;
            for(InfoOption infoOption : infoOptionList){
                if(noticeMeMenuDto.title.equals(infoOption.title)){
                    has = true;
                    break;
                }
            }
            if(!has){
                NoticeManager.markNoticesReadById(noticeMeMenuDto.id);
                menuDtos.remove(i);
            }
        }
    }

    /**
     * A state of 1 swaps in the event's list, and any other state keeps the current one. The swap
     * takes the event's list reference without copying it.
     */
    public void onEventMainThread(NoticeNewFeatureEvent event){
        if(event.state == 1){
            menuDtos = event.noticeMeMenuDtos;
        }
    }

}
