/*
 * Keeps observers keyed by string, where a new observer replaces any with the same key.
 * processData passes each observer the result of a separate DeepClone.deepClone call on the
 * record.
 */
package com.tj.cn.baseframework.bus.iccs;

import com.tj.cn.baseframework.po.IccsModel;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.HashMap;
import java.util.Iterator;

public class IccsSubject {

    private HashMap<String,IccsObserver> observers;
    public IccsSubject(){
        observers = new HashMap<>();
    }

    public void addObserver(String key,IccsObserver observer){
        observers.put(key,observer);
    }

    public void removeObserver(String key){
        observers.remove(key);
    }

    public void processData(IccsModel data){

        Iterator iterator = observers.values().iterator();
        while (iterator.hasNext()){
            IccsObserver observer = (IccsObserver) iterator.next();
            IccsModel copy = (IccsModel) DeepClone.deepClone(data);
            observer.ownerDataNotify(copy);

        }
    }

}
