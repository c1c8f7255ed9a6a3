/*
 * Runs the step of changing an account's phone number in which the user enters a new number,
 * proves it with an SMS code and confirms the change. On start it checks the account's legal
 * status in the background, then either blocks with a dialog that closes the page or shows an
 * optional approval prompt. Requesting a code goes through a captcha presenter whose callbacks
 * either send the SMS directly or open a block-puzzle dialog whose token is forwarded to
 * sendVerifyCode. Submitting verifies code and number on the server and branches on the returned
 * status into a confirm, bound-account or sensitive-account dialog; confirmation changes the
 * number, logs out and opens the success page. Bolts tasks run each request in the background and
 * continue on the UI thread, while lastSentPhone and countDownTimer are shared by the text
 * watcher, sending and verification.
 */
package com.alveza.sixapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import bolts.Task;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.DESEncryptUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.TimeCountWithTextView;
import com.alveza.base.util.ToastUtils;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.modsynchroniz.callback.ActionCallback;
import com.alveza.modsynchroniz.model.CaptchaCheckIt;
import com.alveza.modsynchroniz.model.CaptchaGetIt;
import com.alveza.modsynchroniz.widget.BlockPuzzleDialog;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.controller.UserController;
import com.alveza.sixapp.controller.event.LogoutEvent;
import com.alveza.sixapp.data.net.dto.CheckNewPhoneDTO;
import com.alveza.sixapp.data.net.dto.UserLegalDTO;
import com.alveza.sixapp.data.net.dto.VerifyResultDTO;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.domain.store.UserStore;
import com.alveza.sixapp.entity.ChangePhoneResult;
import com.alveza.sixapp.entity.OnlineServiceConfig;
import com.alveza.sixapp.learn.event.ViewDealEvent;
import com.alveza.sixapp.router.Router;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.ui.dialog.ChangePhoneErrorTipsDialog;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;
import com.alveza.sixapp.ui.interfaces.ICaptchaPresenter;
import com.alveza.sixapp.ui.interfaces.ICaptchaView;
import com.alveza.sixapp.ui.presenter.CaptchaPresenter;
import com.alveza.sixapp.ui.widget.MTextWatcher;
import com.alveza.sixapp.ui.widget.MatchTextView;
import com.alveza.sixapp.ui.widget.PhoneBaseEditTextView;
import com.alveza.sixapp.util.SensorAnalyUtils;
import com.alveza.sixapp.util.ToastUtil;

import java.lang.reflect.Method;

