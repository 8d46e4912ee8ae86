/*
 * Holds shared String constants for the device configuration. Most are the names of stored
 * settings. Some hold default values written as text, which a caller has to parse before use.
 * Entries are grouped by subsystem between the paired start and end marker comments. Nothing here
 * runs, so there is no shared state and no call order. A few constants hold the same text under
 * different names, which makes them interchangeable.
 */
package com.tj.cn.commonutils.utils;

/**
 * 常量参数命名规则：
 * BUSE：设定模块是否开启的开关
 * INTERVAL：轮询间隔，频率
 */
public class Config {
    public final static String DEFAULT_EMPTY = "";
    /**
     * This is the default text for the PROJ_CENTER setting. Like every numeric default in this
     * class it is a String, so Double.parseDouble on it gives 108.0.
     */
    public final static String DEFAULT_PROJ_CENTER = "108";
    /**
     * This pairs by name with the PROJ_CONSTANT_Y key further down. Parsing this text gives
     * 500000.
     */
    public final static String DEFAULT_PROJ_CONSTANT_Y = "500000";

    //视频、录制=====================================================================开始
    public final static String NIGHT = "night";
    /**
     * The value starts with "buse", so under the naming rule in the class comment this key is an
     * on/off switch. The type key on the next line is the same text plus "_type".
     */
    public final static String NET_RADIO = "buseNetRadio";
    public final static String NET_RADIO_TYPE = "buseNetRadio_type";// 0：电台，1：网络
    public final static String RADIO_NET_IP = "netIp";
    public final static String RADIO_NET_PORT = "netPort";
    //视频、录制=====================================================================结束

    //基础配置=====================================================================开始
    public final static String USER_NAME = "userName";
    /**
     * This is the name of an entry, not a password. The class holds no credential values, only the
     * keys they are stored under.
     */
    public final static String USER_PWD = "userPwd";
    public final static String COMPANY = "company";
    public final static String PRODUCE = "produce";
    public final static String ISCEV = "isCev";
    public final static String ADDRESS = "address";
    //基础配置=====================================================================结束

    //平台账号信息====================================================开始
    public final static String ACCOUNT_NAME = "accountName";
    /**
     * These account keys use different text from USER_NAME and USER_PWD, so the platform account
     * entries never collide with the basic-settings user entries.
     */
    public final static String ACCOUNT_PWD = "accountPwd";
    //平台账号信息====================================================结束

    //服务端标定材料信息====================================================开始
    public final static String DOWNLOAD_MATERIAL_IP = "downloadipport";
    public final static String DOWNLOAD_MATERIAL_PORT = "downloadport";
    /**
     * This holds "busedownload", the same text as UPGRADE near the end of the class, so the two
     * constants name one entry.
     */
    public final static String SERVER_DOWNLOAD_MATERIAL = "busedownload";
    public final static String SERVER_UPLOAD = "buseserver";
    public final static String MATERIAL = "material_";

    //服务端标定材料信息====================================================结束

    //用户信息=====================================================================开始
    public final static String USER_INFO = "user_info";
    public final static String USER_MACHINEID = "userMachineId";
    public final static String USER_MACHINETOKEN = "userMachineToken";
    //用户信息=====================================================================结束

    //上传中心=====================================================================开始
    public final static String UPLOAD_TRANS = "uploadTrans";
    public final static String UPLOAD_SERIALPORT = "uploadSerial";
    public final static String UPLOAD_BAUDRATE = "uploadBaudrate";
    public final static String UPLOAD_ADDRESS = "serveraddress";//IP or URL
    public final static String UPLOAD_IP = "serveripport";
    public final static String UPLOAD_PORT = "serverport";
    /**
     * This holds "userName", the same text as USER_NAME in the basic settings block, so both
     * constants address one entry. Changing either string would split them apart.
     */
    public final static String UPLOAD_USER = "userName";
    public final static String UPLOAD_PWD = "password";
    public final static String UPLOAD_DEVICE = "deviceNumber";
    /**
     * As with NET_RADIO, the type key is the switch key SERVER_UPLOAD plus "_type". The on/off
     * state and the protocol code are therefore two separate entries.
     */
    public final static String SERVER_UPLOAD_TYPE = "buseserver_type";// 0:http 1:mqtt 2:udp
    public final static String UPLOAD_MQTT_TOPIC = "servertopic";// mqtt订阅主题
    public final static String UPLOAD_MQTT_CLIENT = "serverclientid";// mqtt客户端id
    public final static String UPLOAD_MQTT_LWT = "serverlwt";// mqtt遗嘱
    //上传中心=====================================================================结束

