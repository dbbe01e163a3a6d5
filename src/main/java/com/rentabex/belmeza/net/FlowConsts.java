/*
 * Central table of backend endpoint URLs, API version suffixes, key strings and a local storage
 * path, all held as static fields that other classes read directly. Most endpoints are built once,
 * when the class initializes, by joining SERVER_IP with a path and, for some, a version suffix.
 * The fields must keep their textual order, because static initializers run top to bottom. Because
 * the fields are plain non-final statics, reassigning SERVER_IP or a suffix later does not rewrite
 * the URLs already computed from them.
 */
package com.rentabex.belmeza.net;

import android.os.Environment;

/**
 * Holds no instances and no methods; every member is static, and the first read of any
 * non-constant field runs all initializers below in order.
 */
public class FlowConsts {
    /**
     * Public and mutable, so any class can replace the value at runtime, and later readers see the
     * replacement; the trailing note records that it is meant to be 16 characters long.
     */
    public static String key = "YOUR_AES_KEY_16B";// 16位
    /**
     * Also public and mutable; the name ties it to triple-DES, whose keys are 24 bytes long, so a
     * replacement must keep that length.
     */
    public static String DES3_KEY = "YOUR_3DES_KEY_24_CHARS__";
    public static String AESKey = "YOUR_AESKEY_HERE";

    /**
     * The leading question mark opens the query string, so extra parameters on a URL ending with
     * this suffix must be joined with an ampersand. For example, SERVER_IP plus /app/user/login
     * plus this suffix gives the backend base followed by /app/user/login?api-version=v5.1.0.
     */
    public static String BelmezaAPILevel = "?api-version=v5.1.0";// API版本
    /**
     * Each endpoint picks one of the two version tags. Changing one tag only moves the endpoints
     * that use it, such as lucky and shake red-packet sending, ad sending and the ad list here.
     */
    public static String BelmezaAPILevel2 = "?api-version=v5.1.1";// API版本

    /**
     * Compile-time constants. The compiler copies their values into calling classes, so changing
     * one means rebuilding those callers. Reading them does not trigger this class's static
     * initialization.
     */
    public static final String STATUE_0 = "0";
    public static final String STATUE_1 = "1";

    /**
     * Evaluated once at class load from the external storage root. The returned File becomes its
     * path text through string concatenation, and the trailing slash lets callers append a file
     * name directly.
     */
    public static String YYW_FILE_PATH = Environment
            .getExternalStorageDirectory() + "/com.rentabex.belmeza/";
    /**
     * Absolute address on its own host, not derived from SERVER_IP, so changing the backend base
     * leaves it untouched.
     */
    public static String YYW_REG_2CU = "http://api2.cloudlinks.cn/Users/RegisterCheck.ashx";
    /**
     * Holds the same text as YYW_REG_2CU, but the two are separate fields, so editing one does not
     * change the other.
     */
    public static String YYW_REG2CU2 = "http://api2.cloudlinks.cn/Users/RegisterCheck.ashx";
    /**
     * Web base addresses kept apart from the backend bases; the endpoint fields in this class are
     * not built from them.
     */
    public static String WEB_IP2 = "http://8888.vendor-tech.example:88/";// 外网地址
    public static String WEB_IP = "http://8888.vendor-app.example/";// 正式地址

    /**
     * User-facing notice text saying that funds arrive within three working days.
     */
    public static String TX = "三个工作日内到账";
    /**
     * 接口地址
     */
    private static String SERVER_IP = "http://boss.vendor-app.example/backend";// 正式服务器
    /**
     * Alternative backend bases sit beside SERVER_IP, but the concatenations below read SERVER_IP.
     * To point at another environment, change the base those expressions use before the class
     * initializes.
     */
    private static String SERVER_IP2 = "http://test.vendor-app.example/backend";// 测试服务器
    private static String SERVER_IP5 = "http://192.168.10.13/backend";// 内网服务器
    private static String SERVER_IP6 = "http://203.0.113.10:8088/backend";
    private static String SERVER_IP3 = "http://192.168.10.116:8080/backend";
    private static String SERVER_IP4 = "http://192.168.10.117:8081/backend";
    private static String SERVER_IP7 = "http://192.168.11.211:8080/backend";
    
    
    /**
     * SERVER_IP and BelmezaAPILevel are declared above this line, so they are already set when it
     * runs. If either were moved below, its default null would be concatenated here as the text
     * "null".
     */
    public static String RED_LIUYAN_LIST =  SERVER_IP+"/app/red/send/liuyanban"+BelmezaAPILevel;
    public static String GET_RECHARGE_REWARD = SERVER_IP + "/app/shop/queryRechargeRewardByShopId" + BelmezaAPILevel;

