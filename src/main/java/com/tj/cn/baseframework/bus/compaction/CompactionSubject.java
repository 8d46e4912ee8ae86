/*
 * Keeps observers keyed by tag and forwards track, data and display notifications to every one of
 * them in HashMap iteration order, which is unspecified.
 */
package com.tj.cn.baseframework.bus.compaction;

import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.HashMap;

public class CompactionSubject
{
    private HashMap<String, CompactionObserver> observers = new HashMap<String,CompactionObserver>();



    public CompactionSubject()
    {

    }

    /**
     * Adding with an existing tag replaces the earlier observer.
     */
    public void addObserver(String tag, CompactionObserver observer) 
    {
        observers.put(tag, observer);
    }

    public void removeObserver(String tag) {
        observers.remove(tag);
    }

    public void processData(String deviceId, SysTrackModel data)
    {
    	// Each observer receives the result of its own DeepClone.deepClone call on data.
    	for(CompactionObserver er:observers.values()){
    		SysTrackModel model=(SysTrackModel)DeepClone.deepClone(data);
    		er.ownerDataNotify(deviceId, model);
    	}

    }

    public void processTrack(String deviceId, SysTrackModel data) {
    	for(CompactionObserver er:observers.values()){
    		SysTrackModel model=(SysTrackModel)DeepClone.deepClone(data);
    		er.ownerTrackNotify(deviceId, model);
    	}
    }

    /**
     * Display values are primitives and are passed through unchanged.
     */
    public void processDisplay(float speed,float vcv,int dynamic,float temperature,float dlta){
        for(CompactionObserver er:observers.values()){
            er.ownerDisplayNotify(speed,vcv,dynamic,temperature,dlta);
        }
    }
    
}
