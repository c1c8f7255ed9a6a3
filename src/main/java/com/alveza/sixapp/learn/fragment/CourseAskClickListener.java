/*
 * Handles taps on the course header's ask button. Once the course and its lecture are loaded, it
 * puts the owning fragment's input into ask mode aimed at the lecturer. It does this by writing
 * the fragment's package-visible reply fields directly.
 */
package com.alveza.sixapp.learn.fragment;

import android.view.View;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.EventTrace;
import com.alveza.framework.helper.annotation.EventTraceParam;
import com.alveza.sixapp.AccountManager;

class CourseAskClickListener implements View.OnClickListener {
    final CourseCommentListFragment fragment;

    CourseAskClickListener(CourseCommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Before the detail load sets course, taps do nothing, because both the lecture and the
        // course id are needed below.
        if (fragment.course == null || fragment.course.lecture == null) {
            return;
        }
        onAskClick(fragment.course.id);
    }

    @EventTrace(paramsK = "position", paramsV = "list", value = "app-study-ask_click")
    private void onAskClick(@EventTraceParam("id") String id) {
        // The account keeps its id as text while the lecture holds a number, so both sides are
        // compared as strings. Asking yourself only shows a toast.
        if (AccountManager.getInstance().getAccount().ssoid.equals(String.valueOf(fragment.course.lecture.ssoId))) {
            ToastUtils.toastMessage(fragment.getActivity(), "你不能向自己提问");
            return;
        }
        AndroidUtils.showSoftKeyBoard(fragment.inputEditText);
        // Repeated taps while already in ask mode leave the typed text alone. The first tap sets
        // type 1 and calls setMode, which replaces the field with the bare ask prefix.
        if (!CourseCommentListFragment.ASK_ID.equals(fragment.replyCommentId)) {
            fragment.commentType = 1;
            fragment.replyCommentId = CourseCommentListFragment.ASK_ID;
            fragment.replySsoId = fragment.course.lecture.ssoId;
            fragment.replyUserName = fragment.course.lecture.name;
            fragment.inputHelper.setMode(fragment.commentType, fragment.course.lecture.name);
        }
    }
}
