/*
 * Turns roller position updates from the mould component into compaction track records and passes
 * them to observers. register attaches three sources under the tag "CompactionComponent". The TJS
 * server and the temperature server only overwrite the vcv, fre, amp, acc and temperature fields.
 * Each mould update reads those fields and projects the antenna onto the roller's left, center and
 * right points. Once the machine has moved far enough in a steady direction, it builds a
 * SysTrackModel through build and sends it out through CompactionSubject. manualTrackNotify feeds
 * records built elsewhere through a shorter path, and unRegister detaches all three sources with
 * the same tag.
 */
package com.tj.cn.baseframework.bus.compaction;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureServer;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsObserver;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsServer;
import com.tj.cn.baseframework.bus.tile.base.module.TrackData;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.mathHelper.HelpFunction;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 压实组件
 */
public class CompactionComponent {

    private static final String TAG = "CompactionComponent";

    /**
     * Offsets from the antenna to the roller's left edge, center and right edge, read through
     * getGnssModelX/Y/H and applied by the two-argument buildRoller.
     */
    private BladeModelSet leftModelSet;
    private BladeModelSet centerModelSet;
    private BladeModelSet rightModelSet;
    /**
     * Anchor for the 0.20 movement threshold; it moves only when a record is actually built, so
     * small steps are measured against the same anchor until they add up.
     */
    private Point2D lastPt;
    /**
     * Counter seeded with firstOrderNum; build takes incrementAndGet, so the first built record
     * gets firstOrderNum + 1.
     */
    private AtomicInteger orderNum;
    private CompactionSubject subject=new CompactionSubject();
    /**
     * Previous built record; its left and right edge coordinates become the next record's second
     * edge pair, and its DepthLeft feeds the display value.
     */
    private SysTrackModel lastModel;
    private int layer;
    private int layerType;
    private JudgeDynamic judgeDynamic;
    private float base;
    private JudgeDir judgeDir;

    //其他数据
    private float vcv;
    private float fre;
    private float amp;
    private float acc;
    private float temperature;

    /**
     * Direction code of the last accepted point, compared with each new one so the first point
     * after a reversal is dropped.
     */
    private int preState=1;//当前的方向

    /**
     * layer and layerType are stamped on every record as LayerID and Material; a null judgeDynamic
     * makes every record report IsDynamic 0, while judgeDir is used by build without a null check.
     */
    public CompactionComponent(int layer, int layerType, int firstOrderNum,
                               float base, JudgeDynamic judgeDynamic,
                               BladeModelSet leftModelSet,
                               BladeModelSet centerModelSet,
                               BladeModelSet rightModelSet,JudgeDir judgeDir) {
        this.layer=layer;
        this.layerType=layerType;
        this.leftModelSet=leftModelSet;
        this.centerModelSet=centerModelSet;
        this.rightModelSet=rightModelSet;
        this.orderNum=new AtomicInteger(firstOrderNum);
        this.judgeDynamic=judgeDynamic;
        this.base=base;
        this.judgeDir=judgeDir;
    }

