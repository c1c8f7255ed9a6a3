/*
 * Shows a searchable grid of companies that the user can pick from, built from a presenter and an
 * adapter that share the presenter instance. Typing in the search box sends each text change to
 * the presenter, which answers through showCompanies or showEmptyState. Gaining focus on the
 * search box runs three animations that slide the top bar up by the title bar's height, widen the
 * cancel button and move the hint. Losing focus plays them in reverse. The animation sizes are
 * measured lazily on the first focus and reused afterwards.
 */
package com.alveza.sixapp.plan.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alveza.base.util.AndroidUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceWhenTrue;
import com.alveza.sixapp.R;
import com.alveza.sixapp.plan.ChoiceCompanyPresenter;
import com.alveza.sixapp.plan.IChoiceCompanyPresenter;
import com.alveza.sixapp.plan.IChoiceCompanyView;
import com.alveza.sixapp.plan.adapter.ChoiceCompanyAdapter;
import com.alveza.sixapp.ui.extend.CommonActivity;

import java.util.List;

public class ChoiceCompanyActivity extends CommonActivity implements IChoiceCompanyView, View.OnClickListener {
    /**
     * Column count of the grid; each item's span comes from the adapter, so a span equal to this
     * value fills a whole row.
     */
    private final int spanCount = 3;

    /**
     * Null until the search box first gains focus, when views are already laid out and their
     * measured sizes can be read.
     */
    private Sizes sizes;
    // 顶部bar，搜索按钮，取消按钮，提示框
    View topBar;
    private View titleBar;
    View cancelView;
    View searchView;
    private View searchIcon;
    EditText searchEdit;
    View hintLayout;
    private View clearView;
    private View noCompanyView;
    private View closeView;