    //数据库默认信息=====================================================================开始
    public final static String DEFAULT_HALL_RECORD = "30000";
    public final static String DEFAULT_ONE = "1";
    public final static String DEFAULT_ZERO = "0";
    public final static String DEFAULT_INTERVAL = "1000";
    public final static String DEFAULT_SCALE = "1";
    /**
     * This and DEFAULT_LAYER are Chinese words rather than numbers. They must be stored and
     * compared as text, and parsing them as numbers would throw.
     */
    public final static String DEFAULT_DYNAMIC = "静碾";
    public final static String DEFAULT_LAYER = "遍数";
    public final static String DEFAULT_SPEED = "5";
    public final static String DEFAULT_HEAVY = "28";
    public final static String DEFAULT_WEAK = "32";
    public final static String DEFAULT_CAN_BANDRATE = "250000";
    /**
     * Boolean.TRUE.toString() gives "true" and Boolean.FALSE.toString() gives "false".
     * Boolean.parseBoolean turns "true" back into true, ignoring case, and turns anything else,
     * including null, into false.
     */
    public final static String DEFAULT_TRUE = Boolean.TRUE.toString();
    public final static String DEFAULT_FALSE = Boolean.FALSE.toString();
    //数据库默认信息=====================================================================结束

    //卫星系统=====================================================================开始
    public final static String DEFAULT_GNSS_SERIALPORT = "/dev/ttymxc2";
    /**
     * Parsed, this gives 38400. The radio default two lines down is the same figure, so the GNSS
     * and radio defaults differ only in their device node path under /dev.
     */
    public final static String DEFAULT_GNSS_BANDRATE = "38400";
    /**
     * This is a key, not a default, even though it sits among the DEFAULT_ constants. It names the
     * stored radio baud setting.
     */
    public final static String RADIO_BANDRATE = "radiobandrate";
    public final static String DEFAULT_RADIO_SERIALPORT = "/dev/ttymxc4";
    public final static String DEFAULT_RADIO_BANDRATE = "38400";

