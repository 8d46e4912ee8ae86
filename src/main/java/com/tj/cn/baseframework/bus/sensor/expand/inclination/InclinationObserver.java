package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Angles in degrees after the stored zero is taken off; vertical is the total tilt from the
 * plumb line.
 */
public interface InclinationObserver extends Observer {
    void notifyAngle(float x, float y, float z, float vertical);
}
