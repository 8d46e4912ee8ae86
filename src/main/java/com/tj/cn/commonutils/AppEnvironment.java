/*
 * Builds the file and folder locations the app uses by appending fixed names to one root folder,
 * TJRMP-R under the external storage directory. Most getters only concatenate strings and touch no
 * disk. getConfigDir and getResourceDir first call CreateFileNotExsit so that their folder exists.
 * IsWorkDataExsist inspects the disk to decide whether project data is present.
 */
package com.tj.cn.commonutils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AppEnvironment {
    private static final String TAG = "AppEnvironment";
    // 默认路径
    private static final String defaultPath = Environment
            .getExternalStorageDirectory().getPath() + "/TJRMP-R";
    // 椭球文件名称
    private static final String ellipse = "Ellipse.csv";
    // 资源文件的路径
    private final static String resourcePath = "/Image";
    // 数据文件的路径
    private final static String dataPath = "/Data";
    // 坐标系统，地理转换定位参数路径
    private final static String geoPath = "/GeoPath";

    private final static String keyPath = "/key.code";
    private final static String configPath = "/Config";
    private final static String configName = "/config.properties";
    private final static String configBackName = "/config.properties.bk";
    // GNSS文本文件名
    private final static String gnss = "gnss.txt";
    // XY格网文件夹
    private final static String xyGridPath = "/XyGrid";
    // H格网文件夹
    private final static String hGridPath = "/HGrid";
    // 坐标系统，地理转换定位参数文件名
    private final static String damPath = "/coord.dam";
    private final static String colorFileName = "/Colors.xml";
    // log目录
    private static final String logDir = "/Log/";
    /**
     * Unlike most entries, these folder names end with a slash. So getLogDir yields "<root>/Log/"
     * and a file name can be appended directly, while getDataDir yields "<root>/Data" and needs a
     * slash first.
     */
    private static final String tileDir = "/Tile/";
    private static final String logoDir = "/Logo/";
    private static final String sgTrackDir = "/Crcs/";

    public static String getSgTrackDir() {
        return defaultPath + sgTrackDir;
    }

    public static String getTileDir() {
        return defaultPath + tileDir;
    }

    public static String getKeyPath() {
        return defaultPath + keyPath;
    }

    public static String getLogDir() {
        return defaultPath + logDir;
    }

    public static String getLogoDir() {
        return defaultPath + logoDir;
    }

    public static String getDataDir() {
        return defaultPath + dataPath;
    }

    public static String getDefaultPath() {
        return defaultPath;
    }

    // 数据库路径
    public static String getDbPath() {
        // Returns the same string as getDataDir.
        return defaultPath + dataPath;
    }

    // 配置数据库路径
    public static String getConfigDbPath() {
        return defaultPath + configPath ;
    }
    // GNSS文本文件路径
    public static String getGnssTextPath() {
        // gnss has no leading slash, hence the inserted "/", giving "<root>/gnss.txt".
        return defaultPath + "/" + gnss;
    }

    public static String getConfigFilePath() {
        return defaultPath + configName;
    }
    public static String getConfigBackFilePath() {
        return defaultPath + configBackName;
    }

    public static String getXyGridFilePath() {
        return defaultPath + xyGridPath;
    }

    public static String getHGridFilePath() {
        return defaultPath + hGridPath;
    }

    // 获取config目录
    public static String getConfigDir() {
        String path = defaultPath;
        // The trailing slash makes CreateFileNotExsit treat the path as a folder: the part after
        // the last slash is empty, so folders are made and no file is created.
        CreateFileNotExsit(path + "/");
        return path;
    }

    public static String getsdcardPath() {
        return defaultPath;
    }

    // 获取椭球文件名称
    public static String getEllipse() {
        // Only the bare file name is returned, so callers must join it to a folder themselves.
        return ellipse;
    }

    // 获取资源目录
    public static String getResourceDir() {
        String path = defaultPath + resourcePath;
        CreateFileNotExsit(path + "/");
        return defaultPath + resourcePath;
    }

    // 获取坐标转换dam文件所在路径
    public static String getGeoPath() {
        return defaultPath + geoPath;
    }

    // 坐标系统，地理转换定位参数文件路径
    public static String getDamPath() {
        // Yields "<root>/GeoPath/coord.dam", a file inside the folder returned by getGeoPath.
        return defaultPath + geoPath + damPath;
    }

    public static String getColorConfigPath() {
        return defaultPath + colorFileName;
    }

    public static String getBackupPath() {
        return defaultPath + "/ICCSBackUp";
    }

    // 路径不存在时创建：先建上级目录，最后一段不为空时视为文件并创建
    private static void CreateFileNotExsit(String path) {
        File file = new File(path);
        if (!file.exists()) {
            String dir = "";
            String flName = "";
            if (file.isDirectory()) {
                dir = path;
            } else {
                // Splits at the last slash: "<root>/Image/" gives dir "<root>/Image/" and an empty
                // flName, while "<root>/a.txt" gives dir "<root>/" and flName "a.txt".
                int index = path.lastIndexOf("/");
                dir = String.copyValueOf(path.toCharArray(), 0, index + 1);
                flName = String.copyValueOf(path.toCharArray(), index + 1, path.length() - index - 1);
            }
            File flDir = new File(dir);
            if (!flDir.exists()) {
                // mkdirs also creates any missing parent folders.
                flDir.mkdirs();
            }
            try {
                // An empty name means the path ended in a slash, so only the folder was wanted.
                if (!flName.equals("")) {
                    file.createNewFile();
                }
            } catch (Exception ex) {
                // A failure to create the file is logged rather than thrown, so callers such as
                // getResourceDir still return their path.
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    // 判断工程数据是否存在，判断依据：工程文件夹下有文件，坐标参数文件夹下有文件
    public static boolean IsWorkDataExsist() {
        boolean bExsit = false;
        // The project check looks at the root folder itself, not at the Data folder, so any entry
        // in the root counts.
        String dbDir = defaultPath;
        String geoDir = defaultPath + geoPath;
        try {

            File db = new File(dbDir);
            File geo = new File(geoDir);
            // Both paths must exist and not be files, and then each must list at least one child.
            // If list() returns null, as File.list does on an I/O error, the exception that
            // follows is caught below and false is returned.
            if (db.exists() && geo.exists() && !db.isFile() && !geo.isFile()) {
                String[] dbChild = db.list();
                String[] geoChild = geo.list();
                if (dbChild.length != 0 && geoChild.length != 0) {
                    return true;
                }
            }
        } catch (Exception ex) {

        }
        return bExsit;
    }
}
