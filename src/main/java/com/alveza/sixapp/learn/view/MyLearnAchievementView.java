/*
 * Shows two achievement cards side by side in a horizontal list, with a two-dot page indicator
 * beneath. Both cards are drawn from a single AchievementInfo: position 0 shows the medal fields
 * and position 1 the tarento fields, styled gray or coloured according to the active flags. Scroll
 * callbacks add up the horizontal distance moved, and when scrolling stops, that total picks the
 * selected page, which updates the indicator and snaps the list. Cached data is applied at
 * construction for a logged-in user, and setAchievementInfo later replaces it and rebinds both
 * cards.
 */
package com.alveza.sixapp.learn.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.learn.bean.AchievementInfo;
import com.alveza.sixapp.learn.bean.dto.AchievementDTO;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerAdapter;
import com.alveza.sixapp.ui.widget.FrescoImageView.FrescoImageView;
import com.alveza.sixapp.ui.widget.XRecyclerView.FastScrollLinearLayoutManager;

public class MyLearnAchievementView extends LinearLayout {
    private AchievementInfo achievementInfo;

    /**
     * Fixed number of cards and of indicator dots. The indicator colour array and the position
     * checks assume exactly 2.
     */
    private final int pageCount = 2;
    /**
     * Index of the selected page, 0 or 1; it starts at 0.
     */
    private int selectedPage;
    /**
     * Running sum, in pixels, of the horizontal scroll distance since the view was built; a
     * positive value means the list has moved toward the second card.
     */
    private int scrollOffset;


    public MyLearnAchievementView(Context context) {
        this(context, null);
    }

    public MyLearnAchievementView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLearnAchievementView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    RecyclerView recyclerView;
    FastScrollLinearLayoutManager layoutManager;
    MyAdapter adapter;
    LinearLayout indicatorContainer;
    ViewPagerIndicator indicator;

