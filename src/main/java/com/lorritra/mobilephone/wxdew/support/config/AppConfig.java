/*
 * Holds the app-wide constants: cache, folder and database names built from one project name, the
 * server base address with the relative action names of its endpoints, operation, scan-mode and
 * unit codes, server response codes, user type codes, key names for the user's fields, and layout
 * weights. Every field is static final; the strings built only from literals and concatenation are
 * compile-time constants, while URL_LOAD_WEB_BASE is computed when the class initializes. Several
 * groups reuse the same small strings such as "0" and "1", so a value only has meaning when
 * compared within its own group.
 */
package com.lorritra.mobilephone.wxdew.support.config;

/**
 * Names derived from PROJECT_NAME follow it: with "wxdew" the cache name is "cache_wxdew", the
 * folder name "wxdew_file" and the database name "db_wxdew", so renaming the project changes all
 * three. URL_LOAD_WEB_BASE drops the last six characters of URL_BASE, exactly the trailing
 * "phone/", and appends "sb/", so a base ending in "/is/phone/" yields one ending in "/is/sb/"; a
 * new URL_BASE must keep a six-character tail there. URL_CHECK_VERSION is a full address with
 * positional placeholders {0}, {1} and {2} for action, app name and version.
 */
public class AppConfig {

    /**APP发布-实施项目名称**/
    public static final String APP_PUBLISH_NAME = "Wxdew";
    /**项目名称统一为英文**/
    public static final String PROJECT_NAME="wxdew";
    /**APP项目名**/
    public static class Project {
        /**
         * Nested so the value is read as AppConfig.Project.P_SYNGENTA; it is a project identifier
         * string kept apart from PROJECT_NAME.
         */
        public static final String P_SYNGENTA = "syngenta";
    }
    /**本地数据缓存名**/
    public static final String  SHARED_NAME = "cache_" + PROJECT_NAME;
    /**检索基地发动机缓存目录**/
    public static final String  EXTERNAL_STORAGE_NAME = PROJECT_NAME + "_file";
    /**地址分隔符 逗号**/
    public static final String SEPARATOR_COMMA = ",";
    /**地址分隔符 分号**/
    public static final String SEPARATOR_SEMICOLON = ";";
    /**地址分隔符 回车符+换行符**/
    public static final String SEPARATOR_ENTER = "\r\n";
    /** 基础链接地址 **/
    public static final String URL_BASE = "http://203.0.113.19:8865/is/phone/";
    /** Web加载页面基础地址 **/
    public static final String URL_LOAD_WEB_BASE = URL_BASE.substring(0, URL_BASE.length() - 6) + "sb/";

    /** 登录接口 **/
    public static final String URL_LOGIN = "loginAction.do";
    /** 注册接口 **/
    public static final String URL_REGISTER = "registerCustomerAction.do";