    // 注册协议
    public static String YYW_XY_GR = SERVER_IP + "/protocol/userRegister";
    /**
     * Protocol page addresses carry no version suffix, unlike the login and registration calls
     * below.
     */
    public static String YYW_XY_SJ = SERVER_IP + "/protocol/shopRegister";
    //app首页
    public static String YYW_REG_2_CU = SERVER_IP + "/app/system/version";
    /**
     * Same path as YYW_REG_2_CU just above. Both are fixed strings computed at load, so editing
     * one leaves the other alone.
     */
    public static String YYW_GET_SYS_CONFIG = SERVER_IP + "/app/system/version";// 获得系统配置
    public static String YYW_GET_ANDROID = SERVER_IP + "/app/system/android";

    public static String YYW_GET_AD = SERVER_IP + "/app/guanggaowei/querybyUserId";// 广告位
    public static String YYW_GET_TT = SERVER_IP + "/app/system/headline";
    public static String YYW_GET_TT_LIST = SERVER_IP + "/app/news/queryNewsList_headline";// 头条的新闻列表
    /**
     * With SERVER_IP and the first suffix, this becomes the backend base followed by
     * /app/user/login?api-version=v5.1.0. The token login below differs only in the path segment.
     */
    public static String YYW_USER_LOGIN_PWD = SERVER_IP + "/app/user/login" + BelmezaAPILevel;// 用户密码登陆
    public static String YYW_USER_LOGIN_TOKEN = SERVER_IP + "/app/user/loginByToken" + BelmezaAPILevel;// 用户token登陆

    public static String YYW_HOME_MORE = SERVER_IP + "/app/system/home_more" + BelmezaAPILevel;// 首页更多开关

    public static String YYW_USER_GET_CODE = SERVER_IP + "/send/message/code";// 获取注册时验证码
    public static String YYW_USER_REGISTER = SERVER_IP + "/app/user/register" + BelmezaAPILevel;// 用户注册
    /**
     * Same address as YYW_XG_GRZL in the personal data group; both must be edited together to keep
     * them the same.
     */
    public static String YYW_USER_UPDATE = SERVER_IP + "/app/user/update/material";// 修改用户信息
    /**
     * Same address as YYW_GET_GRZL further down.
     */
    public static String YYW_USER_GET_XX = SERVER_IP + "/app/user/querybyID";// 查询用户信息
    public static String YYW_USER_HB_JIESUAN = SERVER_IP + "/app/red/get/settlement" + BelmezaAPILevel;// 用户结算红包
    public static String YYW_USER_HB_ISYUYING = SERVER_IP + "/app/red/friends/queryByFriends";// 获取用户是否是会员
    public static String YYW_USER_MONEY_DELETE = SERVER_IP + "/liushui/queryStreamPersonal";// 用户钱包流水
    public static String YYW_BELMEZA_WALLET_PAY = SERVER_IP + "/app/yuypay/apppay" + BelmezaAPILevel;// 钱包支付接口

    // 实名认证（旧版本）
    public static String YYW_USER_SMRZ = SERVER_IP + "/app/user/certificate";// 实名认证
    // 实名认证（新版本）
    public static String YYW_USER_SMRZ_NEW = SERVER_IP + "/app/user/realNameAuthInfoComit" + BelmezaAPILevel;// 实名认证
    /**
     * Unversioned, while the new real-name submission just above carries BelmezaAPILevel.
     */
    public static String YYW_USER_IDCARD_TYPE = SERVER_IP + "/app/user/getState";// 获取用户身份证认证类型

