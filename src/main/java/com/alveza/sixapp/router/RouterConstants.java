/*
 * Route constants for Router: each annotated constant is a path string, and its annotation says
 * where that path leads, either to an activity, to another path, or to an event class. Several
 * paths share one destination. @Direct targets may carry query parameters, as the main/index
 * redirects do with param_main_position. buildUri turns a path into the app-scheme URI that Router
 * navigates to, and Router uses it with LOGIN_WX and LOGIN_BY_PHONE when it sends users to login.
 */
package com.alveza.sixapp.router;

import com.quavenia.ui.mjx.JXStartActivity;
import com.alveza.sixapp.ad.TestVideoAdActivity;
import com.alveza.sixapp.controller.event.AliPayEvent;
import com.alveza.sixapp.controller.event.WxPayEvent;
import com.alveza.sixapp.custom.ui.activity.CustomActivity;
import com.alveza.sixapp.custom.ui.activity.CustomArchivesActivity;
import com.alveza.sixapp.custom.ui.activity.CustomClueActivity;
import com.alveza.sixapp.custom.ui.activity.CustomEditOrAddActivity;
import com.alveza.sixapp.custom.ui.activity.FollowEditActivity;
import com.alveza.sixapp.custom.ui.activity.FollowListActivity;
import com.alveza.sixapp.custom.ui.activity.InsuranceEditActivity;
import com.alveza.sixapp.custom.ui.activity.MakeCardNewActivity;
import com.alveza.sixapp.custom.ui.activity.RelateCustomActivity;
import com.alveza.sixapp.learn.activity.AnswerDetailActivity;
import com.alveza.sixapp.learn.activity.AskCoachActivity;
import com.alveza.sixapp.learn.activity.ColumnDetailActivity;
import com.alveza.sixapp.learn.activity.ColumnListActivity;
import com.alveza.sixapp.learn.activity.ColumnSubscribeListActivity;
import com.alveza.sixapp.learn.activity.CommentDetailActivity;
import com.alveza.sixapp.learn.activity.CourseCollectListActivity;
import com.alveza.sixapp.learn.activity.CourseCommentListActivity;
import com.alveza.sixapp.learn.activity.CourseDetailActivity;
import com.alveza.sixapp.learn.activity.CourseHomeActivity;
import com.alveza.sixapp.learn.activity.CourseHotCommentListActivity;
import com.alveza.sixapp.learn.activity.CourseListActivity;
import com.alveza.sixapp.learn.activity.LearnArticleActivity;
import com.alveza.sixapp.learn.activity.LearnRewardListActivity;
import com.alveza.sixapp.learn.activity.LearnSearchActivity;
import com.alveza.sixapp.learn.activity.LecturerDetailActivity;
import com.alveza.sixapp.learn.activity.LecturerListActivity;
import com.alveza.sixapp.learn.activity.MakeQuestionActivity;
import com.alveza.sixapp.learn.activity.MentionsMeActivity;
import com.alveza.sixapp.learn.activity.MyAnswersActivity;
import com.alveza.sixapp.learn.activity.MyLearnActivity;
import com.alveza.sixapp.learn.activity.MyQuestionsActivity;
import com.alveza.sixapp.learn.activity.PayConfirmActivity;
import com.alveza.sixapp.learn.activity.PaySuccessActivity;
import com.alveza.sixapp.learn.activity.QuestionCollectActivity;
import com.alveza.sixapp.learn.activity.QuestionDetailActivity;
import com.alveza.sixapp.learn.activity.QuestionHomeActivity;
import com.alveza.sixapp.learn.activity.SetNiceAnswerActivity;
import com.alveza.sixapp.material.activity.MaterialSubjectDetailActivity;
import com.alveza.sixapp.material.activity.MaterialSubjectListActivity;
import com.alveza.sixapp.message.activity.ChatActivity;
import com.alveza.sixapp.message.activity.MessageActivity;
import com.alveza.sixapp.plan.activity.ChoiceCompanyActivity;
import com.alveza.sixapp.plan.activity.PlanHomeActivity;
import com.alveza.sixapp.plan.activity.PlanSearchActivity;
import com.alveza.sixapp.poster.activity.PosterDetailActivity;
import com.alveza.sixapp.poster.activity.PosterListActivity;
import com.alveza.sixapp.poster.activity.PosterSearchActivity;
import com.alveza.sixapp.poster.activity.PosterSettingActivity;
import com.alveza.sixapp.poster.activity.PosterSubListActivity;
import com.alveza.sixapp.product.activity.ChoiceFilterActivity;
import com.alveza.sixapp.product.activity.LongInsuranceListActivity;
import com.alveza.sixapp.product.activity.ZdbProductSearchActivity;
import com.alveza.sixapp.promotion.activity.PromotionActivity;
import com.alveza.sixapp.promotion.activity.PromotionArticleActivity;
import com.alveza.sixapp.promotion.activity.PromotionDetailActivity;
import com.alveza.sixapp.promotion.activity.PromotionPublisherActivity;
import com.alveza.sixapp.promotion.activity.PromotionScreenPlayerActivity;
import com.alveza.sixapp.promotion.activity.PromotionSearchActivity;
import com.alveza.sixapp.promotion.activity.PromotionSubscribeActivity;
import com.alveza.sixapp.promotion.activity.PromotionVPlanActivity;
import com.alveza.sixapp.promotion.activity.PromotionVideoSettingActivity;
import com.alveza.sixapp.promotion.activity.PromotionVisitingCardSettingActivity;
import com.alveza.sixapp.reader.activity.ArticleDetailActivity;
import com.alveza.sixapp.reader.activity.MasterDetailActivity;
import com.alveza.sixapp.reader.activity.ReadMoreArticleListActivity;
import com.alveza.sixapp.reader.activity.WhoLookArticleListActivity;
import com.alveza.sixapp.reader.activity.WhoLookMeListActivity;
import com.alveza.sixapp.recognition.activity.FaceRecognitionActivity;
import com.alveza.sixapp.router.annotations.Direct;
import com.alveza.sixapp.router.annotations.EventRoute;
import com.alveza.sixapp.router.annotations.Route;
import com.alveza.sixapp.ui.activity.AccountSafeActivity;
import com.alveza.sixapp.ui.activity.BindPhoneActivity;
import com.alveza.sixapp.ui.activity.ChangePhoneActivity;
import com.alveza.sixapp.ui.activity.ChangePhoneSuccessActivity;
import com.alveza.sixapp.ui.activity.ChangePhoneVerifyThreeElementsActivity;
import com.alveza.sixapp.ui.activity.ChangePhoneWithNewActivity;
import com.alveza.sixapp.ui.activity.FeedbackActivity;
import com.alveza.sixapp.ui.activity.HomeSearchActivity;
import com.alveza.sixapp.ui.activity.LoginByPhoneActivity;
import com.alveza.sixapp.ui.activity.LoginByWXActivity;
import com.alveza.sixapp.ui.activity.MainActivity;
import com.alveza.sixapp.ui.activity.MeLicenseActivity;
import com.alveza.sixapp.ui.activity.PerfectDetailActivity;
import com.alveza.sixapp.ui.activity.ProfilesActivity;
import com.alveza.sixapp.ui.activity.PromotionStatusActivity;
import com.alveza.sixapp.ui.activity.RegisterFirstActivity;
import com.alveza.sixapp.ui.activity.RegisterSecondActivity;
import com.alveza.sixapp.ui.activity.SignGuideActivity;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.sixapp.ui.activity.ZdbProductListActivity;
import com.alveza.sixapp.ui.dialog.WebDialog;
import com.alveza.sixapp.wenba.activity.WenbaCommunityActivity;
import com.alveza.sixapp.wenba.activity.WenbaQuestionDetailActivity;