import okhttp3.RequestBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class ChangePhoneWithNewActivity extends ToolBarCommonActivity
		implements View.OnFocusChangeListener, ICaptchaView {
	/**
	 * Static join-point descriptions, one per analy* method, built once by initJoinPoints in the
	 * static initializer and reused for every tracking call.
	 */
	private static JoinPoint.StaticPart pageViewJoinPoint;
	private static JoinPoint.StaticPart appClickJoinPoint;
	private static JoinPoint.StaticPart appClickWithTypeJoinPoint;
	private static JoinPoint.StaticPart appClickWithContentJoinPoint;
	private RelativeLayout containerLayout;
	private RelativeLayout phoneInputLayout;
	private PhoneBaseEditTextView phoneEdit;
	private Button cleanPhoneButton, cleanValidCodeButton, submitButton;
	private TextView getValidCodeView;
	private EditText validCodeEdit;
	/**
	 * Stays null until the first successful send, when startCountDown creates it; cancelled and
	 * replaced on each later send.
	 */
	private TimeCountWithTextView countDownTimer;
	private RelativeLayout validCodeLayout;
	private MatchTextView inputTipsView;
	//旧的手机号
	private String oldPhone;
	/**
	 * Kept in fields so the button lambdas created with each dialog can dismiss the same instance.
	 */
	private ChangePhoneErrorTipsDialog reviewPassTipsDialog, boundAccountTipsDialog;
	// 获取验证码类型
	private int verifyType = 1;
	/**
	 * Number the last SMS code was sent to; the phone text watcher keeps the send-code view
	 * disabled while the field equals it, and "" means no send is pending.
	 */
	private String lastSentPhone = "";
	// 图形验证码服务
	private ICaptchaPresenter captchaPresenter;
	/**
	 * Created on the first captcha data, reused for later puzzles, and dismissed and cleared in
	 * onDestroy.
	 */
	private BlockPuzzleDialog blockPuzzleDialog;
	/**
	 * Defaults to "", but initial overwrites both with intent extras, so they become null when an
	 * extra is absent; both are passed unchanged to checkNewPhone.
	 */
	private String idCard = "";
	private String userName = "";

	static {
		initJoinPoints();
	}

	/**
	 * 初始化埋点方法的切点
	 */
	private static void initJoinPoints() {
		// Each static part names an analy* method, its declaring class, parameter types and
		// parameter names, so the around methods can later resolve the java.lang.reflect.Method
		// and read its @SensorsTrace annotation.
		Factory factory = new Factory("ChangePhoneWithNewActivity.java", ChangePhoneWithNewActivity.class);
		pageViewJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "analyPageView", "com.alveza.sixapp.ui.activity.ChangePhoneWithNewActivity",
						"java.lang.String:java.lang.String", "title:type", "", "void"), 638);
		appClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "analyAppClick", "com.alveza.sixapp.ui.activity.ChangePhoneWithNewActivity",
						"android.content.Context:android.view.View", "context:view", "", "void"), 645);
		appClickWithTypeJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "analyAppClickWithType", "com.alveza.sixapp.ui.activity.ChangePhoneWithNewActivity",
						"android.content.Context:android.view.View:java.lang.String", "context:view:position", "", "void"), 653);
		appClickWithContentJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("2", "analyAppClickWithContent", "com.alveza.sixapp.ui.activity.ChangePhoneWithNewActivity",
						"android.content.Context:android.view.View:java.lang.String", "context:view:content", "", "void"), 661);
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.activity_change_phone_with_new);
	}

	@Override
	protected void initial() {
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is missing, replacing the "" defaults.
		idCard = intent.getStringExtra("id_card");
		userName = intent.getStringExtra("user_name");
		// initViews must run before initListeners because the listeners dereference the view
		// fields, and the presenter exists before any click can reach requestValidCode.
		initViews();
		initListeners();
		captchaPresenter = new CaptchaPresenter(this);
		checkUserLegalStatus();
		// 事件统计
		analyPageView("修改手机", "验证新手机");
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.get_valid_code:
				// A selected send-code view means the click is ignored, though it is still tracked
				// before returning.
				if (getValidCodeView.isSelected()) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// The SMS path only starts after the phone check passes; the submit path likewise
				// needs a valid code before verifyNewPhone runs.
				if (StringUtils.checkPhoneNum(this, phoneEdit)) {
					requestValidCode();
				}
				break;
			case R.id.bt_submit:
				if (StringUtils.checkValidCode(this, validCodeEdit)) {
					verifyNewPhone();
				}
				break;
			case R.id.bt_clean_phone_number:
				phoneEdit.setText("");
				break;
			case R.id.clean_valid_code:
				validCodeEdit.setText("");
				break;
			default:
				break;
		}
		// Every path that does not return early reaches this tracking call; the early return
		// tracks on its own.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onFocusChange(View v, boolean isFocus) {
		// Focus on the background container clears both field highlights and hides the keyboard,
		// while focus on either field highlights that field's row and un-highlights the other.
		switch (v.getId()) {
			case R.id.rl_container:
				if (isFocus) {
					phoneInputLayout.setSelected(false);
					validCodeLayout.setSelected(false);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			case R.id.et_phone:
				phoneInputLayout.setSelected(isFocus);
				validCodeLayout.setSelected(!isFocus);
				break;
			case R.id.valid_code:
				phoneInputLayout.setSelected(!isFocus);
				validCodeLayout.setSelected(isFocus);
				break;
			default:
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses the puzzle dialog and cancels any running countdown before the activity is
		// torn down, so neither outlives the window.
		if (blockPuzzleDialog != null) {
			blockPuzzleDialog.dismiss();
			blockPuzzleDialog = null;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面推向后台时隐藏键盘
		AndroidUtils.hideSoftKeyBoard(this, phoneEdit);
	}

	/**
	 * 给控件添加点击事件，监听事件
	 */
	protected void initListeners() {
		cleanPhoneButton.setOnClickListener(this);
		cleanValidCodeButton.setOnClickListener(this);
		getValidCodeView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// On each phone edit, recomputes the submit state, the clear button and whether a code may
		// be sent to the current number.
		phoneEdit.addTextChangedListener(new MTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 页面未满足输入条件时按钮置灰，满足条件可点击
				submitButton.setEnabled(isInputFilled());
				boolean isContent = !TextUtils.isEmpty(s);
				String phoneNum = phoneEdit.getRealPhoneNum();
				boolean isMobilePhone = (isContent && StringUtils.isMobile(phoneNum));
				// 删除按钮
				cleanPhoneButton.setVisibility(isContent ? View.VISIBLE : View.INVISIBLE);
				// 发送验证码按钮：输入的是手机号，和上次发送验证码的手机号不同
				boolean enabledValidCode = isMobilePhone && StringUtils.isNotEmpty(phoneNum)
						&& !phoneNum.equals(lastSentPhone);
				getValidCodeView.setEnabled(enabledValidCode);
				// Example: after sending to A, lastSentPhone is A and the view stays disabled
				// while the field reads A; typing a different valid number B enables it, clears
				// lastSentPhone, resets the timer and deselects the view, so switching back to A
				// then enables it again.
				if (enabledValidCode) {
					lastSentPhone = "";
					if (countDownTimer != null) {
						countDownTimer.cancel();
						countDownTimer.initTimeCount();
					}
					if (getValidCodeView.isSelected()) {
						getValidCodeView.setSelected(false);
					}
				}
			}
		});

		// The code field only affects the submit state and its clear button; it never touches the
		// countdown.
		validCodeEdit.addTextChangedListener(new MTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 页面未满足输入条件时按钮置灰，满足条件可点击
				submitButton.setEnabled(isInputFilled());
				// 删除按钮
				if (!TextUtils.isEmpty(s)) {
					cleanValidCodeButton.setVisibility(View.VISIBLE);
				} else {
					cleanValidCodeButton.setVisibility(View.INVISIBLE);
				}
			}
		});
		/* 点击非编辑文本去掉文本输入光标 */
		containerLayout.setOnFocusChangeListener(this);
		phoneEdit.setOnFocusChangeListener(this);
		validCodeEdit.setOnFocusChangeListener(this);
		// Making the container focusable lets requestFocus pull focus off both edit texts at
		// start, which through onFocusChange clears the highlights and hides the keyboard.
		containerLayout.setFocusable(true);
		containerLayout.setFocusableInTouchMode(true);
		containerLayout.requestFocus();
	}

	/**
	 * Opens the online-service link from the config for key 1002; a missing config or an empty
	 * link does nothing.
	 */
	@Override
	protected void rightAction() {
		// 点击顶部客服按钮
		if (OnlineServiceConfig.getOnlineServiceConfig(1002) != null) {
			String onlineServiceUrl = OnlineServiceConfig
					.getOnlineServiceConfig(1002).link;
			if (!StringUtils.isEmpty(onlineServiceUrl)) {
				Router.forUrl(this, onlineServiceUrl).navigate();
			}
		}
	}

	/**
	 * Binds the views, reads the current phone from the logged-in user, and puts the page in its
	 * empty starting state with submit and send-code disabled.
	 */
	protected void initViews() {
		containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
		phoneInputLayout = (RelativeLayout) findViewById(R.id.rl_input_phone);
		phoneEdit = (PhoneBaseEditTextView) findViewById(R.id.et_phone);
		cleanPhoneButton = (Button) findViewById(R.id.bt_clean_phone_number);
		getValidCodeView = (TextView) findViewById(R.id.get_valid_code);
		validCodeLayout = (RelativeLayout) findViewById(R.id.rl_input_valid);
		validCodeEdit = (EditText) findViewById(R.id.valid_code);
		cleanValidCodeButton = (Button) findViewById(R.id.clean_valid_code);
		submitButton = (Button) findViewById(R.id.bt_submit);
		inputTipsView = (MatchTextView) findViewById(R.id.tv_input_tips);
		// 默认页面加载完成，按钮置灰，不可点击
		submitButton.setEnabled(false);
		// 从AccountManager中获取用户数据
		oldPhone = AccountManager.getInstance().getUser().phone;

		setTitle(R.string.set_change_phone);
		setRightButtonImage(R.drawable.icon_online_service);

		inputTipsView.highlightWithColor("请输入新的手机号并验证",
				"新的手机号", Color.parseColor("#222222"));
		submitButton.setText(R.string.submit);

		phoneEdit.setEnabled(true);
		getValidCodeView.setEnabled(false);
		phoneEdit.setTextColor(ContextCompat.getColor(this, R.color.text_black));
		phoneEdit.setText("");
		validCodeEdit.setText("");
		// At this point countDownTimer is still null, so resetCountDown returns without doing
		// anything.
		resetCountDown();
		// 神策事件统计
		analyAppClickWithContent(this, getRightButtonView(), "客服");
		// Passing the views through the analy* methods attaches them to the click-tracking
		// annotation; nothing is sent for a click here.
		analyAppClick(this, getValidCodeView);
		analyAppClick(this, submitButton);
	}

	/**
	 * When the presenter calls this, the SMS is sent with no captcha key and no token, skipping
	 * the puzzle.
	 */
	@Override
	public void hideCaptchaLoading() {
		// 发送短信验证码
		sendVerifyCode(verifyType, null, null);
	}

	@Override
	public void showCaptchaMessage(String message) {
		if (blockPuzzleDialog != null) {
			blockPuzzleDialog.showMessage(message);
		}
	}

	/**
	 * The toast is skipped once the activity is finishing; the dialog, if open, also shows the
	 * error.
	 */
	@Override
	public void showCaptchaError(String errorMessage) {
		if (blockPuzzleDialog != null) {
			blockPuzzleDialog.showError(errorMessage);
		}
		if (!isFinishing()) {
			ToastUtils.toastMessage(this, errorMessage);
		}
	}

	/**
	 * Sets up the puzzle dialog once and wires its callbacks back to the presenter: refresh
	 * restarts the captcha, a check posts the body, and a passed puzzle sends the SMS with the
	 * "newBlockPuzzle" key and the returned token.
	 */
	@Override
	public void onGetResult(CaptchaGetIt data) {
		// 获取图形验证码
		if (blockPuzzleDialog == null) {
			blockPuzzleDialog = new BlockPuzzleDialog(this);
			blockPuzzleDialog.setActionCallback(new ActionCallback() {
				@Override
				public void onRefresh() {
					// 重新请求图形验证码
					if (captchaPresenter != null) {
						captchaPresenter.startCaptcha();
					}
				}

				@Override
				public void onCheck(RequestBody body) {
					// 校验图形验证码
					if (captchaPresenter != null) {
						captchaPresenter.checkCaptcha(body);
					}
				}

				@Override
				public void onResult(String genCaptchaToken) {
					// 发送验证码
					sendVerifyCode(verifyType, "newBlockPuzzle", genCaptchaToken);
				}
			});
		}
		// Each call loads the fresh captcha data into the shared dialog and shows it, whether or
		// not it was just created.
		if (blockPuzzleDialog != null) {
			blockPuzzleDialog.setCaptchaData(data);
			blockPuzzleDialog.showPuzzle();
		}
	}

	@Override
	public void onCheckResult(CaptchaCheckIt data) {
		// 图形验证码校验结果
		if (blockPuzzleDialog != null) {
			blockPuzzleDialog.setCheckResult(data);
		}
	}

	/**
	 * 检查用户合法状态
	 */
	private void checkUserLegalStatus() {
		// Shows loading, fetches the legal status off the UI thread, and handles the outcome on
		// the UI thread so dialogs can be shown.
		showLoading();
		Task.callInBackground(() -> ServiceManager.getService(UserStore.class).checkUserLegal())
				.continueWith((task) -> {
					boolean hasError = task.isFaulted();
					UserLegalDTO userLegalDTO = task.getResult();
					// A faulted task, a null DTO, null data or any status other than 1 all lead to
					// the blocking dialog; only status 1 continues.
					hasError = (userLegalDTO == null) || hasError;
					if (hasError || userLegalDTO.data == null || userLegalDTO.data.status != 1) {
						hideLoading();
						// 获取用户状态失败或状态不为1 展示错误弹窗
						showTokenInvalidTips();
					} else {
						hideLoading();
						// 审批通过
						if (StringUtils.isNotEmpty(userLegalDTO.data.prompt)) {
							// 状态为1时弹窗提示
							showReviewPassTips(userLegalDTO.data.prompt);
						}
					}
					return null;
				}, Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * 展示token不合法或者获取用户状态失败弹窗
	 */
	private void showTokenInvalidTips() {
		// Not cancelable, and its single button finishes the activity, so the user cannot continue
		// on this page.
		TipsDialog.Builder builder = new TipsDialog.Builder(this);
		TipsDialog dialog = builder.setType(1)
				.setTitle("温馨提示")
				.setContent("token不合法，请进入设置-账号安全-修改手机重试！")
				.setContentGravity(Gravity.START)
				.setCancelable(false)
				.setListener((TipsDialog.SingleListener) this::finish)
				.build();
		dialog.show();
	}

	/**
	 * 展示审批结果弹窗
	 *
	 * @param reviewPassTipsContent 提示文案
	 */
	private void showReviewPassTips(String reviewPassTipsContent) {
		// Both buttons do the same thing: dismiss the dialog and track the click.
		reviewPassTipsDialog = new ChangePhoneErrorTipsDialog(this,
				reviewPassTipsContent,
				"确定",
				view -> {
					if (reviewPassTipsDialog != null) {
						reviewPassTipsDialog.dismiss();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				},
				view -> {
					if (reviewPassTipsDialog != null) {
						reviewPassTipsDialog.dismiss();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				});
		reviewPassTipsDialog.show();
		// Records that the dialog was shown, then registers its call button for click tracking.
		SensorAnalyUtils.analySensorExposure(false, null, null,
				null, null, "审核通过提醒弹窗",
				"修改手机", "验证新手机");
		analyAppClickWithType(this, reviewPassTipsDialog.getCallView(), "审核通过提醒弹窗");
	}

	/**
	 * 校验验证码和新手机号
	 */
	private void verifyNewPhone() {
		// 手机号加密
		String newPhone = DESEncryptUtils.encrypt(phoneEdit.getRealPhoneNum().trim());
		// The comparison uses the trimmed plain number against oldPhone; the encrypted value
		// computed above is only sent when the numbers differ.
		if (StringUtils.isNotEmpty(oldPhone) && oldPhone.equals(phoneEdit.getRealPhoneNum().trim())) {
			ToastUtils.toastMessage(this, "您当前已绑定" + oldPhone + "!");
			return;
		}
		showLoading();
		// Sends the trimmed code, the encrypted new phone and the id card and name taken from the
		// intent.
		Task.callInBackground(() -> ServiceManager.getService(UserStore.class).checkNewPhone(validCodeEdit.getText().toString().trim(), newPhone, idCard, userName))
				.continueWith((task) -> {
					boolean hasError = task.isFaulted();
					CheckNewPhoneDTO checkNewPhoneDTO = task.getResult();
					// A faulted task or null body is treated as a network error and the loading
					// view is hidden.
					if (hasError || checkNewPhoneDTO == null) {
						ToastUtils.toastMessage(this, R.string.error_bad_network);
						hideLoading();
					} else {
						CheckNewPhoneDTO.Result result = checkNewPhoneDTO.result;
						if (result == null) {
							// 响应异常
							ToastUtils.toastMessage(this, "校验验证码失败，请重试！");
							hideLoading();
							return null;
						}
						// Every branch except status 1 hides loading here; for status 1 loading
						// stays up until the confirm dialog resolves.
						switch (result.status) {
							case 0:// 验证码错误
								ToastUtils.toastMessage(this, "您输入的验证码错误，请重新输入");
								// A wrong code also resets any running countdown so a new code can
								// be requested.
								resetCountDown();
								hideLoading();
								break;
							case 1:// 确认修改
								showConfirmChangeDialog();
								break;
							case 2:// 新手机号跟其他相关账号存在关联
								showBoundAccountTips();
								hideLoading();
								break;
							case 3:// 新手机号为敏感账号
								showSensitiveAccountTips(result.prompt, result.linkText, result.url);
								hideLoading();
								break;
							default:
								hideLoading();
								break;
						}
					}
					return null;
				}, Task.UI_THREAD_EXECUTOR);

	}

	/**
	 * 展示敏感账号弹窗
	 *
	 * @param prompt   弹窗文案
	 * @param linkText 按钮文案
	 * @param url      跳链地址
	 */
	private void showSensitiveAccountTips(String prompt, String linkText, String url) {
		// Without a prompt no dialog is shown; the caller still hides loading.
		if (StringUtils.isEmpty(prompt)) {
			return;
		}
		TipsDialog.Builder builder = new TipsDialog.Builder(this);
		TipsDialog dialog = builder.setType(2)
				.setTitle("温馨提示")
				.setContent(prompt)
				.setContentGravity(Gravity.START)
				.setLeftText(linkText)
				.setRightText("我知道了")
				.setDoubleListener(new TipsDialog.DoubleListener() {
					@Override
					public void onLeftClick() {
						// The left button follows the server-supplied url, falling back to online
						// service when it is blank.
						openServiceLink(url);
						hideLoading();
					}

					@Override
					public void onRightClick() {
						hideLoading();
					}
				})
				.build();
		dialog.show();
		SensorAnalyUtils.analySensorExposure(false, null, null,
				null, null, "敏感账号温馨提示",
				"修改手机", "验证新手机");
		analyAppClickWithType(this, dialog.getLeftButton(), "敏感账号温馨提示");
	}

	/**
	 * 展示新手机号已绑定其它账号弹窗
	 */
	private void showBoundAccountTips() {
		// The format string receives the same trimmed new number twice.
		String tipsContent = String.format(getString(R.string.set_change_phone_tips3),
				phoneEdit.getRealPhoneNum().trim(),
				phoneEdit.getRealPhoneNum().trim());
		// The first button opens online service with a null url, then dismisses; the second only
		// dismisses.
		boundAccountTipsDialog = new ChangePhoneErrorTipsDialog(this,
				tipsContent,
				"联系客服",
				view -> {
					openServiceLink(null);
					if (boundAccountTipsDialog != null) {
						boundAccountTipsDialog.dismiss();
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}, view -> {
			if (boundAccountTipsDialog != null) {
				boundAccountTipsDialog.dismiss();
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		});
		boundAccountTipsDialog.show();
		SensorAnalyUtils.analySensorExposure(false, null, null,
				null, null, "已绑定其它账号温馨提示",
				"修改手机", "验证新手机");
		analyAppClickWithType(this, boundAccountTipsDialog.getCallView(), "已绑定其它账号温馨提示");
	}

	/**
	 * 打开服务链接
	 *
	 * @param url 跳链地址，为空时打开在线客服
	 */
	private void openServiceLink(String url) {
		// A non-blank url is opened directly; otherwise the online-service link for key 1002 is
		// used, doing nothing if that config or its link is missing.
		if (StringUtils.isNotBlank(url)) {
			Router.forUrl(this, url).navigate();
		} else {
			// 联系客服按钮获取跳链地址
			if (OnlineServiceConfig.getOnlineServiceConfig(1002) != null) {
				String onlineServiceUrl = OnlineServiceConfig
						.getOnlineServiceConfig(1002).link;
				if (!StringUtils.isEmpty(onlineServiceUrl)) {
					Router.forUrl(this, onlineServiceUrl).navigate();
				}
			}
		}
	}

	/**
	 * 确认修改 弹出框
	 */
	private void showConfirmChangeDialog() {
		TipsDialog.Builder builder = new TipsDialog.Builder(this);
		// The message shows the stored old phone and the current new number.
		TipsDialog dialog = builder.setType(2)
				.setTitle("确认修改")
				.setContent("确定要把手机" + oldPhone + "修改为" + phoneEdit.getRealPhoneNum() + "吗？")
				.setDoubleListener(new TipsDialog.DoubleListener() {
					@Override
					public void onLeftClick() {
						// Cancelling only hides the loading left up by verifyNewPhone's status-1
						// branch.
						hideLoading();
					}

					@Override
					public void onRightClick() {
						// Confirming submits the change; submitNewPhone's continuation is what
						// finally hides loading.
						submitNewPhone();
					}
				})
				.build();
		dialog.show();
		SensorAnalyUtils.analySensorExposure(false, null, null,
				null, null, "确认修改弹窗",
				"修改手机", "验证新手机");
		analyAppClickWithType(this, dialog.getLeftButton(), "确认修改弹窗");
		analyAppClickWithType(this, dialog.getRightButton(), "确认修改弹窗");
	}

	private void submitNewPhone() {
		// The trimmed number is captured on the UI thread before the background call starts.
		String receivePhone = phoneEdit.getRealPhoneNum().trim();
		Task.callInBackground(() -> ServiceManager.getService(UserStore.class).doChangeNewPhone(receivePhone))
				.continueWith((task) -> {
					// Loading is hidden first so every outcome below leaves the page interactive.
					hideLoading();
					ChangePhoneResult response = task.getResult();
					boolean hasError = task.isFaulted();
					if (hasError || response == null) {
						ToastUtils.toastMessage(this, R.string.error_bad_network);
					} else {
						// The first character of retCode picks the outcome: "2" succeeds, "4" and
						// "5" toast an error, and any other value shows nothing.
						if (response.retCode.startsWith("2")) {
							// On success the number is cached, the page closes, listeners are told
							// of the change and of logout, the session is cleared, and the success
							// page opens with both numbers.
							phoneEdit.saveCachedPhone();
							finish();
							EventBus.getDefault().post(new ViewDealEvent(2, "msg_change_phone_success"));
							UserController.logout(this);
							AccountManager.getInstance().logout();
							EventBus.getDefault().post(new LogoutEvent());
							Router.forUrl(this, RouterConstants.buildUri("me/changePhoneSuccess"))
									.withString("old_phone", oldPhone)
									.withString("new_phone", phoneEdit.getRealPhoneNum())
									.navigate();
						} else if (response.retCode.startsWith("4")) {
							// 请求参数错误
							ToastUtils.toastMessage(this, "参数错误");
						} else if (response.retCode.startsWith("5")) {
							// 服务器错误
							ToastUtils.toastMessage(this, R.string.statuspage_server);
						}
					}
					return null;
				}, Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * 判断手机号和验证码是否都已输入
	 */
	private boolean isInputFilled() {
		// Example: a phone entered and a code of only spaces gives false, because both strings are
		// trimmed before the emptiness check.
		String phoneString = phoneEdit.getText().toString().trim();
		String validCodeString = validCodeEdit.getText().toString().trim();
		boolean inputFilled = StringUtils.isNotEmpty(phoneString) && StringUtils.isNotEmpty(validCodeString);
		return inputFilled;
	}

	/**
	 * 请求验证码接口
	 */
	private void requestValidCode() {
		String newPhone = phoneEdit.getRealPhoneNum().trim();
		// Sending a code to the number already bound is refused with a toast before any captcha
		// starts.
		if (StringUtils.isNotEmpty(oldPhone) && oldPhone.equals(newPhone)) {
			ToastUtils.toastMessage(this, "您当前已绑定" + oldPhone + "!");
			return;
		}
		// The presenter answers through the ICaptchaView callbacks above, which eventually call
		// sendVerifyCode.
		captchaPresenter.startCaptcha();
	}

	/**
	 * 发送验证码
	 *
	 * @param scene      验证码类型
	 * @param captchaKey 图形验证码场景
	 * @param argtCode   图形验证码 Token
	 */
	private void sendVerifyCode(int scene, String captchaKey, String argtCode) {
		// Recorded before the request so the text watcher treats this number as already sent,
		// whether or not the send succeeds.
		lastSentPhone = phoneEdit.getRealPhoneNum(); // 记录本次发送验证码的手机号
		// The phone is sent encrypted with the captcha key and token, both null when no puzzle was
		// solved.
		String phone = DESEncryptUtils.encrypt(phoneEdit.getRealPhoneNum().trim());
		Task.callInBackground(() -> ServiceManager.getService(UserStore.class).sendVerify(phone, scene, captchaKey, argtCode))
				.continueWith((task) -> {
					VerifyResultDTO resultDTO = task.getResult();
					boolean hasError = task.isFaulted();
					// Network failures only toast while the activity is not finishing.
					if (hasError) {
						if (!isFinishing()) {
							ToastUtils.toastMessage(this, R.string.error_bad_network);
						}
					} else if (task.isCompleted()) {
						// A null DTO or null retCode becomes "", which does not start with "2" and
						// falls into the error branch.
						String retCode = resultDTO == null ? "" : resultDTO.retCode;
						retCode = retCode != null ? retCode : "";
						if (retCode.startsWith("2")) {
							// Only a code starting with "2" starts the countdown and shows the
							// success toast, formatted with the displayed phone text.
							startCountDown();
							String success = String.format(getString(R.string.me_verify_true), phoneEdit.getText());
							if (!isFinishing()) {
								ToastUtil.showToast(ChangePhoneWithNewActivity.this, success, Toast.LENGTH_LONG);
							}
						} else {
							// 请求错误
							if (!isFinishing()) {
								ToastUtils.toastMessage(this, R.string.error_bad_network);
							}
						}
					}
					return null;
				}, Task.UI_THREAD_EXECUTOR);
	}

	private void startCountDown() {
		// 验证码输入框获取焦点
		validCodeEdit.requestFocus();
		// Any earlier timer is cancelled before a new one takes over the send-code view, so two
		// timers never drive it at once.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Built with 120000 and 1000, which as milliseconds are two minutes and one second.
		countDownTimer = new TimeCountWithTextView(getValidCodeView, 120000, 1000);
		countDownTimer.start();
	}

	/** 重置计时 */
	private void resetCountDown() {
		// A null timer means no code was ever sent, so there is nothing to reset.
		if (countDownTimer == null) {
			return;
		}
		countDownTimer.initTimeCount();
	}

	/**
	 * 代码自动埋点
	 */
	private static final void trackPageView(ChangePhoneWithNewActivity activity, String title, String type, JoinPoint joinPoint) {
	}

	private static final void trackAppClick(ChangePhoneWithNewActivity activity, Context context, View view, JoinPoint joinPoint) {
	}

	private static final void trackAppClickWithType(ChangePhoneWithNewActivity activity, Context context, View view, String position, JoinPoint joinPoint) {
	}

	private static final void trackAppClickWithContent(ChangePhoneWithNewActivity activity, Context context, View view, String content, JoinPoint joinPoint) {
	}

	private static final Object aroundPageView(ChangePhoneWithNewActivity activity, String title, String type, JoinPoint proceedingJoinPoint, SensorsTraceHelper aspect, ProceedingJoinPoint joinPoint) {
		// Resolves the intercepted method from the join point; when it carries @SensorsTrace, its
		// annotation and the call's arguments are passed to SensorsTraceHelper.trace.
		Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
		if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
			try {
				// Any exception from tracing is caught here, so the page keeps running after a
				// tracking failure.
				SensorsTraceHelper.trace(aspect, method, joinPoint.getTarget(), joinPoint.getArgs());
			} catch (Exception e) {
			}
		}
		trackPageView(activity, title, type, joinPoint);
		return null;
	}

	private static final Object aroundAppClick(ChangePhoneWithNewActivity activity, Context context, View view, JoinPoint proceedingJoinPoint, SensorsTraceHelper aspect, ProceedingJoinPoint joinPoint) {
		// Same flow as aroundPageView, here for analyAppClick's context and view arguments.
		Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
		if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
			try {
				SensorsTraceHelper.trace(aspect, method, joinPoint.getTarget(), joinPoint.getArgs());
			} catch (Exception e) {
			}
		}
		trackAppClick(activity, context, view, joinPoint);
		return null;
	}

	private static final Object aroundAppClickWithType(ChangePhoneWithNewActivity activity, Context context, View view, String position, JoinPoint proceedingJoinPoint, SensorsTraceHelper aspect, ProceedingJoinPoint joinPoint) {
		// Same flow, with the position label as the third traced argument.
		Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
		if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
			try {
				SensorsTraceHelper.trace(aspect, method, joinPoint.getTarget(), joinPoint.getArgs());
			} catch (Exception e) {
			}
		}
		trackAppClickWithType(activity, context, view, position, joinPoint);
		return null;
	}

	private static final Object aroundAppClickWithContent(ChangePhoneWithNewActivity activity, Context context, View view, String content, JoinPoint proceedingJoinPoint, SensorsTraceHelper aspect, ProceedingJoinPoint joinPoint) {
		// Same flow, with the element content label as the third traced argument.
		Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
		if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
			try {
				SensorsTraceHelper.trace(aspect, method, joinPoint.getTarget(), joinPoint.getArgs());
			} catch (Exception e) {
			}
		}
		trackAppClickWithContent(activity, context, view, content, joinPoint);
		return null;
	}

	@SensorsTrace("page_view")
	private void analyPageView(@SensorsTraceParam("title") String title, @SensorsTraceParam("type") String type) {
		// Builds a join point from the static part, with this activity as both caller and target
		// and the title and type as arguments, then hands the same object to aroundPageView as
		// both JoinPoint and ProceedingJoinPoint.
		JoinPoint joinPoint = Factory.makeJP(pageViewJoinPoint, this, this, title, type);
		aroundPageView(this, title, type, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@SensorsTrace(paramsK = {"event_type", "type"}, paramsV = {"按钮点击", "验证新手机"}, type = 5)
	private void analyAppClick(@SensorsTraceContext Context context, @SensorsTraceView View view) {
		// The join point carries the context and view so the annotation's parameters can resolve
		// them during tracing.
		JoinPoint joinPoint = Factory.makeJP(appClickJoinPoint, this, this, context, view);
		aroundAppClick(this, context, view, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@SensorsTrace(paramsK = {"event_type", "type"}, paramsV = {"按钮点击", "验证新手机"}, type = 5)
	private void analyAppClickWithType(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("position") String position) {
		// The three arguments are passed as an array to match the three parameter types recorded
		// in the static part.
		JoinPoint joinPoint = Factory.makeJP(appClickWithTypeJoinPoint, this, this, new Object[]{context, view, position});
		aroundAppClickWithType(this, context, view, position, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@SensorsTrace(paramsK = {"event_type", "type"}, paramsV = {"按钮点击", "验证新手机"}, type = 5)
	private void analyAppClickWithContent(@SensorsTraceContext Context context, @SensorsTraceView View view, @SensorsTraceParam("$element_content") String content) {
		// Packs context, view and content in the order declared in appClickWithContentJoinPoint,
		// which tracing reads by position.
		JoinPoint joinPoint = Factory.makeJP(appClickWithContentJoinPoint, this, this, new Object[]{context, view, content});
		aroundAppClickWithContent(this, context, view, content, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}
}