    /**
     * 商家
     */
    public static String YYW_GET_CLASSFIY = SERVER_IP + "/app/goods/classify/query";
    /**
     * This upload and the upload_morepic variant below both go straight to the image path with no
     * version suffix.
     */
    public static String YYW_IMG_UPLOAD = SERVER_IP + "/image/file/upload";
    // 商家图片上传接口
    public static String YYW_SMALL_IMG_UPLOAD = SERVER_IP + "/image/file/upload_morepic";
    /**
     * Merchant registration, lookup and withdrawal calls mix versioned and unversioned paths, so
     * check each field before assuming a query string is already present.
     */
    public static String YYW_SJ_REGISTER = SERVER_IP + "/app/registration/add" + BelmezaAPILevel;
    public static String YYW_SJ_GET_MSG = SERVER_IP + "/app/shop/querybyID" + BelmezaAPILevel;// 查询商家信息
    public static String YYW_SJ_UPDATE_MSG = SERVER_IP + "/app/shop/update";
    public static String YYW_ISSHANGJIA = SERVER_IP + "/app/shop/querybyUserId";// 是否是商家
    public static String YYW_USER_TX_ADD = SERVER_IP + "/app/account/personal/tixian/add" + BelmezaAPILevel;// 用户提现
    /**
     * Shares its path prefix with YYW_USER_TX_ADD but ends in exchangeAdd; both carry the first
     * version suffix.
     */
    public static String YYW_USER_WJS_TX_ADD = SERVER_IP + "/app/account/personal/tixian/exchangeAdd" + BelmezaAPILevel;// 用户提现
    public static String YYW_USER_TX_LIST = SERVER_IP + "/app/account/personal/tixian/queryAccountPersonal";// 提现记录
    public static String YYW_SJ_TX_YE_LIST = SERVER_IP + "/app/account/funds/tixian/queryAccountFounds";// 商家提现余额记录
    public static String YYW_SJ_TX_YYE_LIST = SERVER_IP + "/app/account/sales/tixian/queryAccountSales";

    public static String YYW_SJ_YE_DELETE = SERVER_IP + "/liushui/queryFounds";// 商家余额流水
    public static String YYW_SJ_YYE_DELETE = SERVER_IP + "/liushui/queryStreamSales";// 商家营业额流水

    public static String YYW_REGISTER_RESULT = SERVER_IP + "/app/registration/list";
    public static String YYW_REGISTER_DELETE = SERVER_IP + "/app/shop/delete";
    public static String YYW_SJ_TX_YE_ADD = SERVER_IP + "/app/account/funds/tixian/add";// 商家提现余额
    public static String YYW_SJ_TX_YYE_ADD = SERVER_IP + "/app/account/sales/tixian/add" + BelmezaAPILevel;
    /**
     * The recharge paths start at /account rather than /app under the same base.
     */
    public static String YYW_SJ_CZ_CREATE_ORDER = SERVER_IP + "/account/recharge/add" + BelmezaAPILevel;// 商家充值
    public static String YYW_USER_GET_ORDER = SERVER_IP + "/account/recharge/weixinQueryOrder";// 微信支付回调验证订单状态
    public static String YYW_SJ_VALID_PAY_PWD = SERVER_IP + "/app/shop/verifyPassword";// 验证支付密码
    /**
     * Ad sending uses the v5.1.1 tag, while the ad list on the next line uses v5.1.0.
     */
    public static String YYW_SJ_GG_ADD = SERVER_IP + "/app/ab/send" + BelmezaAPILevel2;// 商家广告添加
    public static String YYW_SJ_GG_LIST = SERVER_IP + "/app/ab/query" + BelmezaAPILevel;// 商家广告列表
    public static String YYW_SJ_FP_LIST = SERVER_IP + "/fapiao/querybyPage";// 商家发票列表
    public static String YYW_SJ_GG_DETAIL = SERVER_IP + "/app/ab/queryById";// 商家广告信息
    public static String YYW_SJ_GG_DETAIL_LIST = SERVER_IP + "/app/ab/get/querybyshop_number";// 商家广告详情
    public static String YYW_SJ_GG_DELETE = SERVER_IP + "/app/ab/updateType";// 商家广告删除