/**
 * 路由的常量
 *
 * @Route 关联Activity
 * @Direct 指向另一个路由地址
 * @EventRoute 指向一个Event
 */
public class RouterConstants {

    /**
     * CRM_INDEX and CRM_INDEX2 are aliases that redirect to crm/main, which CRM_MAIN further down
     * maps to CustomActivity.
     */
    @Direct("crm/main")
    public static final String CRM_INDEX = "crm/index";
    @Direct("crm/main")
    public static final String CRM_INDEX2 = "crm/index2";
    /**
     * ME_INDEX, ZDB_MAIN, ZDB_MAIN_NEW and LEARN_INDEX all redirect to main/index (MAIN_INDEX,
     * MainActivity) and differ in the param_main_position value: 3 here, 1 for both zdb paths, and
     * 2 for learn/index.
     */
    @Direct("main/index?param_main_position=3")
    public static final String ME_INDEX = "me/index";
    /**
     * Same target as ZDB_MAIN_NEW below, apart from that constant's extra product_tab_code=NEW
     * parameter.
     */
    @Direct("main/index?param_main_position=1")
    public static final String ZDB_MAIN = "zdb/main";
    /**
     * 保险精选新页面
     */
    @Direct("main/index?param_main_position=1&product_tab_code=NEW")
    public static final String ZDB_MAIN_NEW = "zdb/mainNew";
    /**
     * 学习首页
     */
    @Direct("main/index?param_main_position=2")
    public static final String LEARN_INDEX = "learn/index";
    /**
     * 规划首页
     */
    @Route(activity = PlanHomeActivity.class)
    public static final String PLAN_INDEX = "plan/index";

