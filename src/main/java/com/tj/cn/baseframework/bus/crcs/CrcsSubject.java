/*
 * Keeps observers under string keys and, in processData, gives each one its own deep copy of the
 * model, so changes made by one observer are not seen by another.
 */
package com.tj.cn.baseframework.bus.crcs;

import com.tj.cn.baseframework.po.IccsModel;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.HashMap;

/**
 * 类描述：车行数据处理上下文
 * 备注：主要用于处理注册的观察者，并向观察者发送数据等信息
 */
public class CrcsSubject {
    // 存储观察者的容器
    private HashMap<String,CrcsObserver> observers;

    public CrcsSubject(){
        this.observers = new HashMap<>();
    }
    /**
     * 添加观察者
     */
    public void addObserver(String key,CrcsObserver observer){
        // Adding under a key that already exists replaces the earlier observer.
        observers.put(key,observer);
    }


    /**
     * 移除观察者
     */
    public void removeObserver(String key) {
        observers.remove(key);
    }
    public void processData(IccsModel model){
        for (CrcsObserver observer : observers.values()){
            // The copy is made inside the loop, once per observer, and the caller's model object
            // itself is not handed on.
            IccsModel ipPo = (IccsModel) DeepClone.deepClone(model);
            observer.ownerDataNotify(ipPo);
        }
    }
}