    /** 更改手机密码接口 **/
    public static final String URL_MODIFY_PWD = "resetPwdAction.do";
    /** 查询发动机信息接口--发动机号入参 **/
    public static final String URL_GET_MODEL_BY_ENGINENO = "getModelByEngineNoFromWSAction.do";
    /** 查询发动机信息接口--发动机机型入参 **/
    public static final String URL_GET_ENGINE_DETAILS_BY_MODEL = "getEngineDetailByModelFromWSAction.do";
    /** 查询发动机信息接口--发动机号入参 **/
    public static final String URL_GET_ENGINE_DETAILS_BY_ENGINENO = "getEngineDetailByEngineNoFromWSAction.do";
    /** 查询发动机配件信息接口--发动机号入参 **/
    public static final String URL_GET_MATERIAL_INFO_BY_ENGINENO = "getMaterialInfoByEngineNoFromWSAction.do";
    /** 查询发动机配件信息接口--发动机机型入参 **/
    public static final String URL_GET_MATERIAL_INFO_BY_MODEL = "getMaterialInfoByModelFromWSAction.do";
    /** 防伪查询接口 **/
    public static final String URL_FW = "engineAntiFakeInquiryByEngineNoAction.do";
    /** 获取图片列表接口 **/
    public static final String URL_PICTURE_LIST = "imglist.do";
    /** 发动机图片查看接口 **/
    public static final String URL_LOOK_PICTURE = "lookimg.do";
    /** 图片删除接口 **/
    public static final String URL_DELETE_PICTURE = "delImg.do";
    /** 图片上传接口 **/
    public static final String URL_ADD_PICTURE = "addImg.do";
    /** 获取地理位置信息接口 **/
    public static final String URL_GET_AREA = "getCountryAreaAction.do";
    /**用户密码修改**/
    public static final String URL_MODIFY_PASSWORD="resetPwdAction.do";
    /** 公告数量接口 **/
    public static final String URL_GET_NOTICE_COUNT = "getNoticeCountAction.do";
    /** 获取公告接口接口 **/
    public static final String URL_GET_NOTICE_LIST = "getNoticeListAction.do";
    /** 公告详情接口 **/
    public static final String URL_GET_NOTICE_DETAIL = "getNoticeDetailAction.do";
    /** 客户注册信息审核(更新)接口 **/
    public static final String URL_SUBMIT = "updCustomerByAppAction.do";
    /** 下载发动机使用和保养信息 **/
    public static final String URL_DOWNLOAD_ENGINE_MAINTENANCE = "downloadEngineMaintenanceByAppAction.do";
    /** 获取发动机使用和保养信息 **/
    public static final String URL_GET_ENGINE_MAINTENANCE = "getEngineMaintenanceAction.do";
    /** 下载发动机使用和保养图片信息 **/
    public static final String URL_DOWNLOAD_ENGINE_PICTURE = "downloadEnginePictureByAppAction.do";
    /** 更新终端GPS经纬度信息接口 **/
    public static final String URL_UPDATE_GPS = "updateUsersGPSAction.do";
    /** 获取发动机图片信息 **/
    public static final String URL_GET_ENGINE_PICTURE = "getEnginePictureAction.do";
    /** 查找指定半径内的用户数据接口 **/
    public static final String URL_GET_USERS = "getUsersInADistanceAction.do";
    /** 获取保修卡保存是否成功 **/
    public static final String URL_GET_ECARD_INFO = "toUpdWarrantyCardByAppAction.do";
    /** 获取电子保修卡图片信息 **/
    public static final String URL_GET_ECARD_IMAGE = "genWarrantyCardPictureAction.do";
    /** 更新经销商电子保修卡信息 **/
    public static final String URL_UPDATE_ECCARD_INFO = "updWarrantyCardByAppAction.do";
    /** 查询机型列表接口 **/
    public static final String URL_GET_ENGINES = "getEngineListAction.do";
    /** 经销商消费者红包接口 **/
    public static final String URL_RED_BAG = "toDealRedPackageAction.do";
    /** 经销商消费者秒杀接口 **/
    public static final String URL_SECOND_KILL = "toDealSeckillAction.do";
    /** 获取可兑换得劵信息 **/
    public static final String URL_GET_EXCHANGE_VOUCHER_BY_EVNUM_AND_USERID = "getExchangeVoucherInfoByEvnumAndUseridAction.do";
    /** 使用可兑换得劵接口 **/
    public static final String URL_USE_EXCHANGE_VOUCHER = "useExchangeVoucherAction.do";
    /** 课程相关接口 **/
    public static final String URL_TRAINING_COURSE = "listTrainClassInfoAppAction.do";
    /** 学员注册接口 **/
    public static final String URL_REGISTER_STUDENT = "applyTCInfoAppAction.do";
  /** 外发维修列表接口 **/
    public static final String URL_SERVICE_TYPE_LIST = "getDispatchlistByRepairState.do";
    /** 所有外发维修列表接口 **/
    public static final String URL_ALL_SERVICE_LIST = "getAllDispatch.do";
    /** 已外发维修列表接口 **/
    public static final String URL_OUT_SERVICE_LIST = "getoutDislist.do";
    /** 已到货长接口 **/
    public static final String URL_ARRIVE_LONG= "arriveLong.do";
    /**检查更新接口**/
    public static final String URL_CHECK_VERSION = "http://updates.example/apk/UpdateService.ashx?action={0}&appName={1}&appVer={2}&appType=android";
    /**经销商调研列表接口**/
    public static final String URL_QUESTIONNAIRE = "listQuestionNaireThemeAppAction.do";
    /**防伪论坛接口**/
    public static final String URL_Forum = "listForumCategoryForAppAction.do";

    /**是否开启移动日志*/
    public static  final boolean isLogSave = false;