    public final static String GNSS_ANTENNA = "gnssantenna";
    public final static String ANTENNA_HEIGHT = "antennaheight";
    public final static String ANTENNA_HEIGHT2 = "antennaheight2";
    /**
     * Constants ending in 2 store under key text containing "Cp" instead. CAN2_SERIALPORT and
     * CAN2_BAUDRATE do the same, so none of the CAN2_ keys contains a 2.
     */
    public final static String CAN_TRANS = "canTrans";
    public final static String CAN2_TRANS = "canCpTrans";
    public final static String GNSS_TRANS = "gnssTrans";
    public final static String GNSS_ALTSYSTEM = "gnssaltSystem";
    public final static String GNSS_SERIALPORT = "gnssportname";
    public final static String GNSS_SERIALTYPE = "gnssSerialType";
    public final static String GNSS_BANDRATE = "gnssbandrate";
    public final static String DIFF_TRANS = "diffTrans";
    public final static String RADIO_SERIALPORT = "radioportname";
    public final static String RADIO_CORS_IP = "corsIp";
    public final static String RADIO_CORS_PORT = "corsPort";
    public final static String RADIO_CORS_USER = "corsUser";
    public final static String RADIO_CORS_PWD = "corsPwd";
    public final static String RADIO_CORS_MOUNT = "corsMountPoint";
    public final static String DIFF_TYPE = "diffType";
    public final static String RADIO_TRANS = "radioTrans";
    public final static String RADIO_SERIALTYPE = "radioSerialType";
    public final static String IOT_TRANS = "iotTrans";
    public final static String DIFF_PWD = "diffPwd";
    public final static String IOT_DEVICENAME = "iotDeviceName";
    public final static String IOT_PRODUCTID = "iotProductId";
    public final static String IOT_SERIALPORT = "iotSerialName";
    /**
     * Lookups match on the quoted text, not on the constant name. The quoted spelling must stay
     * exactly as written for entries already saved under it to keep being found.
     */
    public final static String IOT_BAUDRATE = "iotBadurate";
    public final static String IOT_DEVICEPSK = "iotDevicePsk";
    public final static String DIFF_USER = "diffUser";
    public final static String DIFF_MOUNT = "diffMountPoint";
    public final static String DIFF_SERIALPORT = "diffSerialName";
    public final static String DIFF_SERIALTYPE = "diffSerialType";
    public final static String DIFF_BAUDRATE = "diffBadurate";
    public final static String SYS_SERIALPORT = "sysSerial";
    public final static String SIXENTS_SERIALPORT = "sixentsSerialName";
    public final static String SYS_BAUDRATE = "sysBaudrate";
    /**
     * This is another "buse" switch. GNSSMODEL, AUTOSTRATEGY and the three blade model keys use
     * the same prefix, even though their constant names do not show it.
     */
    public final static String ISBEIDOU = "buseIsBeiDou";
    public static final String COURSETYPE = "courseType";

    public static final String GNSSMODEL = "buseGnssModel";
    public static final String GNSSMODEL_TRANS = "gnssModelTrans";
    public static final String GNSSMODEL_X = "gnssModelX";
    public static final String GNSSMODEL_Y = "gnssModelY";
    public static final String GNSSMODEL_H = "gnssModelH";
    public static final String GNSSMODEL_H3 = "gnssModelH3";
    /**
     * The MACHINEMODEL_ constants store under "gnssModel" key text, so they share a key prefix
     * with the GNSSMODEL_ group despite their different constant name.
     */
    public static final String MACHINEMODEL_L1 = "gnssModelL1";
    public static final String MACHINEMODEL_L2 = "gnssModelL2";
    public static final String GNSSMODEL_METHOD = "gnssModelMethod";

    /**
     * STANDRAD_MIN and STANDRAD_MAX below store a lower and an upper bound as two separate
     * entries. This class does not check that the minimum stays below the maximum.
     */
    public static final String AUTOSTRATEGY = "buseAutoStrategy";
    public static final String STANDRAD_MIN = "standrad_min";
    public static final String STANDRAD_MAX = "standrad_max";


    public static final String HORIZONTION = "horizontion";
    /**
     * Three start/end pairs follow, one each for base, upper and middle. The constant names here
     * use mixed case, but only the quoted key text is matched.
     */
    public static final String BaseLimitStart = "baseLimitStart";
    public static final String BaseLimitEnd = "baseLimitEnd";
    public static final String UpperLimitStart = "upperLimitStart";
    public static final String UpperLimitEnd = "upperLimitEnd";
    public static final String MiddleLimitStart = "middleLimitStart";
    public static final String MiddleLimitEnd = "middleLimitEnd";




    //坐标系参数
    public final static String PROJ_TYPE = "projtype";      //1:UTM   2.广义高斯-克吕格
    public final static String PROJ_SCALE = "proj_scale";
    public final static String PROJ_CENTER = "proj_cenmeridian";
    public final static String PROJ_AVG_LAT = "proj_avglat";
    public final static String PROJ_STANDARD_PARALLEL = "proj_standardparallel";
    public final static String PROJ_CONSTANT_X = "proj_xconstant";
    public final static String PROJ_CONSTANT_Y = "proj_yconstant";
    public final static String PROJ_HIGHT = "proj_hight";


    /**
     * These are the names of the ellipsoid parameter entries. The _A and _F defaults below give
     * values for four named ellipsoids.
     */
    public final static String ECLIPSE_A = "ellip_a";
    public final static String ECLIPSE_F = "ellip_f";

