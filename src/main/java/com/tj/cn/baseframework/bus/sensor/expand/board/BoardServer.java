package com.tj.cn.baseframework.bus.sensor.expand.board;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.NmeaParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.NmeaStrategy;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The GNSS board (device "BOARD") over a serial port or TCP, speaking NMEA. Every GGA fix goes to
 * the observers three ways: the sentence itself (for the correction casters), a BoardTrack and a
 * BoardEntity. Heading: the board's heading sentence (HDT/TRA, two antennas) when it sends one,
 * else its course over ground (VTG/RMC), else the direction from the previous fix once the
 * antenna moved MIN_MOVE metres. Speed in km/h from VTG/RMC, else from the last two fixes.
 * Plane coordinates: Gauss-Krüger on CGCS2000 in the fix's 3° zone, 500 km false easting. The
 * time stamp is the fix's UTC time. The heading quality (entity GpsQuality2) is TRA's, else that
 * of the position fix while HDT gives the heading, else 0.
 */
public class BoardServer extends SensorServer<BoardTrackObserver, BoardSubject> implements NmeaParserCallback {

    private static final String TAG = "BoardServer";
    private static final double MIN_MOVE = 0.1;

    private final BoardConnection connection;

    private volatile boolean hasHeading;
    private volatile double heading;
    private volatile float pitch;
    private volatile float roll;
    private volatile int headingQuality;
    private volatile boolean hasCourse;
    private volatile double course;
    private volatile double courseSpeed;

    private double lastX = Double.NaN;
    private double lastY;
    private double lastTime;
    private double lastAngle;

