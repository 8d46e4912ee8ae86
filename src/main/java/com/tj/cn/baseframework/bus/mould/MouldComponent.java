/*
 * Turns board GNSS tracks into mould-point tracks and passes them to named MouldObservers.
 * bindBoard copies each board track, can offset its heading using either the board course or the
 * inclinometer z angle, and keeps only RTK-fixed tracks. For a kept track it computes the mould
 * point with SINS.An2Bn or copies the antenna position, corrects the speed, notifies observers and
 * caches the result. bindInclination stores the latest inclinometer angles in fields that the
 * board observer reads. mouldThreshold and speedThreshold load configuration; before they run,
 * setting is null, so no heading offset or guide is applied and the speed correction is 0.
 * mouldParam derives parameters from the cached fixed track and a known target point.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.track.base.module.GnssMountSetting;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.TransMethodEnum;

public class MouldComponent {
    private static final String TAG = "MouldComponent";

    /**
     * Holds the named observers; each corrected track is passed to it through mouldTrackNotify.
     */
    private MouldSubject subject;

    /**
     * Latest RTK-fixed track, read by mouldParam; it stays null until the first fix, and until
     * then mouldParam returns null.
     */
    private MouldTrack fixMouldTrack = null;
    private GnssMountSetting setting;
    private BladeModelSet gnssModelSet;
    /**
     * Added to each track's speed; it is loaded by speedThreshold and is 0 until then.
     */
    private float speedThreasold;
    private float maxSpeed;

    /**
     * Latest inclinometer readings: degreeZ becomes the heading when the course type is not 0, and
     * vertical is copied into each kept track.
     */
    private float degreeX;
    private float degreeY;
    private float degreeZ;
    private float vertical;

    public MouldComponent() {
        this.subject = new MouldSubject();
    }

    public void bindSubject(String name, MouldObserver observer) {
        if (this.subject != null) {
            this.subject.addObserver(name, observer);
        }
    }

    public void unBindSubject(String name) {
        if (this.subject != null) {
            this.subject.removeObserver(name);
        }
    }

    public void bindBoard() {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            BoardServer server = (BoardServer) ssm.get("SSM_BOARD");
            if (server != null) {
                server.bindSubject("MouldComponent", new BoardTrackObserver() {
                    @Override
                    public void trackNotify(BoardTrack boardTrack) {
                        final MouldTrack mouldTrack = new MouldTrack();
                        mouldTrack.clone(boardTrack);
                        // With setting null or the angle option off, the heading copied by clone
                        // is kept unchanged.
                        if (setting != null && setting.isOpenAngle()) {
                            // Course type 0 offsets the board heading and any other type offsets
                            // the inclinometer z angle; for example, a heading of 90 with an
                            // offset of 2.5 gives 92.5.
                            if (setting.getCourseType() == 0) {
                                double angle = boardTrack.getAngle();
                                mouldTrack.setAngle(angle + setting.getOffset());
                            } else {
                                mouldTrack.setAngle(degreeZ + setting.getOffset());
                            }
                        }

                        // Tracks whose first receiver is not RTK fixed are dropped: they are
                        // neither sent to observers nor cached.
                        if (mouldTrack.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            if (setting != null && setting.isOpenGuide() && gnssModelSet != null) {
                                // 计算点Pn的坐标
                                double[] Bn = buildRoller(mouldTrack, gnssModelSet);
                                // 将计算结果的X/Y/H赋值给模具坐标
                                mouldTrack.setMouldX(Bn[1]);
                                // buildRoller orders points as Y, X, H, so index 1 carries X and
                                // index 0 carries Y.
                                mouldTrack.setMouldY(Bn[0]);
                                mouldTrack.setMouldH(Bn[2]);
                            } else {
                                // 不做处理，直接赋值即可。
                                mouldTrack.setMouldX(mouldTrack.getX1());
                                mouldTrack.setMouldY(mouldTrack.getY1());
                                mouldTrack.setMouldH(mouldTrack.getH1());
                            }
                            mouldTrack.setVerticality(vertical);// 设置倾角信息
                            mouldTrack.setAltGps(boardTrack.getAltGps());//设置GPS高程值.

                            //设置速度修正值.
                            float speed =(float) (mouldTrack.getSpeed() + speedThreasold);
                            // Clamps at zero; for example, a speed of 0.3 with a threshold of -0.5
                            // gives -0.2, which is stored as 0.
                            if (speed <= 0) {
                                speed = 0;
                            }
                            mouldTrack.setSpeed(speed);
                            if (subject != null) {
                                subject.mouldTrackNotify(mouldTrack);
                            }
                            //缓存已解域的轨迹数据.
                            fixMouldTrack = mouldTrack;
                        }
                    }
                });
            }
        }
    }

    /**
     * Puts the antenna position in Y, X, H order, the lever arm from gnssModelSet in X, Y, H
     * order, and a rotation using only the track heading, which already includes any offset; the
     * caller reads the SINS result as Y, X, H.
     */
    private double[] buildRoller(MouldTrack trackModel, BladeModelSet gnssModelSet) {
        // 载体坐标系计算点的三维坐标
        double[] An = new double[3];
        An[0] = trackModel.getY1();
        An[1] = trackModel.getX1();
        An[2] = trackModel.getH1();

        double[] PileParam = new double[3];
        PileParam[0] = gnssModelSet.getGnssModelX();
        PileParam[1] = gnssModelSet.getGnssModelY();
        PileParam[2] = gnssModelSet.getGnssModelH();

        //仅仅考虑航向角(z轴).
        double[] Rotate = new double[3];
        Rotate[0] = 0;
        Rotate[1] = 0;
        Rotate[2] = trackModel.getAngle();

        // 是SINS类的一个算法，可以根据已知点的坐标以及相对关系，计算出目标点的坐标。
        double[] Bn = SINS.An2Bn(An, PileParam, Rotate);
        return Bn;
    }

    /**
     * The observer only stores the angles; no track is produced from an inclination update.
     */
    public void bindInclination() {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            InclinationServer server = (InclinationServer) ssm.get("SSM_INCLINATION");
            if (server != null) {
                server.bindSubject("MouldComponent", new InclinationObserver() {
                    @Override
                    public void notifyAngle(float x, float y, float z, float vertical) {
                        degreeX = x;
                        degreeY = y;
                        degreeZ = z;
                        MouldComponent.this.vertical = vertical;
                    }
                });
            }
        }
    }

    /**
     * Also removes the inclination observer, so this one call ends both subscriptions, while
     * unBindInclination ends only the inclination one.
     */
    public void unBindBoard() {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            BoardServer server = (BoardServer) ssm.get("SSM_BOARD");
            if (server != null) {
                server.unBindSubject("MouldComponent");
            }
            InclinationServer inclination = (InclinationServer) ssm.get("SSM_INCLINATION");
            if (inclination != null) {
                inclination.unBindSubject("MouldComponent");
            }
        }
    }

    public void unBindInclination() {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            InclinationServer inclination = (InclinationServer) ssm.get("SSM_INCLINATION");
            if (inclination != null) {
                inclination.unBindSubject("MouldComponent");
            }
        }
    }

    /**
     * Reloads the configuration on each call, and the BladeModelSet created above is replaced by
     * ConfigUtil's object at once. If an exception is thrown, values already set keep their new
     * state, the rest keep their earlier values, and the error is only logged.
     */
    public void mouldThreshold() {
        try {
            if (setting == null) {
                setting = new GnssMountSetting();
                gnssModelSet = new BladeModelSet();
            }
            gnssModelSet = ConfigUtil.getInstance().getBladeCenterMoudleSet();
            boolean use = ConfigUtil.getInstance().getBladeCenterModel();
            setting.setOpenGuide(use);
            int Method = gnssModelSet.getGnssModelMethod();
            setting.setGuideMethod(Method);
            int trans = gnssModelSet.getGnssModelTrans();
            setting.setGuideTrans(trans);
            // With the guide off the lever arm in setting is zero, and trackNotify then copies the
            // antenna position instead of calling buildRoller.
            if (use) {
                float x = gnssModelSet.getGnssModelX();
                float y = gnssModelSet.getGnssModelY();
                float z = gnssModelSet.getGnssModelH();
                setting.setGnssParamX(x);
                setting.setGnssParamY(y);
                setting.setGnssParamH(z);
            } else {
                setting.setGnssParamX(0);
                setting.setGnssParamY(0);
                setting.setGnssParamH(0);
            }

            String gpsOffsetUse = ConfigUtil.getInstance().getBuseAngleModel();
            // parseBoolean gives true only for "true", ignoring case, and gives false for null or
            // any other text.
            boolean bGpsOffsetUse = Boolean.parseBoolean(gpsOffsetUse);
            setting.setOpenAngle(bGpsOffsetUse);//是否使用车头入帧角度

            CourseEnum Type = ConfigUtil.getInstance().getCourseType();
            setting.setCourseType(Type.getType());//角度偏置类型
            if (bGpsOffsetUse) {
                String sGpsOffset = ConfigUtil.getInstance().getAngleOffset();
                // A null or non-numeric offset makes parseFloat throw; the catch below logs it and
                // the offset keeps its earlier value.
                float fgpsOffset = Float.parseFloat(sGpsOffset);
                setting.setOffset(fgpsOffset);
            } else {
                setting.setOffset(0);
            }
        } catch (Exception ex) {
            LogToFile.e(TAG, "mouldThreshold fun:" + ex.getMessage());
        }
    }

    public void speedThreshold() {
        speedThreasold = ConfigUtil.getInstance().getSpeedThreashold();
        maxSpeed = ConfigUtil.getInstance().getSpeedMax();
    }

    /**
     * Returns the three values from SINS.Param for a known target point X, Y, Z against the latest
     * fixed track, or null when there has been no fix yet; the deep clone takes the position and
     * heading from one snapshot.
     */
    public double[] mouldParam(int transMethod, double X, double Y, double Z) {
        double[] ret = null;

        if (fixMouldTrack != null) {
            final MouldTrack model = (MouldTrack) DeepClone.deepClone(fixMouldTrack);
            double srcX = model.getX1();
            double srcY = model.getY1();
            double srcH = model.getH1();
            double angle = model.getAngle();
            float degreeX = 0;
            float degreeY = 0;
            // The COMMON method replaces Z with the antenna height and leaves both tilts at zero,
            // so only the heading rotates; other methods take the tilts from the cached track.
            if (transMethod == TransMethodEnum.COMMON.getState()) {
                Z = srcH;
            } else {
                degreeX = fixMouldTrack.getDegreeX();
                degreeY = fixMouldTrack.getDegreeY();
            }

            // Uses the same Y, X, H order as buildRoller for both points.
            double[] An = new double[3];
            An[0] = srcY;
            An[1] = srcX;
            An[2] = srcH;

            double[] Bn = new double[3];
            Bn[0] = Y;
            Bn[1] = X;
            Bn[2] = Z;

            double[] Rotate = new double[3];
            Rotate[0] = degreeX;
            Rotate[1] = degreeY;
            Rotate[2] = angle;

            double[] param = SINS.Param(An, Bn, Rotate);
            ret = new double[3];
            ret[0] = param[0];
            ret[1] = param[1];
            ret[2] = param[2];
        }
        return ret;
    }
}