    public void bindCompactionObserver(String tag, CompactionObserver observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    public void unBindCompactionObserver(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    /**
     * Each source lookup may return null, and that source is then skipped without error, so the
     * component can end up bound to only some of its inputs.
     */
    public void register(){
        MouldNode mouldNode= CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent mould=mouldNode.getMould();
            if (mould != null) {
                mould.bindSubject("CompactionComponent", new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack gg) {
                        Point2D curPt = new Point2D(gg.getMouldX(), gg.getMouldY());
                        // The first update only sets the anchor; nothing is built or displayed for
                        // it.
                        if (lastPt == null) {
                            lastPt = curPt;
                        }else{
                            double dis = Math.sqrt(Math.pow(curPt.X - lastPt.X, 2) + Math.pow(curPt.Y - lastPt.Y, 2));
                            // Each call returns the SINS.An2Bn result for one roller point,
                            // indexed as [Y, X, H] to match the order fed in.
                            double[] lleft = buildRoller(gg,leftModelSet);
                            double[] right = buildRoller(gg,rightModelSet);
                            double[] center = buildRoller(gg,centerModelSet);
                            String deviceId = SysOperator.getUserName();
                            int isDynamic = 0;
                            if (judgeDynamic != null) {
                                // With the CEV option the acceleration value decides IsDynamic;
                                // otherwise the vibration frequency does.
                                boolean isCev=ConfigUtil.getInstance().getIsCev();
                                if(isCev){
                                    isDynamic = judgeDynamic.judge(acc);
                                }else {
                                    isDynamic = judgeDynamic.judge(fre);
                                }
                            }
                            // Updates within 0.20 of the anchor produce no record: with the anchor
                            // at (0,0), a point at (0.1,0.1) lies about 0.141 away and is skipped,
                            // while (0.15,0.15) lies about 0.212 away and proceeds.
                            if (dis > 0.20) {
                                double pangle = HelpFunction.PathAngle_Process(lastPt, curPt);
                                // The direction code comes from comparing the travel angle between
                                // anchor and current point with the reported heading.
                                int dir = HelpFunction.getDirction(pangle, gg.getAngle());
                                TrackData td = new TrackData();
                                td.Pt = curPt;
                                td.angle = gg.getAngle();
                                td.Direction = dir;
                                td.GpsQualitylnd = gg.getGpsQualitylnd1();
                                td.Hight = (float) gg.getAltGps();
                                td.Latitude = gg.getLat1();
                                td.Longitude = gg.getLng1();
                                td.Time = NTP.currentTimeMillis();
                                td.Speed = (float) gg.getSpeed();
                                td.SatelliteNumb = gg.getSatelliteNumb();
                                td.VCV = vcv;
                                td.Fre=fre;
                                td.Amp=amp;
                                td.Acc=acc;
                                td.Temperature=temperature;
                                // On a reversal only preState changes and the anchor stays put, so
                                // the first point in the new direction is dropped and the next
                                // one, still measured from the old anchor, builds the record.
                                if(preState!=td.Direction){
                                    preState=td.Direction;
                                }else{
                                    SysTrackModel sysTrackModel = build(deviceId, td,lleft,center,right,isDynamic);
                                    // The very first record only seeds lastModel; it is not sent
                                    // to observers because there is no previous edge pair to pair
                                    // it with.
                                    if (lastModel == null) {
                                        lastModel = sysTrackModel;
                                    } else {
                                        // Copying the previous edges makes each record describe
                                        // the strip between the last and the current roller
                                        // positions.
                                        sysTrackModel.CoordLX2 = lastModel.CoordLX;
                                        sysTrackModel.CoordLY2 = lastModel.CoordLY;
                                        sysTrackModel.CoordRX2 = lastModel.CoordRX;
                                        sysTrackModel.CoordRY2 = lastModel.CoordRY;
                                        sysTrackModel.CoordH2 = lastModel.CoordH1;
                                        if (subject != null) {
                                            // processTrack is notified before processData, both
                                            // with the same record.
                                            subject.processTrack(deviceId, sysTrackModel);
                                            subject.processData(deviceId, sysTrackModel);
                                        }
                                        lastModel = sysTrackModel;
                                    }
                                    lastPt = curPt;
                                }
                            }
                            // The display update runs for every mould update after the first,
                            // whether or not a record was built, and carries the last built
                            // record's DepthLeft or 0 if none exists.
                            float speed=(float)gg.getSpeed();
                            float dlta= lastModel==null?0:lastModel.DepthLeft;
                            if(subject!=null){
                                subject.processDisplay(speed,vcv,isDynamic,temperature,dlta);
                            }
                       }
                    }
                });
            }
        }
        SsmNode ssmNode=CanBus.Instance().getSsm();
        if (ssmNode != null) {
            TjsServer tjs = (TjsServer) ssmNode.get("SSM_TJS");
            if (tjs != null) {
                tjs.bindSubject("CompactionComponent", new TjsObserver() {
                    @Override
                    public void notifyTJSValue(float Fre, float Amp, float CV, float acc) {
                        vcv=CV;
                        CompactionComponent.this.acc=acc;
                        amp=Amp;
                        fre=Fre;
                    }
                });
            }
            TemperatureServer temp2=(TemperatureServer) ssmNode.get("SSM_TEMPERATURE");
            if(temp2!=null){
                temp2.bindSubject("CompactionComponent", new TemperatureObserver() {
                    @Override
                    public void notifyTemperature(float v) {
                        float temp=v;
                        // Readings below 0 or above 300 are stored as 0, so 25.5 is kept and 320
                        // becomes 0.
                        if (v<0){
                            temp=0;
                        }else if(v>300){
                            temp=0;
                        }
                        temperature=temp;
                    }
                });
            }
        }
    }

    /**
     * Uses the same tag as register and looks each source up again, skipping any that is null.
     */
    public void unRegister(){
        MouldNode mouldNode= CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent mould=mouldNode.getMould();
            if (mould != null) {
                mould.unBindSubject("CompactionComponent");
            }
        }
        SsmNode ssmNode=CanBus.Instance().getSsm();
        if (ssmNode != null) {
            TjsServer tjs = (TjsServer) ssmNode.get("SSM_TJS");
            if (tjs != null) {
                tjs.unBindSubject("CompactionComponent");
            }
            TemperatureServer temp2=(TemperatureServer) ssmNode.get("SSM_TEMPERATURE");
            if(temp2!=null){
                temp2.unBindSubject("CompactionComponent");
            }
        }
    }

    private Point2D[] buildRoller(Point2D startpt, Point2D endpt, BladeModelSet leftModelSet,
                                 BladeModelSet rightModelSet,int dir) {
        Point2D[] ret = new Point2D[9];
        double _x = endpt.getX() - startpt.getX();
        double _y = endpt.getY() - startpt.getY();
        double len = Math.sqrt(_x * _x + _y * _y);
        double x = 0 * (endpt.getX() - startpt.getX()) / len + endpt.getX();
        double y = 0 * (endpt.getY() - startpt.getY()) / len + endpt.getY();
        Point2D tmPoint2d = new Point2D(x, y);
        float mLeftLen = Math.abs(leftModelSet.getGnssModelX());
        float mRightLen = Math.abs(rightModelSet.getGnssModelX());
        if (dir == 1) {
            float temp = mLeftLen;
            mLeftLen = mRightLen;
            mRightLen = temp;
        }
        double distance = Math.sqrt(Math.pow(tmPoint2d.getX() - startpt.getX(), 2) + Math.pow(tmPoint2d.getY() - startpt.getY(), 2)); //行走的距离
        double deltaX = mLeftLen * (tmPoint2d.getY() - startpt.getY()) / distance;
        double deltaY = mLeftLen * (tmPoint2d.getX() - startpt.getX()) / distance;
        Point2D LPoint = new Point2D(tmPoint2d.getX() - deltaX, tmPoint2d.getY() + deltaY);
        deltaX = mRightLen * (tmPoint2d.getY() - startpt.getY()) / distance;
        deltaY = mRightLen * (tmPoint2d.getX() - startpt.getX()) / distance;
        Point2D RPoint = new Point2D(tmPoint2d.getX() + deltaX, tmPoint2d.getY() - deltaY);
        ret[0] = LPoint;
        ret[1] = new Point2D((LPoint.X + RPoint.X) / 2.0, (LPoint.Y + RPoint.Y) / 2.0);
        ret[2] = RPoint;
        return ret;
    }

    /**
     * Builds the antenna vector as [Y1, X1, H1] and rotates the model offset by the heading only;
     * the two tilt angles are fixed at 0, so machine pitch and roll are not applied.
     */
    private double[] buildRoller(MouldTrack trackData, BladeModelSet gnssModelSet){
        double[] An = new double[]{trackData.getY1(), trackData.getX1(),  trackData.getH1()};
        double[] PileParam = new double[]{gnssModelSet.getGnssModelX(), gnssModelSet.getGnssModelY(),gnssModelSet.getGnssModelH()};
        float angleX=0;
        float angleY=0;
        double angle=trackData.getAngle();
        double[] Rotate = new double[]{angleX, angleY, angle};
        double[] Bn = SINS.An2Bn(An, PileParam, Rotate);
        return Bn;
    }

    /**
     * Maps the three roller points into a record, taking index 1 as X and index 0 as Y; the center
     * point supplies CoordX, CoordY, CoordH, CoordH1 and Elevation.
     */
    private SysTrackModel build(String deviceId, TrackData cur, double[] left, double[] center, double[] right, int isDynamic) {
        SysTrackModel uldata = new SysTrackModel();
        uldata.CoordX = center[1];
        uldata.CoordY = center[0];
        uldata.CoordH = (float) center[2];
        uldata.CoordLX = left[1];
        uldata.CoordLY = left[0];
        uldata.CoordRX = right[1];
        uldata.CoordRY = right[0];
        uldata.CoordH1 = (float) center[2];
        uldata.Latitude = cur.Latitude;
        uldata.Longitude = cur.Longitude;
        uldata.Elevation = (float) center[2];
        uldata.Time = cur.Time;
        // judgeDis must run before judgeDir, because it advances JudgeDir's pass counter on a
        // direction change and judgeDir then reports the updated pass number.
        double dlta=judgeDir.judgeDis(uldata.CoordX,uldata.CoordY,cur.Direction);
        // len is the roller width between the left and right points.
        double len=Math.sqrt(Math.pow(left[0]-right[0],2)+Math.pow(left[1]-right[1],2));
        // The distance to the previous pass becomes an overlap: a negative distance, or one of at
        // least the full width, gives 0; otherwise the result is width minus distance, so width
        // 2.0 and distance 0.5 give 1.5.
        if(dlta<0){
            dlta=0;
        }else if(dlta>=len){
            dlta=0;
        }else{
            dlta=len-dlta;
        }

        Log.d(TAG,"搭接距离:" + dlta);
        int dir=judgeDir.judgeDir(cur.Direction);
        // IsForward receives the pass number from judgeDir, not a plain 0/1 flag.
        uldata.IsForward = dir;
        uldata.VibrateValue = cur.VCV;
        uldata.Accelerometer = cur.Acc;
        uldata.Frequency= cur.Fre;
        uldata.Amplitude = cur.Amp;
        uldata.VehicleID = deviceId;
        uldata.Speed = cur.Speed;
        uldata.Satellites = cur.SatelliteNumb;
        uldata.Qualitylnd = cur.GpsQualitylnd;
        uldata.LayerID = layer;
        uldata.Material=layerType;
        uldata.Angle = (float) cur.angle;
        uldata.OrderNum=orderNum.incrementAndGet();
        uldata.IsDynamic=isDynamic;
        uldata.SiteIntervalId= SysOperator.getSiteIntervalId();
        // DepthLeft carries the overlap value and DepthRight carries the temperature.
        uldata.DepthLeft=(float) dlta;
        uldata.DepthRight=cur.Temperature;
        return uldata;
    }


    /**
     * The first record only seeds lastModel; later ones get IsForward 1 when CoordY grew and 0
     * otherwise, including when it did not change.
     */
    public void manualTrackNotify(SysTrackModel gg) {
        try{
            if (lastModel==null) {
                lastModel=gg;
            } else {
                gg.IsForward=(gg.CoordY-lastModel.CoordY)>0?1:0;
                String deviceId = SysOperator.getUserName();
                // As in the mould path, the first record after a direction change only updates
                // preState and is not sent, though lastModel still moves to it.
                if(preState!=gg.IsForward){
                    preState=gg.IsForward;
                }else{
                    // judgeDis is called so JudgeDir's line and pass state keep up with manual
                    // points; here the overlap is 2 minus the distance for any non-negative
                    // distance.
                    double dlta=judgeDir.judgeDis(gg.CoordX,gg.CoordY,preState);
                    if(dlta<0){
                        dlta=0;
                    } else{
                        dlta=2-dlta;
                    }
                    Log.d(TAG,"搭接距离:" + dlta+gg.IsForward);
                    judgeDir.judgeDir(gg.IsForward);
                    if (subject != null) {
                        // Manual records reach observers only through processTrack, not
                        // processData.
                        subject.processTrack(deviceId, gg);
                    }
                }
                lastModel=gg;
            }
        }catch (Exception ex){
            Log.e(TAG,"manualTrackNotify Exception:"+ex.getMessage());
        }
    }

}