    public BoardServer(@NonNull String sensorKey, BoardConnection connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<BoardSubject>() {
            @Override
            public BoardSubject create() {
                return new BoardSubject();
            }
        });
        this.connection = connection;
        AbsCommunication client = null;
        switch (trans) {
            case SerialPort:
                client = new ImpSerialPort(SensorDeviceRegistry.BOARD, connection);
                break;
            case TCP:
                client = new ImpTcpClient(SensorDeviceRegistry.BOARD, connection);
                break;
            default:
                break;
        }
        if (client != null) {
            NmeaStrategy strategy = new NmeaStrategy(SensorDeviceRegistry.BOARD, this);
            registerDevice(new SensorDevice(SensorDeviceRegistry.BOARD, client, strategy));
        }
    }

    @Override
    public void headingNotify(double heading, float pitch, float roll, int quality) {
        this.headingQuality = quality;
        // A heading the board marks invalid (quality 0) is not used.
        if (quality != 0) {
            this.heading = heading;
            this.pitch = pitch;
            this.roll = roll;
            hasHeading = true;
        } else {
            hasHeading = false;
        }
    }

    @Override
    public void courseNotify(double course, double speed) {
        this.course = course;
        this.courseSpeed = speed;
        hasCourse = true;
    }

    @Override
    public synchronized void ggaNotify(GGAEntity gga, String raw) {
        if (subject == null) {
            return;
        }
        subject.notifyGga(gga, raw);

        double[] xy = gauss(gga.latitude, gga.longitude);
        double height = connection != null && connection.getAltSystem() == AltSystemEnum.ELLIPSOID
                ? gga.altitude + gga.geoidSeparation : gga.altitude;

        double angle = lastAngle;
        double speed = 0;
        if (!Double.isNaN(lastX)) {
            double dx = xy[0] - lastX;
            double dy = xy[1] - lastY;
            double distance = Math.sqrt(dx * dx + dy * dy);
            double dt = gga.utcTime - lastTime;
            if (dt < 0) {
                dt += 24 * 3600;
            }
            if (distance >= MIN_MOVE) {
                angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
            }
            if (dt > 0) {
                speed = distance / dt * 3.6;
            }
        }
        if (hasCourse) {
            angle = course;
            speed = courseSpeed;
        }
        if (hasHeading) {
            angle = heading;
        }
        lastX = xy[0];
        lastY = xy[1];
        lastTime = gga.utcTime;
        lastAngle = angle;
        long now = boardTime(gga.utcTime);

        BoardTrack track = new BoardTrack();
        track.setX1(xy[0]);
        track.setY1(xy[1]);
        track.setH1(height);
        track.setLat1(gga.latitude);
        track.setLng1(gga.longitude);
        track.setAltGps(height);
        track.setAngle(angle);
        track.setSpeed(speed);
        track.setGpsQualitylnd1(gga.quality);
        // HDT carries no quality: the heading then counts as good as the position fix.
        track.setGpsQualitylnd2(headingQuality < 0 ? gga.quality : headingQuality);
        track.setSatelliteNumb(gga.numSatellites);
        track.setDegreeX(pitch);
        track.setDegreeY(roll);
        track.setTimestamp(now);
        subject.notifyTrack(track);

        BoardEntity entity = new BoardEntity();
        entity.timestamp = now;
        entity.GpsQuality1 = gga.quality;
        entity.GpsQuality2 = track.getGpsQualitylnd2();
        entity.numSatellites = gga.numSatellites;
        entity.latGps1 = gga.latitude;
        entity.lngGps1 = gga.longitude;
        entity.altGps1 = height;
        entity.angle = angle;
        subject.notifyEntity(entity);
    }

    /**
     * The fix's UTC time of day on the nearest day to the clock; the clock itself when the
     * sentence has no time.
     */
    private static long boardTime(double utcSeconds) {
        long now = NTP.currentTimeMillis();
        if (utcSeconds < 0) {
            return now;
        }
        long day = 24L * 3600 * 1000;
        long time = now - now % day + Math.round(utcSeconds * 1000);
        if (time - now > day / 2) {
            time -= day;
        } else if (now - time > day / 2) {
            time += day;
        }
        return time;
    }

    /**
     * Gauss-Krüger projection (CGCS2000 ellipsoid, 3° zone of the longitude): {north, east}.
     */
    static double[] gauss(double latitude, double longitude) {
        double a = 6378137.0;
        double f = 1 / 298.257222101;
        double e2 = 2 * f - f * f;
        double ep2 = e2 / (1 - e2);
        double l0 = Math.round(longitude / 3.0) * 3.0;
        double b = Math.toRadians(latitude);
        double l = Math.toRadians(longitude - l0);

        double e4 = e2 * e2;
        double e6 = e4 * e2;
        double e8 = e6 * e2;
        double a0 = 1 + 3.0 / 4 * e2 + 45.0 / 64 * e4 + 175.0 / 256 * e6 + 11025.0 / 16384 * e8;
        double a2 = 3.0 / 4 * e2 + 15.0 / 16 * e4 + 525.0 / 512 * e6 + 2205.0 / 2048 * e8;
        double a4 = 15.0 / 64 * e4 + 105.0 / 256 * e6 + 2205.0 / 4096 * e8;
        double a6 = 35.0 / 512 * e6 + 315.0 / 2048 * e8;
        double a8 = 315.0 / 16384 * e8;
        double arc = a * (1 - e2) * (a0 * b - a2 / 2 * Math.sin(2 * b) + a4 / 4 * Math.sin(4 * b)
                - a6 / 6 * Math.sin(6 * b) + a8 / 8 * Math.sin(8 * b));

        double sinB = Math.sin(b);
        double cosB = Math.cos(b);
        double t = Math.tan(b);
        double t2 = t * t;
        double n2 = ep2 * cosB * cosB;
        double n = a / Math.sqrt(1 - e2 * sinB * sinB);
        double lc = l * cosB;

        double north = arc + n * t * (lc * lc / 2
                + (5 - t2 + 9 * n2 + 4 * n2 * n2) * Math.pow(lc, 4) / 24
                + (61 - 58 * t2 + t2 * t2) * Math.pow(lc, 6) / 720);
        double east = n * (lc + (1 - t2 + n2) * Math.pow(lc, 3) / 6
                + (5 - 18 * t2 + t2 * t2 + 14 * n2 - 58 * n2 * t2) * Math.pow(lc, 5) / 120) + 500000;
        return new double[]{north, east};
    }
}
