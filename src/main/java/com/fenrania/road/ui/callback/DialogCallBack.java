package com.fenrania.road.ui.callback;

/**
 * The item passed to click is untyped, so the receiver must cast it.
 */
public interface DialogCallBack {
    /*
        回调
        回调过程中传递对象
        适用于显示dialog，确认、取消回调操作
     */
    void click(Object item);

    /***取消*/
    void cancel();
}
