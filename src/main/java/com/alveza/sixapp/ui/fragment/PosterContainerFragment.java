/*
 * Shows poster templates as tabs over a ViewPager, with one PosterFragment per template, first
 * from the template cache and then from the presenter, which calls back showTemplates,
 * showEmptyView or showNoticePosters. Every template update rebuilds all pages and recomputes the
 * red dots that mark tabs whose category has notices. RedInformModel holds the notice grouping and
 * dotted positions in static fields shared by all instances, and refreshRedInform must call
 * setNotices before putRedPosition. Selecting a page clears its dot and marks that category's
 * notices read. A category code from the intent's "cid" extra picks the page to open on the first
 * resume.
 */
package com.alveza.sixapp.ui.fragment;

import android.os.Handler;
import androidx.viewpager.widget.ViewPager;

import com.alveza.sixapp.R;
import com.alveza.sixapp.data.net.dto.NoticePosterDTO;
import com.alveza.sixapp.entity.PosterTemplate;
import com.alveza.sixapp.iview.PosterActivityView;
import com.alveza.sixapp.managers.NoticeManager;
import com.alveza.sixapp.managers.PosterCacheManager;
import com.alveza.sixapp.presenter.PosterHomePresenter;
import com.alveza.sixapp.ui.adapter.FragmentPageAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.PagerSlidingTabStrip;
import com.alveza.sixapp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分为tab切换、ViewPager多fragment轮播
 */
public class PosterContainerFragment extends NetControlFragment implements ViewPager.OnPageChangeListener, PosterActivityView
{

