/*
 * Holds app-wide settings as public statics: shared-preference key names, file names, server page
 * addresses and mutable flags and selections that screens use to share state. Most fields are not
 * final, so any class can change them, and such changes last only while the process lives. The
 * page addresses are built from baseWS once, when the class loads; baseWS must stay declared above
 * them, because a forward reference to it by simple name does not compile.
 */
package com.belrero.gansugst.common;

import android.nfc.Tag;
import android.os.Environment;

import com.belrero.gansugst.model.PoiInfoMDL;
import com.belrero.gansugst.model.TravelMDL;

import java.io.File;
import java.util.List;

public class GlobalData {

    /**
     * Sender and receiver must use these same constants as extra keys, or the lookup finds
     * nothing.
     */
    public static final String EXTRA_NFC_TAG = "NFC_TAG";// intent传递 nfc使用
    public static final String EXTRA_PCARD = "PCARD";// intent传递 自定义使用

    //  是否调试
    public static boolean isDebug = false;
    // 登录相关
    public static String cardArea = "6201";
    public static String cardArea2 = "0000";
    // 缓存图片地址
    public static String imgPath;
    //sharedPreferences
    public static String FirstInstall = "FirstInstall";//首次安装APP
    public static String FirstGetBlu = "FirstGetBlu";//开启过蓝牙
    public static String FirstGetRead = "FirstGetRead";//开启蓝牙过读取权限
    public static String FirstProtocol = "FirstProtocol";//第一进去ETC页面的协议
    public static String FirstGetLocation = "FirstGetLocation";//开启过定位
    /**
     * The strings from here on are the keys under which values are stored on the device, so
     * renaming one loses access to data already saved under the old name.
     */
    public static String Login_Name = "Login_Name";
    public static String Login_Password = "Login_Password";
    public static String Login_Useruuid = "Login_Useruuid";
    public static String Login_FingerLock = "Login_FingerLock";
    public static String Login_FingerLock_Deviceid = "Login_FingerLock_Deviceid";
    public static String IS_NEED_CHECK = "IS_NEED_CHECK";
    public static String IS_NEED_CHECK_NAVI = "IS_NEED_CHECK_NAVI";
    public static String IS_NEED_CHECK_HIGHWAY = "IS_NEED_CHECK_HIGHWAY";
    public static String Guide_Name = "Guide_Name";//引导页
    public static String Login_BindType = "Login_BindType";//绑定账号类型
    public static String Login_Unionid = "Login_Unionid";//第三方唯一id
    public static String Location_isOPen = "Location_isOPen";
    public static String BluTh_isOPen = "BluTh_isOPen";
    /**
     * These three are code values for the account bind type, not key names.
     */
    public static String Login_BindType_Wechat = "2002003";
    public static String Login_BindType_QQ = "2002004";
    public static String Login_BindType_Ali = "2002005";
    public static String login_info = "login_info";
    public static String sp_deviceid = "sp_deviceid";
    public static String sp_username = "sp_username";
    /**
     * Declared final, unlike the keys around it, so it cannot be reassigned at run time.
     */
    public static final String STATIC_SVR_PUB_KEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEgOk7fad+4MuMt8wTWKCdPITcJp8+cVivuKhMvGheAtG935QnfyDk3AmK61J/QhupDvMLY8nf4WVld9QKMoCCqw==";
    //文件名称
    public static String File_Finger_Name = "File_Finger_Name";
    /**
     * These strings name files, not keys within a file; the same name must be used wherever a
     * given file is written and read.
     */
    public static String File_Common_Name = "File_Common_Name";
    public static String File_Login_Name = "File_Login_Name";
    public static String File_Ble_Device_Name = "File_Ble_Device_Name";//获取蓝牙设备
    public static String File_Svg_Name = "File_Svg_Name";//服务区SVG、json文件
    public static String Ble_Device_Mac = "Ble_Device_Mac";//某一个蓝牙设备的Mac
    public static String Ble_Device_Base_Mac = "C8:47:8C:4B:96:F2";
    public static String Svg_Url = "";
    public static String Svg_Local_Verson = "Svg_Local_Verson";//svg本地版本号
    public static String Svg_Lastest_Verson = "Svg_Lastest_Verson";//svg最新版本号
    public static String Svg_isUpdate = "Svg_isUpdate";//svg是否更新
    public static String Photo_isUpdate = "Photo_isUpdate";//图片是否更新
    // 地址BaseWS
    private static String baseWS = "https://api.example";
    /**
     * A final int with a constant value, so the compiler copies 5000 into each class that uses it;
     * a change needs those classes recompiled too.
     */
    public static final int ADTime = 5000;
    //ETC引导路径
    public static String ETC_trip = baseWS + "/GanSuGSTAppServer/guidePage/#/kcguide/dknfc";
    //绑卡协议
    public static String bind_card_trip = baseWS + "/GanSuGSTAppServer/html/Rechargexieyi.html";