    /**
     * This is the standard UTM scale factor on the central meridian, kept as text like the rest.
     * Parsing it gives 0.9996.
     */
    public final static String UTM_SCALE = "0.9996";
    /**
     * In each pair, _A is the semi-major axis in metres and _F is the inverse flattening, so the
     * flattening is 1/F. For example, 6378137 × (1 − 1/298.2572236) gives a semi-minor axis of
     * about 6356752.3.
     */
    public final static String WGS84_A = "6378137";
    public final static String WGS84_F = "298.2572236";
    /**
     * 1/298.3 is about 0.00335233, so the semi-minor axis is about 6378245 − 21382.0, or
     * 6356863.0.
     */
    public final static String BJ54_A = "6378245";
    public final static String BJ54_F = "298.3";
    /**
     * 6378140 with 1/298.257 gives a semi-minor axis of about 6356755.3.
     */
    public final static String XA80_A = "6378140";
    public final static String XA80_F = "298.257";
    /**
     * This is the same semi-major axis as WGS84_A. The two F texts differ by about 1.5e-6, which
     * moves the semi-minor axis by roughly 0.1 mm.
     */
    public final static String CGCS2000_A = "6378137";
    public final static String CGCS2000_F = "298.257222101";

    //参数设置：七参数-三参数
    public final static String PARAM_AB = "babpar";
    /**
     * This group has eight entries: ax, ay, bx, by, dx, dy, k and t. Its switch PARAM_AB is the
     * group prefix with a leading "b", as bfourpar and bsevenpar are for the other two groups.
     */
    public final static String PARAMAB_AX = "abpar_ax";
    public final static String PARAMAB_AY = "abpar_ay";
    public final static String PARAMAB_BX = "abpar_bx";
    public final static String PARAMAB_BY = "abpar_by";
    public final static String PARAMAB_DX = "abpar_dx";
    public final static String PARAMAB_DY = "abpar_dy";
    public final static String PARAMAB_K = "abpar_k";
    public final static String PARAMAB_T = "abpar_t";

    public final static String PARAM_FOUR = "bfourpar";
    /**
     * The four-parameter group has four entries: two plane translations, a scale and a rotation.
     */
    public final static String PARAM4_TRANS_X = "four_x0translation";
    public final static String PARAM4_TRANS_Y = "four_y0translation";
    public final static String PARAM4_SCALE = "four_scale";
    public final static String PARAM4_ROTATE = "four_rotatet";

    public final static String PARAM_SEVEN = "bsevenpar";
    /**
     * The seven-parameter group has seven entries: one scale, three translations and three
     * rotations, the parameters of a 3D similarity transform.
     */
    public final static String PARAM7_SCALE = "seven_scale";
    public final static String PARAM7_TRANS_X = "seven_xtranslation";
    public final static String PARAM7_TRANS_Y = "seven_ytranslation";
    public final static String PARAM7_TRANS_Z = "seven_ztranslation";
    public final static String PARAM7_ROTATE_X = "seven_xrotate";
    public final static String PARAM7_ROTATE_Y = "seven_yrotate";
    public final static String PARAM7_ROTATE_Z = "seven_zrotate";

    public static final String TARGET_ECLIPSE = "tarellip";
    public static final String HOIST_MAGNIFICATION = "hoistManification";
    public static final String HOIST_UNIT = "hoistUnit";
    public static final String HOIST_RESOLUTION = "hoistResolution";
    /**
     * Unlike its neighbours, this is a default value, not a key. Parsing it gives 36, and by name
     * it pairs with HOIST_RESOLUTION.
     */
    public static final String HOIST_DEFAULTRESOLUTION = "36";
    public static final String FLOW_SINGLEVALUE = "flowSingleValue";
    public static final String FLOW_WORKVALUE = "flowWorkValue";
    //卫星系统=====================================================================结束