    /**
     * The two wenba paths are marked limit = true, unlike the plan and recognition routes around
     * them.
     */
    @Route(activity = WenbaCommunityActivity.class, limit = true)
    public static final String WENBA_INDEX = "wenba/index";
    @Route(activity = WenbaQuestionDetailActivity.class, limit = true)
    public static final String WENBA_QUESTION = "wenba/q";
    /**
     * 用户认证页面
     */
    @Route(activity = FaceRecognitionActivity.class)
    public static final String USER_RECOGNITION = "user/recognition";

    /**
     * The feedback path is a single segment with no slash, like the web and plan paths further
     * down.
     */
    @Route(activity = FeedbackActivity.class)
    public static final String FEEDBACK = "feedback";

    //将H5包装为一个Dialog
    @Route(activity = WebDialog.class)
    public static final String WEB_DIALOG = "dialog/web";

    /**
     * The two dailyshow_post paths open the material subject list and the detail of a single
     * subject.
     */
    @Route(activity = MaterialSubjectListActivity.class)
    public static final String SUBJECT_ALL_LIST = "dailyshow_post/allSubject";

    @Route(activity = MaterialSubjectDetailActivity.class)
    public static final String SUBJECT_DETAIL = "dailyshow_post/subject";

    /**
     * MESSAGE_INDEX, ME_MESSAGE and ME_ACTIVITIES are three paths to the same MessageActivity,
     * each marked limit; ME_MESSAGE_SECOND goes to ChatActivity instead.
     */
    @Route(activity = MessageActivity.class, limit = true)
    public static final String MESSAGE_INDEX = "message/index";

    /**
     * The license page carries no limit flag, unlike the neighbouring me/promotionInfo and
     * me/message routes.
     */
    @Route(activity = MeLicenseActivity.class)
    public static final String LICENSE = "me/license";
    @Route(activity = PromotionStatusActivity.class, limit = true)
    public static final String PROMOTION_INFO = "me/promotionInfo";
    @Route(activity = MessageActivity.class, limit = true)
    public static final String ME_MESSAGE = "me/message";
    @Route(activity = MessageActivity.class, limit = true)
    public static final String ME_ACTIVITIES = "me/activities";
    @Route(activity = ChatActivity.class, limit = true)
    public static final String ME_MESSAGE_SECOND = "me/message/second";
    /**
     * The course list lives under learn/courselist, and the course home page is the separate
     * learn/course/index path further down.
     */
    @Route(activity = CourseListActivity.class)
    public static final String COURSE_LIST = "learn/courselist";

