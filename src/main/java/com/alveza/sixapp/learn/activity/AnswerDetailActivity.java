/*
 * Hosts an AnswerDetailFragment in the shared container and adds a toolbar share button only after
 * a CreateShareButtonEvent is delivered on the main thread. The event is stored, and a later
 * right-button press opens a ShareDialog whose link, name, title and image come from that stored
 * event. The "outer_channel" extra is read once in initial() and passed on as a tracking
 * parameter. start() builds the launching intent with the answer id and two flags.
 */
package com.alveza.sixapp.learn.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.base.util.SharePlatForm;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.sixapp.R;
import com.alveza.sixapp.ShareProxy;
import com.alveza.sixapp.learn.bean.LearnAnswer;
import com.alveza.sixapp.learn.fragment.AnswerDetailFragment;
import com.alveza.sixapp.ui.dialog.ShareDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerDetailActivity extends ToolBarCommonActivity {
	private String outerChannel = null;
	/**
	 * Stays null until the fragment posts a CreateShareButtonEvent; rightAction() treats null as
	 * "nothing to share".
	 */
	private CreateShareButtonEvent shareEvent;

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_container_layout);
	}

	@Override
	protected void initial() {
		setTitle(R.string.activity_answer_detail);
		outerChannel =
			getIntent().hasExtra("outer_channel") ? getIntent().getStringExtra("outer_channel") : null;
		// After recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a duplicate in fl_container.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_container) != null) {
			return;
		}
		final AnswerDetailFragment fragment = new AnswerDetailFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fl_container, fragment);
		// Commits even if the activity state was already saved, rather than throwing.
		transaction.commitAllowingStateLoss();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCreateShareButtonEvent(CreateShareButtonEvent event) {
		// The toolbar becomes translucent with zero padding at the moment the share icon appears,
		// not at creation.
		setTranslucent(true);
		setToolbarPadding(0, 0, 0, 0);
		setRightButtonImage(R.drawable.icon_share_black);
		this.shareEvent = event;
	}

	@Override
	public void rightAction() {
		if (shareEvent == null) {
			return;
		}
		// Arguments feed only the share_click tracking annotations; the page title here is the
		// activity title, while the dialog itself shows shareEvent.title.
		doShare("问题", shareEvent.objectName, getTitle().toString(), shareEvent.url, 0, outerChannel, 1);
	}

	@SensorsTrace("share_click")
	private void doShare(
		@SensorsTraceParam("type") String type,
		@SensorsTraceParam("object_name") String objectName,
		@SensorsTraceParam("title") String pageTitle,
		@SensorsTraceParam("url") String url,
		@SensorsTraceParam("xrk_is_share") int xrkIsShare,
		@SensorsTraceParam("outer_channel") String outerChannel,
		@SensorsTraceParam("share_type") int shareType
	) {
		// Dialog content reads shareEvent directly, so this must only run after rightAction() has
		// checked it is non-null.
		new ShareDialog.Builder().setPlatforms(SharePlatForm.getDefaultPlatform()).setLink(shareEvent.url)
			.setSourceName(shareEvent.objectName).setTitle(shareEvent.title).setImagePath(shareEvent.imageUrl)
			.setShareType(ShareProxy.ShareType.COMMON)
			.setSensorsData(type, null, objectName, pageTitle, url, null, outerChannel, shareType)
			.build(this).show();
	}

	public static void start(Context context, LearnAnswer answer, boolean autoFocus, boolean showQuestion) {
		// A null answer silently launches nothing.
		if (answer == null) {
			return;
		}
		Intent intent = new Intent(context, AnswerDetailActivity.class);
		intent.putExtra("id", answer.id);
		intent.putExtra("autoFocus", autoFocus);
		intent.putExtra("showQuestion", showQuestion);
		context.startActivity(intent);
	}

	public static class CreateShareButtonEvent {
		public String url;
		public String objectName;
		public String imageUrl;
		public String title;

		/**
		 * Argument order (objectName, imageUrl, title, url) differs from field order, so callers
		 * must pass url last.
		 */
		public CreateShareButtonEvent(String objectName, String imageUrl, String title, String url) {
			this.url = url;
			this.objectName = objectName;
			this.imageUrl = imageUrl;
			this.title = title;
		}
	}

}