    /**
     * 图片上传结果回调发送的handler的what
     */
    public static final int UPLOAD_SUCCESS = 0;
    /**
     * 图片上传结果回调发送的handler的what
     */
    public static final int UPLOAD_FAILURE = 1;
    /** 脱网是的加载显示 **/
    public static final String LOADING_DATA = "loading_data";
    /** 操作类型参数 **/
    public static final String OPERATE_TYPE = "operate_type";
    /** 入库操作 **/
    public static final String OPERATE_RK = "0";
    /** 出库操作 **/
    public static final String OPERATE_CK = "1";
    /** 消费者先行使用操作 **/
    public static final String OPERATE_ZC = "2";
    /** 退货接收操作 **/
    public static final String OPERATE_TH = "3";
    /** 发动机检测操作 **/
    public static final String OPERATE_TEST = "4";
    /** 查询操作 **/
    public static final String OPERATE_QUERY = "5";
    /** 维修入库（成品，市场部没有单号数据）**/
    public static final String OPERATE_ZC_NOBILL =  "20";
    /** 维修入库（无配件，市场部有单号数据）**/
    public static final String OPERATE_ZC_BILL =  "21";
    /** 维修出库（成品，市场部没有单号数据）**/
    public static final String OPERATE_CK_NOBILL =  "10";
    /** 维修出库（无配件，市场部有单号数据）**/
    public static final String OPERATE_CK_BILL =  "11";
    /** 维修退货（成品，市场部没有单号数据）**/
    public static final String OPERATE_TH_NOBILL = "30";
    /** 维修退货（无配件，市场部有单号数据）**/
    public static final String OPERATE_TH_BILL =  "31";
    /** 防伪检测操作 **/
    public static final String OPERATE_ENGINE_CHECK = "55";
    /** 防伪检测结果上传操作 **/
    public static final String OPERATE_ENGINE_ADD = "50";
    /** 兑换操作 **/
    public static final String OPERATE_EXCHANGE = "60";
    /** 获取兑换券信息操作 **/
    public static final String OPERATE_GET_VOUCHER_INFO = "65";
    /** 服务器出库 **/
    public static final String SERVER_CK = "1";
    /** 服务器入库 **/
    public static final String SERVER_RK = "0";
    /** 扫描模式的参数 **/
    public static final String SCAN_MODE = "scan_mode";
    /** 扫描单条模式 **/
    public static final String SCAN_SINGLE = "0";
    /** 扫描多条模式 **/
    public static final String SCAN_MULTIP = "1";
    /** 用户类型参数 **/
    public static final String USER_TYPE = "user_type";
    /** 库房 **/
    public static final String WAREHOUSE_GX = "0";
    /** 机构代码 **/
    public static final String ORGAN_GX = "0";
    /** 产品单位安托 **/
    public static final String UNIT_TORR = "T";
    /** 单位箱 **/
    public static final String UNIT_BOX = "B";

    /**********************************服务器返回的响应码******************************/
    /** 返回数据错误 **/
    public static final int STATUS_ERROR9 = -9;
    /** 接口访问失败 **/
    public static final int STATUS_ERROR3 = -3;
    /** 获取JSON数据格式错误 **/
    public static final int STATUS_ERROR2 = -2;
    /** 程序执行时发生异常 **/
    public static final int STATUS_ERROR1 = -1;
    /** 表明执行结果正确 **/
    public static final int STATUS_RIGHT = 0;
    /** 表明消费者扫描输入发动机搜索结果正确 **/
    public static final int STATUS_100 = 100;
    /** 表明消费者扫描输入发动机搜索结果不正确，发动机型号和编号为空 **/
    public static final int STATUS_101 = 101;
    /** 消费者扫描输入的发动机号，没有发动机型号 ***/
    public static final int STATUS_102 = 102;
    /**
     * Response codes are plain ints: the negatives mark failures (exception, bad JSON, failed
     * call, bad returned data), 0 marks success, the 100s cover engine search and stock results,
     * and 200 the voucher case.
     */
    public static final int STATUS_104 = 104;
    /**
     * Codes are matched by value, so a response of 105 equals this constant; 103 and 107 have no
     * constant in this group and match none of them.
     */
    public static final int STATUS_105 = 105;
    /** 服务器出库，判断库存中是否使用 **/
    public static final int STATUS_106 = 106;
    /**
     * STATUS_108 is the highest of the 100s group and 200 starts a separate range. The user type
     * strings that follow, "0" to "6", are parsed by UserType.getUserType with Integer.valueOf, so
     * each must stay a decimal digit string or that call throws NumberFormatException.
     */
    public static final int STATUS_108 = 108;
    /** 可兑换券，没有兑换券 **/
    public static final int STATUS_200 = 200;
    /************************************* 用户类型 *****************************************/
    /** 表示消费者 **/
    public static final String USER_CONSUMER = "0";
    /** 表示集团客户 **/
    public static final String USER_GROUP = "1";
    /** 表示厂家 **/
    public static final String USER_FACTORY = "2";
    /** 表示维修站 **/
    public static final String USER_SERVER_STATION = "3";
    /**表示维修室 **/
    public static final String USER_SERVER_TECHNICIAN = "4";
    /** 表示配件中心 **/
    public static final String USER_ACCESSORIES_CENTER = "5";
    /** 内部用 **/
    public static final String USER_INNER_USER = "6";
    /** 用户名缓存键 **/
    public static final String USER_NAME = "userName";