    /**
     * Of the four red-packet sending calls, lucky and shake use BelmezaAPILevel2, friends uses
     * BelmezaAPILevel, and scan has no suffix.
     */
    public static String YYW_SJ_HB_ADD_JS = SERVER_IP + "/app/red/send/luck" + BelmezaAPILevel2;// 商家红包添加(发送拼手气、普通)
    public static String YYW_SJ_HB_ADD_HY = SERVER_IP + "/app/red/send/friends" + BelmezaAPILevel;// 商家红包添加(发送拼手气伙伴)
    public static String YYW_SJ_HB_ADD_SM = SERVER_IP + "/app/red/send/saoma";// 商家红包添加(扫码红包)
    public static String YYW_SJ_HB_ADD_YYY = SERVER_IP + "/app/red/send/yaoyiyao" + BelmezaAPILevel2;// 商家红包添加(发送拼摇一摇红包)
    public static String YYW_SJ_HB_LIST = SERVER_IP + "/app/red/send/querybyShop_number";// 商家红包列表
    public static String YYW_SJ_HYHB_LIST = SERVER_IP + "/app/red/friends/queryByUserIDFriends";// 商家好友红包列表
    public static String YYW_SJ_HB_DETAIL = SERVER_IP + "/app/red/send/querybyId";// 商家红包信息
    public static String YYW_SJ_HB_DETAIL_LIST = SERVER_IP + "/app/red/get/querybyShop_number";// 商家红包详情
    public static String YYW_SJ_HYHB_DETAIL_LIST = SERVER_IP + "/app/red/friends/queryOnlyNumberList";// 商家红包有人领取的查询
    public static String YYW_SJ_HB_DELETE = SERVER_IP + "/app/red/send/updateType";// 商家红包删除
    public static String YYW_SJ_HYK_ADD = SERVER_IP + "/app/membercard/grant";// 商家会员卡添加
    /**
     * Same URL as YYW_USER_SJYH_HYK in the card wallet group.
     */
    public static String YYW_SJ_HYK_LIST = SERVER_IP + "/app/membercard/send_query";// 商家会员卡列表
    public static String YYW_GET_RATE = SERVER_IP + "/app/config/system/getRate";// 获取费率配置
    public static String YYW_GET_MONEY = SERVER_IP + "/app/shop/queryMoney";
    public static String YYW_GET_WJS = SERVER_IP + "/app/account/personal/tixian/queryExchangeDocuments" + BelmezaAPILevel;// 获取提现记录
    /**
     * Identical text to YYW_YIY_HB_LIST in the shake group, including the v5.1.1 suffix.
     */
    public static String YYW_USER_HB_LIST = SERVER_IP + "/app/red/send/querybyCity_id" + BelmezaAPILevel2;// 用户红包列表
    public static String YYW_USER_HB_LIST_HISTORY = SERVER_IP + "/app/red/friends/queryLsList" + BelmezaAPILevel2;// 好友红包历史领取记录
    public static String YYW_USER_HYHB_LIST = SERVER_IP + "/app/red/friends/queryFriendsOenList";
    public static String YYW_USER_OPEN_HYHB = SERVER_IP + "/app/red/friends/openred";// 拆开好友红包
    /**
     * Split over two source lines, yet still one concatenation; the resulting string equals
     * YYW_YIY_HB_STATE.
     */
    public static String YYW_USER_HB_DETAIL = SERVER_IP
            + "/app/red/send/getByOnly_numberAndUser_id";// 用户抢红包详情
    public static String YYW_USER_HB_QIANG = SERVER_IP + "/app/red/get/add" + BelmezaAPILevel;// 用户抢红包
    public static String YYW_USER_HBK_LIST = SERVER_IP + "/app/red/get/querybylingqu_user_id";// 用户红包卡列表
    public static String YYW_USER_HBK_LIST2 = SERVER_IP + "/app/red/get/querybyuser_idAndTime" + BelmezaAPILevel;// 用户红包卡列表
    public static String YYW_USER_HBK_OPEN = SERVER_IP + "/app/red/get/openred" + BelmezaAPILevel;// 用户拆红包卡
    public static String YYW_SJ_SEARCH_DISCOUNT_BY_CODE = SERVER_IP + "/app/coupon/queryCouponByCode";// 商家用户输入验证码获取用户信息

