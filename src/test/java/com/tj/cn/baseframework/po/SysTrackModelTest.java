/*
 * Round-trips a SysTrackModel through its binary form. toBinary gives the payload, SysUtil wraps
 * it into a SysTrack frame, and SysParser decodes the frame and hands the track to a callback that
 * keeps it. The sample and the field-by-field comparison are public and static, so code outside
 * this class can use them.
 */
package com.tj.cn.baseframework.po;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysCallback;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysMessageType;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysParser;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SysTrackModelTest {

    @Test
    public void toBinaryIsReadBackBySysParser() {
        SysTrackModel t = sample();
        // A one-slot array lets the anonymous callback store the decoded track.
        final SysTrackModel[] got = new SysTrackModel[1];
        SysParser parser = new SysParser("SYS", new SysCallback() {
            @Override
            public void notifySysTrack(String deviceId, SysTrackModel track) {
                got[0] = track;
            }

            @Override
            public void replyMsg(SysRate raderRate) {
            }

            @Override
            public void notifySysHeart(String deviceId, int status) {
            }
        });
        ByteWrapper wrapper = new ByteWrapper();
        // SysTrack's message type code and the payload go into a frame of the kind the parser
        // reads.
        wrapper.setBytes(SysUtil.BuildResponseStream(SysMessageType.SysTrack.toInt(), t.toBinary()));
        // The frame must parse, and the track must have reached the callback before the comparison
        // below.
        assertTrue(parser.parserFrame(wrapper));
        assertReadBack(t, got[0]);
    }

    /** A track with the fields of its frame set (and some that stay out of it). */
    public static SysTrackModel sample() {
        // Values with fractional parts, a multi-digit order number and distinct edge coordinates,
        // so a swapped or cut-off field shows up in the comparison.
        SysTrackModel t = new SysTrackModel();
        t.CoordX = 3512345.678;
        t.CoordY = 512345.25;
        t.Latitude = 31.5;
        t.Longitude = 121.25;
        t.Elevation = 12.5f;
        t.Time = 1700000000123L;
        // A non-ASCII vehicle id checks that the text encoding survives the round trip.
        t.VehicleID = "压路机-01";
        t.Speed = 3.5f;
        t.LayerID = 2;
        t.IsForward = 1;
        t.IsDynamic = 1;
        t.VibrateValue = 45.5;
        t.Frequency = 30.25;
        t.Accelerometer = 1.5;
        t.Amplitude = 0.75;
        t.Satellites = 21;
        t.Qualitylnd = 4;
        t.Material = 3;
        t.OrderNum = 77;
        t.Angle = 181.5f;
        t.CoordLX = 1;
        t.CoordLY = 2;
        t.CoordRX = 3;
        t.CoordRY = 4;
        t.IsHistory = 1;
        t.SiteIntervalId = "12-3-DK1+000";
        t.TaskId = "12-3";
        return t;
    }

    /** The track read back from its frame carries the fields sent. */
    public static void assertReadBack(SysTrackModel t, SysTrackModel r) {
        // A delta of 0 asks for exactly equal numbers. IsForward, Frequency, Material, CoordLX,
        // CoordLY and CoordRX are set by sample but not compared here.
        assertEquals(t.CoordX, r.CoordX, 0);
        assertEquals(t.CoordY, r.CoordY, 0);
        assertEquals(t.Latitude, r.Latitude, 0);
        assertEquals(t.Longitude, r.Longitude, 0);
        assertEquals(t.Elevation, r.Elevation, 0);
        assertEquals(t.Time, r.Time);
        assertEquals(t.VehicleID, r.VehicleID);
        assertEquals(t.Speed, r.Speed, 0);
        assertEquals(t.LayerID, r.LayerID);
        assertEquals(t.IsDynamic, r.IsDynamic);
        assertEquals(t.VibrateValue, r.VibrateValue, 0);
        assertEquals(t.Accelerometer, r.Accelerometer, 0);
        assertEquals(t.Amplitude, r.Amplitude, 0);
        assertEquals(t.Satellites, r.Satellites);
        assertEquals(t.Qualitylnd, r.Qualitylnd);
        assertEquals(t.OrderNum, r.OrderNum);
        assertEquals(t.Angle, r.Angle, 0);
        assertEquals(t.CoordRY, r.CoordRY, 0);
        assertEquals(t.IsHistory, r.IsHistory);
        assertEquals(t.SiteIntervalId, r.SiteIntervalId);
        assertEquals(t.TaskId, r.TaskId);
    }
}
