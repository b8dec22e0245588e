/*
 * Compile-time settings for an ad SDK: server environment labels with matching base addresses,
 * request paths, protocol and SDK version markers, ad-source identifiers, broadcast action
 * strings, timing intervals and batch-size thresholds. Every member is static final with a
 * constant initializer, so Java copies the value into each class that reads it, and changing a
 * value means recompiling those readers too. Every duration here is in milliseconds, built as a
 * product of time units.
 */
package com.android.sdk.ad.dsp.core.common;

/**
 * DSP常量类
 */

public class Constants {

    /**
     * 网络地址选择常量
     */
    public static final String NET_ALPHA = "ALPHA"; //内网
    public static final String NET_BETA = "BETA"; //测试网络
    public static final String NET_RELEASE = "RELEASE"; //正式网络

    /**
     * Points at one of the three labels above; it currently equals NET_BETA, so moving to another
     * environment means pointing it at a different label.
     */
    public static final String NET_TYPE = NET_BETA; //当前选择的网络

    public static final String URL_ALPHA = "http://alpha.example:60022"; //HOST 内网
    public static final String URL_BETA = "http://beta.example"; //HOST 测试网络
    public static final String URL_RELEASE = "http://release.example"; //HOST 正式网络

    /**
     * Each action path starts with a slash and has no host part, so a base such as URL_BETA
     * followed by GET_DSP_CONFIG_ACTION forms a full request address.
     */
    public static final String GET_DSP_CONFIG_ACTION = "/ps/getDspConfigOnline.do";
    public static final String STATISTICS_CONFIRM_ACTION = "/ps/offlineStatConfirm.do";
    public static final String DATA_REPORTED_ACTION = "/ps/dspofferlineStatNew.do";
    public static final String AD_INFO_REPORTED_ACTION = "/ps/dspToServerOfferlineStat.do";
    public static final String MOBILE_INFO_ACTION = "/ps/userMobileInfo.do";
    public static final String SDK_INFO_ACTION = "/ps/userSdkInfo.do";

    public static final String PROTOCOL_VERSION = "2.4.5"; //接口协议版本号
    public static final int SDK_VERSION_CODE = 1; //SDK版本号
    public static final String SDK_VERSION_NAME = "SDK_V1.0.0"; //SDK版本号名称
    public static final String VERSION_DATE = "20180104"; //版本日期

    public static final String DSP_ID_HUZHONG_02 = "dsp_24332998"; //互众B版
    public static final String DSP_ID_HUZHONG_JH = "dsp_24332989"; //互众联合版
    public static final String DSP_ID_HUZHONG_GDT_T = "dsp_24332999"; //互众联合版 gdt替换
    public static final String DSP_ID_HUZHONG_JH_02 = "dsp_24332997"; //互众联合版B 双通投放
    public static final String DSP_ID_HUZHONG = "dsp_24332988"; //互众
    public static final String DSP_ID_360 = "dsp_21343060"; //360
    public static final String DSP_ID_BAIDU = "dsp_22450232"; //百度
    public static final String DSP_ID_AG = "dsp_23332323"; //汉意 AG
    public static final String DSP_ID_SOUGOU = "dsp_24349527"; //搜狗
    public static final String DSP_ID_ADVIEW = "dsp_25919584"; //度旺
    public static final String DSP_ID_KDXF = "dsp_27040896";
    public static final String DSP_ID_QIJI = "dsp_20685867";

    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static final long LOAD_AD_TIMEOUT = 5 * 60 * 1000; //加载广告超时时间
    public static final String TRINGGER_SDK_AD_ACTION = "com.zz.sdk.action.TRINGGER_SDK_AD"; //触发DSP广告动作

    public static final long UPLOAD_AD_INFO_INTERVAL = 30 * 60 * 1000; //定时上传广告详细信息
    public static final long UPLOAD_STATISTICS_INTERVAL = 5 * 60 * 1000; //定时上传统计信息
    public static final long UPLOAD_LOG_INTERVAL = 1 * 60 * 60 * 1000; //定时上传日志信息
    public static final long UPLOAD_TRACK_LOG_INTERVAL = 1 * 60 * 60 * 1000; //定时上传追踪日志信息

    public static final long AD_SHOW_LONGEST_TIME = 60 * 60 * 1000; //广告展示最长时间
    public static final long HANDLE_INSTALL_INTERVAL = 10 * 60 * 1000; //处理安装广告时间间隔
    /**
     * Declared int, unlike its neighbours; 4 * 60 * 60 * 1000 = 14400000 fits in int, so comparing
     * it with long timestamps widens it without loss.
     */
    public static final int INSTALL_REMIND_TIME = 4 * 60 * 60 * 1000; //提醒安装广告时间间隔
    public static final long UPDATE_INSTALLED_APP_LIST_TIME = 8 * 60 * 60 * 1000; //更新APP安装列表刷新频率

    public static final int INSTALL_REMIND_NUM = 5; //安装广告提醒次数

    public static final long SIMULATION_INTERVAL = 30 * 60 * 1000; //模拟请求间隔

    public static final long DSP_CONFIG_INTERVAL = 30 * 60 * 1000; //DSP配置刷新间隔

    /**
     * The product is evaluated in int arithmetic before widening to long: 2 * 24 * 60 * 60 * 1000
     * = 172800000 fits, but a span of 25 days or more would overflow int unless one operand is
     * written as a long, such as 1000L.
     */
    public static final long LOCAL_CACHE_VALID_DURATION = 2 * 24 * 60 * 60 * 1000; //本地缓存有效时间

    private static final long HALF_HOUR = 30 * 60 * 1000; //30分钟

    public static final long HOUR_24 = 24 * 60 * 60 * 1000; //24H

    public static final String ADX_DSP_ID_BAIDU = "dsp_3333"; //dspId 百度
    public static final String ADX_DSP_ID_360 = "dsp_3335"; //dspId 360

    public static final String CLOSE_DSP_AD_ACTION = "com.action.CLOSE_DSP_AD"; //关闭广告动作
    public static final String CLOSE_AD_ACTION = "com.zz.sdk.action.CLOSE_AD_ACTION"; //关闭广告动作

    public static final String AG_REQUEST_PARAM_KEY_DATA = "data";
    public static final String AG_REQUEST_PARAM_KEY_CHECK_SUM = "checkSum";

    /**
     * Each of the four upload thresholds is a count of 100 items, not a duration.
     */
    public static final int UPLOAD_LOG_MAX_COUNT = 100; //日志数上传阈值
    public static final int UPLOAD_STATISTICS_MAX_COUNT = 100; //统计数上传阈值
    public static final int UPLOAD_AD_INFO_MAX_COUNT = 100; //详细数上传阈值
    public static final int UPLOAD_TRACK_MAX_COUNT = 100; //监测数上传阈值
}
