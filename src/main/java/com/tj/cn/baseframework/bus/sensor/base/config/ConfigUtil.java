/*
 * Keeps the program's device, calibration, job and account settings as text key/value pairs in one
 * CustomProperties store, and exposes each setting as a typed getter and setter. The store is
 * created and loaded in the private constructor of a shared singleton. Every accessor calls
 * selfCheck first and then reads or writes this object's config. Getters pass a per-key default
 * and turn the stored text into an int, float, boolean or enum, or return it unchanged. Setters
 * turn their argument into text and return setProperty's boolean; setters that write several keys
 * combine those results with a logical AND. Most peripherals follow one layout: a transport key
 * holding DeviceTransEnum.getType(), plus port and baud keys, and sometimes a serial type and an
 * active-mode key.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * A single shared holder for all settings; callers reach it through getInstance, and each instance
 * method works against the config field of the object it is called on.
 */
public class ConfigUtil {
    private final static String TAG = "ConfigUtil";
    /**
     * The shared instance, null until init or getInstance (through selfCheck) creates it; after
     * that, both entry points see it as non-null and create nothing new.
     */
    private static ConfigUtil instance;
    /**
     * Backing store for every key in this class; each getter and setter below reads or writes it
     * through getProperty and setProperty.
     */
    private CustomProperties config;