    /**
     * Versioned, whereas the lookup by code just above has no suffix, so the two calls can end up
     * on different API versions.
     */
    public static String YYW_SJ_USE_DISCOUNT_BY_CODE = SERVER_IP + "/app/coupon/coupon_use" + BelmezaAPILevel;// 商家使用优惠券(通过用户的验证码使用)

    public static String YYW_SJ_USE_DISCOUNT_LIST = SERVER_IP + "/app/coupon/use_record";// 商家优惠券使用记录

    public static String YYW_SJYH_DISCOUNT_LIST = SERVER_IP + "/app/coupon/show_query" + BelmezaAPILevel;// 商家发送的优惠券列表

    public static String YYW_DPJ_DISCOUNT_LIST = SERVER_IP + "/app/shop/queryListByLonLat";// 获取店铺列表

    public static String YYW_DPJ_DISCOUNT_PH = SERVER_IP + "/app/shop/top" + BelmezaAPILevel;// 获取店铺排行

    /**
     * Unversioned city goods query; the classify query used by YYW_GET_CLASSFIY and
     * YYW_GET_INTERESTING is a separate path.
     */
    public static String YYW_SC_LIST = SERVER_IP + "/app/goods/querybyCityId";

    /**
     * 用户卡券夹
     */
    public static String YYW_USER_KQK_HYK_LIST = SERVER_IP + "/app/membercard/member_query";// 用户我可以获到的会员卡列表
    public static String YYW_USER_KQK_YHQ_LIST = SERVER_IP + "/app/coupon/coupon_query";// 用户我可以获到的优惠券列表

    public static String YYW_USER_SJYH_HYK = SERVER_IP + "/app/membercard/send_query";// 用户商家优惠

    /**
     * 商家优惠券
     */
    public static String YYW_YHQ_ADD = SERVER_IP + "/app/coupon/grant";
    /**
     * Only this coupon sending call in the group is versioned; grant, list and state update are
     * not.
     */
    public static String YYW_YHQ_SJ_ADD = SERVER_IP + "/app/coupon/send" + BelmezaAPILevel;
    public static String YYW_YHQ_LIST = SERVER_IP + "/app/coupon/send_query";
    public static String YYW_YHQ_REMOVE = SERVER_IP + "/app/coupon/updateState";

    /**
     * 公众号 推送新闻
     */
    public static String YYW_NEWS_ADD = SERVER_IP + "/app/news/send" + BelmezaAPILevel;
    /**
     * News add and update carry the version suffix, while list and delete do not.
     */
    public static String YYW_NEWS_LIST = SERVER_IP + "/app/news/queryNewsList";
    public static String YYW_NEWS_UPDATE = SERVER_IP + "/app/news/update" + BelmezaAPILevel;
    public static String YYW_NEWS_DELETE = SERVER_IP + "/app/news/news_delete";

    /**
     * 用户兴趣
     */
    public static String YYW_GET_INTERESTING = SERVER_IP + "/app/goods/classify/query";

    /**
     * 修改密码
     */
    public static String YYW_SET_PAY_PWD = SERVER_IP + "/app/user/set/pay";;
    /**
     * Password updates, recovery codes and resets all use bare paths without a version suffix.
     */
    public static String YYW_UPDATE_PAY_PWD = SERVER_IP + "/app/user/set/paypwd_update";
    public static String YYW_UPDATE_LOGIN_PWD = SERVER_IP + "/app/user/set/pwd";
    // 找回支付密码
    public static String YYW_ZH_PAY_PWD = SERVER_IP + "/app/user/update/paypwd";
    // 忘记支付密码，获取验证码
    public static String YYW_GET_PAY_YZM = SERVER_IP + "/send/message/back/paypwd/code";
    // 找回登录密码，获取验证码
    public static String YYW_GET_LOGIN_YZM = SERVER_IP + "/send/message/back/userpwd/code";
    // 找回登录密码
    public static String YYW_GET_LOGIN_PWD = SERVER_IP + "/app/user/update/userpwd";