    private PosterHomePresenter presenter;
    /**
     * Stays 0 when cid is blank, in which case a template whose code is 0 is the one preselected.
     */
    private int categoryCode;

    ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private List<PosterTemplate> templates;
    private List<NoticePosterDTO> notices;
    /**
     * Index of the template matching categoryCode, applied once on the first resume.
     */
    int currentPosition = 0;
    boolean firstResume = true;


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_poster_home;
    }

    @Override
    protected void initViews()
    {
        // A non-blank cid must be numeric, since Integer.parseInt throws NumberFormatException
        // otherwise.
        String cid = getActivity().getIntent().getStringExtra("cid");
        if (!StringUtils.isBlank(cid))
        {
            categoryCode = Integer.parseInt(cid);
        }
        viewPager = (ViewPager) getRootView().findViewById(R.id.vp_posters);
        tabStrip = (PagerSlidingTabStrip) getRootView().findViewById(R.id.indicator_tabs);
        tabStrip.setOnPageChangeListener(this);
        presenter = new PosterHomePresenter(this);
        //获取缓存
        templates = PosterCacheManager.getInstance().getTemplates();
        // Cached templates give pages before any network answer. notices is still null here unless
        // showNoticePosters already ran, in which case refreshRedInform simply clears the dots.
        addPosterPages(templates, LoadType.INIT);
        refreshRedInform(notices);
    }

    @Override
    protected void onVisibleLoad()
    {
        presenter.loadTemplates();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // The dot is removed from both the tab and the model, and the model also marks that
        // category's notices read.
        tabStrip.setRedDot(position, false);
        RedInformModel.clearRedInform(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void showEmptyView()
    {
        // An empty answer falls back to the cache; the error view appears only when the cache is
        // empty too.
        this.templates = PosterCacheManager.getInstance().getTemplates();
        if(templates != null && !templates.isEmpty())
        {
            showContentView();
            addPosterPages(templates, LoadType.CACHE);
            refreshRedInform(notices);
        } else
        {
            showErrorView();
        }
    }

    @Override
    public void showTemplates(List<PosterTemplate> templates)
    {
        showContentView();
        // Fresh templates replace the cache and every page, and the dots are recomputed because
        // tab positions may have moved.
        PosterCacheManager.getInstance().saveTemplates(templates);
        this.templates = templates;
        addPosterPages(templates, LoadType.REFRESH);
        refreshRedInform(notices);
    }

    @Override
    public void showNoticePosters(List<NoticePosterDTO> notices)
    {
        this.notices = notices;
        // Notices may arrive before or after templates: refreshRedInform does nothing until
        // templates exist, and the template callbacks apply the stored notices later.
        refreshRedInform(notices);
    }

    public void addPosterPages(List<PosterTemplate> templates, int loadType)
    {
        // A null or empty list leaves the current pages untouched.
        if (templates != null && templates.size() > 0)
        {
            List fragments = new ArrayList<>();
            for (PosterTemplate template : templates)
            {
                // For example, codes 5, 8 and 12 with categoryCode 8 set currentPosition to 1;
                // with no match it keeps its previous value.
                if (template.code == categoryCode)
                {
                    currentPosition = templates.indexOf(template);
                }
                PosterFragment fragment = PosterFragment.newInstance(loadType, template.title, template.parentCode, template
                        .code, null, null, 1);
                fragment.setPosition(templates.indexOf(template));
                fragments.add(fragment);
            }
            // A new adapter on each call replaces all pages, and the tab strip is rebound to the
            // pager.
            FragmentPageAdapter adapter = new FragmentPageAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        }
    }

    private void refreshRedInform(List<NoticePosterDTO> notices)
    {
        if (templates != null && tabStrip != null)
        {
            // Dots and the static model are reset first, so positions from an earlier template
            // list do not linger.
            tabStrip.clearRedDots();
            RedInformModel.setNotices(notices);
            for (PosterTemplate template : templates)
            {
                if (RedInformModel.hasRedInform(template.code))
                {
                    RedInformModel.putRedPosition(templates.indexOf(template), template.code);
                }
            }
            for (int position : RedInformModel.getRedPositions())
            {
                tabStrip.setRedDot(position, true);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //首次获取到数据时，如果传入categoryCode则进行自动跳转
        if (firstResume)
        {
            firstResume = false;
            if (currentPosition != 0)
            {
                // The jump is delayed 500 ms and is skipped when the target is the first page.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        viewPager.setCurrentItem(currentPosition);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        if (presenter != null)
        {
            presenter.destroy();
        }
        super.onDestroy();
    }

    /**
     * All state here is static, so it is shared by every instance of this fragment.
     */
    static class RedInformModel
    {
        static List<NoticePosterDTO> notices;
        static Map<Integer, List<NoticePosterDTO>> noticesByCategory;
        private static Map<Integer, Integer> redPositions;//各科目中有红点的positon
        private static void clearCache()
        {
            noticesByCategory = new HashMap<>();
            redPositions = new HashMap<>();
        }

        public static void setNotices(List<NoticePosterDTO> notices)
        {
            // Fresh maps on each call, so positions from an earlier call are dropped.
            clearCache();
            RedInformModel.notices = notices;
            if (RedInformModel.notices != null && !RedInformModel.notices.isEmpty())
            {
                for (NoticePosterDTO notice : RedInformModel.notices)
                {
                    // Groups notices by category; notices with codes 5, 5 and 8 give 5 mapped to
                    // two notices and 8 mapped to one.
                    int code = notice.categoryCode;
                    List<NoticePosterDTO> noticeList = noticesByCategory.get(code);
                    if (noticeList == null)
                    {
                        noticeList = new ArrayList<>();
                    }
                    noticeList.add(notice);
                    noticesByCategory.put(code, noticeList);
                }
            }
        }

        public static Set<Integer> getRedPositions()
        {
            // Returns an empty set before the first setNotices call.
            return redPositions != null ? redPositions.keySet() : new HashSet<Integer>();
        }

        public static boolean hasRedInform(int categoryCode)
        {
            boolean isHasRed = false;
            if (noticesByCategory != null && noticesByCategory.size() > 0)
            {
                List<NoticePosterDTO> posterList = noticesByCategory.get(categoryCode);
                isHasRed = posterList != null && !posterList.isEmpty();
            }
            return isHasRed;
        }

        public static void putRedPosition(int position, int categoryCode)
        {
            // Requires setNotices to have run first, since that call creates the map.
            redPositions.put(position, categoryCode);
        }

        public static void clearRedInform(int position)
        {
            // Only a dotted position that still has notices is handled: all its notice ids go to
            // NoticeManager in one call, and then the position is removed.
            if (redPositions != null && redPositions.containsKey(position))
            {
                int categoryCode = redPositions.get(position);
                List<NoticePosterDTO> postList = noticesByCategory.get(categoryCode);
                if (postList != null && !postList.isEmpty())
                {
                    List<String> noticeIds = new ArrayList<>();
                    for (NoticePosterDTO poster : postList)
                    {
                        noticeIds.add(poster.noticeId);
                    }
                    NoticeManager.readNotices(noticeIds.toArray(new String[noticeIds.size()]));
                    redPositions.remove(Integer.valueOf(position));
                }
            }
        }

    }

    public interface LoadType
    {
        int DEFAULT = 0;
        int INIT = 1;
        int REFRESH = 2;
        int CACHE = 3;
    }
}
