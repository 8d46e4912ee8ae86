/*
 * Holds a named machine's map state: its current point, the mDegress value and the IDrawCar that
 * draws it. The constructor picks the roller drawable from the owner flag. setOwner later changes
 * only the flag, not the drawable. setmMachineCar replaces the drawable directly.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

import com.tj.cn.baseframework.R;
import com.tj.cn.baseframework.bus.tile.base.base.IDrawCar;
import com.tj.cn.baseframework.bus.tile.base.base.Roller;
import com.tj.cn.commonutils.track.base.module.Point2D;

public class Car {
    private String name;

    private boolean isOwner;

    private Point2D curPoint;

    private IDrawCar mMachineCar;

    private float mDegress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Point2D getCurPoint() {
        return curPoint;
    }

    public void setCurPoint(Point2D curPoint) {
        this.curPoint = curPoint;
    }

    public IDrawCar getmMachineCar() {
        return mMachineCar;
    }

    public void setmMachineCar(IDrawCar mMachineCar) {
        this.mMachineCar = mMachineCar;
    }

    public float getmDegress() {
        return mDegress;
    }

    public void setmDegress(float mDegress) {
        this.mDegress = mDegress;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public Car(String name, boolean isOwner){
        this.name = name;
        this.isOwner = isOwner;
        // A fresh Point2D means getCurPoint returns a point before any setCurPoint call.
        this.curPoint = new Point2D();
        // Owner machines get R.drawable.roller and others roller_sys. This choice is made only
        // here.
        if(isOwner)
            this.mMachineCar = new Roller(R.drawable.roller);
        else
            this.mMachineCar = new Roller(R.drawable.roller_sys);
    }
}