    /** 请求编号 **/
    public static final int REQUEST_CODE = 0;

    /** 底部主要内容显示视图的权重 **/
    public static final float CONTENT_WEIGHT = 64.0f;
    /** 底部标题显示视图的权重 **/
    public static final float TITLE_WEIGHT = 25.0f;
    /** 下拉栏显示视图的权重 **/
    public static final float DROPDOWN_WEIGHT = 11.0f;

    /**************************************** 标签页名称 ***********************/
    public static final String  TAB_HOME="home";
    /**
     * TITLE_WEIGHT, CONTENT_WEIGHT and DROPDOWN_WEIGHT above add up to 25 + 64 + 11 = 100, so when
     * the three are used together as weights each is its share in percent; changing one without
     * the others shifts every share.
     */
    public static final String  TAB_ENGINE="engine";
    /**
     * Tab names are String constants, so matching a tab by name should use equals rather than ==.
     */
    public static final String  TAB_BRAND="brand";
    /**
     * The USER_KEY_ fields below are key names for the user's fields; USER_KEY_USERTYPE is the key
     * UserType.getUserType reads through MyApp.shared, and its stored value is expected to be one
     * of the USER_ type strings.
     */
    public static final String  TAB_COMPANY="company";

    /**用户信息*/
    public static final String USER_KEY_ID="id";
    //界面显示：区分各种(经销商、服务站、配件中心、消费者、集团客户、内部用户)
    public static final String USER_KEY_USERTYPE="userType";
    //没有用消费者、服务站
    public static final String USER_KEY_GROUPID="groupId";
    //地区(服务站、配件中心)
    public static final String USER_KEY_AREAS="areas";
    //经销商联系人
    public static final String USER_KEY_LINKMAN="linkMan";
    //地址
    public static final String USER_KEY_ADDR="addr";
    //手机号(所有)
    public static final String USER_KEY_MOBILE="mobile";
    //身份证号 (消费者)
    public static final String USER_KEY_IDCARD="idCard";
    //用户姓名(所有)
    public static final String USER_KEY_REALNAME="realName";
    //性别(消费者)
    public static final String USER_KEY_GENDER="gender";
    //所在部门(集团用户、内部用户)
    public static final String USER_KEY_DEPARTMENT="department";
    //职务(集团用户、内部用户)
    public static final String USER_KEY_POSITION="position";
    //省份
    public static final String USER_KEY_PROVINCE="province";
    //城市
    public static final String USER_KEY_CITY="city";

    /** 数据库版本与名称 **/
    public static final int DB_VERSION=1;
    /**
     * With PROJECT_NAME "wxdew" this is "db_wxdew", and DBConfig appends ".db" to give
     * "db_wxdew.db". DB_VERSION here and DBConfig.DATABASE_VERSION are separate constants that
     * both hold 1, so raising one leaves the other unchanged.
     */
    public static final String DB_NAME="db_"+AppConfig.PROJECT_NAME;

    /**
     * UTF-8 is a charset every Java platform must support, so passing this name to charset-taking
     * String or stream methods never fails for lack of the charset.
     */
    public static final String DATA_CODING="UTF-8";

}
