/*
 * Lists coaches in a two-column grid with pull-to-refresh and paged load-more of 20 per page. The
 * load controller drives the first fetch: when its state becomes 1, page 1 is requested. Each page
 * is fetched on a background task and applied on the UI thread, where page 1 replaces the adapter
 * items and later pages append. Achievement data is fetched separately, in parallel, and handed to
 * the same adapter. The screen closes when a MakeQuestionSuccessEvent is delivered.
 */
package com.alveza.sixapp.learn.activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import bolts.Continuation;
import bolts.Task;

import com.alveza.sixapp.R;
import com.alveza.sixapp.common.DividerItemDecoration;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.LearnStore;
import com.alveza.sixapp.learn.adapter.CoachAdapter;
import com.alveza.sixapp.learn.bean.dto.AchievementDTO;
import com.alveza.sixapp.learn.bean.dto.CoachsDTO;
import com.alveza.sixapp.learn.event.MakeQuestionSuccessEvent;
import com.alveza.sixapp.learn.view.LearnEmptyView;
import com.alveza.sixapp.loadControll.BaseLoadController;
import com.alveza.sixapp.loadControll.DefaultLoadController;
import com.alveza.sixapp.loadControll.LoadControllerBinder;
import com.alveza.sixapp.loadControll.LoadHelper;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提问教练页面
 */
public class AskCoachActivity extends ToolBarCommonActivity implements XRecyclerView.LoadingListener {
	private CoachAdapter coachAdapter;
	private XRecyclerView recyclerView;

	/**
	 * Last page successfully applied; onLoadMore() requests currentPage + 1.
	 */
	private int currentPage = 1;
	private final int pageSize = 20;
	/**
	 * Stays -1 until a first page with non-null data arrives.
	 */
	private int totalCount = -1;

	private BaseLoadController loadController;

	@Override
	protected void setupViews() {
		setContentView(R.layout.fragment_recyclerview_layout);
	}

	@Override
	protected void initial() {
		setTitle(R.string.ask_coach_question);
		setLeftButtonText(R.string.cancel);

		recyclerView = (XRecyclerView)findViewById(R.id.recyclerview);
		// Span count 2 gives two coaches per row; the vertical orientation is set explicitly on
		// the grid manager.
		final GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 2);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		coachAdapter = new CoachAdapter();
		recyclerView.setAdapter(coachAdapter);

		DividerItemDecoration decoration =
			new DividerItemDecoration(this, 1).setDividerColor(0)
				.setDividerSize(getResources().getDimensionPixelOffset(R.dimen.dp_10))
				.setItemWidthListener(new DividerItemDecoration.onGetItemWidthListener() {
					@Override
					public int getWidth(int position, int itemWidth) {
						// Position 0 reports a dp_15 width to the decoration and every later
						// position reports 0.
						if (position < 1) {
							return getResources().getDimensionPixelOffset(R.dimen.dp_15);
						} else {
							return 0;
						}
					}
				});
		recyclerView.addItemDecoration(decoration);
		recyclerView.setLoadingListener(this);
		recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_7), 0,
			getResources().getDimensionPixelSize(R.dimen.dp_7), 0);

		LearnEmptyView emptyView = new LearnEmptyView(this);
		emptyView.setEmptyContent(getString(R.string.no_coach));
		recyclerView.setEmptyView(emptyView);

		loadController = new LoadControllerBinder().bind(this, new DefaultLoadController(this));
		// Registered before setState(1) so that a notification for state 1 can reach it and
		// request page 1.
		loadController.setStateChangeListener(new BaseLoadController.OnStateChangeListener() {
			@Override
			public void onStateChanged(int state, Object param) {
				if (state == 1) {
					loadCoaches(1);
				}
			}
		});
		loadController.setState(1);

		loadAchievements();
	}

	private void loadAchievements() {
		Task.callInBackground(new Callable<AchievementDTO>() {
			@Override
			public AchievementDTO call() throws Exception {
				return ServiceManager.getService(LearnStore.class).getAchievements();
			}
		}).continueWith(new Continuation<AchievementDTO, Void>() {
			@Override
			public Void then(Task<AchievementDTO> task) throws Exception {
				AchievementDTO dto = task.getResult();
				// Achievements are applied only when the task produced a value without fault;
				// otherwise the adapter keeps its current state.
				if (dto != null && !task.isFaulted() && coachAdapter != null) {
					coachAdapter.setAchievementInfo(dto.data);
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	@Override
	public void onRefresh() {
		loadCoaches(1);
	}

	@Override
	public void onLoadMore() {
		loadCoaches(currentPage + 1);
	}

	private void loadCoaches(final int page) {
		Task.callInBackground(new Callable<CoachsDTO>() {
			@Override
			public CoachsDTO call() throws Exception {
				return ServiceManager.getService(LearnStore.class).getCoachs(page, pageSize);
			}
		}).continueWith(new Continuation<CoachsDTO, Void>() {
			@Override
			public Void then(Task<CoachsDTO> task) throws Exception {
				// A result arriving after the activity started finishing is dropped, so no views
				// of a closing screen are touched.
				if (isFinishing()) {
					return null;
				}
				// Both indicators are stopped regardless of whether a refresh or a load-more
				// started this request.
				recyclerView.refreshComplete();
				recyclerView.loadMoreComplete();

				CoachsDTO dto = task.getResult();
				if (dto != null && !task.isFaulted()) {
					recyclerView.setRefreshTime(System.currentTimeMillis());
					// Page 1 resets the list and records the total; any other page appends, so a
					// refresh discards previously loaded pages.
					if (page == 1) {
						if (dto.data != null) {
							totalCount = dto.data.total;
						}
						coachAdapter.replaceItems(dto.data == null ? null : dto.data.coaches);
					} else {
						coachAdapter.addAll(dto.data == null ? null : dto.data.coaches);
					}

					// Only a page with data advances the counter, so a failed load-more retries
					// the same page next time.
					if (dto.data != null) {
						currentPage = page;
					}

					// A full page means more may follow: 20 coaches returned enables load-more,
					// while 13 sets no-more.
					boolean hasMore = (dto != null && dto.data != null && dto.data.coaches != null && dto.data.coaches
						.size() >= pageSize);
					recyclerView.setLoadingMoreEnabled(hasMore);
					// The no-more footer shows for pages after the first, or for page 1 when it
					// left the adapter non-empty.
					recyclerView.setShowFooterWhenNoMore(
						!(coachAdapter.isEmpty2() || coachAdapter.isEmpty2()) || page != 1);
					recyclerView.setNoMore(!hasMore);
				}

				// Runs for faulted and successful tasks alike, passing whether the adapter is
				// empty so the controller can choose its state.
				LoadHelper.handleTask(task, loadController, coachAdapter.isEmpty2());

				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMakeQuestionSuccessEvent(MakeQuestionSuccessEvent event) {
		finish();
	}

}