    private RecyclerView recyclerView;
    private ChoiceCompanyAdapter adapter;
    private IChoiceCompanyPresenter presenter;

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_choice_company);
    }

    @Override
    protected void initial() {
        topBar = findViewById(R.id.top_bar);
        titleBar = findViewById(R.id.title_bar);
        cancelView = findViewById(R.id.tv_cancel);
        searchView = findViewById(R.id.tv_search);
        searchIcon = findViewById(R.id.iv_search);
        searchEdit = findViewById(R.id.et_search);
        hintLayout = findViewById(R.id.rl_hint);
        clearView = findViewById(R.id.img_clear);
        noCompanyView = findViewById(R.id.tv_no_such_company);
        closeView = findViewById(R.id.iv_close);

        recyclerView = findViewById(R.id.recyv);
        // The span lookup reads the adapter field when it is called, so it may be installed before
        // the adapter is assigned below.
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemSpanSize(position);
            }
        });

        presenter = new ChoiceCompanyPresenter(this);
        // The adapter needs the concrete presenter type, so the presenter field must hold a
        // ChoiceCompanyPresenter for this cast to succeed.
        adapter = new ChoiceCompanyAdapter((ChoiceCompanyPresenter) presenter);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so data the presenter delivers through showCompanies
        // has an adapter to land in.
        presenter.onCreate();
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so the list still scrolls while the
                // keyboard is dismissed.
                return false;
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (sizes == null) {
                        sizes = new Sizes();
                        sizes.initSizes();
                    }
                    startAnim(true);
                } else {
                    searchEdit.setCursorVisible(false);
                    // Closing relies on sizes that were built when the box gained focus earlier.
                    startAnim(false);
                }
            }
        });

        // The cursor stays hidden until the opening animation of the cancel button ends.
        searchEdit.setCursorVisible(false);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search label and the clear icon swap places: empty text shows the label and
                // hides the icon, and any text does the reverse.
                searchView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.INVISIBLE);
                clearView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                // Every change reaches the presenter, including the empty string written by cancel
                // or clear, so clearing also triggers a search.
                presenter.search(s.toString());
            }
        });

        cancelView.setOnClickListener(this);
        clearView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Holds start and end values for the three animated properties; one instance serves both
     * directions.
     */
    public class Sizes {
        AnimSize topBarSize = new AnimSize();
        AnimSize cancelSize = new AnimSize();
        AnimSize hintSize = new AnimSize();

        public class AnimSize {
            int startValue;
            int endValue;

            /**
             * Forward yields start then end, and backward swaps them; for example, with start 0
             * and end -120 the open animation runs 0 to -120 and the close animation runs -120 to
             * 0.
             */
            private int[] getValues(boolean forward) {
                if (forward) {
                    return new int[]{startValue, endValue};
                } else {
                    return new int[]{endValue, startValue};
                }
            }
        }

        /**
         * Writes through the activity's sizes field rather than this instance, so that field must
         * already refer to the new instance, as the focus listener ensures.
         */
        private void initSizes() {
            sizes.topBarSize.startValue = 0;
            // A negative top margin equal to the title bar's height pushes the top bar up until
            // the title bar is off screen.
            sizes.topBarSize.endValue = -titleBar.getMeasuredHeight();

            sizes.cancelSize.startValue = 0;
            sizes.cancelSize.endValue = getResources().getDimensionPixelSize(R.dimen.dp_49);

            // The hint's starting x is captured once, at first focus, and every later close
            // animation returns the hint to it.
            sizes.hintSize.startValue = (int) hintLayout.getX();
            sizes.hintSize.endValue = getResources().getDimensionPixelSize(R.dimen.dp_26);
        }
    }

    public void hideKeyboard() {
        if (searchEdit != null) {
            // The null check covers calls made before initial has looked up the views.
            AndroidUtils.hideSoftKeyBoard(this, searchEdit);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                hideKeyboard();
                // Clearing the text makes the search label visible again and sends an empty
                // search; clearing focus then starts the closing animation through the focus
                // listener.
                searchEdit.setText("");
                searchEdit.clearFocus();
                showEmptyState(false);
                break;
            case R.id.img_clear:
                // Unlike cancel, this keeps focus, so the search box stays open with an empty
                // query.
                searchEdit.setText("");
                showEmptyState(false);
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    public void showEmptyState(boolean show) {
        // The empty-state message and the list are shown one at a time, never together.
        noCompanyView.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showCompanies(List companies) {
        adapter.setCompanies(companies);
    }

    @Override
    public String getTraceSource() {
        if (getIntent() != null) {
            // Returns the caller-supplied "from" extra, or null if the intent lacks it.
            return getIntent().getStringExtra("from");
        }
        return null;
    }

    /**
     * 开启关闭搜索框时的动画
     * @param open true为开启动画。否则为关闭动画
     */
    @SensorsTrace(value = "search_click",paramsK = "module", paramsV = "公司切换时搜索")
    private void startAnim(@SensorsTraceWhenTrue boolean open) {
        // Each of the three animators runs for 500 ms, and all start in the same call, so they
        // play side by side; the direction comes from getValues.
        ValueAnimator anim1 = ValueAnimator.ofInt(sizes.topBarSize.getValues(open));
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
                // The top bar is assumed to sit in a RelativeLayout; its position changes through
                // its top margin, not through a translation.
                params.topMargin = value;
                topBar.setLayoutParams(params);
            }
        });
        anim1.setDuration(500);
        anim1.start();

        ValueAnimator anim2 = ValueAnimator.ofInt(sizes.cancelSize.getValues(open));
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = cancelView.getLayoutParams();
                params.width = value;
                cancelView.setLayoutParams(params);
            }
        });
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The cursor is made visible only after an opening animation; a closing one leaves
                // it hidden, as the focus listener already set.
                if (open) {
                    searchEdit.setCursorVisible(true);
                }
            }
        });
        anim2.setDuration(500);
        anim2.start();

        final ValueAnimator anim3 = ValueAnimator.ofInt(sizes.hintSize.getValues(open));
        anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Only the hint's drawn x position changes here, while its layout position stays
                // the same.
                ViewCompat.setX(hintLayout, value);
            }
        });
        anim3.setDuration(500);
        anim3.start();
    }
}
