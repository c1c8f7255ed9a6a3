/*
 * Shows one question with its answer list and a bottom input for answering, plus per-answer follow
 * comments written in WBCommentDialog. The screen starts either from a serialized question or from
 * an id string; in the id case the lists stay hidden until the presenter loads the question.
 * Presenter callbacks drive the list: onDataLoaded passes pages to showComments, onFollowsLoaded
 * inserts follows, and onAnswerAdded and onCommentSubmitted report posts and forward follow
 * results to the dialog. After a first-page load the question header is the first item, followed
 * by answers or a placeholder, and possibly a no-more footer.
 */
package com.alveza.sixapp.wenba.fragment;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.event.LocalEvent.WenbaUpdateQuestionEvent;
import com.alveza.sixapp.interfaces.ILoadDataListener;
import com.alveza.sixapp.ui.adapter.recyclerAdapter.MyBaseRecyclerDataAdapter;
import com.alveza.sixapp.ui.extend.NetControlFragment;
import com.alveza.sixapp.ui.widget.CommonRV.IActionListener;
import com.alveza.sixapp.ui.widget.CommonRV.IViewData;
import com.alveza.sixapp.ui.widget.CommonRV.NoMoreViewData;
import com.alveza.sixapp.ui.widget.XRecyclerView.XRecyclerView;
import com.alveza.sixapp.util.ToastUtil;
import com.alveza.sixapp.wenba.IWBCommentView;
import com.alveza.sixapp.wenba.IWBLoadQuestionDetail;
import com.alveza.sixapp.wenba.adapter.WenbaAdapter;
import com.alveza.sixapp.wenba.bean.UserAction;
import com.alveza.sixapp.wenba.bean.WBAnswerData;
import com.alveza.sixapp.wenba.bean.WBFollowData;
import com.alveza.sixapp.wenba.bean.WBLoadMoreData;
import com.alveza.sixapp.wenba.bean.WBNoneData;
import com.alveza.sixapp.wenba.bean.WBQuestionHeaderData;
import com.alveza.sixapp.wenba.bean.WenbaQuestion;
import com.alveza.sixapp.wenba.dialog.WBCommentDialog;
import com.alveza.sixapp.wenba.dialog.WBCommentRejectDialog;
import com.alveza.sixapp.wenba.presenter.WenbaDetailPresenter;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WenbaDetailFragment<D extends IViewData> extends NetControlFragment
    implements XRecyclerView.LoadingListener, IActionListener, ILoadDataListener, IWBCommentView {

  private XRecyclerView recyclerView;
  private EditText inputEditText;
  private TextView sendView;

  private WenbaAdapter<D> adapter;
  private WBQuestionHeaderData questionHeader;
  private WenbaDetailPresenter presenter;
  /**
   * Offset of the last page passed to showComments; onLoadMore asks for this value plus 10.
   */
  private int offset = 0;

  /**
   * True while the WBNoneData placeholder is among the adapter items.
   */
  boolean showNoneView = false;
  /**
   * Kept across taps so reopening the same answer brings back the hidden draft.
   */
  private WBCommentDialog commentDialog;

  private View divider;
  private long questionId;
  private RelativeLayout failLayout;
  private LinearLayout inputLayout;
  /**
   * Chosen in loadData; onLoadStart uses it to decide whether to fetch the question first.
   */
  private boolean loadFromId;

  @Override
  protected void loadData() {
    inputLayout = (LinearLayout) getContentView().findViewById(R.id.ll_input);
    failLayout = (RelativeLayout) getContentView().findViewById(R.id.rl_question_fail);
    recyclerView = (XRecyclerView) getContentView().findViewById(R.id.lv_comments);
    inputEditText = (EditText) getContentView().findViewById(R.id.et_input);
    sendView = (TextView) getContentView().findViewById(R.id.tv_send);
    divider = getContentView().findViewById(R.id.v_divider);
    // Keeps the input from starting focused. Focus on the input runs the permission check in the
    // focus listener below.
    recyclerView.requestFocus();
    Serializable serializableExtra = getActivity().getIntent().getSerializableExtra("wenba_question");
    if (serializableExtra instanceof WenbaQuestion) {
      questionHeader = new WBQuestionHeaderData((WenbaQuestion) serializableExtra);
      questionId = questionHeader.getId();
      presenter = new WenbaDetailPresenter<>(questionId, this, this);
      loadFromId = false;
    } else {
      // 只带问题 id 进入时，先隐藏列表和输入框，等问题详情加载完成
      String idExtra = getActivity().getIntent().getStringExtra("id");
      // Without a question or an id, the activity is closed and no list setup runs.
      if (StringUtils.isEmpty(idExtra)) {
        getActivity().finish();
        return;
      }
      // A non-numeric id throws NumberFormatException here.
      questionId = Long.parseLong(idExtra);
      presenter = new WenbaDetailPresenter<>(questionId, this, this);
      recyclerView.setVisibility(View.INVISIBLE);
      inputLayout.setVisibility(View.INVISIBLE);
      divider.setVisibility(View.INVISIBLE);
      loadFromId = true;
    }
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    // Load-more starts off; showComments turns it on only when the presenter reports another page.
    recyclerView.setLoadingMoreEnabled(false);
    recyclerView.setPullRefreshEnabled(true);
    recyclerView.setLoadingListener(this);
    inputEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The drawable's bounds are set because setCompoundDrawables draws nothing without them.
        boolean empty = s.toString().isEmpty();
        sendView.setEnabled(!empty);
        // 输入为空时显示笔图标
        if (empty) {
          Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.icon_wb_pen);
          drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
          inputEditText.setCompoundDrawables(drawable, null, null, null);
        } else {
          inputEditText.setCompoundDrawables(null, null, null, null);
        }
      }
    });
    inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // GRANTED scrolls to the header. DENY hides the keyboard, shows the reject dialog and
        // moves focus back to the list, so a later tap on the input runs the check again. Any
        // other result hides the keyboard and shows a fixed toast.
        if (v.equals(inputEditText) && hasFocus) {
          WenbaDetailPresenter.Permission permission = presenter.getPermission2();
          if (permission == WenbaDetailPresenter.Permission.GRANTED) {
            recyclerView.smoothScrollToPosition(0);
          } else if (permission == WenbaDetailPresenter.Permission.DENY) {
            AndroidUtils.hideSoftKeyBoard(getActivity(), inputEditText);
            new WBCommentRejectDialog(getActivity()).show();
            recyclerView.requestFocus();
          } else {
            AndroidUtils.hideSoftKeyBoard(getActivity(), inputEditText);
            ToastUtils.toastMessage(getActivity(), "\u8bf7\u7a0d\u540e\u518d\u8bd5");
          }
        } else {
          AndroidUtils.hideSoftKeyBoard(getActivity(), inputEditText);
        }
      }
    });
    sendView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Send is disabled until a result arrives. After a success, clearing the text leaves it
        // disabled through the watcher; onCommentSubmitted re-enables it after a failed answer.
        AndroidUtils.hideSoftKeyBoard(getActivity(), inputEditText);
        sendView.setEnabled(false);
        presenter.postFollow2(0, questionHeader.getId(), 0L, inputEditText.getText().toString(),
            questionHeader.getCustomerId(), questionHeader.getId());
      }
    });
    adapter = new WenbaAdapter<>(getActivity(), this);
    recyclerView.setAdapter(adapter);
    // Fetches the permission that the input's focus listener reads through getPermission2.
    presenter.loadPermission();
    recyclerView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Touching the list takes focus from the input, which hides the keyboard through the focus
        // listener. Returning false lets the list still scroll.
        recyclerView.requestFocus();
        return false;
      }
    });
  }

  /**
   * Removes the first item whose view type is 1, but only while the placeholder flag is set.
   */
  private void removeNoneView() {
    if (showNoneView && adapter != null && !adapter.getItems().isEmpty()) {
      for (D d : adapter.getItems()) {
        // 1 为无评论占位项
        if (d.getViewType() == 1) {
          adapter.removeItem(d);
          showNoneView = false;
          break;
        }
      }
    }
  }

  /**
   * For example, a count of 5 becomes 6, and an event carrying 6 and the question id is posted on
   * the default EventBus for other subscribers.
   */
  private void incrementAnswerSum() {
    if (questionHeader != null) {
      questionHeader.setAnswerSum(questionHeader.getAnswerSum() + 1);
      EventBus.getDefault().post(
          new WenbaUpdateQuestionEvent(
              new WenbaUpdateQuestionEvent.UpdateData(questionHeader.getAnswerSum(), questionHeader.getId())));
    }
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_wenba_question_detail;
  }

  @Override
  protected void onLoadStart() {
    // In the id case, success reveals the hidden views and adds the loaded header before
    // refreshing. NET_FAIL shows the failed state with a toast, EMPTY shows the no-network state,
    // and FREEZE_DELETED shows the content with the failure layout.
    if(loadFromId) {
      presenter.loadQuestionDetail(questionId, new IWBLoadQuestionDetail() {
        @Override
        public void onQuestionLoaded(WenbaQuestion question) {
          showContent2();
          recyclerView.setVisibility(View.VISIBLE);
          inputLayout.setVisibility(View.VISIBLE);
          divider.setVisibility(View.VISIBLE);
          questionHeader = new WBQuestionHeaderData(question);
          adapter.addItem((D) questionHeader);
          onRefresh();
        }

        @Override
        public void onLoadFailed(State state) {
          if (state == State.NET_FAIL) {
            showFailed();
            ToastUtils.toastMessage(getActivity(), R.string.load_fail);
          } else if (state == State.EMPTY) {
            showNoNetwork2();
          } else if(state == State.FREEZE_DELETED) {
            showContent2();
            failLayout.setVisibility(View.VISIBLE);
          }
        }
      });
    } else {
      showContent2();
      if(adapter == null) {
        this.adapter = new WenbaAdapter<>(getActivity(), this);
        recyclerView.setAdapter(adapter);
      }

      // The header added here is replaced when the first page arrives, because showComments at
      // offset 0 replaces all items.
      adapter.addItem((D) questionHeader);
      onRefresh();
    }
  }

  @Override
  public void onRefresh() {
    // Refreshing requires a header, so nothing is requested while the id-started screen is still
    // loading its question.
    if (questionHeader == null) {
      return;
    }
    presenter.loadAnswerList(getActivity(), questionHeader.getId(), 0);
  }

  /**
   * The footer is added only when no page follows and no placeholder is shown. For example, three
   * answers with hasMore false end as header, three answers, footer.
   */
  private void addNoMoreFooter(List<D> list, boolean hasMore, boolean showNone) {
    if (list != null && !hasMore && !showNone) {
      list.add((D) new NoMoreViewData(getString(R.string.nomore_loading)));
      recyclerView.setNoMore(true);
      recyclerView.setShowFooterWhenNoMore(false);
    }
  }

  /**
   * Offset 0 rebuilds the whole list with the header first. An empty page becomes header plus
   * placeholder with no footer, and a non-empty page clears the placeholder flag. Later offsets
   * only append items.
   */
  public void showComments(int offset, List<D> list, boolean hasMore) {
    recyclerView.refreshComplete();
    recyclerView.loadMoreComplete();
    recyclerView.setLoadingMoreEnabled(hasMore);
    this.offset = offset;

    if (offset == 0) {
      recyclerView.setRefreshTime(System.currentTimeMillis());
      // The list passed in by the presenter is modified in place before it is handed to the
      // adapter.
      list.add(0, (D) questionHeader);
      if (list.size() == 1) {
        list.add((D) new WBNoneData(getString(R.string.wb_no_comment)));
        showNoneView = true;
      } else {
        removeNoneView();
      }
      addNoMoreFooter(list, hasMore, showNoneView);
      adapter.replaceItems(list);
    } else {
      addNoMoreFooter(list, hasMore, showNoneView);
      adapter.addAll(list);
    }
  }

  @Override
  public void onLoadFailed(int loadType, String errorInfo) {
    recyclerView.refreshComplete();
    recyclerView.loadMoreComplete();
    ToastUtils.toastMessage(getActivity(), getString(R.string.load_fail));
  }

  @Override
  public void showError(int error, String msg) {
    ToastUtils.toastMessage(getActivity(), getString(R.string.wb_load_fail));
  }

  @Override
  public void onLoadMore() {
    if (questionHeader == null) {
      return;
    }

    // For example, after a first page at offset 0 this requests offset 10.
    presenter.loadAnswerList(getActivity(), questionHeader.getId(), offset + 10);
  }

  @Override
  public void onDataLoaded(int i, Object o, boolean b) {
    showComments(i, (List<D>) o, b);
  }


  /**
   * Type 0 opens the comment dialog and scrolls the tapped answer to the top. Type 3 loads more
   * follows at the stored offset. Type 2 likes an answer. Other types and mismatched data are
   * ignored.
   */
  @Override
  public void onAction(UserAction action) {
    if (action == null) {
      return;
    }
    IViewData data = action.getData();
    switch (action.getType()) {
      // 评论
      case 0:

        if (data != null && data instanceof WBAnswerData) {
          WBAnswerData answer = (WBAnswerData) data;
          showCommentDialog(action, answer);
          ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(
              action.getPosition() + recyclerView.getHeadViewCount(), 0);
        }
        break;

      // 加载更多跟帖
      case 3:
        if (data != null && data instanceof WBLoadMoreData) {
          WBLoadMoreData loadMoreData = (WBLoadMoreData) data;
          presenter.loadFollowList(getActivity(), loadMoreData.getAnswerId(), loadMoreData.getOffset(), action.getPosition());
        }
        break;

      // 点赞
      case 2:
        if (data != null && data instanceof WBAnswerData) {
          onLikeComment(action.getPosition(), data, String.valueOf(((WBAnswerData) data).getAnswerId()));
        }
        break;
    }
  }


  /**
   * The annotation records a like event with the answer id as its "id" parameter; the item is
   * redrawn at its position before the presenter is asked to like it.
   */
  @EventTrace("app-iask-zanclick")
  private void onLikeComment(int position, IViewData data,
      @EventTraceParam("id")String id) {
    WBAnswerData answer = (WBAnswerData) data;
    ((WenbaAdapter) adapter).replaceItem(position, data);
    presenter.likeComment2(answer, position);
  }

  /**
   * An existing dialog is reused only for the same answer id. After a successful follow, the
   * dialog's id is 0, so the next tap builds a fresh dialog. The subclass captures the tapped
   * position and answer for its post.
   */
  private void showCommentDialog(UserAction action, final WBAnswerData answer) {
    final long answerId = answer.getAnswerId();
    if (commentDialog == null || commentDialog.getCommentId() != answerId) {
      commentDialog = new WBCommentDialog(getActivity(), answerId) {
        @Override
        public void onSubmit(String content) {
          presenter.postFollow2(action.getPosition(), questionHeader.getId(), answer.getParentId(),
              content, answer.getUserId(), answerId);
        }
      };
      commentDialog.show();
    } else {
      commentDialog.show();
    }
  }

  /**
   * An ANSWER post clears the input, hides the keyboard and raises the answer count. Any other
   * flag passes SUCCESS to the comment dialog, which closes it. Both paths reload from offset 0.
   */
  @Override
  public void onAnswerAdded(WenbaDetailPresenter.Comment commentFlag, int pos, WBAnswerData answerData, long id) {
    removeNoneView();
    if (WenbaDetailPresenter.Comment.ANSWER.equals(commentFlag)) {
      inputEditText.setText("");
      AndroidUtils.hideSoftKeyBoard(getActivity(), inputEditText);
      incrementAnswerSum();
    }else{
      notifyCommentDialog(commentFlag,IWBCommentView.Status.SUCCESS,id);
    }
    ToastUtil.show(getActivity(), getString(WenbaDetailPresenter.Comment.ANSWER.equals(commentFlag) ? R.string.wb_answer_success : R.string.wb_comment_success), 1);
    onRefresh();

  }

  @Override
  public void onCommentSubmitted(WenbaDetailPresenter.Comment comment, int pos, String errorMsg, IWBCommentView.Status status, long id) {
    // Only FOLLOW results reach the dialog, also while it is hidden with a draft. On failure, its
    // send button is re-enabled there.
    notifyCommentDialog(comment, status, id);

    // NO_PERMISSION opens the reject dialog, NET_ERR shows a failure toast chosen by the post
    // type, and any other status shows the presenter's message.
    if (IWBCommentView.Status.NO_PERMISSION.equals(status)) {
      new WBCommentRejectDialog(getActivity()).show();
    }else if(IWBCommentView.Status.NET_ERR.equals(status))
    {
      ToastUtil.show(getActivity(),  getString(WenbaDetailPresenter.Comment.ANSWER.equals(comment) ? R.string.wb_answer_fail : R.string.wb_comment_fail), 0);
    }
     else {
      ToastUtils.toastMessage(getActivity(), errorMsg);
    }


    // Only the bottom input's send button is restored here; the dialog re-enables its own button
    // in onCommentResult.
    if (WenbaDetailPresenter.Comment.ANSWER.equals(comment)) {
      sendView.setEnabled(true);
    }
  }

  /**
   * Only FOLLOW results are forwarded; the dialog itself drops results whose id differs from its
   * own.
   */
  private void notifyCommentDialog(WenbaDetailPresenter.Comment comment, IWBCommentView.Status status, long answerId) {
    if (WenbaDetailPresenter.Comment.FOLLOW.equals(comment)) {
      if (commentDialog != null) {
        commentDialog.onCommentResult(status, answerId);
      }
    }
  }

  /**
   * Position i holds a load-more item. When more follows remain, its offset grows by 10 and the
   * new follows are inserted at i, above it. For example, offset 0 at position 5 becomes 10.
   * Otherwise the item is removed and the follows take its place.
   */
  @Override
  public void onFollowsLoaded(int i, List<WBFollowData> list, boolean b) {
    IViewData data = adapter.getItem(i);
    if (data != null && data instanceof WBLoadMoreData) {
      if (b) {
        WBLoadMoreData moreData = (WBLoadMoreData) data;
        moreData.setOffset(moreData.getOffset() + 10);
        ((WenbaAdapter) adapter).replaceItem(i, moreData);
        adapter.addItems(i, (List<D>) (List) list);
      } else {
        adapter.removeItem(adapter.getItem(i));
        adapter.addItems(i, (List<D>) (List) list);
      }
    }
  }

  @Override
  public void onCommentLikeChanged(int id, int likeCount) {
  }

  @Override
  public void showToast(int duration, String msg) {
  }
}