    //卫星系统-多系统转发设置=====================================================================开始
    public final static String DEFAULT_MULIT_SYS_BROADCAST_IP = "239.5.6.7";
    /**
     * The default group address above lies in the IPv4 administratively scoped multicast block.
     * Forwarded data therefore reaches whoever joins that group on this port rather than a single
     * host. Parsing the port gives 9999.
     */
    public final static String DEFAULT_MULIT_SYS_BROADCAST_PORT = "9999";
    //卫星系统-多系统转发设置=====================================================================结束

    //罗盘系统=====================================================================开始
    public final static String CRCS_TRANS = "crcsTrans";
    /**
     * Serial, baud and trans keys come as a trio here, and again in the weighing, acceleration and
     * hall blocks below.
     */
    public final static String CRCS_SERIALPORT = "crcsSerial";
    public final static String CRCS_BAUDRATE = "crcsBaudrate";
    public final static String SIXENTS_TRANS = "sixentsTrans";
    public final static String SIXENTS_TYPE = "sixentsType";
    public final static String SIXENTS_MOUNT = "sixentsMountPoint";
    public final static String SIXENTS_SN = "sixentsSn";
    public final static String SIXENTS_BAUDRATE = "sixentsBadurate";
    public final static String SIXENTS_AS = "sixentsAs";
    public final static String SIXENTS_AK = "sixentsAk";
    //罗盘系统=====================================================================结束

    //称重=====================================================================开始
    public final static String ICCS_SERIALPORT = "iccsSerial";
    public final static String ICCS_BAUDRATE = "iccsBaudrate";
    public final static String ICCS_TRANS = "iccsTrans";
    //称重=====================================================================结束

    //加速度=====================================================================开始
    public final static String RATE_SERIALPORT = "rateSerial";
    public final static String RATE_BAUDRATE = "rateBaudrate";
    public final static String RATE_TRANS = "rateTrans";
    //加速度=====================================================================结束

    //霍尔=====================================================================开始
    public final static String HALL_SERIALPORT = "hallSerial";
    /**
     * Besides the usual trio, the hall block has block and cw entries. The encoder block repeats a
     * cw entry and adds a hall record entry.
     */
    public final static String HALL_BAUDRATE = "hallBaudrate";
    public final static String HALL_TRANS = "hallTrans";
    public final static String HALL_BLOCK = "hallBlock";
    public final static String HALL_CW = "hallCw";
    //霍尔=====================================================================结束

    //编码器=====================================================================开始
    public final static String ENCODER_TYPE = "encoderType";
    public final static String ENCODER_SERIALPORT = "encoderPortName";
    public final static String ENCODER_BAUDRATE = "encoderBaudRate";
    public final static String ENCODER_TRANS = "encoderTrans";
    public final static String ENCODER_ADDRESS = "encoderAddress";
    public final static String ENCODER_ACTIVE = "encoderActive";
    public final static String ENCODER_BASE = "encoderBase";
    public final static String ENCODER_CW = "encoderCw";
    public final static String ENCODER_FRE = "encoderFre";
    public final static String ENCODER_HALL_RECORD = "encoderHallRecord";
    public final static String ENCODER_MAGNIFACTION = "encoderMagnifaction";
    public final static String ENCODER_UNIT = "encoderUnit";

    /**
     * This sensor's buse switch comes with both serial entries (port name and baud) and network
     * entries (IP and port), so each connection kind has its own stored values.
     */
    public static final String ENCODEDTRANSDUCER_SENSOR = "buseEncodedTransducer";
    public static final String ENCODEDTRANSDUCER_MODEL = "encodedTransducerModel";
    public static final String ENCODEDTRANSDUCER_SERIALPORT = "encodedTransducerPortName";
    public static final String ENCODEDTRANSDUCER_BAUDRATE = "encodedTransducerBandRate";
    public static final String ENCODEDTRANSDUCER_IP = "encodedTransducerIp";
    public static final String ENCODEDTRANSDUCER_PORT = "encodedTransducerPort";
    //编码器=====================================================================结束

