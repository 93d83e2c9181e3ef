/*
 * Holds app-wide values in static fields: fixed keys for preferences, bundles and request
 * parameters; numeric codes for pay, card, training part and permission types; and a few non-final
 * static fields that act as shared state for the whole process. BaseApplication reads DEVELOP_ENV
 * as its default environment, and USER_ID and JWT_TOKEN as preference keys. Codes in different
 * groups reuse the same numbers. A value only has meaning when it is compared against constants
 * from its own group.
 */
package com.zenlerel.commonlib.Common;

public class AppConstant {
    /**
     * Evaluates to 180000. The product is computed in int and widened to long, and it fits without
     * overflow. Read as milliseconds, it is three minutes.
     */
    public static final long BLUE_TIME_OUT = 3 * 60 * 1000;
    public static final int LOAD_TIME = 500;

    /**
     * Unlike the final constants, the static fields from here through CURRENT_EMS_TYPE are plain
     * mutable values shared by the whole process. Any code can reassign them, and they return to
     * these initial values when the process restarts.
     */
    public static String thirdPartLogin;

    public static int sequence = 0;
    /**
     * This field is separate from the "heartTable" preference that BaseApplication stores, so
     * changing one does not change the other.
     */
    public static String heartTable = "";
    public static boolean isRecordTrain;
    public static boolean isHandDisconnect;
    public static boolean IS_START_EMS_TIME;

    public static String SOFT_VERSION_CODE = "soft_version_code";
    public static String EMS_VERSION = "0.0.0";
    public static String EMS_CONSUMPER_ID = "";
    public static String EMS_LAST_TIME;
    /**
     * Starts at 1, which equals EMS_CONNECTED below rather than EMS_DISCONNECTED.
     */
    public static int IS_EMS_CONNECTED_STATUS = 1;
    public static int CURRENT_EMS_TYPE = 0;
    public static final int EMS_DISCONNECTED = 0;
    public static final int EMS_CONNECTED = 1;
    public static final int EMS_UNKNOW_CONNECTED = 2;

    public static final String TEMPLATE_ONCE_TRAIN = "template_once_train";
    public static final String TEMPLATE_PLAN_TRAIN = "template_plan_train";
    public static final String TEMPLATE_RECOMMEND_PLAN = "template_recommend_plan";
    public static final String TEMPLATE_RECOMMEND_PLAN_TRAIN = "template_recommend_plan_train";

    /* 设置开发环境，开发环境为1，测试环境为2 */
    public static final int DEVELOP_ENV = 1;
    /**
     * DEVELOP_ENV is the initial env_type in BaseApplication. setEnv_type stores whatever int it
     * is given and does not check it against these two codes.
     */
    public static final int TEST_ENV = 2;
    public static final String DEV_TYPE = "devType";

    public static final String LOGIN_WAY = "login_way";
    public static final String LOGIN_WAY_PHONE = "login_way_phone";
    public static final String LOGIN_WAY_ACCOUNT = "login_way_account";

    public static final String JWT_TOKEN = "jwt";
    public static final String USER_ID = "userId";

    /**
     * bundle 参数
     */
    public static final String VEUNUE_BUNDLE = "venueID";
    public static final String COURSE_BUNDLE = "course";
    public static final String CURRENT_TRAIN_BUNDLE = "current_train";
    public static final String RECOMMEND_TRAIN_BUNDLE = "recommend";
    public static final String TRAIN_BUNDLE = "train";
    public static final String PLAN_BUNDLE = "plane";
    public static final String EDIT_MODEL_BUNDLE = "editModel";
    public static final String IS_RECOMMEND_BUNDLE = "isRecommend";
    public static final String TRAIN_BUNDLE_TRAIN_ID = "trainId";
    public static final String TRAIN_BUNDLE_INFO = "trainInfo";
    public static final String VEUNUE_DATA_BUNDLE = "venue";
    /**
     * TRAIN_KEY and SPORT_TYPE hold the same string "type". If both are put into one bundle or
     * map, the second write replaces the first.
     */
    public static final String TRAIN_KEY = "type";
    /**
     * These three type codes are strings, not ints, so they are compared as text with equals and
     * never against the int codes elsewhere in this class.
     */
    public static final String CYCLE_TYPE = "2";
    public static final String GOAL_TYPE = "1";
    public static final String DIFFICULT_TYPE = "0";
    // show or hide menu data
    public static final String MENU_SHOW_HIDE = "MENU_SHOW_HIDE";
    public static final String HOME_CURRENT_TAB_POSITION = "HOME_CURRENT_TAB_POSITION";
    public static final String NEWS_LIST_TO_TOP = "NEWS_LIST_TO_TOP";
    // 分割符
    public static final String SPLIT_CHAR = "#";
    public static final int COURSE_COACH_FRAGMENT_TYPE = 2;
    public static final int COURSE_MANAGER_FRAGMENT_TYPE = 1;
    public static final String TRAIN_TYPE = "self";
    public static final String SPORT_TYPE = "type";
    public static final String SPORT_DAY = "day";
    public static final String SPORT_MOTH = "moth";
    public static final String SPORT_WEEK = "week";
    public static final String SPORT_ALL = "all";

    public static final boolean isShowWebibo = true;
    public static final String COURSE_TAB = "course";
    public static final String DIET_TAB = "diet";
    public static final String RUN_TAB = "run";
    public static final String STEP_TAB = "step";
    public static final String CYCLE_TAB = "cycle";
    public static final String STORE_TAB = "store";