    /**
     * A null info is accepted, in which case the cards show placeholder text and gray styling.
     */
    public void setAchievementInfo(AchievementInfo info) {
        achievementInfo = info;
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_my_learn_achievement, this, true);
        recyclerView = findViewById(R.id.rcyv);
        layoutManager = new FastScrollLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setScrollSpeed(50);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        indicatorContainer = findViewById(R.id.ll_indicator);
        int size = getResources().getDimensionPixelSize(R.dimen.dp_12);
        int gap = getResources().getDimensionPixelSize(R.dimen.dp_4);
        // Dots are dp_12 in size with dp_4 gaps, and the indicator asks getIndicatorRes for each
        // dot's drawable.
        indicator = new ViewPagerIndicator(getContext(), indicatorContainer, pageCount, size, gap) {

            @Override
            public int getIndicatorRes(int index) {

                // The selected dot is green for page 0 and orange for page 1. The array lookup
                // only works for index 0 or 1, which pageCount keeps true.
                if (index == selectedPage) {
                    int[] resource = new int[]{R.drawable.select_indicator_green, R.drawable.select_indicator_orange};
                    return resource[index];
                } else {
                    return R.drawable.select_indicator_default;
                }
            }
        };


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The page is chosen only once scrolling has stopped, by comparing the accumulated
                // offset with half of this view's width. With a width of 1000 px, an offset of 600
                // selects page 1 and an offset of 400 selects page 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int offset = recyclerView.getScrollX();
                    int width = getWidth();
                    selectPage(scrollOffset > width / 2.0f ? 1 : 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds every delta, including those from the snap scroll in selectPage, so the sum
                // follows the list's total horizontal movement.
                scrollOffset += dx;
            }
        });

        // Cached data is shown only for a logged-in user and only when the cache holds data;
        // otherwise the cards keep their placeholders.
        AchievementDTO achievementDTO = AchievementDTO.getCache();
        if (AccountManager.getInstance().isLoggedIn() && achievementDTO != null && achievementDTO.data != null) {
            setAchievementInfo(achievementDTO.data);
        }


    }

    /**
     * The indicator is redrawn only when the page actually changes, but a snap is attempted every
     * time scrolling goes idle.
     */
    private void selectPage(int index) {
        boolean changed = selectedPage != index;
        this.selectedPage = index;
        if (changed) {
            indicator.onPageSelected(index);
        }
        // The list snaps only when it can still scroll in both directions, so a list already
        // resting at either end is left where it is.
        if (recyclerView.canScrollHorizontally(-1)
                && recyclerView.canScrollHorizontally(1)) {
            recyclerView.smoothScrollToPosition(index);
        }
    }

    /**
     * The adapter's own item list is not used for binding. The count is always pageCount, and each
     * card reads the shared achievementInfo by position.
     */
    class MyAdapter<E> extends MyBaseRecyclerAdapter<E, MyAdapter.ViewHolder> {
        @Override
        protected Animator[] getAnimators(View view) {
            return new Animator[0];
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int i) {
            super.onBindViewHolder(holder, i);
            holder.bindData(i);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_achievement, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return pageCount;
        }

        class ViewHolder extends MyViewHolder {

            TextView nameView;
            TextView descView;
            ImageView backgroundView;
            FrescoImageView medalView;

            final int index = 0;

            public ViewHolder(View v) {
                super(v);
                nameView = v.findViewById(R.id.tv_name);
                descView = v.findViewById(R.id.tv_desc);
                backgroundView = v.findViewById(R.id.iv_background);
                medalView = v.findViewById(R.id.iv_medal);
            }

            /**
             * Returns "---" when no info is set; position 0 reads the medal text and any other
             * position reads the tarento text.
             */
            private String getDescription(int position) {
                if (achievementInfo == null) {
                    return "---";
                }
                if (position == 0) {
                    return achievementInfo.medalDescr;
                } else {
                    return achievementInfo.tarentoDescr;
                }
            }

            /**
             * Returns null when no info is set, and that null is passed straight to loadUrl.
             */
            private String getIconUrl(int position) {
                if (achievementInfo == null) {
                    return null;
                }
                if (position == 0) {
                    return achievementInfo.medalUrl;
                } else {
                    return achievementInfo.tarentoUrl;
                }
            }

            private String getLevelText(int position) {
                if (achievementInfo == null) {
                    return "---";
                }
                if (position == 0) {
                    return achievementInfo.medalLevel;
                } else {
                    return achievementInfo.tarentoLevel;
                }
            }

            /**
             * The level text is set first so the visibility check can read it. Empty or null level
             * text makes the name INVISIBLE, which keeps its space in the card.
             */
            private void bindData(int position) {

                nameView.setText(getLevelText(position));
                nameView.setVisibility(TextUtils.isEmpty(nameView.getText()) ? INVISIBLE : VISIBLE);
                nameView.setBackground(getNameBackground(position));
                backgroundView.setBackgroundResource(getBackgroundRes(position));
                descView.setText(getDescription(position));
                medalView.loadUrl(getIconUrl(position));

            }


            /**
             * Changes the existing background of the name view, so the layout must give tv_name a
             * GradientDrawable background or the cast fails. Calling mutate keeps the colour
             * change from reaching other views that share the same drawable state.
             */
            public Drawable getNameBackground(int position) {
                GradientDrawable drawable;
                drawable = (GradientDrawable) nameView.getBackground().mutate();
                if (!isActive(position)) {
                    drawable.setColor(getResources().getColor(R.color.medal_name_bg_gray));
                } else {
                    if (position == 0) {  //勋章
                        drawable.setColor(getResources().getColor(R.color.medal_name_bg_green));
                    } else {
                        drawable.setColor(getResources().getColor(R.color.medal_name_bg_orange));
                    }
                }
                return drawable;
            }

            /**
             * 位置 0 为勋章，其余为达人，返回对应成就是否已激活
             */
            public boolean isActive(int position) {
                // Without info, both cards count as inactive and get gray styling. A flag counts
                // as active only when it equals 1.
                if (achievementInfo == null) {
                    return false;
                }
                if (position == 0) {
                    return achievementInfo.isMedalActive == 1;
                } else {
                    return achievementInfo.isTatentoActive == 1;
                }
            }

            /**
             * Gray when inactive; when active, green for position 0 and orange otherwise, matching
             * the name background colours.
             */
            public int getBackgroundRes(int position) {
                if (!isActive(position)) {
                    return R.drawable.bg_medal_gray;
                } else {
                    if (position == 0) {
                        return R.drawable.bg_medal_green;
                    } else {
                        return R.drawable.bg_medal_orange;
                    }
                }
            }
        }
    }
}