    //张力=====================================================================开始
    public static final String TENSION_SENSOR = "buseTension";
    /**
     * Like the encoded transducer, the tension block keeps serial and network keys side by side.
     * Its key text begins with "encodedTension", which keeps it apart from the "encodedTransducer"
     * entries.
     */
    public static final String TENSION_TYPE = "tensionType";
    public static final String TENSION_SERIALNAME = "encodedTensionPortName";
    public static final String TENSION_SERIALPORT = "encodedTensionBandRate";
    public static final String TENSION_IP = "encodedTensionIp";
    public static final String TENSION_PORT = "encodedTensionPort";
    public static final String TENSION_EMPTYHOOK = "tensionEmptyHook";
    public static final String TENSION_HEAVYBOB = "tensionHeavyBob";
    //张力=====================================================================结束

    //碾压系统-common刀=====================================================================开始
    public final static String SYS_TRANS = "sysTrans";
    public final static String CAN_SERIALPORT = "CANPortName";
    public final static String CAN2_SERIALPORT = "CANCpPortName";
    public final static String CAN_BAUDRATE = "CANBaudRate";
    public final static String CAN2_BAUDRATE = "CANCpBaudRate";
    //碾压系统-common刀=====================================================================结束

    //倾角传感器=====================================================================开始
    public static final String CANINCLINATION_SENSOR = "buseCanInclination";
    /**
     * The CAN inclination sensor has a switch plus port and baud entries. The biaxial sensor below
     * adds a type entry and X and Y entries.
     */
    public static final String CANINCLINATION_SERIALPORT = "canInclinationPortName";
    public static final String CANINCLINATION_BAUDRATE = "canInclinationBandRate";

    public static final String BIAXIALINCLINATION_SENSOR = "buseBiaxialInclination";
    public static final String BIAXIALINCLINATION_TYPE = "biaxialInclinationType";
    public static final String BIAXIALINCLINATION_SERIALPORT = "biaxialInclinationPortName";
    public static final String BIAXIALINCLINATION_BAUDRATE = "biaxialInclinationBandRate";
    public static final String BIAXIALINCLINATION_X = "biaxialInclinationX";
    public static final String BIAXIALINCLINATION_Y = "biaxialInclinationY";
    //倾角传感器=====================================================================结束

    //车体仪表=====================================================================开始
    public final static String PAD_TYPE = "padType";
    /**
     * The constant name and its key text differ: the key is the buse switch "buseElectricWarn",
     * filed with the pad settings.
     */
    public static final String IS_TARGET_HOLDI = "buseElectricWarn";
    //车体仪表=====================================================================结束

    //车轮尺寸=====================================================================开始
    public static final String WHEEL_DIS_GROUND = "disgroundhight";
    public static final String WHEEL_LEN = "diswheellen";
    public static final String WHEEL_LEFT_LEN = "diswheelleftlen";
    public static final String WHEEL_RIGHT_LEN = "diswheelrightlen";
    //车轮尺寸=====================================================================结束

    //漏桩报警
    public static final String WARN_SPEED = "WarnSpeed";
    public static final String WARN_SPEED_POSITION = "WarnSpeedPosition";

    //计数器类型
    public static final String TARGET_COUNT = "PassCount";
    public static final String TARGET_SPEED = "SpeedCount";


    //铺筑材料信息
    public static final String TARGET_HOLDI = "flowTargetValue";


    //测温仪=====================================================================开始
    public final static String TEMPERATURE_TYPE = "temperatureType";
    public final static String TEMPERATURE_SERIALTYPE = "temperatureSerialType";
    public final static String TEMPERATURE_SERIALPORT = "temperaturePortName";
    public final static String TEMPERATURE_BAUDRATE = "temperatureBaudRate";
    public final static String TEMPERATURE_TRANS = "temperatureTrans";
    public final static String TEMPERATURE_MIN = "temperatureMin";
    public final static String TEMPERATURE_MAX = "temperatureMax";
    public final static String TEMPERATURE_SCALE = "temperatureScale";
    public static final String TEMPERATURE_TARGET = "temperatureTarget";
    //测温仪=====================================================================结束

