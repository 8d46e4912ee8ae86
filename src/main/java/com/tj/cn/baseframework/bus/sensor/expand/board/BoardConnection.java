package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

/**
 * The board link plus its height system (ellipsoidal or sea-level height for H1) and antenna
 * set-up (one antenna, or two giving a heading).
 */
public class BoardConnection extends ConnectionParam {

    private final AltSystemEnum altSystem;
    private final AntennaEnum antenna;

    public BoardConnection(String address, AltSystemEnum altSystem, AntennaEnum antenna) {
        super(address);
        this.altSystem = altSystem;
        this.antenna = antenna;
    }

    public AltSystemEnum getAltSystem() {
        return altSystem;
    }

    public AntennaEnum getAntenna() {
        return antenna;
    }
}