    /**
     * 地址库
     */
    // 查询用户地址接口
    public static String YYW_CX_ADDRESS_LIST = SERVER_IP + "/shipping/addr/list";
    // 添加地址
    public static String YYW_TJ_ADDRESS = SERVER_IP + "/shipping/addr/add";
    // 更新地址
    public static String YYW_GX_ADDRESS = SERVER_IP + "/shipping/addr/update";
    // 删除地址
    public static String YYW_DELETE_ADDRESS = SERVER_IP + "/shipping/addr/delte";

    /**
     * 个人资料
     */
    // 查询个人资料
    public static String YYW_GET_GRZL = SERVER_IP + "/app/user/querybyID";
    /**
     * The one versioned field in the personal data group.
     */
    public static String YYW_GRZX_UPDATE_ALIPAY = SERVER_IP + "/app/user/alipay/update" + BelmezaAPILevel;
    // 提现前查询状态
    public static String YYW_GET_WJS_STATE = SERVER_IP + "/app/account/personal/tixian/verifyYJSState";
    // 修改个人资料
    public static String YYW_XG_GRZL = SERVER_IP + "/app/user/update/material";

    /**
     * 系统消息
     */
    public static String YYW_GET_SYS_MSG = SERVER_IP + "/app/message/system/query";

    /**
     * 余额明细
     */
    public static String YYW_GRZXZJK_SJZJK = SERVER_IP + "/app/user/personalToFunds" + BelmezaAPILevel;

    /**
     * 我的收藏
     */
    public static String YYW_GRZX_COLLECTION_LIST = SERVER_IP + "/app/collection/list" + BelmezaAPILevel;
    /**
     * Collection delete is unversioned, while the list above and RED_SHOUCANG below carry
     * BelmezaAPILevel.
     */
    public static String YYW_GRZX_COLLECTION_DELETE = SERVER_IP + "/app/collection/deleteCollection";

    /**
     * 赚就吧
     */
    public static String YYW_ZJB_GET_AD_LIST = SERVER_IP + "/app/ab/queryList" + BelmezaAPILevel2;// 获取广告列表
    /**
     * Listing ads uses the v5.1.1 tag, while recording a view, fetching one ad and earning use
     * v5.1.0.
     */
    public static String YYW_ZJB_ADD_BROWSE = SERVER_IP + "/app/ab/updateAbBrowse" + BelmezaAPILevel;// 更新广告的浏览记录
    public static String YYW_GET_ONE_AD = SERVER_IP + "/app/ab/queryByAdIDAndUserID" + BelmezaAPILevel;// 得到一个广告信息
    public static String YYW_GET_ONE_RED = SERVER_IP + "/app/red/send/queryByRedIDAndUserID" + BelmezaAPILevel;// 根据红包id查询一个红包信息
    /**
     * Spread over two lines, the suffix is still joined into the same string, giving a path ending
     * in ?api-version=v5.1.0.
     */
    public static String YYW_GET_ONE_RED_ONLY_NUMBER = SERVER_IP + "/app/red/send/queryByRedOnlyNumberAndUserID"
            + BelmezaAPILevel;// 根据红包唯一码查询一个红包信息
    public static String YYW_USER_ZQ = SERVER_IP + "/app/ab/get/add" + BelmezaAPILevel;// 用户赚钱