    /**
     * The web path maps to WebActivity, the same activity that Router.openWebPage opens directly
     * for URLs outside the app scheme.
     */
    @Route(activity = WebActivity.class)
    public static final String WEB = "web";
    @Route(activity = MainActivity.class)
    public static final String MAIN_INDEX = "main/index";
    /**
     * Home search. The poster, product, plan, learning and promotion areas each have their own
     * search path below.
     */
    @Route(activity = HomeSearchActivity.class)
    public static final String MAIN_SEARCH = "main/search";
    /**
     * The poster paths share the post/ prefix. The search, sub-list, list and view paths carry no
     * limit, while post/setting does.
     */
    @Route(activity = PosterSearchActivity.class)
    public static final String POST_SEARCH = "post/search";
    @Route(activity = PosterSubListActivity.class)
    public static final String POST_SUB_LIST = "post/subList";
    @Route(activity = PosterListActivity.class)
    public static final String POST_LIST = "post/list";
    //二级查看详情的地址,不需要登陆
    @Route(activity = PosterDetailActivity.class)
    public static final String POST_VIEW = "post/view";
    @Route(activity = PosterSettingActivity.class, limit = true)
    public static final String POST_SETTING = "post/setting";
    /**
     * PLAN and PLAN_INDEX near the top are two distinct path strings that both open
     * PlanHomeActivity.
     */
    @Route(activity = PlanHomeActivity.class)
    public static final String PLAN = "plan";
    /**
     * Company choice for plans, as distinct from product/filter just below, which opens
     * ChoiceFilterActivity.
     */
    @Route(activity = ChoiceCompanyActivity.class)
    public static final String PLAN_FILTER = "plan/filter";

    @Route(activity = ChoiceFilterActivity.class)
    public static final String PRODUCT_FILTER = "product/filter";
    /**
     * 保险精选搜索
     */
    @Route(activity = ZdbProductSearchActivity.class)
    public static final String ZDB_SEARCH = "zdb/search";
    /**
     * Product list under zdb/products, next to the zdb/search page above and the
     * product/longInsurance list below.
     */
    @Route(activity = ZdbProductListActivity.class)
    public static final String ZDB_PRODUCTS = "zdb/products";
    @Route(activity = LongInsuranceListActivity.class)
    public static final String LONG_INSURANCE = "product/longInsurance";

    @Route(activity = PlanSearchActivity.class)
    public static final String PLAN_SEARCH = "plan/search";

    /**
     * Question detail at learn/question (singular); learn/questions further down is a different
     * path that opens the question home page.
     */
    @Route(activity = QuestionDetailActivity.class, limit = true)
    public static final String LEARN_QUESTION = "learn/question";

    @Route(activity = CustomActivity.class, limit = true)
    public static final String CRM_MAIN = "crm/main";
    @Route(activity = CustomClueActivity.class, limit = true)
    public static final String CRM_CUSTOMERS_ZDB = "crm/customers/zdb";

    @Route(activity = RelateCustomActivity.class, limit = true)
    public static final String CRM_RELATE = "crm/relate";
    @Route(activity = CustomEditOrAddActivity.class, limit = true)
    public static final String CRM_ADD = "crm/add";
    @Route(activity = CustomArchivesActivity.class, limit = true)
    public static final String CRM_ARCHIVES = "crm/archives";
    /**
     * The follow-up paths sit under crm/customer/ (singular), while the zdb customer list sits
     * under crm/customers/.
     */
    @Route(activity = FollowEditActivity.class, limit = true)
    public static final String CRM_EDIT_FOLLOW = "crm/customer/editFollow";
    @Route(activity = FollowListActivity.class, limit = true)
    public static final String CRM_FOLLOW_LIST = "crm/customer/followList";
    @Route(activity = InsuranceEditActivity.class)
    public static final String CRM_POLICY = "crm/policy";
    @Route(activity = MakeCardNewActivity.class, limit = true)
    public static final String CRM_CARD = "crm/card";

