/*
 * Holds request paths as string constants: login and basic-data list paths, a rolling batch
 * upload, device task and record calls, and versioned authentication, upload and download calls.
 * It also holds two message topics built from the device identity.
 */
package com.tj.cn.baseframework.api;

public class Urls {
    public static final String Login = "/asphalt/machine/login";
    public static final String Design = "/basic/design/designListPad";
    public static final String Plane = "basic/plane/terminallist";
    public static final String Projection = "basic/projection/terminallist";
    public static final String Coord = "basic/coord/terminallist";
    public static final String Correct = "/basic/correct/terminallist";
    public static final String Layer = "/basic/layer/list";
    public static final String Ellipsoid = "basic/ellipsoid/terminallist";
    public static final String Altitude = "basic/altitude/terminallist";
    public static final String HISTORY_UPLOAD = "/asphalt/rolling/addBatch";
    public static final String ICCSLOGIN = "/api/login";
    public static final String ICCSTASK = "/api/device/getTask";
    public static final String ICCSUPLOAD = "/api/device/rollerRecord";
    public static final String GETPUBLICKEY = "/api/v2/Authentication/getPublicKey";
    public static final String GETRANDOMCODE = "/api/v3/Authentication/getRandomCode";
    public static final String SENSORAUTH = "/api/v3/Authentication/sensorAuth";
    public static final String UPLOADCHECKRESULT = "/api/v2/Upload/UploadCheckResult";
    public static final String UPLOADCOMMONCHECK = "/api/v2/Upload/UploadCommonCheck";
    public static final String UPLOADCORRELAVERIFICA = "/api/v2/Upload/UploadCorrelaVerifica";
    public static final String UPLOADPROCESS = "/api/v2/Upload/UploadProcess";
    public static final String GETSECTIONANDSITE = "/api/v3/Download/DownloadProjectInfo";
    public static final String GETDEVICE = "/api/v3/Download/DownloadDeviceInfo";
    public static final String GETCORRELAVERIFICA = "/api/v3/Download/DownloadCorrelaVerifica";
    /**
     * This is not a compile-time constant, unlike the plain paths, so reading those paths does not
     * initialize Urls. The topic is built once, on first initialization, from SysOperator's
     * project id, product key and device name, for example P/sys/K/D/thing/event/property/post.
     * Later changes to those values never reach it, and a null getter result appears as the text
     * null.
     */
    public static final String TOPIC_PILING = SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/event/property/post";
    /**
     * It has the same prefix as TOPIC_PILING but ends in location/post instead of property/post,
     * and it is fixed at the same moment.
     */
    public static final String TOPIC_LOCATION = SysOperator.getProjectId() + "/sys/" + SysOperator.getProductKey() + "/" + SysOperator.getDeviceName() + "/thing/event/location/post";
}