    /**
     * Synchronized on the class, so two threads calling init together create only one instance;
     * calling init again after creation has no effect.
     */
    public static synchronized void init() {
        // Uses the same null test as selfCheck, so whichever of init or getInstance runs first
        // builds the instance, and the other then finds it already set.
        if (null == instance) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Works whether or not init was called, because selfCheck builds the instance lazily on first
     * use before the field is returned.
     */
    public static ConfigUtil getInstance() {
        selfCheck();
        return instance;
    }

    /**
     * Shares init's null test, but it runs without the class lock. Every accessor calls it first,
     * so the static instance exists after any call, while reads and writes still go to the calling
     * object's own config.
     */
    private static void selfCheck() {
        if (null == instance) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Private, so an instance can only come from init or selfCheck, and each of them calls this
     * only while instance is still null.
     */
    private ConfigUtil() {
        // On a freshly built object the field has not been assigned, so this test passes and the
        // store is always created here.
        if (null == config) {
            config = new CustomProperties();
        }
        // A failed load is logged and then swallowed, so the constructor still finishes. Getters
        // then answer from whatever the store holds, and they fall back to their own per-key
        // defaults for keys that are missing.
        try {
            config.load();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Returns the stored text as is, with default 0; no parsing happens, so any text that was
     * stored comes back unchanged.
     */
    public String getServerUpload() {
        selfCheck();
        return config.getProperty("buseserver", "0");
    }

    public boolean setServerUpload(String upload) {
        // String.valueOf on a String argument changes only a null, which it turns into the text
        // null, and that text is what gets stored.
        selfCheck();
        return config.setProperty("buseserver", String.valueOf(upload));
    }

    public boolean getAutoStrategy() {
        selfCheck();
        // Boolean.parseBoolean is true only for the text true in any letter case. Any other stored
        // text reads as false, so this getter never throws on a bad value.
        String isAuto = config.getProperty("buseAutoStrategy", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isAuto);
    }

    public boolean setAutoStrategy(boolean auto) {
        selfCheck();
        // Stores the text true or false, which getAutoStrategy reads back exactly.
        return config.setProperty("buseAutoStrategy", String.valueOf(auto));
    }

    public boolean getDisplay() {
        selfCheck();
        // Uses the same boolean pattern as getAutoStrategy, but on the key horizontion; the setter
        // below writes the same key.
        String horizontion = config.getProperty("horizontion", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(horizontion);
    }

    public boolean setDisplay(boolean horizontion) {
        selfCheck();
        return config.setProperty("horizontion", String.valueOf(horizontion));
    }

    public boolean setNight(boolean isNight) {
        selfCheck();
        // Writes the text true or false under the key night, which getNight parses back.
        return config.setProperty("night", String.valueOf(isNight));
    }

    public boolean getNight() {
        selfCheck();
        // Uses the boolean pattern: only the text true, ignoring case, gives true.
        String isNight = config.getProperty("night", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isNight);
    }


    //获取 GNSS模型
    public boolean getGnssMoudle() {
        selfCheck();
        // The matching setter takes free text, so only stored text equal to true ignoring case,
        // such as True or TRUE, makes this return true. A stored 1 or yes returns false.
        String isOpenGnssModle = config.getProperty("buseGnssModel", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenGnssModle);
    }


    //设置 GNSS模型
    public boolean setGnssMoudle(String gnssmoudle) {
        // Stores the caller's text unchanged, except that a null becomes the text null. Callers
        // should pass true or false for getGnssMoudle to read the flag as intended.
        selfCheck();
        return config.setProperty("buseGnssModel", String.valueOf(gnssmoudle));
    }


    //获取角度模型
    public String getBuseAngleModel() {
        selfCheck();
        // Returns the angle model as raw text, default 0, so a caller can store and get back any
        // string.
        return config.getProperty("buseAngleModel", "0");
    }


    //设置角度模型
    public boolean setBuseAngleModel(String buseAngleModel) {
        selfCheck();
        return config.setProperty("buseAngleModel", String.valueOf(buseAngleModel));
    }

    public CourseEnum getCourseType() {
        selfCheck();
        // The stored code must be a decimal integer: 2 parses, but 2.0 or text with letters makes
        // Integer.parseInt throw NumberFormatException before CourseEnum.fromInt is reached.
        String course = config.getProperty("courseType", "0");
        // What fromInt returns for a code it does not know is left to CourseEnum itself; this
        // method passes the parsed int straight to it.
        return CourseEnum.fromInt(Integer.parseInt(course));
    }

    public boolean setCourseType(int course) {
        selfCheck();
        // Stores the int as decimal text, for example 3 becomes 3, which getCourseType parses
        // back.
        return config.setProperty("courseType", String.valueOf(course));
    }

    public String getAngleOffset() {
        selfCheck();
        // The angle offset stays text in both directions, default 0; no number check happens here.
        return config.getProperty("angleOffset", "0");
    }

    public boolean setAngleOffset(String angleOffset) {
        selfCheck();
        return config.setProperty("angleOffset", String.valueOf(angleOffset));
    }

    //获取配置的GNSS模型
    public GnssModelSet getGnssMoudleSet() {
        // Reads all seven gnssModel keys, each defaulting to 0, then builds a fresh GnssModelSet.
        // If any value fails to parse, the NumberFormatException ends the call before anything is
        // returned.
        selfCheck();
        String gnssModelMethod = config.getProperty("gnssModelMethod", "0");
        String gnssModelTrans = config.getProperty("gnssModelTrans", "0");
        String gnssModelX = config.getProperty("gnssModelX", "0");
        String gnssModelY = config.getProperty("gnssModelY", "0");
        String gnssModelH = config.getProperty("gnssModelH", "0");
        String gnssModelL1 = config.getProperty("gnssModelL1", "0");
        String gnssModelL2 = config.getProperty("gnssModelL2", "0");

        GnssModelSet gnssModelSet = new GnssModelSet();
        // Method and trans must be whole numbers: a stored 1.0 throws here, while the float fields
        // below accept both 1 and 1.0.
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        // Float.valueOf parses the same forms as Float.parseFloat, so text such as 0.35, -2 or
        // 1.0E-4 is accepted, and leading or trailing spaces are trimmed.
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));
        gnssModelSet.setGnssModelL1(Float.valueOf(gnssModelL1));
        gnssModelSet.setGnssModelL2(Float.valueOf(gnssModelL2));

        return gnssModelSet;
    }


    //设置GNSS模型
    public boolean setgnssModelSet(int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH
            , float gnssModelL1, float gnssModelL2) {
        // Each of the seven writes goes into its own variable before the AND, so all seven keys
        // are written even if an early one fails. A false result means at least one write reported
        // failure, and the stored set may be only partly updated.
        selfCheck();
        boolean r1 = config.setProperty("gnssModelMethod", String.valueOf(gnssModelMethod));
        boolean r2 = config.setProperty("gnssModelTrans", String.valueOf(gnssModelTrans));
        // String.valueOf(float) writes Java's float text: for example 1.5f becomes 1.5 and 0.0001f
        // becomes 1.0E-4, and getGnssMoudleSet reads both forms back.
        boolean r3 = config.setProperty("gnssModelX", String.valueOf(gnssModelX));
        boolean r4 = config.setProperty("gnssModelY", String.valueOf(gnssModelY));
        boolean r5 = config.setProperty("gnssModelH", String.valueOf(gnssModelH));
        boolean r6 = config.setProperty("gnssModelL1", String.valueOf(gnssModelL1));
        boolean r7 = config.setProperty("gnssModelL2", String.valueOf(gnssModelL2));

        // All seven results must be true for the method to report success; for example, if r4
        // alone is false the method returns false even though the other six keys were written.
        return r1 && r2 && r3 && r4 && r5 && r6 && r7;
    }


    //设置铲刀距地面高
    public boolean setH3(String h3) {
        selfCheck();
        // The text goes straight to setProperty, without any String.valueOf wrapping and without a
        // check that it is a number.
        return config.setProperty("gnssModelH3", h3);
    }


    //获取铲刀距地面高
    public float getH3() {
        selfCheck();
        // The key gnssModelH3 sits beside the gnssModel keys, but getGnssMoudleSet does not read
        // it; only this getter does.
        String h3 = config.getProperty("gnssModelH3", "0");
        // parseFloat throws NumberFormatException if the stored text is not a number, for example
        // 1,5 with a comma.
        return Float.parseFloat(h3);
    }


    //获取 GNSS消息传输方式
    public DeviceTransEnum getGnssTrans() {
        selfCheck();
        // Shared transport pattern: the setter stores DeviceTransEnum.getType() as decimal text,
        // and this getter parses it and maps it back with fromInt, so both sides depend on the
        // same type codes. The default code is 0.
        String trans = config.getProperty("gnssTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    public boolean setGnssTrans(DeviceTransEnum trans) {
        selfCheck();
        // A null trans throws NullPointerException at getType, so nothing is written in that case.
        return config.setProperty("gnssTrans", String.valueOf(trans.getType()));
    }


    //获取 GNSS串口信息
    public DeviceConnection getGnssSerial() {
        selfCheck();
        // Unlike most serial getters in this class, this one has a concrete port and baud default,
        // /dev/ttymxc2 at 38400, used when the keys are missing.
        String device = config.getProperty("gnssportname", "/dev/ttymxc2");
        // Reads the key gnssbandrate, the same spelling that setGnssSerial writes, so the pair
        // stays in step.
        String baudrate = config.getProperty("gnssbandrate", "38400");
        String serialType = config.getProperty("gnssSerialType", "0");
        // Uses the three-argument DeviceConnection constructor, with the serial type defaulting to
        // 0. A non-integer baud or type value throws before the connection object is built.
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    //设置 GNSS串口信息
    public boolean setGnssSerial(String device, int baudrate, int type) {
        selfCheck();
        // The device path is stored exactly as given. All three writes run, and the method returns
        // their AND.
        boolean b1 = config.setProperty("gnssportname", device);
        boolean b2 = config.setProperty("gnssbandrate", String.valueOf(baudrate));
        boolean b3 = config.setProperty("gnssSerialType", String.valueOf(type));
        return b1 && b2 && b3;
    }


    //获取 GNSS 主机天线
    public AntennaEnum getGnssAntenna() {
        selfCheck();
        String strAnt = config.getProperty("gnssantenna", "0");
        // Non-numeric stored text throws here, before AntennaEnum.int2mode sees the number.
        int ant = Integer.parseInt(strAnt);
        return AntennaEnum.int2mode(ant);
    }

    public boolean setGnssAntenna(int ant) {
        selfCheck();
        // Stores the antenna code as decimal text for getGnssAntenna to parse.
        return config.setProperty("gnssantenna", String.valueOf(ant));
    }


    //获取 GNSS ALT系统
    public AltSystemEnum getGnssAltSystem() {
        selfCheck();
        String strAlt = config.getProperty("gnssaltSystem", "0");
        // The same parse-then-map pattern as the antenna setting, mapped through
        // AltSystemEnum.int2Mode.
        int alt = Integer.parseInt(strAlt);
        return AltSystemEnum.int2Mode(alt);
    }

    public boolean setGnssAltSystem(int alt) {
        selfCheck();
        // Stores the ALT system code as decimal text for getGnssAltSystem to parse.
        return config.setProperty("gnssaltSystem", String.valueOf(alt));
    }


    //获取单杆天线高
    public float getAntemmaHeight() {
        selfCheck();
        String AntemmaHeight = config.getProperty("antennaheight", "0");
        // The Float returned by Float.valueOf is unboxed into the float result. The setter stores
        // raw text, so only number-shaped text reads back without an exception.
        return Float.valueOf(AntemmaHeight);
    }

    //设置单杆点线高
    public boolean setAntemmaHeight(String AntemmaHeight) {
        selfCheck();
        // Stored without any conversion, so a caller-side text such as 1.85 is kept exactly as
        // typed.
        return config.setProperty("antennaheight", AntemmaHeight);
    }

    //获取双杆天线高
    public float getAntemmaHeight2() {
        selfCheck();
        // Same parse as the single-pole height, but it reads the separate key antennaheight2.
        String AntemmaHeight = config.getProperty("antennaheight2", "0");
        return Float.valueOf(AntemmaHeight);
    }

    //设置双杆点线高
    public boolean setAntemmaHeight2(String AntemmaHeight) {
        selfCheck();
        // Unlike setAntemmaHeight, this wraps the text in String.valueOf, which only makes a
        // difference when the argument is null.
        return config.setProperty("antennaheight2", String.valueOf(AntemmaHeight));
    }


    //获取 坐标转换参数 X
    public float getGnssCorrectionX() {
        selfCheck();
        // Each correction value defaults to 0 and is parsed with parseFloat; stored text that is
        // not a number throws NumberFormatException.
        String dltaX = config.getProperty("coord_correction_x", "0");
        return Float.parseFloat(dltaX);
    }


    //获取 坐标转换参数 Y
    public float getGnssCorrectionY() {
        selfCheck();
        String dltaY = config.getProperty("coord_correction_y", "0");
        return Float.parseFloat(dltaY);
    }


    //获取 坐标转换参数 Z
    public float getGnssCorrectionZ() {
        selfCheck();
        // The Z value lives under the key coord_correction_h, which is also the key that
        // setGnssCorrectionZ writes.
        String dltaZ = config.getProperty("coord_correction_h", "0");
        return Float.parseFloat(dltaZ);
    }


    //设置 坐标转换参数 X
    public boolean setGnssCorrectionX(String dltaX) {
        selfCheck();
        // Correction setters pass the text straight through, so number checks only happen later,
        // when the matching getter parses the value.
        return config.setProperty("coord_correction_x", dltaX);
    }


    //设置 坐标转换参数 Y
    public boolean setGnssCorrectionY(String dltaY) {
        selfCheck();
        return config.setProperty("coord_correction_y", dltaY);
    }


    //设置 坐标转换参数 Z
    public boolean setGnssCorrectionZ(String dltaZ) {
        selfCheck();
        return config.setProperty("coord_correction_h", dltaZ);
    }


    //获取轮胎值
    public Wheel getWheel() {
        selfCheck();
        // Length defaults to 0, but ground, right and left default to 1, so an unconfigured wheel
        // reads as len 0, ground 1, left 1 and right 1.
        String wheelLen = config.getProperty("diswheellen", "0");
        String wheelHeight = config.getProperty("disgroundhight", "1");
        // Right is read before left here, but each value goes to its matching setter below, so the
        // order of reads does not change the result.
        String wheelRight = config.getProperty("diswheelrightlen", "1");
        String wheelLeft = config.getProperty("diswheelleftlen", "1");
        Wheel wheel = new Wheel();
        wheel.setLen(Float.parseFloat(wheelLen));
        wheel.setGround(Float.parseFloat(wheelHeight));
        wheel.setLeft(Float.parseFloat(wheelLeft));
        wheel.setRight(Float.parseFloat(wheelRight));
        return wheel;
    }

    //设置轮胎值
    public boolean setWheel(float len, float ground, float left, float right) {
        selfCheck();
        // All four writes run whatever their outcomes, and the method returns true only if every
        // one reports success; the float text form follows String.valueOf(float).
        boolean r1 = config.setProperty("diswheellen", String.valueOf(len));
        boolean r2 = config.setProperty("disgroundhight", String.valueOf(ground));
        boolean r3 = config.setProperty("diswheelleftlen", String.valueOf(left));
        boolean r4 = config.setProperty("diswheelrightlen", String.valueOf(right));

        return r1 && r2 && r3 && r4;
    }


    //设置电台的配置方式
    public boolean setRadioTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the GNSS transport, but on the key radioTrans.
        return config.setProperty("radioTrans", String.valueOf(trans.getType()));
    }


    //获取电台的配置方式
    public DeviceTransEnum getRadioTrans() {
        selfCheck();
        String trans = config.getProperty("radioTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    //获取 电台串口
    public DeviceConnection getRadioSerial() {
        selfCheck();
        // The radio serial falls back to /dev/ttymxc4 at 38400 with serial type 0; these are the
        // only defaults besides the GNSS port that name a device.
        String device = config.getProperty("radioportname", "/dev/ttymxc4");
        String baudrate = config.getProperty("radiobandrate", "38400");
        String serialType = config.getProperty("radioSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    //设置 电台串口
    public boolean setRadioSerial(String device, int baudrate, int type) {
        selfCheck();
        // The three radio keys are written in order and their results are combined with AND; a
        // failure in one does not stop the later writes.
        boolean b1 = config.setProperty("radioportname", device);
        boolean b2 = config.setProperty("radiobandrate", String.valueOf(baudrate));
        boolean b3 = config.setProperty("radioSerialType", String.valueOf(type));
        return b1 && b2 && b3;
    }

    //设置 差分传输方式
    public boolean setDiffTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key diffTrans.
        return config.setProperty("diffTrans", String.valueOf(trans.getType()));
    }

    //获取 差分传输方式
    public DeviceTransEnum getDiffTrans() {
        selfCheck();
        String trans = config.getProperty("diffTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    //设置 差分的类型
    public boolean setDiffType(int type) {
        selfCheck();
        // Stores the diff type as decimal text, and getDiffType parses it back with
        // Integer.parseInt.
        return config.setProperty("diffType", String.valueOf(type));
    }


    //获取 差分的类型
    public int getDiffType() {
        selfCheck();
        String type = config.getProperty("diffType", "0");
        return Integer.parseInt(type);
    }

    //获取 差分串口信息
    public DeviceConnection getDiffSerial() {
        selfCheck();
        // The diff baud defaults to 0, and the keys are diffSerialName, diffBadurate and
        // diffSerialType; the setter below writes these same spellings.
        String device = config.getProperty("diffSerialName", "");
        String baudrate = config.getProperty("diffBadurate", "0");
        String serialType = config.getProperty("diffSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(serialType));
    }

    //设置 差分串口信息
    public boolean setDiffSerial(String device, int baudrate, int serialType) {
        selfCheck();
        boolean b1 = config.setProperty("diffSerialName", device);
        boolean b2 = config.setProperty("diffBadurate", String.valueOf(baudrate));
        boolean b3 = config.setProperty("diffSerialType", String.valueOf(serialType));
        return b1 && b2 && b3;
    }


    //获取 差分网络信息
    public NtripParam getDiffParam() {
        selfCheck();
        // Builds a fresh NtripParam from three keys. Only the user, password and mount point are
        // filled in here.
        String user = config.getProperty("diffUser", "");
        String pwd = config.getProperty("diffPwd", "");
        String mount = config.getProperty("diffMountPoint", "");
        NtripParam ntrip = new NtripParam();
        ntrip.setUserId(user);
        ntrip.setPwd(pwd);
        ntrip.setMountpoint(mount);
        return ntrip;
    }

    //设置 差分网络信息
    public boolean setDiffNtrip(NtripParam ntripParam) {
        selfCheck();
        // A null ntripParam throws NullPointerException at the first getter call. Each field value
        // is passed directly to setProperty, and the three results are combined with AND.
        boolean r1 = config.setProperty("diffUser", ntripParam.getUserId());
        boolean r2 = config.setProperty("diffPwd", ntripParam.getPwd());
        boolean r3 = config.setProperty("diffMountPoint", ntripParam.getMountpoint());
        return r1 && r2 && r3;
    }

    //设置 6参获取方式
    public boolean setSixentsTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key sixentsTrans.
        return config.setProperty("sixentsTrans", String.valueOf(trans.getType()));
    }


    //获取 6参获取方式
    public DeviceTransEnum getSixentsTrans() {
        selfCheck();
        String trans = config.getProperty("sixentsTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    //获取 六参串口信息
    public DeviceConnection getSixentsSerial() {
        selfCheck();
        String device = config.getProperty("sixentsSerialName", "");
        String baudrate = config.getProperty("sixentsBadurate", "0");
        // Uses the two-argument DeviceConnection constructor, because no serial type key exists
        // for this device.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置 六参串口信息
    public boolean setSixentsSerial(String device, int baudrate) {
        selfCheck();
        // Both writes run, and the method returns true only when both report success.
        boolean r1 = config.setProperty("sixentsSerialName", device);
        boolean r2 = config.setProperty("sixentsBadurate", String.valueOf(baudrate));
        return r1 && r2;
    }

    //设置 九参ak
    public boolean setSixentsAk(String ak) {
        selfCheck();
        // The ak, as and sn values are stored and returned as raw text with no parsing, so any
        // string round-trips unchanged.
        return config.setProperty("sixentsAk", ak);
    }


    //获取 九参ak
    public String getSixentsAk() {
        selfCheck();
        String ak = config.getProperty("sixentsAk", "");
        return ak;
    }


    //设置 九参as
    public boolean setSixentsAs(String as) {
        selfCheck();
        return config.setProperty("sixentsAs", as);
    }


    //获取 九参as
    public String getSixentsAs() {
        selfCheck();
        String as = config.getProperty("sixentsAs", "");
        return as;
    }

    //设置 九参sn
    public boolean setSixentsSn(String sn) {
        selfCheck();
        return config.setProperty("sixentsSn", sn);
    }


    //获取 九参sn
    public String getSixentsSn() {
        selfCheck();
        String sn = config.getProperty("sixentsSn", "");
        return sn;
    }


    //设置 九参Mount
    public boolean setSixentsMount(String mount) {
        selfCheck();
        return config.setProperty("sixentsMountPoint", mount);
    }


    //获取 九参Mount
    public String getSixentsMount() {
        selfCheck();
        // The mount point has a fixed literal default, unlike the other sixents text getters here.
        String mount = config.getProperty("sixentsMountPoint", "RTCM33_GRCEJ");
        return mount;
    }


    //设置 六参获取方式
    public boolean setSixentsType(int type) {
        selfCheck();
        // Stores the sixents type as decimal text, and getSixentsType reads it back with
        // Integer.parseInt, default 0.
        return config.setProperty("sixentsType", String.valueOf(type));
    }


    //获取 六参获取方式
    public int getSixentsType() {
        selfCheck();
        String type = config.getProperty("sixentsType", "0");
        return Integer.parseInt(type);
    }


    //设置 TJS传输方式
    public boolean setTjsTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key tjsTrans.
        return config.setProperty("tjsTrans", String.valueOf(trans.getType()));
    }

    //获取 TJS传输方式
    public DeviceTransEnum getTjsTrans() {
        selfCheck();
        String trans = config.getProperty("tjsTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    //设置 TJS单杆双杆
    public boolean setTjsActive(int active) {
        selfCheck();
        // Stores the active-mode code as decimal text; getTjsActive parses it and maps it through
        // DeviceActiveEnum.fromInt.
        return config.setProperty("tjsActive", String.valueOf(active));
    }


    //获取 TJS单杆双杆
    public DeviceActiveEnum getTjsActive() {
        selfCheck();
        String active = config.getProperty("tjsActive", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    //获取 TJS串口信息
    public DeviceConnection getTjsSerial() {
        selfCheck();
        // The serial settings use upper-case keys (TJSPortName, TJSBaudRate, TJSSerialType), while
        // tjsTrans, tjsActive and tjsType use lower-case keys. Each setter and getter pair in this
        // class uses the same spelling on both sides.
        String device = config.getProperty("TJSPortName", "");
        String baudrate = config.getProperty("TJSBaudRate", "0");
        String type = config.getProperty("TJSSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(type));
    }

    //设置 TJS串口信息
    public boolean setTjsSerial(String device, int baudrate, int type) {
        selfCheck();
        boolean r1 = config.setProperty("TJSPortName", device);
        boolean r2 = config.setProperty("TJSBaudRate", String.valueOf(baudrate));
        boolean r3 = config.setProperty("TJSSerialType", String.valueOf(type));
        return r1 && r2 && r3;
    }


    //设置 TJS标称
    public boolean setTjsTarget(String target) {
        selfCheck();
        // The target is stored as raw text but read back as a float, so only number-shaped text
        // such as 12.5 reads without an exception.
        return config.setProperty("TJSTarget", target);
    }


    //获取 TJS标称
    public float getTjsTarget() {
        selfCheck();
        // Parses the stored text directly, with default 0; a NumberFormatException from bad text
        // reaches the caller.
        return Float.parseFloat(config.getProperty("TJSTarget", "0"));
    }


    //设置TJS 测距模块和硬件SN
    public boolean setTjsSn(String sn) {
        selfCheck();
        // The sn and mac values are kept as raw text in both directions, each with its own key.
        return config.setProperty("TJSSn", sn);
    }

    //获取TJS 测距模块和硬件SN
    public String getTjsSn() {
        selfCheck();
        return config.getProperty("TJSSn", "");
    }

    //设置TJS 测距模块和硬件格式信息
    public boolean setTjsMac(String mac) {
        selfCheck();
        return config.setProperty("TJSMAC", mac);
    }

    //获取TJS 测距模块和硬件格式信息
    public String getTjsMac() {
        selfCheck();
        return config.getProperty("TJSMAC", "");
    }


    //设置 TJS获取方式
    public boolean setTjsType(int type) {
        selfCheck();
        // Stores the TJS type as decimal text, and getTjsType reads it back with Integer.parseInt,
        // default 0.
        return config.setProperty("tjsType", String.valueOf(type));
    }


    //获取 TJS获取方式
    public int getTjsType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("tjsType", "0"));
    }


    //设置 倾角获传输方式
    public boolean setAngleTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key angleTrans.
        return config.setProperty("angleTrans", String.valueOf(trans.getType()));
    }


    //获取 倾角的传输方式
    public DeviceTransEnum getAngleTrans() {
        selfCheck();
        String trans = config.getProperty("angleTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    //设置 倾角单杆双杆
    public boolean setAngleActive(int active) {
        selfCheck();
        // Stores the active-mode code as decimal text, read back through DeviceActiveEnum.fromInt.
        return config.setProperty("angleActive", String.valueOf(active));
    }


    //获取 倾角单杆双杆
    public DeviceActiveEnum getAngleActive() {
        selfCheck();
        String active = config.getProperty("angleActive", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }


    //设置 倾角厂家
    public boolean setAngleType(int type) {
        selfCheck();
        // Stores the angle sensor type as an int code; getAngleType parses it with a default of 0.
        return config.setProperty("angleType", String.valueOf(type));
    }

    //获取 倾角厂家
    public int getAngleType() {
        selfCheck();
        String type = config.getProperty("angleType", "0");
        return Integer.parseInt(type);
    }


    //设置 倾角地址地址
    public boolean setAngleAddress(String address) {
        selfCheck();
        // Stored as free text, but getAngleAddress parses it as a decimal int, so text such as
        // 0x01 or 1.0 will throw there.
        return config.setProperty("angleAddress", address);
    }

    //获取 倾角地址
    public int getAngleAddress() {
        selfCheck();
        // The default address is 1, not the 0 used by most int keys in this class.
        String type = config.getProperty("angleAddress", "1");
        return Integer.parseInt(type);
    }


    //获取 倾角串口信息
    public DeviceConnection getAngleSerial() {
        selfCheck();
        String device = config.getProperty("ANGLEPortName", "");
        String baudrate = config.getProperty("ANGLEBaudRate", "0");
        // Uses the two-argument DeviceConnection constructor, built from the ANGLEPortName and
        // ANGLEBaudRate keys.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置 倾角串口信息
    public boolean setAngleSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("ANGLEPortName", device);
        boolean r2 = config.setProperty("ANGLEBaudRate", String.valueOf(baudrate));
        return r1 && r2;
    }

    //设置 倾角目标
    public boolean setAngleTarget(String target) {
        selfCheck();
        // Unlike the TJS target, the angle target goes back out as raw text from getAngleTarget,
        // so any string round-trips.
        return config.setProperty("ANGLETarget", target);
    }


    //获取 倾角目标
    public String getAngleTarget() {
        selfCheck();
        return config.getProperty("ANGLETarget", "0");
    }


    //获取 X角度参数
    public float getAngleX() {
        selfCheck();
        // The X and Y angle values default to 0 and are parsed with parseFloat; their setters take
        // raw text.
        float dx = Float.parseFloat(config.getProperty("angleX", "0"));
        return dx;
    }


    //设置 X角度参数
    public boolean setAngleX(String anglex) {
        selfCheck();
        return config.setProperty("angleX", anglex);
    }


    //获取 Y角度参数
    public float getAngleY() {
        selfCheck();
        float dy = Float.parseFloat(config.getProperty("angleY", "0"));
        return dy;
    }


    //设置 Y角度参数
    public boolean setAngleY(String angley) {
        selfCheck();
        return config.setProperty("angleY", angley);
    }


    //获取 角度滤波
    public int getAngleFilter() {
        selfCheck();
        // The filter setting is an int code, parsed with a default of 0; any int round-trips, and
        // no range is enforced.
        int isFilter = Integer.parseInt(config.getProperty("angleFilter", "0"));
        return isFilter;
    }


    //设置 角度滤波
    public boolean setAngleFilter(int isFilter) {
        selfCheck();
        return config.setProperty("angleFilter", String.valueOf(isFilter));
    }


    //设置 can传输方式
    public boolean setCanTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key canTrans.
        return config.setProperty("canTrans", String.valueOf(trans.getType()));
    }


    //获取 can传输方式
    public DeviceTransEnum getCanTrans() {
        selfCheck();
        String trans = config.getProperty("canTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    //获取 can串口信息
    public DeviceConnection getCanSerial() {
        selfCheck();
        String device = config.getProperty("CANPortName", "");
        String baudrate = config.getProperty("CANBaudRate", "0");
        // Uses the two-argument DeviceConnection constructor with the CANPortName and CANBaudRate
        // keys.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置 can串口信息
    public boolean setCanSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("CANPortName", device);
        boolean r2 = config.setProperty("CANBaudRate", String.valueOf(baudrate));
        return r1 && r2;
    }

    //设置 can 拖车传输方式
    public boolean setCan2Trans(DeviceTransEnum trans) {
        selfCheck();
        // The second CAN channel's methods are named Can2, but their keys use the canCp prefix:
        // canCpTrans, CANCpPortName and CANCpBaudRate.
        return config.setProperty("canCpTrans", String.valueOf(trans.getType()));
    }


    //获取 can 拖车传输方式
    public DeviceTransEnum getCan2Trans() {
        selfCheck();
        String trans = config.getProperty("canCpTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    //获取 can 拖车串口信息
    public DeviceConnection getCan2Serial() {
        selfCheck();
        String device = config.getProperty("CANCpPortName", "");
        String baudrate = config.getProperty("CANCpBaudRate", "0");
        // Reads the CANCp keys, kept separate from the first channel's CAN keys.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置 can 拖车串口信息
    public boolean setCan2Serial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("CANCpPortName", device);
        boolean r2 = config.setProperty("CANCpBaudRate", String.valueOf(baudrate));
        return r1 && r2;
    }

    //设置 电流传输方式
    public boolean setElectricTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key electricTrans.
        return config.setProperty("electricTrans", String.valueOf(trans.getType()));
    }

    //获取 电流传输方式
    public DeviceTransEnum getElectricTrans() {
        selfCheck();
        String trans = config.getProperty("electricTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    //设置 电流单杆双杆
    public boolean setElectricActive(int active) {
        selfCheck();
        // The active-mode code is kept under the key electricType, and getElectricActive reads
        // that same key.
        return config.setProperty("electricType", String.valueOf(active));
    }


    //获取 电流单杆双杆
    public DeviceActiveEnum getElectricActive() {
        selfCheck();
        String active = config.getProperty("electricType", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }


    //获取 电流串口信息
    public DeviceConnection getElectricSerial() {
        selfCheck();
        String device = config.getProperty("ELECTRICPortName", "");
        String baudrate = config.getProperty("ELECTRICBaudRate", "0");
        // Uses the two-argument DeviceConnection constructor with the ELECTRICPortName and
        // ELECTRICBaudRate keys.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置 电流串口信息
    public boolean setElectricSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("ELECTRICPortName", device);
        boolean r2 = config.setProperty("ELECTRICBaudRate", String.valueOf(baudrate));
        return r1 && r2;
    }


    //设置 电流目标
    public boolean setElectricTarget(String target) {
        selfCheck();
        // The target and threshold are stored and returned as raw text, with default 0; no number
        // check happens in either direction.
        return config.setProperty("ELECTRICTarget", target);
    }

    //获取 电流目标
    public String getElectricTarget() {
        selfCheck();
        return config.getProperty("ELECTRICTarget", "0");
    }

    //获取 电流阀值
    public String getElectricThreshold() {
        selfCheck();
        // The threshold's key is ELECTRIC_threshold, which has an underscore, unlike the other
        // ELECTRIC keys.
        return config.getProperty("ELECTRIC_threshold", "0");
    }

    //设置 电流阀值
    public boolean setElectricThreshold(String electricthreshold) {
        selfCheck();
        return config.setProperty("ELECTRIC_threshold", electricthreshold);
    }

    //设置 编码器传输方式
    public boolean setEncoderTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key encoderTrans.
        return config.setProperty("encoderTrans", String.valueOf(trans.getType()));
    }

    //获取 编码器传输方式
    public DeviceTransEnum getEncoderTrans() {
        selfCheck();
        String trans = config.getProperty("encoderTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    //设置 编码器单杆双杆
    public boolean setEncoderActive(int active) {
        selfCheck();
        // Stores the active-mode code as decimal text for DeviceActiveEnum.fromInt to map later.
        return config.setProperty("encoderActive", String.valueOf(active));
    }

    //获取 编码器双杆单杠
    public DeviceActiveEnum getEncoderActive() {
        selfCheck();
        String active = config.getProperty("encoderActive", "0");
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    //设置 编码器厂家
    public boolean setEncoderType(int type) {
        selfCheck();
        return config.setProperty("encoderType", String.valueOf(type));
    }

    //设置 编码器地址
    public boolean setEncoderAddress(String address) {
        selfCheck();
        // The address and frequency are stored as raw text but read back with parseInt, so only
        // whole-number text such as 10 reads cleanly.
        return config.setProperty("encoderAddress", address);
    }

    //设置 编码器频率
    public boolean setEncoderFre(String fre) {
        selfCheck();
        return config.setProperty("encoderFre", fre);
    }


    //获取 编码器厂家
    public int getEncoderType() {
        selfCheck();
        String type = config.getProperty("encoderType", "0");
        return Integer.parseInt(type);
    }

    //获取 编码器地址
    public int getEncoderAddress() {
        selfCheck();
        // The encoder address defaults to 1, matching the angle sensor's address default.
        String type = config.getProperty("encoderAddress", "1");
        return Integer.parseInt(type);
    }

    //获取 编码器频率
    public int getEncoderFre() {
        selfCheck();
        // The frequency also defaults to 1, while the encoder type defaults to 0.
        String type = config.getProperty("encoderFre", "1");
        return Integer.parseInt(type);
    }





    //获取 编码器串口信息
    public DeviceConnection getEncoderSerial() {
        selfCheck();
        String device = config.getProperty("encoderPortName", "");
        String baudrate = config.getProperty("encoderBaudRate", "0");
        // Uses the two-argument DeviceConnection constructor with the encoderPortName and
        // encoderBaudRate keys.
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置 编码器串口信息
    public boolean setEncoderSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("encoderPortName", device);
        boolean r2 = config.setProperty("encoderBaudRate", String.valueOf(baudrate));
        return r1 && r2;
    }


    //获取 编码器单位
    public float getEncoderUnit() {
        selfCheck();
        // The unit is a float with default 0. The setter takes a float, so its String.valueOf text
        // always parses back.
        String unit = config.getProperty("encoderUnit", "0");
        return Float.parseFloat(unit);
    }

    //设置 编码器单位
    public boolean setEncoderUnit(float unit) {
        selfCheck();
        return config.setProperty("encoderUnit", String.valueOf(unit));
    }


    //获取 编码器基座
    public int getEncoderBase() {
        selfCheck();
        // The base is an int code with default 0; the setter takes an int, so the stored value
        // always parses back.
        String base = config.getProperty("encoderBase", "0");
        return Integer.parseInt(base);
    }


    //设置 编码器基座
    public boolean setEncoderBase(int base) {
        selfCheck();
        return config.setProperty("encoderBase", String.valueOf(base));
    }


    //获取 编码器曲线方向
    public int getEncoderCW() {
        selfCheck();
        // Any int round-trips through this key; nothing limits the value to the two codes named on
        // the setter.
        String cw = config.getProperty("encoderCw", "0");
        return Integer.parseInt(cw);
    }


    //设置 编码器曲线方向
    //顺序0 逆序1
    public boolean setEncoderCW(int cw) {
        selfCheck();
        return config.setProperty("encoderCw", String.valueOf(cw));
    }


    //获取 编码器放大倍数
    public int getEncoderMagnifaction() {
        selfCheck();
        // The magnification factor is an int with default 0, so it reads as 0 until it is set.
        String magnifaction = config.getProperty("encoderMagnifaction", "0");
        return Integer.parseInt(magnifaction);
    }


    //设置 编码器放大倍数
    public boolean setEncoderMagnifaction(int magnifaction) {
        selfCheck();
        return config.setProperty("encoderMagnifaction", String.valueOf(magnifaction));
    }



    //设置获取版本串口方式
    public boolean setSysTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key sysTrans.
        return config.setProperty("sysTrans", String.valueOf(trans.getType()));
    }


    //获取版本串口的传输方式
    public DeviceTransEnum getSysTrans() {
        selfCheck();
        String trans = config.getProperty("sysTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }




    //获取版本串口
    public DeviceConnection getSysSerial() {
        selfCheck();
        // Reads the port from the key sysSerial and the baud from sysBaudrate, with default baud
        // 0.
        String device = config.getProperty("sysSerial", "");
        String baudrate = config.getProperty("sysBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置版本串口
    public boolean setSysSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("sysSerial", device);
        boolean r2 = config.setProperty("sysBaudrate", String.valueOf(baudrate));
        return r1 && r2;
    }



    //设置 数据协议
    public boolean setUploadTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key uploadTrans.
        return config.setProperty("uploadTrans", String.valueOf(trans.getType()));
    }


    //获取数据协议
    public DeviceTransEnum getUploadTrans() {
        selfCheck();
        String trans = config.getProperty("uploadTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }



    //获取 数据协议串口信息
    public DeviceConnection getUploadSerial() {
        selfCheck();
        // Reads the port from the key uploadSerial and the baud from uploadBaudrate, using the
        // two-argument constructor.
        String device = config.getProperty("uploadSerial", "");
        String baudrate = config.getProperty("uploadBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置 数据协议串口信息
    public boolean setUploadSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("uploadSerial", device);
        boolean r2 = config.setProperty("uploadBaudrate", String.valueOf(baudrate));
        return r1 && r2;
    }


    //设置 CRCS方式
    public boolean setCrcsTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key crcsTrans.
        return config.setProperty("crcsTrans", String.valueOf(trans.getType()));
    }


    //获取 crcs方式
    public DeviceTransEnum getCrcsTrans() {
        selfCheck();
        String trans = config.getProperty("crcsTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }



    //获取 crcs串口信息
    public DeviceConnection getCrcsSerial() {
        selfCheck();
        // Reads the port from the key crcsSerial and the baud from crcsBaudrate, with default baud
        // 0.
        String device = config.getProperty("crcsSerial", "");
        String baudrate = config.getProperty("crcsBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置 crcs串口信息
    public boolean setCrcsSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("crcsSerial", device);
        boolean r2 = config.setProperty("crcsBaudrate", String.valueOf(baudrate));
        return r1 && r2;
    }


    //设置 ICCS方式
    public boolean setIccsTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key iccsTrans.
        return config.setProperty("iccsTrans", String.valueOf(trans.getType()));
    }

    //获取 icss方式
    public DeviceTransEnum getIccsTrans() {
        selfCheck();
        String trans = config.getProperty("iccsTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    //获取 icss串口信息
    public DeviceConnection getIccsSerial() {
        selfCheck();
        // Reads the port from the key iccsSerial and the baud from iccsBaudrate, with default baud
        // 0.
        String device = config.getProperty("iccsSerial", "");
        String baudrate = config.getProperty("iccsBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置 icss串口信息
    public boolean setIccsSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("iccsSerial", device);
        boolean r2 = config.setProperty("iccsBaudrate", String.valueOf(baudrate));
        return r1 && r2;
    }



    //设置 iot传输方式
    public boolean setIotTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key iotTrans.
        return config.setProperty("iotTrans", String.valueOf(trans.getType()));
    }


    //获取 iot传输方式
    public DeviceTransEnum getIotTrans() {
        selfCheck();
        String trans = config.getProperty("iotTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    //设置 IOT串口信息
    public boolean setIotSerial(String device, int baudrate) {
        selfCheck();
        // Writes the keys iotSerialName and iotBadurate, which getIotSerial reads with the same
        // spellings.
        boolean r1 = config.setProperty("iotSerialName", device);
        boolean r2 = config.setProperty("iotBadurate", String.valueOf(baudrate));
        return r1 && r2;
    }


    //获取 iot串口信息
    public DeviceConnection getIotSerial() {
        selfCheck();
        String device = config.getProperty("iotSerialName", "");
        String baudrate = config.getProperty("iotBadurate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置 productid
    public boolean setIotProductId(String productId) {
        selfCheck();
        // The product id, device name and device psk are stored and returned as raw text, each
        // under its own iot key.
        return config.setProperty("iotProductId", productId);
    }


    //获取 productid
    public String getIotProductId() {
        selfCheck();
        String productId = config.getProperty("iotProductId", "");
        return productId;
    }


    //设置 deviceName
    public boolean setIotDeviceName(String deviceName) {
        selfCheck();
        return config.setProperty("iotDeviceName", deviceName);
    }


    //获取 deviceName
    public String getIotDeviceName() {
        selfCheck();
        String deviceName = config.getProperty("iotDeviceName", "");
        return deviceName;
    }

    //设置 devicePsk
    public boolean setIotDevicePsk(String devicePsk) {
        selfCheck();
        return config.setProperty("iotDevicePsk", devicePsk);
    }


    //获取 devicePsk
    public String getIotDevicePsk() {
        selfCheck();
        String devicePsk = config.getProperty("iotDevicePsk", "");
        return devicePsk;
    }


    //设置 hall传输方式
    public boolean setHallTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key hallTrans.
        return config.setProperty("hallTrans", String.valueOf(trans.getType()));
    }


    //获取 hall传输方式
    public DeviceTransEnum getHallTrans() {
        selfCheck();
        String trans = config.getProperty("hallTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }


    //获取 Hall串口信息
    public DeviceConnection getHallSerial() {
        selfCheck();
        // Reads the port from the key hallSerial and the baud from hallBaudrate, using the
        // two-argument constructor.
        String device = config.getProperty("hallSerial", "");
        String baudrate = config.getProperty("hallBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置 hall串口信息
    public boolean setHallSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("hallSerial", device);
        boolean r2 = config.setProperty("hallBaudrate", String.valueOf(baudrate));
        return r1 && r2;
    }



    //获取 hall编码器钢槽
    public int getHallBlock() {
        selfCheck();
        // An int with default 0; the setter takes an int, so the value always parses back.
        String base = config.getProperty("hallBlock", "0");
        return Integer.parseInt(base);
    }


    //设置 hall编码器钢槽
    public boolean setHallBlock(int base) {
        selfCheck();
        return config.setProperty("hallBlock", String.valueOf(base));
    }


    //获取 hall编码器曲线方向
    public int getHallCw() {
        selfCheck();
        // Any int round-trips through this key; nothing limits the value to 0 or 1.
        String cw = config.getProperty("hallCw", "0");
        return Integer.parseInt(cw);
    }


    //设置 hall编码器曲线方向
    //顺序0 逆序1
    public boolean setHallCw(int cw) {
        selfCheck();
        return config.setProperty("hallCw", String.valueOf(cw));
    }


    /**
     * Same shape as getGnssMoudleSet, but with five bladeCenter keys and no L1 or L2. It fills a
     * BladeModelSet through its gnssModel-named setters, and one bad value throws before the
     * object is returned.
     */
    public BladeModelSet getBladeCenterMoudleSet(){
        selfCheck();
        String gnssModelMethod = config.getProperty("bladeCenterMethod", "0");
        String gnssModelTrans = config.getProperty("bladeCenterTrans", "0");
        String gnssModelX = config.getProperty("bladeCenterX", "0");
        String gnssModelY = config.getProperty("bladeCenterY", "0");
        String gnssModelH = config.getProperty("bladeCenterH", "0");

        BladeModelSet gnssModelSet = new BladeModelSet();
        // Method and trans must be whole-number text, while X, Y and H accept any float text.
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));

        return gnssModelSet;
    }


    //设置 中刀模型
    //测量方式 传输方式 XYH
    public boolean setBladeCenterModelSet(int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH) {
        // All five bladeCenter writes run, and the result is their AND, so a false return can
        // leave the keys partly updated.
        selfCheck();
        boolean r1 = config.setProperty("bladeCenterMethod", String.valueOf(gnssModelMethod));
        boolean r2 = config.setProperty("bladeCenterTrans", String.valueOf(gnssModelTrans));
        boolean r3 = config.setProperty("bladeCenterX", String.valueOf(gnssModelX));
        boolean r4 = config.setProperty("bladeCenterY", String.valueOf(gnssModelY));
        boolean r5 = config.setProperty("bladeCenterH", String.valueOf(gnssModelH));

        return r1 && r2 && r3 && r4 && r5;
    }


    //获取中刀 GNSS模型
    public boolean getBladeCenterModel() {
        selfCheck();
        // The flag is on only when the stored text is true ignoring case; the setter below takes
        // free text.
        String isOpenGnssModle = config.getProperty("buseBladeCenterModel", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenGnssModle);
    }


    //设置中刀 GNSS模型
    public boolean setBladeCenterModel(String gnssmoudle) {
        selfCheck();
        return config.setProperty("buseBladeCenterModel", String.valueOf(gnssmoudle));
    }


    public BladeModelSet getBladeLeftMoudleSet(){
        selfCheck();
        // Mirrors the center version, but reads the bladeLeft keys.
        String gnssModelMethod = config.getProperty("bladeLeftMethod", "0");
        String gnssModelTrans = config.getProperty("bladeLeftTrans", "0");
        String gnssModelX = config.getProperty("bladeLeftX", "0");
        String gnssModelY = config.getProperty("bladeLeftY", "0");
        String gnssModelH = config.getProperty("bladeLeftH", "0");

        BladeModelSet gnssModelSet = new BladeModelSet();
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));

        return gnssModelSet;
    }


    //设置 左刀模型
    //测量方式 传输方式 XYH
    public boolean setBladeLeftModelSet(int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH) {
        selfCheck();
        // All five bladeLeft writes run, and the method returns their AND.
        boolean r1 = config.setProperty("bladeLeftMethod", String.valueOf(gnssModelMethod));
        boolean r2 = config.setProperty("bladeLeftTrans", String.valueOf(gnssModelTrans));
        boolean r3 = config.setProperty("bladeLeftX", String.valueOf(gnssModelX));
        boolean r4 = config.setProperty("bladeLeftY", String.valueOf(gnssModelY));
        boolean r5 = config.setProperty("bladeLeftH", String.valueOf(gnssModelH));

        return r1 && r2 && r3 && r4 && r5;
    }


    //获取左刀 GNSS模型
    public boolean getBladeLeftModel() {
        selfCheck();
        // Reads the left-blade flag with the boolean pattern, from the key buseBladeLeftModel.
        String isOpenGnssModle = config.getProperty("buseBladeLeftModel", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenGnssModle);
    }


    //设置左刀 GNSS模型
    public boolean setBladeLeftModel(String gnssmoudle) {
        selfCheck();
        return config.setProperty("buseBladeLeftModel", String.valueOf(gnssmoudle));
    }

    public BladeModelSet getBladeRightMoudleSet(){
        selfCheck();
        // Mirrors the center and left versions, but reads the bladeRight keys.
        String gnssModelMethod = config.getProperty("bladeRightMethod", "0");
        String gnssModelTrans = config.getProperty("bladeRightTrans", "0");
        String gnssModelX = config.getProperty("bladeRightX", "0");
        String gnssModelY = config.getProperty("bladeRightY", "0");
        String gnssModelH = config.getProperty("bladeRightH", "0");

        BladeModelSet gnssModelSet = new BladeModelSet();
        gnssModelSet.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        gnssModelSet.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        gnssModelSet.setGnssModelX(Float.valueOf(gnssModelX));
        gnssModelSet.setGnssModelY(Float.valueOf(gnssModelY));
        gnssModelSet.setGnssModelH(Float.valueOf(gnssModelH));

        return gnssModelSet;
    }


    //设置 右刀模型
    //测量方式 传输方式 XYH
    public boolean setBladeRightModelSet(int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH) {
        selfCheck();
        // All five bladeRight writes run, and the method returns their AND.
        boolean r1 = config.setProperty("bladeRightMethod", String.valueOf(gnssModelMethod));
        boolean r2 = config.setProperty("bladeRightTrans", String.valueOf(gnssModelTrans));
        boolean r3 = config.setProperty("bladeRightX", String.valueOf(gnssModelX));
        boolean r4 = config.setProperty("bladeRightY", String.valueOf(gnssModelY));
        boolean r5 = config.setProperty("bladeRightH", String.valueOf(gnssModelH));

        return r1 && r2 && r3 && r4 && r5;
    }


    //获取右刀 GNSS模型
    public boolean getBladeRightModel() {
        selfCheck();
        // Reads the right-blade flag with the boolean pattern, from the key buseBladeRightModel.
        String isOpenGnssModle = config.getProperty("buseBladeRightModel", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenGnssModle);
    }


    //设置右刀 GNSS模型
    public boolean setBladeRightModel(String gnssmoudle) {
        selfCheck();
        return config.setProperty("buseBladeRightModel", String.valueOf(gnssmoudle));
    }



    //获取工作层
    public String getWorkLayer() {
        selfCheck();
        // Returns the joined material-layer text as stored, without splitting it:
        // setWorkLayer("soil", "2") makes this return soil-2.
        return config.getProperty("worklayer", "");
    }

    //设置工作层
    public boolean setWorkLayer(String material, String layer) {
        selfCheck();
        // String concatenation turns a null argument into the text null, so (null, "2") stores
        // null-2.
        return config.setProperty("worklayer", material + "-" + layer);
    }


    //获取规格区间
    public String getMinStandard() {
        selfCheck();
        // The lower spec limit defaults to -0.1 and the upper to 0.1. Both are returned as text,
        // so callers do their own parsing.
        return config.getProperty("standrad_min", "-0.1");
    }


    //设置规格区间
    public boolean setMinStandard(String value) {
        selfCheck();
        return config.setProperty("standrad_min", value);
    }


    //获取规格区间
    public String getMaxStandard() {
        selfCheck();
        return config.getProperty("standrad_max", "0.1");
    }


    //设置规格区间
    public boolean setMaxStandard(String value) {
        selfCheck();
        return config.setProperty("standrad_max", value);
    }


    //设置数传速率
    public boolean setRateTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key rateTrans.
        return config.setProperty("rateTrans", String.valueOf(trans.getType()));
    }

    //获取数传速率
    public DeviceTransEnum getRateTrans() {
        selfCheck();
        String trans = config.getProperty("rateTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }

    //获取数传串口
    public DeviceConnection getRateSerial() {
        selfCheck();
        // Reads the port from the key rateSerial and the baud from rateBaudrate, with default baud
        // 0.
        String device = config.getProperty("rateSerial", "");
        String baudrate = config.getProperty("rateBaudrate", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate));
    }

    //设置数传串口
    public boolean setRateSerial(String device, int baudrate) {
        selfCheck();
        boolean r1 = config.setProperty("rateSerial", device);
        boolean r2 = config.setProperty("rateBaudrate", String.valueOf(baudrate));
        return r1 && r2;
    }


    //设置机手是否采用速度AB车
    public boolean setSpeedWarn(boolean isWarn) {
        selfCheck();
        // Boolean.toString writes true or false, which getSpeedWarn parses back.
        return config.setProperty("WarnSpeed", Boolean.toString(isWarn));
    }


    //获取机手是否采用速度AB车
    public boolean getSpeedWarn() {
        selfCheck();
        String isWarn = config.getProperty("WarnSpeed", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isWarn);
    }


    //设置报警的位置 0 左刀 1右刀
    public boolean setSpeedPosition(int position) {
        selfCheck();
        return config.setProperty("WarnSpeedPosition", String.valueOf(position));
    }

    public int getSpeedPosition() {
        selfCheck();
        // The default position is 1, so an unset value reads as the right blade under the setter's
        // 0/1 scheme.
        String position = config.getProperty("WarnSpeedPosition", "1");
        return Integer.parseInt(position);
    }


    //设置横v速度标称
    public boolean setSpeedTarget(String speed) {
        selfCheck();
        // The setter writes the key SpeedCount, and getSpeedTarget reads the same key.
        return config.setProperty("SpeedCount", speed);
    }


    //获取横v速度标称
    public float getSpeedTarget() {
        selfCheck();
        // Parsed with parseFloat, default 0; the raw text stored by the setter must be
        // number-shaped.
        String speed = config.getProperty("SpeedCount", "0");
        return Float.parseFloat(speed);
    }


    //设置横v速度探测阀值
    public boolean setSpeedThreashold(String threashold) {
        selfCheck();
        // The threshold uses the key speedThreashold, spelled the same way in both the setter and
        // the getter.
        return config.setProperty("speedThreashold", threashold);
    }


    //获取横v速度探测阀值
    public float getSpeedThreashold() {
        selfCheck();
        String threashold = config.getProperty("speedThreashold", "0");
        return Float.parseFloat(threashold);
    }



    //设置最大速度
    public boolean setSpeedMax(String maxSpeed) {
        selfCheck();
        return config.setProperty("speedMax", maxSpeed);
    }



    //获取最大速度
    public float getSpeedMax() {
        selfCheck();
        // Unlike the other speed values, the maximum defaults to 5, not 0.
        String maxSpeed = config.getProperty("speedMax", "5");
        return Float.parseFloat(maxSpeed);
    }

    //设置账号名称
    public boolean setAccountName(String accountName) {
        selfCheck();
        // The account, user, machine id and machine token values are plain text keys, returned as
        // stored.
        return config.setProperty("accountName", accountName);
    }



    //获取账号
    public String getAccountName() {
        selfCheck();
        String userName = config.getProperty("accountName", "");
        return userName;
    }


    //设置账号密码
    public boolean setAccountPwd(String accountPwd) {
        selfCheck();
        return config.setProperty("accountPwd", accountPwd);
    }



    //获取账号密码
    public String getAccountPwd() {
        selfCheck();
        String userPwd = config.getProperty("accountPwd", "");
        return userPwd;
    }


    //设置名称
    public boolean setUserName(String userName) {
        selfCheck();
        return config.setProperty("userName", userName);
    }


    //获取名称
    public String getUserName() {
        selfCheck();
        String userName = config.getProperty("userName", "");
        return userName;
    }

    //设置密码
    public boolean setUserPwd(String userPwd) {
        selfCheck();
        return config.setProperty("userPwd", userPwd);
    }



    //获取密码
    public String getUserPwd() {
        selfCheck();
        String userPwd = config.getProperty("userPwd", "");
        return userPwd;
    }

    //设置设备号
    public boolean setMachineId(String machineId) {
        selfCheck();
        return config.setProperty("userMachineId", machineId);
    }


    //获取设备号
    public String getMachineId() {
        selfCheck();
        return config.getProperty("userMachineId", "");
    }


    //设置设备号密码
    public boolean setMachineToken(String machineToken) {
        selfCheck();
        return config.setProperty("userMachineToken", machineToken);
    }



    //获取设备号密码
    public String getMachineToken() {
        selfCheck();
        return config.getProperty("userMachineToken", "");
    }


    //获取生产厂家
    public String getProduceName() {
        selfCheck();
        // The produce, company and address values are plain text, returned as stored with no
        // parsing.
        String value = config.getProperty("produce", "");
        return value;
    }


    //设置生产厂家
    public boolean setProduceName(String value) {
        selfCheck();
        return config.setProperty("produce", value);
    }


    //获取公司名称
    public String getCompanyName() {
        selfCheck();
        String value = config.getProperty("company", "");
        return value;
    }


    //设置公司名称
    public boolean setCompanyName(String value) {
        selfCheck();
        return config.setProperty("company", value);
    }


    //获取公司地址
    public String getCompanyAddress() {
        selfCheck();
        String value = config.getProperty("address", "");
        return value;
    }


    //设置公司地址
    public boolean setCompanyAddress(String value) {
        selfCheck();
        return config.setProperty("address", value);
    }


    //获取是否需要导出dxf  cev
    public boolean getIsCev() {
        selfCheck();
        // Reads the export flag with the boolean pattern; the setter stores it with
        // Boolean.toString.
        String value = config.getProperty("isCev", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(value);
    }

    //设置是否需要导出dxf  cev
    public boolean setIsCev(boolean value) {
        selfCheck();
        return config.setProperty("isCev", Boolean.toString(value));
    }

    // 设置是否打开PV
    public boolean setIsOpenPvCommon(boolean isOpenPv) {
        selfCheck();
        // Writes true or false under the key busePvCommon, which getIsOpenPvCommon parses back.
        return config.setProperty("busePvCommon", String.valueOf(isOpenPv));
    }

    //获取是否打开PV
    public boolean getIsOpenPvCommon() {
        selfCheck();
        String isOpenPv = config.getProperty("busePvCommon", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenPv);
    }

    //设置PV的标称
    public boolean setTargetPvCommon(String targetPv) {
        selfCheck();
        return config.setProperty("targetPvCommon", targetPv);
    }

    //获取PV的标称
    public int getTargetPvCommon() {
        selfCheck();
        // The setter takes text, but this parses it as an int, so a stored 12.5 throws
        // NumberFormatException; only whole numbers read cleanly.
        String targetPv = config.getProperty("targetPvCommon", "0");
        return Integer.parseInt(targetPv);
    }


    // 设置是否分交通和非交通
    public boolean setIsOpenTypeCommon(boolean isOpenType) {
        selfCheck();
        // The remaining common switches (type, K30, K, EVD, frequency) each store the text true or
        // false under their own buse key.
        return config.setProperty("busePvTypeCommon", String.valueOf(isOpenType));
    }

    //获取是否分交通和非交通
    public boolean getIsOpenTypeCommon() {
        selfCheck();
        String isOpenType = config.getProperty("busePvTypeCommon", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenType);
    }


    // 设置k值Kmax 和 peak同步
    public boolean setIsOpenCommonK30(boolean isOpenK30) {
        selfCheck();
        return config.setProperty("buseCommonK30", String.valueOf(isOpenK30));
    }

    //获取k值Kmax是否和peak同步
    public boolean getIsOpenCommonK30() {
        selfCheck();
        String isOpen = config.getProperty("buseCommonK30", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpen);
    }

    // 设置k值
    public boolean setIsOpenCommonK(boolean isOpenK) {
        selfCheck();
        return config.setProperty("buseCommonK", String.valueOf(isOpenK));
    }

    //获取k值
    public boolean getIsOpenCommonK() {
        selfCheck();
        String isOpen = config.getProperty("buseCommonK", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpen);
    }

    // 设置评估
    public boolean setIsOpenCommonEvd(boolean isOpenEvd) {
        selfCheck();
        return config.setProperty("buseCommonEVD", String.valueOf(isOpenEvd));
    }

    //获取评估
    public boolean getIsOpenCommonEvd() {
        selfCheck();
        String isOpen = config.getProperty("buseCommonEVD", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpen);
    }

    // 设置Kmax的下界
    public boolean setK30BCommon(String k30b) {
        selfCheck();
        // String.valueOf on a String only matters for a null, which it stores as the text null;
        // float getters would then throw on it.
        return config.setProperty("commonK30b", String.valueOf(k30b));
    }

    // 获取Kmax的下界
    public float getK30BCommon() {
        selfCheck();
        // Both Kmax bounds default to 0, so until they are set the lower and upper bounds are
        // equal.
        String k30b = config.getProperty("commonK30b", "0");
        return Float.parseFloat(k30b);
    }


    // 设置Kmax的上界
    public boolean setK30ACommon(String k30a) {
        selfCheck();
        return config.setProperty("commonK30a", String.valueOf(k30a));
    }

    // 获取Kmax的上界
    public float getK30ACommon() {
        selfCheck();
        String k30a = config.getProperty("commonK30a", "0");
        return Float.parseFloat(k30a);
    }

    // 设置k的下界
    public boolean setKBCommon(String kb) {
        selfCheck();
        return config.setProperty("commonKb", String.valueOf(kb));
    }

    // 获取k的下界
    public float getKBCommon() {
        selfCheck();
        // The K bounds, target and minimum below all default to 0 and are parsed with parseFloat.
        String kb = config.getProperty("commonKb", "0");
        return Float.parseFloat(kb);
    }

    // 设置k的上界
    public boolean setKACommon(String ka) {
        selfCheck();
        return config.setProperty("commonKa", String.valueOf(ka));
    }

    // 获取k的上界
    public float getKACommon() {
        selfCheck();
        String ka = config.getProperty("commonKa", "0");
        return Float.parseFloat(ka);
    }

    // 设置k的标称
    public boolean setKTargetCommon(String kTarget) {
        selfCheck();
        return config.setProperty("commonKTarget", String.valueOf(kTarget));
    }

    //获取k的标称
    public float getKTargetCommon() {
        selfCheck();
        String kTarget = config.getProperty("commonKTarget", "0");
        return Float.parseFloat(kTarget);
    }


    // 设置评估的下界
    public boolean setEvdBCommon(String evdb) {
        selfCheck();
        return config.setProperty("commonEvdb", String.valueOf(evdb));
    }

    // 获取评估的下界
    public float getEvdBCommon() {
        selfCheck();
        // The evaluation bounds, minimum and target default to 0 as well, under the commonEvd
        // keys.
        String evdb = config.getProperty("commonEvdb", "0");
        return Float.parseFloat(evdb);
    }

    // 设置评估的上界
    public boolean setEvdACommon(String evda) {
        selfCheck();
        return config.setProperty("commonEvda", String.valueOf(evda));
    }

    // 获取评估的上界
    public float getEvdACommon() {
        selfCheck();
        String evda = config.getProperty("commonEvda", "0");
        return Float.parseFloat(evda);
    }

    // 设置评估的最小值
    public boolean setEvdMinCommon(String evdMin) {
        selfCheck();
        return config.setProperty("commonEvdMin", String.valueOf(evdMin));
    }

    //获取评估的最小值
    public float getEvdMinCommon() {
        selfCheck();
        String evdMin = config.getProperty("commonEvdMin", "0");
        return Float.parseFloat(evdMin);
    }


    // 设置评估的标称
    public boolean setEvdTargetCommon(String evdTarget) {
        selfCheck();
        return config.setProperty("commonEvdTarget", String.valueOf(evdTarget));
    }

    //获取评估的标称
    public float getEvdTargetCommon() {
        selfCheck();
        String evdTarget = config.getProperty("commonEvdTarget", "0");
        return Float.parseFloat(evdTarget);
    }


    //设置K的最小值
    public boolean setKMinCommon(String kMin) {
        selfCheck();
        return config.setProperty("commonKMin", String.valueOf(kMin));
    }

    //获取K的最小值
    public float getKMinCommon() {
        selfCheck();
        String kinM = config.getProperty("commonKMin", "0");
        return Float.parseFloat(kinM);
    }

    //设置K30的最小值
    public boolean setK30MinCommon(String k30M) {
        selfCheck();
        return config.setProperty("commonK30Min", String.valueOf(k30M));
    }

    //获取K30的最小值
    public float getK30MinCommon() {
        selfCheck();
        String k30M = config.getProperty("commonK30Min", "0");
        return Float.parseFloat(k30M);
    }


    // 设置k30的标称
    public boolean setK30TargetCommon(String k30Target) {
        selfCheck();
        return config.setProperty("commonK30Target", String.valueOf(k30Target));
    }

    //获取k30的标称
    public float getK30TargetCommon() {
        selfCheck();
        String k30Target = config.getProperty("commonK30Target", "0");
        return Float.parseFloat(k30Target);
    }


    // 设置是否采用频率方式
    public boolean setIsOpenFreCommon(boolean isOpenFre) {
        selfCheck();
        return config.setProperty("buseFreCommon", String.valueOf(isOpenFre));
    }

    // 获取是否采用频率方式
    public boolean getIsOpenFreCommon() {
        selfCheck();
        String isOpenFre = config.getProperty("buseFreCommon", Config.DEFAULT_FALSE);
        return Boolean.parseBoolean(isOpenFre);
    }


    // 设置弱击的下界
    public boolean setWeakMinCommon(String weakMin) {
        selfCheck();
        return config.setProperty("commonWeakMin", String.valueOf(weakMin));
    }


    // 获取弱击的下界
    public float getWeakMinCommon() {
        selfCheck();
        // The weak-hit lower and upper bounds share the default 32, so an unconfigured weak range
        // has zero width.
        String weakMin = config.getProperty("commonWeakMin", "32");
        return Float.parseFloat(weakMin);
    }


    // 设置弱击的上界
    public boolean setWeakMaxCommon(String weakMax) {
        selfCheck();
        return config.setProperty("commonWeakMax", String.valueOf(weakMax));
    }

    // 获取弱击的上界
    public float getWeakMaxCommon() {
        selfCheck();
        String weakMax = config.getProperty("commonWeakMax", "32");
        return Float.parseFloat(weakMax);
    }

    // 设置重击的下界
    public boolean setHeavyMinCommon(String heavyMin) {
        selfCheck();
        return config.setProperty("commonHeavyMin", String.valueOf(heavyMin));
    }


    // 获取重击的下界
    public float getHeavyMinCommon() {
        selfCheck();
        // The heavy-hit bounds likewise share the default 28, separate from the weak-hit pair.
        String heavyMin = config.getProperty("commonHeavyMin", "28");
        return Float.parseFloat(heavyMin);
    }

    // 设置重击的上界
    public boolean setHeavyMaxCommon(String heavyMax) {
        selfCheck();
        return config.setProperty("commonHeavyMax", String.valueOf(heavyMax));
    }

    // 获取重击的上界
    public float getHeavyMaxCommon() {
        selfCheck();
        String heavyMax = config.getProperty("commonHeavyMax", "28");
        return Float.parseFloat(heavyMax);
    }



    //设置led传输方式
    public boolean setLedTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key ledTrans.
        return config.setProperty("ledTrans", String.valueOf(trans.getType()));
    }


    //获取led的传输方式
    public DeviceTransEnum getLedTrans() {
        selfCheck();
        String trans = config.getProperty("ledTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }



    //获取 led串口信息
    public DeviceConnection getLedSerial() {
        selfCheck();
        // Uses the three-argument DeviceConnection constructor, with the LED serial type
        // defaulting to 0.
        String device = config.getProperty("ledPortName", "");
        String baudrate = config.getProperty("ledBaudRate", "0");
        String type = config.getProperty("ledSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(type));
    }

    //设置 led串口信息
    public boolean setLedSerial(String device, int baudrate, int type) {
        selfCheck();
        // All three LED writes run, and the method returns their AND.
        boolean b1 = config.setProperty("ledPortName", device);
        boolean b2 = config.setProperty("ledBaudRate", String.valueOf(baudrate));
        boolean b3 = config.setProperty("ledSerialType", String.valueOf(type));
        return b1 && b2 && b3;
    }


    //设置led厂家
    public boolean setLedType(int type) {
        selfCheck();
        return config.setProperty("ledType", String.valueOf(type));
    }

    //获取led厂家
    public int getLedType() {
        selfCheck();
        // The LED type is an int code with default 0, stored as decimal text by setLedType.
        String type = config.getProperty("ledType", "0");
        return Integer.parseInt(type);
    }





    //设置温度传输方式
    public boolean setTemperatureTrans(DeviceTransEnum trans) {
        selfCheck();
        // Same transport pattern as the other devices, but on the key temperatureTrans.
        return config.setProperty("temperatureTrans", String.valueOf(trans.getType()));
    }


    //获取温度的传输方式
    public DeviceTransEnum getTemperatureTrans() {
        selfCheck();
        String trans = config.getProperty("temperatureTrans", "0");
        return DeviceTransEnum.fromInt(Integer.parseInt(trans));
    }



    //设置 温度单杆双杆
    public boolean setTemperatureActive(int active) {
        selfCheck();
        // The active-mode code is kept under the key temperatureType, and getTemperatureActive
        // reads that same key.
        return config.setProperty("temperatureType", String.valueOf(active));
    }


    public DeviceActiveEnum getTemperatureActive() {
        selfCheck();
        String active = config.getProperty("temperatureType", "0");
        // Parses the code and maps it through DeviceActiveEnum.fromInt; non-integer text throws
        // first.
        return DeviceActiveEnum.fromInt(Integer.parseInt(active));
    }

    public DeviceConnection getTemperatureSerial() {
        selfCheck();
        // Uses the three-argument DeviceConnection constructor, with the temperature serial type
        // defaulting to 0.
        String device = config.getProperty("temperaturePortName", "");
        String baudrate = config.getProperty("temperatureBaudRate", "0");
        String type = config.getProperty("temperatureSerialType", "0");
        return new DeviceConnection(device, Integer.parseInt(baudrate), Integer.parseInt(type));
    }

    //设置 温度串口信息
    public boolean setTemperatureSerial(String device, int baudrate, int type) {
        selfCheck();
        // All three temperature writes run, and the method returns true only if each one
        // succeeded.
        boolean b1 = config.setProperty("temperaturePortName", device);
        boolean b2 = config.setProperty("temperatureBaudRate", String.valueOf(baudrate));
        boolean b3 = config.setProperty("temperatureSerialType", String.valueOf(type));
        return b1 && b2 && b3;
    }


    //设置 温度目标
    public boolean setTemperatureTarget(String target) {
        selfCheck();
        return config.setProperty("temperatureTarget", target);
    }

    //获取 温度目标
    public float getTemperatureTarget() {
        selfCheck();
        // The target is parsed from raw text with default 0; bad text throws NumberFormatException
        // to the caller.
        return Float.parseFloat(config.getProperty("temperatureTarget", "0"));
    }




    //设置scale
    public boolean setTemperatureScale(String scale) {
        selfCheck();
        return config.setProperty("temperatureScale", scale);
    }

    //获取scale
    public float getTemperatureScale() {
        selfCheck();
        // The scale defaults to 1, unlike the min and max, which default to 0.
        return Float.parseFloat(config.getProperty("temperatureScale", "1"));
    }


    //设置min
    public boolean setTemperatureMin(String min) {
        selfCheck();
        return config.setProperty("temperatureMin", min);
    }

    //获取min
    public float getTemperatureMin() {
        selfCheck();
        // Min and max both default to 0, so an unconfigured range has zero width.
        return Float.parseFloat(config.getProperty("temperatureMin", "0"));
    }


    //设置max
    public boolean setTemperatureMax(String max) {
        selfCheck();
        return config.setProperty("temperatureMax", max);
    }

    //获取max
    public float getTemperatureMax() {
        selfCheck();
        return Float.parseFloat(config.getProperty("temperatureMax", "0"));
    }


    //设置检验模式
    public boolean setPadType(int padType) {
        selfCheck();
        // Stores the mode as decimal text, and getPadType parses it with a default of 0.
        return config.setProperty("padType", String.valueOf(padType));
    }

    //获取检验模式
    public int getPadType() {
        selfCheck();
        String type = config.getProperty("padType", "0");
        return Integer.parseInt(type);
    }

}