    /**
     * Account safety page; ME_CHANGE_PHONE below redirects here rather than opening a phone-change
     * screen.
     */
    @Route(activity = AccountSafeActivity.class, limit = true)
    public static final String ACCOUNT_SAFE = "setting/accountSafe";

    @Direct("setting/accountSafe")
    public static final String ME_CHANGE_PHONE = "me/changePhone";

    /**
     * The four me/changePhone/ sub-paths map to three activities, because verifyThreeElements and
     * checkNewPhone both open ChangePhoneVerifyThreeElementsActivity.
     */
    @Route(activity = ChangePhoneActivity.class, limit = true)
    public static final String CHANGE_PHONE_CHECK_OLD = "me/changePhone/checkOldPhone";

    @Route(activity = ChangePhoneVerifyThreeElementsActivity.class, limit = true)
    public static final String CHANGE_PHONE_VERIFY_THREE = "me/changePhone/verifyThreeElements";

    @Route(activity = ChangePhoneWithNewActivity.class, limit = true)
    public static final String CHANGE_PHONE_VERIFY_NEW = "me/changePhone/verifyNewPhone";

    @Route(activity = ChangePhoneVerifyThreeElementsActivity.class, limit = true)
    public static final String CHANGE_PHONE_CHECK_NEW = "me/changePhone/checkNewPhone";

    /**
     * The success page is me/changePhoneSuccess, outside the me/changePhone/ sub-paths, and it has
     * no limit flag.
     */
    @Route(activity = ChangePhoneSuccessActivity.class)
    public static final String CHANGE_PHONE_SUCCESS = "me/changePhoneSuccess";

    /**
     * LOGIN_WX and LOGIN_BY_PHONE are the two paths Router.loginTarget chooses between. The login,
     * registration and bind-phone routes here carry no limit flag.
     */
    @Route(activity = LoginByWXActivity.class)
    public static final String LOGIN_WX = "me/login";
    @Route(activity = LoginByPhoneActivity.class)
    public static final String LOGIN_BY_PHONE = "me/loginByPhone";
    /**
     * me/login/perfect is a separate path from me/login and opens PerfectDetailActivity.
     */
    @Route(activity = PerfectDetailActivity.class)
    public static final String LOGIN_PERFECT = "me/login/perfect";
    @Route(activity = BindPhoneActivity.class)
    public static final String BIND_PHONE = "me/bindPhone";
    /**
     * Registration has three paths: me/register, plus me/register/complete and
     * me/register/signGuide beneath it.
     */
    @Route(activity = RegisterFirstActivity.class)
    public static final String REGISTER = "me/register";
    @Route(activity = RegisterSecondActivity.class)
    public static final String REGISTER_COMPLETE = "me/register/complete";
    @Route(activity = SignGuideActivity.class)
    public static final String REGISTER_SIGN_GUIDE = "me/register/signGuide";
    /**
     * The profile page is marked limit, unlike the login and registration routes just above.
     */
    @Route(activity = ProfilesActivity.class, limit = true)
    public static final String ME_PROFILE = "me/profile";