    //料位仪=====================================================================开始
    public final static String ELECTRIC_TYPE = "electricType";
    /**
     * These electric keys use an upper-case ELECTRIC prefix in their text, while ELECTRIC_TYPE and
     * ELECTRIC_TRANS use lower case. The exact text of each must be kept as written.
     */
    public final static String ELECTRIC_SERIALPORT = "ELECTRICPortName";
    public final static String ELECTRIC_BAUDRATE = "ELECTRICBaudRate";
    public final static String ELECTRIC_TRANS = "electricTrans";
    public final static String ELECTRIC_THRESHOLD = "ELECTRIC_threshold";
    public static final String ELECTRIC_TARGET = "ELECTRICTarget";
    public static final String ANGLE_FILTER = "angleFilter";
    //料位仪=====================================================================结束

    //触摸屏=====================================================================开始
    public final static String VOICE_SENSOR = "buseVoice";
    /**
     * The voice entries are a buse switch plus port, baud and type, listed under the touch-screen
     * block.
     */
    public final static String VOICE_SERIALPORT = "VoicePortName";
    public final static String VOICE_BAUDRATE = "VoiceBandRate";
    public final static String VOICE_TYPE = "VoiceType";
    //触摸屏=====================================================================结束

    //LED屏=====================================================================开始
    public final static String LED_TYPE = "ledType";
    public final static String LED_SERIALTYPE = "ledSerialType";
    public final static String LED_SERIALPORT = "ledPortName";
    public final static String LED_BAUDRATE = "ledBaudRate";
    public final static String LED_TRANS = "ledTrans";
    //LED屏=====================================================================结束

    //TJS=====================================================================开始
    public final static String TJS_TYPE = "tjsType";
    public final static String TJS_SERIALTYPE = "TJSSerialType";
    public final static String TJS_SERIALPORT = "TJSPortName";
    public final static String TJS_BAUDRATE = "TJSBaudRate";
    public final static String TJS_TRANS = "tjsTrans";
    public final static String TJS_ACTIVE = "tjsActive";
    public final static String TJS_MAC = "TJSMAC";
    public final static String TJS_SN = "TJSSn";
    public final static String TJS_TARGET = "TJSTarget";
    //TJS=====================================================================结束

    //激光=====================================================================开始
    //角度
    public final static String ANGLE_TYPE = "angleType";
    /**
     * The angle block holds X, Y, offset, active and address entries, with a buse model switch at
     * its end.
     */
    public final static String ANGLE_SERIALPORT = "ANGLEPortName";
    public final static String ANGLE_ADDRESS = "angleAddress";
    public final static String ANGLE_BAUDRATE = "ANGLEBaudRate";
    public final static String ANGLE_TRANS = "angleTrans";
    public final static String ANGLE_X = "angleX";
    public final static String ANGLE_Y = "angleY";
    public final static String ANGLE_ACTIVE = "angleActive";
    public static final String ANGLEOFFSET = "angleOffset";
    public static final String ANGLEMODEL = "buseAngleModel";

    //旋转-1  普通-0
    public static final String WORKLAYER = "worklayer";

    //角度-基站
    public static final String ANGLE_TARGET = "ANGLETarget";
    //激光=====================================================================结束

    public final static String COMMON_HEAVY_MIN = "commonHeavyMin";
    /**
     * Heavy and weak each store a minimum and a maximum as separate entries. DEFAULT_HEAVY and
     * DEFAULT_WEAK in the database defaults hold 28 and 32 as text.
     */
    public final static String COMMON_HEAVY_MAX = "commonHeavyMax";

    //声弱
    public final static String COMMON_WEAK_MIN = "commonWeakMin";
    public final static String COMMON_WEAK_MAX = "commonWeakMax";

    //纠偏=========================电子围栏标准值=======================================开始
    public final static String SPEED_MAX = "speedMax";
    /**
     * The speed limit and its threshold are separate entries, and this class sets no default for
     * either.
     */
    public final static String SPEED_THREASHOLD = "speedThreashold";
    //纠偏============================电子围栏标准值====================================结束