    public static final String RUN_ALERT_TIME_INTERVAL = "runTime";

    /**
     * The key string is "offset" even though the constant is named COUNT. It pairs with LIMIT as
     * an offset-and-limit parameter pair.
     */
    public static final String COUNT = "offset";
    public static final String LIMIT = "limit";

    // 动作类型
    public static final int ACTION_TYPE_TIMECOUNT = 0;
    public static final int ACTION_TYPE_TIME = 1;

    public static final String WX_TOTAL_ORDER = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    /**
     * Pay type 5 is the same number as END_EMS_STATUS_TYPE and COMMON_CARD_TYPE, so the meaning
     * depends on which group the value is checked against.
     */
    public static final int COMMIT_EMS_PAY_TYPE = 5;
    public static final int EMS_PAY_TYPE = 2;
    public static final int COMMIT_EMS_PAY_EXPERIENCE_TYPE = 6;
    public static final int QUERY_EMS_PAY_EXPERIENCE_TYPE = 9;

    public static final String FIRST_LOGIN = "FirstLogin";

    // 时间轴等级卡的类型。
    public static final int PRIVATE_CARD = 1;
    public static final int COMMON_CARD = 2;
    public static final int COMMON_CARD_TYPE = 5;
    public static final int EXPERIENCE_CARD_TYPE = 8;
    public static final int TIMELINES_CARD_TYPE = 7;
    /**
     * The text form of EXPERIENCE_CARD_TYPE (8), for places where the code is carried as a string.
     */
    public static final String EXPERIENCE_CARD = "8";

    public static final String EMS_TYPE = "ems_type";
    public static final String PAY_TYPE = "pay_type";

    // 支付种类的类型
    public static final int TRAIN_PAY_STATUS_TYPE = 3;
    public static final int END_EMS_STATUS_TYPE = 5;
    public static final int TRAIN_CATEGORY = 4;

    // 训练部位，胸
    public static final int BREAST_PARK = 1;
    // 训练部位，肩
    public static final int SHOULDER_PARK = 3;
    // 训练部位，背
    public static final int BACK_PARK = 2;
    // 训练部位，腿部
    public static final int LEG_PARK = 9;
    // 训练部位，臀部
    public static final int HIP_PARK = 8;
    // 训练部位，臂
    public static final int ARM_PARK = 4;
    // 训练部位，腹部
    public static final int BELLY_PARK = 6;
    // 训练部位，腰部
    public static final int WAIST_PARK = 7;
    // 训练部位，颈部
    public static final int NECK_PARK = 5;
    // 训练部位，全部
    public static final int ALL_PARK = 10;
    // 器械
    public static final int INSTRUMENT = 11;

    //训练权限类型：EMS 的全选
    public static final int ALL_EMS = 1;
    //训练权限类型：独立EMS
    public static final int BLET_EMS = 3;
    //训练权限类型：联系EMS
    public static final int RUN_EMS = 2;

    /**
     * These filter codes are not in numeric order. TRAIN_EQUIMENT below has the same value, 11, as
     * INSTRUMENT above.
     */
    public static final int TRAIN_PART = 3;
    public static final int TRAIN_WORKS = 9;
    public static final int TRAIN_START = 4;
    public static final int TRAIN_DAY = 8;
    public static final int TRAIN_LEVEL = 5;
    // 动作库全选EMS类型
    public static final int TRAIN_EMS_TYPE = 7;
    public static final int PART_RECOMMEND_TRAIN = 2;
    // 器械
    public static final int TRAIN_EQUIMENT = 11;

    //权限类型
    public static final int SH_APK = 1;
    public static final int AZ_APK = 2;
    public static final int EMS_TOTAL = 6;

    // 款项来源(1:场馆;2:员工;3:用户)
    public static final int OWNER_TYPE_VENUE = 1;
    public static final int OWNER_TYPE_EMPLOYEE = 2;
    public static final int OWNER_TYPE_USER = 3;

    public static final int EMS_BODY_WHOLE_TYPE = 15;
    public static final int EMS_BODY_PART_TYPE = 12;

    // 添加朋友
    public static final String FRIENDS_TYPE = "friends_type";
    public static final int ADD_FRIENDS_BOOK = 1;
    public static final int ADD_FRIENDS_NEAR = 2;
    public static final int SEARCH_FRIENDS = 3;

    public static final int DO_SIGN_IN = 10;
    /**
     * TRAIN_RESULT holds "heart_result", and T_TRAIN_RESULT and T_LOGIN_INTENT are prefixed
     * variants of keys defined nearby, so each pair must stay distinct strings.
     */
    public static final String TRAIN_RESULT = "heart_result";
    public static final String T_TRAIN_RESULT = "t_heart_result";
    public static final String T_LOGIN_INTENT = "tLoginAction";

    // 视频播放路径
    public static final String VIDEO_PATH = "/alririx/";

    public static final String LOGIN_INTENT = "loginAction";
    public static final String ACTION_EXTRA = "action_extra";

    /**
     * Ten items per page.
     */
    public static final int PAGE_COUNT = 10;

    /*** 循环视频，播放视频的联动头 **/
    public static final String PLAY_VIDEO_PREFIX = "loophook:";
    /*** 数据库文件名 */
    public static final String dbName = "zenlerel_db.db";

    /**
     * These are key names only, under which an account name and password would be stored, not the
     * values themselves.
     */
    public static final String PASSWORD = "password";
    public static final String ACCOUNT = "account";
}