    /**
     * Lecturer list and lecturer detail; neither is marked limit.
     */
    @Route(activity = LecturerListActivity.class)
    public static final String LEARN_LECTURER_LIST = "learn/lecturerlist";
    @Route(activity = LecturerDetailActivity.class)
    public static final String LEARN_LECTURER = "learn/lecturer";
    /**
     * The course collection, comment, hot-comment and comment-detail paths are all marked limit.
     */
    @Route(activity = CourseCollectListActivity.class, limit = true)
    public static final String LEARN_COURSE_COLLECTION = "learn/courseCollection";
    @Route(activity = CourseCommentListActivity.class, limit = true)
    public static final String LEARN_COURSE_COMMENT = "learn/courseComment";
    @Route(activity = CourseHotCommentListActivity.class, limit = true)
    public static final String LEARN_COURSE_HOT_COMMENT = "learn/courseHotComment";
    @Route(activity = CommentDetailActivity.class, limit = true)
    public static final String LEARN_COMMENT_DETAIL = "learn/commentdetail";
    /**
     * Reward ranking list, with no limit flag.
     */
    @Route(activity = LearnRewardListActivity.class)
    public static final String LEARN_REWARD_RANK_LIST = "learn/reward/ranklist";
    /**
     * Alias for learn/me, which LEARN_ME further down maps to MyLearnActivity.
     */
    @Direct("learn/me")
    public static final String LEARN_QUESTION_ANSWER_ME = "learn/questionanswer/me";
    @Route(activity = MyQuestionsActivity.class, limit = true)
    public static final String LEARN_QUESTIONS_ME = "learn/questions/me";
    /**
     * learn/question/make and learn/ask further down both open MakeQuestionActivity.
     */
    @Route(activity = MakeQuestionActivity.class, limit = true)
    public static final String LEARN_QUESTION_MAKE = "learn/question/make";
    /**
     * Pay confirmation is marked limit, while the pay success page declared after it is not.
     */
    @Route(activity = PayConfirmActivity.class, limit = true)
    public static final String LEARN_QUESTION_PAY_CONFIRM = "learn/question/payConfirm";
    @Route(activity = PaySuccessActivity.class)
    public static final String LEARN_QUESTION_PAY_SUCCESS = "learn/question/paySuccess";
    @Route(activity = SetNiceAnswerActivity.class, limit = true)
    public static final String LEARN_SET_NICE_ANSWER = "learn/questions/setNiceAnswer";
    /**
     * The column list has no limit flag; column detail and subscribed columns do.
     */
    @Route(activity = ColumnListActivity.class)
    public static final String LEARN_COLUMN_LIST = "learn/columnList";
    @Route(activity = ColumnDetailActivity.class, limit = true)
    public static final String LEARN_COLUMN = "learn/column";
    @Route(activity = ColumnSubscribeListActivity.class, limit = true)
    public static final String LEARN_COLUMN_SUBSCRIBED = "learn/column/subscribed";
    @Route(activity = AnswerDetailActivity.class, limit = true)
    public static final String LEARN_ANSWER = "learn/answer";
    /**
     * Search, question home, course home and articles under learn/ carry no limit flag.
     */
    @Route(activity = LearnSearchActivity.class)
    public static final String LEARN_SEARCH = "learn/search";
    @Route(activity = QuestionHomeActivity.class)
    public static final String LEARN_QUESTIONS = "learn/questions";
    @Route(activity = CourseHomeActivity.class)
    public static final String LEARN_COURSE_INDEX = "learn/course/index";
    @Route(activity = LearnArticleActivity.class)
    public static final String LEARN_ARTICLES = "learn/articles";
    @Route(activity = MakeQuestionActivity.class, limit = true)
    public static final String LEARN_ASK = "learn/ask";
    /**
     * The ask-coach, my-learning, my-answers and mentions paths are marked limit.
     */
    @Route(activity = AskCoachActivity.class, limit = true)
    public static final String LEARN_ASK_COACH = "learn/askCoach";
    @Route(activity = MyLearnActivity.class, limit = true)
    public static final String LEARN_ME = "learn/me";
    @Route(activity = MyAnswersActivity.class, limit = true)
    public static final String LEARN_ANSWERS_ME = "learn/answers/me";
    @Route(activity = MentionsMeActivity.class, limit = true)
    public static final String LEARN_MENTIONS_ME = "learn/mentions/me";
    /**
     * The question collection path has no limit flag, unlike learn/questions/me declared earlier.
     */
    @Route(activity = QuestionCollectActivity.class)
    public static final String LEARN_QUESTIONS_COLLECTION = "learn/questions/me/collection";
    /**
     * Course detail at learn/course, a different path from learn/courselist and
     * learn/course/index.
     */
    @Route(activity = CourseDetailActivity.class, limit = true)
    public static final String LEARN_COURSE = "learn/course";