    //纠偏==================多系统修正*******************************================开始
    public final static String COORD_CORRECTION_X = "coord_correction_x";
    /**
     * These are three separate correction entries, one each for x, y and h.
     */
    public final static String COORD_CORRECTION_Y = "coord_correction_y";
    public final static String COORD_CORRECTION_H = "coord_correction_h";
    //纠偏==================多系统修正*******************************================结束

    //工控机升级
    public final static String UPGRADE = "busedownload";
    /**
     * UPGRADE above holds the same text as SERVER_DOWNLOAD_MATERIAL, so the upgrade switch and the
     * material download switch are one entry.
     */
    public final static String UPGRADE_URL = "downloadUrl";

    //-------------碾压系统配置界面参数
    public final static String COMMON_STATE_K = "buseCommonK";
    /**
     * K, K30 and EVD share one layout: a buse switch, a MIN entry and a TARGET entry here, then an
     * A entry and a B entry further down.
     */
    public final static String COMMON_K_MIN = "commonKMin";
    public final static String COMMON_K_TARGET = "commonKTarget";

    public final static String COMMON_STATE_K30 = "buseCommonK30";
    public final static String COMMON_K30_MIN = "commonK30Min";
    public final static String COMMON_K30_TARGET = "commonK30Target";

    public final static String COMMON_STATE_EVD = "buseCommonEVD";
    public final static String COMMON_EVD_MIN = "commonEvdMin";
    public final static String COMMON_EVD_TARGET = "commonEvdTarget";

    public static final String BLADE_CENTER_METHOD = "bladeCenterMethod";
    public static final String BLADE_LEFT_METHOD = "bladeLeftMethod";
    public static final String BLADE_RIGHT_METHOD = "bladeRightMethod";

    public final static String COMMON_PV_TYPE = "busePvTypeCommon";   //激光反馈还是加速度反馈
    public final static String COMMON_PV_STATE = "busePvCommon";      //是否启用PV目标值反馈
    public final static String COMMON_PV_TARGET = "targetPvCommon";   //PV目标值
    public final static String COMMON_FRE_STATE = "buseFreCommon";   //是否修改频率目标值


    //-------------碾压系统配置界面参数

    //-------------碾压系统配置界面参数-角度共兴参数
    public final static String BLADE_CENTER_H = "bladeCenterH";
    /**
     * Center, left and right each have H, X, Y and TRANS entries. Each side's METHOD key sits in
     * the block above, and its buse model switch sits just below.
     */
    public static final String BLADE_LEFT_H = "bladeLeftH";
    public static final String BLADE_RIGHT_H = "bladeRightH";
    public final static String BLADE_CENTER_X = "bladeCenterX";
    public final static String BLADE_CENTER_Y = "bladeCenterY";
    public final static String BLADE_CENTER_TRANS = "bladeCenterTrans";
    public final static String BLADE_LEFT_X = "bladeLeftX";
    public final static String BLADE_LEFT_Y = "bladeLeftY";
    public final static String BLADE_LEFT_TRANS = "bladeLeftTrans";
    public final static String BLADE_RIGHT_X = "bladeRightX";
    public final static String BLADE_RIGHT_Y = "bladeRightY";
    public final static String BLADE_RIGHT_TRANS = "bladeRightTrans";

    //-------------碾压系统配置界面参数-角度共兴参数

    public static final String BLADE_CENTER = "buseBladeCenterModel";
    public static final String BLADE_LEFT = "buseBladeLeftModel";
    public static final String BLADE_RIGHT = "buseBladeRightModel";

    /**
     * The A and B keys end their text in a lower-case a or b, for example "commonK30a". Each pair
     * matches the group set up by the switch, MIN and TARGET keys above.
     */
    public final static String COMMON_K_A = "commonKa";
    public final static String COMMON_K_B = "commonKb";

    public final static String COMMON_K30_A = "commonK30a";
    public final static String COMMON_K30_B = "commonK30b";

    public final static String COMMON_EVD_A = "commonEvda";
    public final static String COMMON_EVD_B = "commonEvdb";
}