    /**
     * As a static it keeps the last Tag object alive until it is replaced or the process ends.
     */
    public static Tag tag;

    public static boolean openMain = false;
    //搜索页面起点和终点
    public static PoiInfoMDL startPoi = null;
    public static PoiInfoMDL endPoi = null;
    /**
     * Screens set these flags and read them to decide whether the start or end point was edited
     * last.
     */
    public static boolean isStart = false;
    public static boolean isEnd = false;//控制先改终点再更改起点重复显示
    //home2users使用
    public static boolean isHome = false;
    public static boolean isCompany = false;
    public static PoiInfoMDL homePoi = null;
    public static PoiInfoMDL companyPoi = null;

    /**
     * Starts at -1, outside the 0 to 3 range listed in the comment.
     */
    public static int Navi_Type = -1;//0是通行工况上报 1是重大事件 2是导航设置 3是地图首页切换
    /**
     * Starts null, so readers must check it before iterating.
     */
    public static List<TravelMDL> travelMDLs = null;
    public static boolean isReportRefresh = false;
    //高速服务
    public static String etcService = baseWS + "/GanSuGSTAppServer/html/etcservice.html";
    public static String TrafficPrice = baseWS + "/GanSuGSTAppServer/html/ganSuH5/index.html#/rateQuery";
    public static String etcBookingAgreement = baseWS + "/GanSuGSTAppServer/html/BLshixiang.html";
    public static String etcBookingAgreement2 = baseWS + "/GanSuGSTAppServer/html/xieyi.html";
    public static String etcNews = baseWS + "/GanSuGSTAppServer/html/tip.html";
    public static String etcPoint = baseWS + "/GanSuGSTAppServer/html/etcpoipage.html";
    public static String flightInformation = baseWS + "/GanSuGSTAppServer/html/airporinfo.html";
    //网约车
    public static String carRental = "http://taxi.example/taxiRent/toCarRental";
    /**
     * Evaluated once at class load from the external storage root; it ends with a slash, so a file
     * name can be appended directly.
     */
    public static final String RECORDE_FILE_DIRS_PATH = Environment.getExternalStorageDirectory() + File.separator + "GSGS" + "/" + "record/";
    public static int CONN_TIMEOUT = 10000;

    public static boolean isNeedUpdateEtc = false;
    public static String unionPayMode = "00";
    public static boolean isNeedUpDateMap = false;

    /**
     * Login_Register_Agree reads these two URLs when the class loads, so changing them later does
     * not update that text.
     */
    public static String TERMS_OF_USE_URL = "https://api.example/gst_gansu_api/html/useage.html";
    public static String PRIVACY_STATEMENT_URL = "https://api.example/gst_gansu_api/html/privacy.html";
    public static String route_toll_url = "https://h5.example/gansuWeatherH5/#/PathTollPage";
    public static String weather_details_url = "https://h5.example/gansuWeatherH5/#/WeatherPage";
    /**
     * Holds HTML with two anchor tags whose href values are in single quotes; it shows as links
     * only when rendered as HTML.
     */
    public static String Login_Register_Agree = "注册/登录即代表您已同意高速通APP" +
            "<a href=\'" + TERMS_OF_USE_URL+ "\'>" + "《使用条款》" + "</a>" +
            " <a href=\'" + PRIVACY_STATEMENT_URL+ "\'>" + "《隐私声明》" + "</a>";
}