    /**
     * The reader paths cover article detail, read records, user records, other records and master
     * detail, and none is marked limit.
     */
    @Route(activity = ArticleDetailActivity.class)
    public static final String READER_ARTICLE = "reader/article";
    @Route(activity = WhoLookMeListActivity.class)
    public static final String READER_READ_RECORD = "reader/readrecord";
    @Route(activity = WhoLookArticleListActivity.class)
    public static final String READER_USER_RECORD = "reader/userrecord";
    @Route(activity = ReadMoreArticleListActivity.class)
    public static final String READER_OTHER_RECORD = "reader/otherrecord";
    @Route(activity = MasterDetailActivity.class)
    public static final String READER_MASTER = "reader/master";

    /**
     * The dailyshow paths open the promotion index, publisher, detail, article and vplan screens,
     * with no limit flag.
     */
    @Route(activity = PromotionActivity.class)
    public static final String DAILYSHOW_INDEX = "dailyshow/index";
    @Route(activity = PromotionPublisherActivity.class)
    public static final String DAILYSHOW_PUBLISHER = "dailyshow/publisher";
    @Route(activity = PromotionDetailActivity.class)
    public static final String DAILYSHOW_DETAIL = "dailyshow/detail";
    @Route(activity = PromotionArticleActivity.class)
    public static final String DAILYSHOW_ARTICLE = "dailyshow/article";
    @Route(activity = PromotionVPlanActivity.class)
    public static final String DAILYSHOW_VPLAN = "dailyshow/vplan";
    /**
     * The video setting, video screen player and search paths under promotion/ have no limit flag;
     * visitingSetting and subscribe do.
     */
    @Route(activity = PromotionVideoSettingActivity.class)
    public static final String PROMOTION_VIDEO_SETTING = "promotion/videoSetting";
    @Route(activity = PromotionScreenPlayerActivity.class)
    public static final String PROMOTION_VIDEO_SCREEN = "promotion/videoScreen";
    @Route(activity = PromotionSearchActivity.class)
    public static final String PROMOTION_SEARCH = "promotion/search";
    @Route(activity = PromotionVisitingCardSettingActivity.class, limit = true)
    public static final String PROMOTION_VISITING_SETTING = "promotion/visitingSetting";
    @Route(activity = PromotionSubscribeActivity.class, limit = true)
    public static final String PROMOTION_SUBSCRIBE = "promotion/subscribe";

    /**
     * The customer service path uses a hyphen instead of a slash, and it opens JXStartActivity
     * from a package outside this app's namespace.
     */
    @Route(activity = JXStartActivity.class)
    public static final String CUSTOMER_SERVICE = "customer-service";
    /**
     * Test page for video ads, with no limit flag.
     */
    @Route(activity = TestVideoAdActivity.class)
    public static final String AD_TEST_VIDEO = "ad/testVideoAd";

    /**
     * The two payment paths point to event classes instead of activities.
     */
    @EventRoute(WxPayEvent.class)
    public static final String WX_PAY = "wx/pay";
    @EventRoute(AliPayEvent.class)
    public static final String ALI_PAY = "ali/pay";

    /**
     * Prefixes the path with the app scheme and the :// separator without checking the path. For
     * example, buildUri(LOGIN_WX) gives the scheme followed by me/login, and by Java string
     * concatenation a null path gives the scheme followed by null.
     */
    public static String buildUri(String path) {
        return "com.alveza.imbxr://" + path;
    }
}