    /**
     * 摇一摇红包
     */
    public static String YYW_YIY_HB_LIST = SERVER_IP + "/app/red/send/querybyCity_id" + BelmezaAPILevel2;// 红包列表
    /**
     * Same base path family as YYW_YIY_HB_LIST but the queryTop variant, and also on v5.1.1.
     */
    public static String YYW_YIY_HB_ZHIDING_LIST = SERVER_IP + "/app/red/send/queryTopbyCity_id" + BelmezaAPILevel2;// 置顶的红包列表
    public static String YYW_YIY_HB_STATE = SERVER_IP + "/app/red/send/getByOnly_numberAndUser_id";// 获取摇一摇红包的状态
    public static String YYW_SYS_HD = SERVER_IP + "/app/red/send/getSaoYiSaoId";// 系统红包的sao_yi_sao_id
    /**
     * Read at class load like the others, so the activity state check always targets the same
     * fixed address; only its result changes at run time.
     */
    public static String YYW_YIY_HB_GET_STATE = SERVER_IP + "/app/register/add";// 获得摇一摇的活动状态，开启还是结束
    public static String YYW_YIY_HB_GET_SYS_TIME = SERVER_IP + "/app/register/getTime";// 获得当前系统时间
    /**
     * Versioned, unlike the status, time and ranking calls around it.
     */
    public static String YYW_YIY_HB_GET_HB = SERVER_IP + "/app/red/get/yaoyiyao/add" + BelmezaAPILevel;// 摇一摇获取红包
    public static String YYW_YIY_HB_PHB = SERVER_IP + "/app/red/get/sort";// 排行榜

    /**
     * 设备列表
     */

    public static String YYW_GETDEVICELIST_NOW = SERVER_IP + "/app/camera/queryListByUserId";
    /**
     * Camera list, add, update and delete all share the unversioned /app/camera prefix.
     */
    public static String YYW_SETDEVICE_NOW = SERVER_IP + "/app/camera/add";
    public static String YYW_UPDATEDEVICE_NOW = SERVER_IP + "/app/camera/update";
    public static String YYW_DELDEVICE_NOW = SERVER_IP + "/app/camera/delete";

    /**
     * 推送上报
     */
    public static String GETUI_PUSH = SERVER_IP + "/app/xg/report" + BelmezaAPILevel;

    /**
     * 商品管理
     */
    public static String GOODS_ADD = SERVER_IP + "/app/goods/add";// 添加商品
    public static String GOODS_UPDATE = SERVER_IP + "/app/goods/edit";// 编辑商品
    public static String GOODS_DELETE = SERVER_IP + "/app/goods/deleteGoods";// 删除商品
    public static String GOODS_TYPE = SERVER_IP + "/app/goods/goods_type";// 商品类型
    public static String GOODS_MANGE_LIST = SERVER_IP + "/app/goods/querybyShop_number";// 商品管理
    public static String GOODS_TUIJIAN = SERVER_IP + "/app/goods/recommend" + BelmezaAPILevel;// 商品推荐
    /**
     * Absolute address on a separate host with the version written into the literal after an
     * ampersand, because its query string already exists. Changing BelmezaAPILevel does not affect
     * it.
     */
    public static String GOODS_TUIJIAN_NEW = "http://6666.vendor-tech.example/mobile/index.php?r=site/index/apphomerecommend&api-version=v5.1.0";
    public static String GOODS_XIAJIAORSHANGJIA = SERVER_IP + "/app/goods/updateState";

    /**
     * 我的订单
     */
    public static String ORDER_LIST = SERVER_IP + "/app/order/queryOrderList";// 订单列表查询
    /**
     * Order operations go to bare paths under /app/order, and logistics goes under /app/logistics.
     */
    public static String ORDER_FAHUO = SERVER_IP + "/app/order/shipments";// 发货
    public static String CLOSE_ORDER = SERVER_IP + "/app/order/close";// 关闭订单
    public static String ORDER_TUIKUAN = SERVER_IP + "/app/order/reimburse";// 退款
    public static String ORDER_WULIU = SERVER_IP + "/app/logistics/list";// 物流列表查询

    /****
     * 红包留言板
     */
    public static String TIPS_LIUYAN = SERVER_IP + "/app/report/config/list" + BelmezaAPILevel;// 提示信息
    /**
     * All four message-board fields append BelmezaAPILevel, so they move together when that tag
     * changes.
     */
    public static String RED_LIUYAN = SERVER_IP + "/app/liuyan/add" + BelmezaAPILevel;// 添加留言
    public static String RED_SHOUCANG = SERVER_IP + "/app/collection/add" + BelmezaAPILevel;// 收藏
    public static String RED_REPORT = SERVER_IP + "/app/report/add" + BelmezaAPILevel;// 举报
}
