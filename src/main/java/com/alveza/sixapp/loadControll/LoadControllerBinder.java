/*
 * Inserts a loading controller's view over existing UI. It finds a target view (the first child of
 * an Activity's content frame, a Fragment's root view, or a given View). The target is then
 * swapped out of its parent for a new FrameLayout at the same child index, holding the target
 * below the controller view. A display listener connects the controller's displayed flag to the
 * visibility of both views. As an option, the controller view can first be placed as the header of
 * a non-scrolling-refresh XRecyclerView.
 */
package com.alveza.sixapp.loadControll;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alveza.sixapp.learn.adapter.LearnQuestionAdapter;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

public class LoadControllerBinder{

    /**
     * Read during bind, so setWrapInRecycler must be called before bind to take effect.
     */
    private boolean wrapInRecycler;

    public BaseLoadController bind(Activity activity,BaseLoadController loadController){
        return bindTarget(activity,loadController);

    }

    public BaseLoadController bind(Fragment fragment,BaseLoadController loadController){
        return bindTarget(fragment,loadController);
    }

    public BaseLoadController bind(View view,BaseLoadController loadController){
        return bindTarget(view,loadController);
    }

    private BaseLoadController bindTarget(Object target,BaseLoadController loadController){
        Context context = null;
        ViewGroup parent = null;
        View targetView = null;
        if(target instanceof Activity){
            Activity activity = (Activity) target;
            context = activity;
            // The Activity's target is child 0 of android.R.id.content, with that content frame as
            // its parent.
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
            targetView = parent.getChildAt(0);
        }else if(target instanceof Fragment || target instanceof View){
            if(target instanceof Fragment){
                context=  ((Fragment) target).getContext();
                targetView = ((Fragment) target).getView();
            }else{
                View view = (View) target;
                context = view.getContext();
                targetView = view;
            }

            ViewGroup targetParent = null;
            // A detached Fragment or View leaves parent null, and the wrapper is then created but
            // not inserted anywhere.
            if(targetView.getParent() != null){
                targetParent = (ViewGroup) targetView.getParent();
            }
            parent = targetParent;
        }
        if(loadController == null){
            // Without a supplied controller, the default one is built with the single-argument
            // constructor, so it shows the LoadingView rather than the ProgressBar.
            loadController = new DefaultLoadController(context);
        }
        FrameLayout layout = new FrameLayout(targetView.getContext());
        if(parent != null){
            // Keeps the target's position among its siblings; if it is not found, the wrapper goes
            // first at index 0.
            int index = 0;
            for (int i = 0;i < parent.getChildCount();i ++) {
                if(targetView == parent.getChildAt(i)){
                    index = i;
                    break;
                }
            }

            if(targetView != null && targetView.getParent() != null ){
                ((ViewGroup)targetView.getParent()).removeView(targetView);
            }
            parent.removeView(targetView);
            parent.addView(layout,index);
        }

        View content = loadController.getView();
        if(wrapInRecycler){
            content = wrapWithRecyclerView(context,content);
        }

        // The target is added first, so the controller view is drawn on top of it.
        layout.addView(targetView);
        layout.addView(content);
        // INVISIBLE keeps the target's space in the layout. Until the controller's first render
        // calls setDisplayed, the overlay shows and the target stays hidden.
        targetView.setVisibility(View.INVISIBLE);
        loadController.setLayout(layout);

        final View contentView = content;
        final View targetViewView = targetView;
        loadController.setDisplayListener(new BaseLoadController.OnDisplayListener() {

            @Override
            public void onDisplayChanged(boolean displayed) {
                // displayed true shows the overlay and hides the target while keeping its size.
                // False removes the overlay from layout with GONE and shows the target.
                contentView.setVisibility(displayed?View.VISIBLE:View.GONE);
                targetViewView.setVisibility(displayed?View.INVISIBLE:View.VISIBLE);
            }
        });

        // Marks the controller as bound so that setState stops logging its warning.
        loadController.setAttached(true);

        return loadController;
    }

    public LoadControllerBinder setWrapInRecycler(boolean wrapInRecycler) {
        this.wrapInRecycler = wrapInRecycler;
        return this;
    }

    private View wrapWithRecyclerView(Context context,View content){
        // The recycler has a vertical layout manager and an empty LearnQuestionAdapter, with
        // pull-to-refresh and load-more turned off. The controller view becomes its header, sized
        // MATCH_PARENT in both directions.
        XRecyclerView recyclerView = new XRecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        final LearnQuestionAdapter learnQuestionAdapter = new LearnQuestionAdapter(context,4);
        recyclerView.setAdapter(learnQuestionAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.setLayoutParams(layoutParams);
        recyclerView.addHeaderView(content);
        return recyclerView;
    }

}
