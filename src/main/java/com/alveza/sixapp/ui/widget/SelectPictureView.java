/*
 * A grid of picked photos that the user can reorder by long-press drag, with one placeholder entry
 * at the end while there is room for more. The view owns photoList and hands it to
 * SelectPictureAdapter after each change. Photos enter through addPhoto or setPhotoList and leave
 * through removePhotoById. Each of these keeps the placeholder rule and renumbers ids. Dragging
 * swaps entries in photoList live, and the adapter is refreshed from the list when the finger
 * lifts.
 */
package com.alveza.sixapp.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.sixapp.entity.PhotoInfo;
import com.alveza.sixapp.learn.adapter.SelectPictureAdapter;
import com.alveza.sixapp.util.MultiplePhotoPicker.MultiplePhotoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectPictureView extends RecyclerView {
    private static final int DEFAULT_SPAN_COUNT = 3;
    private static final int DEFAULT_MAX_COUNT = 3;

    /**
     * Backing list shared with the adapter and the drag callback; holds real photos plus, while
     * size is below maxCount, the placeholder.
     */
    private List<PhotoInfo> photoList = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    private Context context;
    private SelectPictureAdapter adapter;
    private int maxCount = DEFAULT_MAX_COUNT;
    private int spanCount = DEFAULT_SPAN_COUNT;
    /**
     * Placeholder entry with an empty path, created once per view and always compared by identity,
     * never by equals.
     */
    private PhotoInfo defaultPhoto;

    public int getCountOfPicture() {
        // A null result from getPhotoListWithoutDefault counts as zero photos.
        List<PhotoInfo> list = getPhotoListWithoutDefault();
        return list == null ? 0 : list.size();
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns a new list without the
     * placeholder, or the live photoList itself when the placeholder is absent, so callers must
     * not modify the result.
     */
    public List<PhotoInfo> getPhotoListWithoutDefault() {
        if (photoList == null) {
            return null;
        }
        if (photoList.isEmpty()) {
            return null;
        }
        if (defaultPhoto == null) {
            return null;
        }
        List<PhotoInfo> list = new ArrayList<>();
        if (photoList.contains(defaultPhoto)) {
            for(PhotoInfo info : photoList) {
                if (info != defaultPhoto) {
                    list.add(info);
                }
            }
            return list;
        }
        return photoList;
    }

    /**
     * Requires the adapter, so it cannot be called after release.
     */
    public void setMaxCount(int count) {
        maxCount = count;
        adapter.setMaxCount(maxCount);
    }

    public void setSpanCount(int count) {
        spanCount = count;
        // Replaces the whole layout manager instead of changing the span of the existing one.
        setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    public void setType(int fromType) {
        adapter.setMode(fromType);
    }

    public SelectPictureView(Context context) {
        this(context, null);
    }

    public SelectPictureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectPictureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Steps run in order: layout, drag helper, adapter, then the placeholder. The adapter must
        // exist before replaceItems hands it the one-item list.
        setLayoutManager(new GridLayoutManager(context, DEFAULT_SPAN_COUNT));
        initTouchHelper();
        adapter = new SelectPictureAdapter(this.context, maxCount);
        setAdapter(adapter);

        defaultPhoto = new PhotoInfo();
        defaultPhoto.setAbsolutePath("");
        photoList.add(defaultPhoto);
        adapter.replaceItems(photoList);
    }

    private void initTouchHelper() {
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            // Only ever assigned ACTION_STATE_IDLE, which is 0, so clearView's check passes
            // whenever it runs.
            private int dragState;

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            // Entries can be dragged in all four directions and never swiped. An entry that is
            // null, the placeholder, or at a position outside photoList gets no flags, so it
            // cannot be picked up.
            @Override
            public int getMovementFlags(final RecyclerView recyclerView,
                                        final RecyclerView.ViewHolder viewHolder) {
                // 判断拖动
                boolean forbidMove = (photoList == null || viewHolder == null ||
                        viewHolder.getAdapterPosition() < 0 || viewHolder.getAdapterPosition() >= photoList.size())
                        || (photoList.get(viewHolder.getAdapterPosition()) == null || photoList.get(viewHolder.getAdapterPosition()) == defaultPhoto);
                if (forbidMove) {
                    return makeMovementFlags(0, 0);
                }

                int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int slipFlag = 0;
                return makeMovementFlags(dragFlag, slipFlag);
            }

            // A move onto the placeholder or a null entry is refused, so the placeholder stays at
            // the end during a drag.
            @Override
            public boolean onMove(final RecyclerView recyclerView,
                                  final RecyclerView.ViewHolder viewHolder,
                                  final RecyclerView.ViewHolder target) {

                // 判断切换
                boolean forbidMove = (photoList == null || viewHolder == null ||
                        viewHolder.getAdapterPosition() < 0 || viewHolder.getAdapterPosition() >= photoList.size())
                        || (photoList.get(target.getAdapterPosition()) == null || photoList.get(target.getAdapterPosition()) == defaultPhoto
                        );
                if (forbidMove) {
                    return false;
                }
                // The list swap and notifyItemMoved happen together so the list order matches what
                // is on screen mid-drag.
                Collections.swap(photoList, viewHolder.getAdapterPosition(),
                        target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(),
                        target.getAdapterPosition());
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder,
                                  int direction) {
            }

            @Override
            public void onSelectedChanged(
                    final RecyclerView.ViewHolder viewHolder, final int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (viewHolder == null) {
                    return;
                }

                switch (actionState) {
                    case ItemTouchHelper.ACTION_STATE_SWIPE:
                        return;
                    case ItemTouchHelper.ACTION_STATE_DRAG:
                        // The dragged cell grows to 120% while held; clearView shrinks it back
                        // from 1.2 to 1.0.
                        animateScale(viewHolder.itemView, 1f, 1.2f);
                        break;
                    case ItemTouchHelper.ACTION_STATE_IDLE:
                        break;
                    default:
                        return;
                }
                dragState = ItemTouchHelper.ACTION_STATE_IDLE;
            }

            @Override
            public void clearView(final RecyclerView recyclerView,
                                  final RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (viewHolder == null) {
                    return;
                }

                if (dragState == 0) {
                    animateScale(viewHolder.itemView, 1.2f, 1.0f);
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(this);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // On finger lift, the adapter gets the reordered list and redraws in full, after
                // the item moves made during the drag.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (adapter != null && photoList != null) {
                        adapter.replaceItems(photoList);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Returning false leaves the event to RecyclerView and ItemTouchHelper.
                return false;
            }
        });
    }

    /**
     * Scales X and Y together over 100 ms. A null view is ignored.
     */
    private void animateScale(final View view, final float from, final float to) {
        if (view == null) {
            return;
        }

        ObjectAnimator an1 = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        ObjectAnimator an2 = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(an1).with(an2);
        animatorSet.setDuration(100);
        animatorSet.start();
    }

    public <T> void addPhoto(T object) {
        if (object instanceof PhotoInfo) {
            photoList.add((PhotoInfo) object);
        } else if (object instanceof List) {
            // Any List argument only triggers this call; its own items are not read, and the
            // photos come from MultiplePhotoUtils.
            photoList.addAll(MultiplePhotoUtils.getInstance().getPhotos());
        }
        // The placeholder is removed and then added back at the end only while there is room. With
        // maxCount 3, [p1, p2, placeholder] plus p3 becomes [p1, p2, p3] and has no placeholder.
        photoList.remove(defaultPhoto);
        if (!photoList.contains(defaultPhoto) && photoList.size() < maxCount) {
            photoList.add(defaultPhoto);
        }
        adapter.replaceItems(photoList);
        if (photoList != null && !photoList.isEmpty()) {
            for(PhotoInfo info : photoList) {
                // Each id becomes the entry's index as found by indexOf, so removePhotoById can
                // target it. Entries that are equal get the id of the first match.
                info.setId(photoList.indexOf(info));
            }
        }
    }

    public void setPhotoList(List<PhotoInfo> photoList) {
        // The caller's list is kept and modified in place, not copied.
        this.photoList = photoList;
        photoList.remove(defaultPhoto);
        if (!photoList.contains(defaultPhoto) && photoList.size() < maxCount) {
            photoList.add(defaultPhoto);
        }
        adapter.replaceItems(photoList);
        if (this.photoList != null && !this.photoList.isEmpty()) {
            for(PhotoInfo info : this.photoList) {
                info.setId(this.photoList.indexOf(info));
            }
        }
    }

    public void removePhotoById(long id) {
        if (photoList == null || adapter == null) {
            return;
        }
        for(PhotoInfo info : photoList) {
            if (info != null && info.getId() == id) {
                // Breaking right after remove stops the for-each loop from going on over a list
                // that was just changed.
                photoList.remove(info);
                break;
            }
        }
        // A placeholder that is already present stays where it is; the ids of the remaining photos
        // are left unchanged.
        if (!photoList.contains(defaultPhoto) && photoList.size() < maxCount) {
            photoList.add(defaultPhoto);
        }
        adapter.replaceItems(photoList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Call it last: it nulls the list and the adapter that the other methods use.
     */
    public void release() {
        if (itemTouchHelper != null) {
            itemTouchHelper = null;
        }

        if (photoList != null) {
            photoList.clear();
            photoList = null;
        }

        if (adapter != null) {
            adapter = null;
        }
    }
}
