/*
 * Drives two CAN channels, can0 and can1, from one screen with bitrate spinners, send fields and
 * receive displays. A HandlerThread runs every reconfiguration: message what 0 or 1 selects the
 * channel and arg1 carries the bitrate. Each message stops that channel's worker, releases the
 * channel, takes the interface down and up at the new rate, recreates the YchCan and starts a new
 * worker. Each worker polls about every millisecond: it drains its send queue, filled by button
 * clicks on the UI thread, then tries one receive and posts any frame to the UI. Volatile flags
 * coordinate stopping, and onDestroy tears everything down on the handler thread.
 */
package com.fenrania.road.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.ych.demo.CanUtil;
import com.android.ych.demo.YchCan;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.fenrania.road.R;
import com.fenrania.road.ui.activity.TitledActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YhhCanActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "YhhCanActivity";

    EditText sendData0,sendData1;

    Spinner spcan0,spcan1;
    EditText etcan0,etcan1;

    // can object
    YchCan can0,can1;
    /**
     * Current bitrate strings, compared with entries of R.array.can_bandrate and parsed to int
     * before use.
     */
    String can0bandrate,can1bandrate;

    /**
     * Bound to the "can" HandlerThread, so reconfigurations and the final teardown run one at a
     * time and never overlap on this thread.
     */
    Handler m3rdHandler;

    /**
     * running asks a worker to keep looping; threadalive stays true until the worker has left its
     * loop. Both are volatile so that changes made on the handler thread are seen by the workers.
     */
    volatile boolean mcan0running =true, mcan0threadalive =false;
    volatile boolean mcan1running =true, mcan1threadalive =false;
    /**
     * Global stop for both workers, cleared in onDestroy.
     */
    volatile boolean mrunning =true;

    /**
     * Synchronized because the UI thread adds to these queues while the worker threads remove from
     * them.
     */
    List<String> mCan0SendList = Collections.synchronizedList(new ArrayList<String>());
    List<String> mCan1SendList = Collections.synchronizedList(new ArrayList<String>());


    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhhcan);

        //启动的一个线程，用于处理 can0 以及 can1 的相关选项的设置等
        HandlerThread ht = new HandlerThread("can");
        ht.start();
        m3rdHandler=new CanHandler(ht.getLooper());
        sendData0=findViewById(R.id.can0Data);
        sendData1=findViewById(R.id.can1Data);
        findViewById(R.id.send0).setOnClickListener(this);
        findViewById(R.id.send1).setOnClickListener(this);

        // can bitrate choose
        spcan0 = findViewById(R.id.spcan0);
        spcan1 = findViewById(R.id.spcan1);

        etcan0 = findViewById(R.id.etcan0);
        etcan1 = findViewById(R.id.etcan1);

        // can init
        can0bandrate=new YchCan("can0", 0).CanGetBitrate();
        // The current rate is read through a throwaway YchCan built with bitrate 0;
        // Integer.parseInt throws if the returned string is not numeric.
        can0 = new YchCan("can0", Integer.parseInt(can0bandrate));
        // Only queues the bring-up; the handler starts the worker after two one-second sleeps, so
        // nothing is sent or received until then.
        Message.obtain(m3rdHandler, 0, Integer.parseInt(can0bandrate), 0).sendToTarget();

        can1bandrate=new YchCan("can1", 0).CanGetBitrate();
        can1 = new YchCan("can1", Integer.parseInt(can1bandrate));
        Message.obtain(m3rdHandler, 1, Integer.parseInt(can1bandrate), 0).sendToTarget();

        //set default choose
        if (can0bandrate.equals(getResources().getStringArray(R.array.can_bandrate)[0])) {
            // Preselects the spinner entry matching the current rate; if none of the first four
            // entries match, the spinner keeps its default.
            spcan0.setSelection(0,true);
        } else if (can0bandrate.equals(getResources().getStringArray(R.array.can_bandrate)[1])) {
            spcan0.setSelection(1,true);
        } else if (can0bandrate.equals(getResources().getStringArray(R.array.can_bandrate)[2])) {
            spcan0.setSelection(2,true);
        } else if (can0bandrate.equals(getResources().getStringArray(R.array.can_bandrate)[3])) {
            spcan0.setSelection(3,true);
        }

        if (can1bandrate.equals(getResources().getStringArray(R.array.can_bandrate)[0])) {
            spcan1.setSelection(0,true);
        } else if (can1bandrate.equals(getResources().getStringArray(R.array.can_bandrate)[1])) {
            spcan1.setSelection(1,true);
        } else if (can1bandrate.equals(getResources().getStringArray(R.array.can_bandrate)[2])) {
            spcan1.setSelection(2,true);
        } else if (can1bandrate.equals(getResources().getStringArray(R.array.can_bandrate)[3])) {
            spcan1.setSelection(3,true);
        }

        spcan0.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String[] bandrates = getResources().getStringArray(R.array.can_bandrate);
                // Skips reconfiguration when the spinner reports the rate already in use, such as
                // a selection callback caused by the preselection above.
                if(!bandrates[position].equals(can0bandrate)) {
                    can0bandrate = bandrates[position];
                    // The handler thread stops the worker, waits for it and restarts the channel.
                    Message.obtain(m3rdHandler, 0, Integer.parseInt(can0bandrate), 0).sendToTarget();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spcan1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String[] bandrates = getResources().getStringArray(R.array.can_bandrate);
                if(!bandrates[position].equals(can1bandrate)) {
                    can1bandrate = bandrates[position];
                    // Queues a can1 reconfiguration the same way as for can0.
                    Message.obtain(m3rdHandler, 1, Integer.parseInt(can1bandrate), 0).sendToTarget();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onDestroy() {
        super.onDestroy();
        // Makes both worker loops exit at their next check, even before the handler runs the
        // teardown.
        mrunning = false;
        // Posted at the front so the teardown runs before any queued bitrate changes.
        m3rdHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                StopCan0();
                StopCan1();
                can0.CanUnInit();
                can1.CanUnInit();
                CanUtil.can0Down();
                CanUtil.can1Down();
                // Quitting the looper discards the messages still queued and ends the
                // HandlerThread.
                m3rdHandler.getLooper().quit();
            }
        });
    }

    class CanHandler extends Handler{
        public CanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 0: {
                    // arg1 is the bitrate; the log divides it by 1000, so 500000 prints as 500k.
                    int bandrate = msg.arg1;
                    Log.i(TAG,"set can 0 to " + bandrate/1000 + "k");
                    // The worker is stopped before CanUnInit so it never uses a channel that has
                    // been released.
                    StopCan0();
                    can0.CanUnInit();
                    // can0 init
                    Log.i(TAG, "can0stop");
                    CanUtil.can0Down();
                    // Each reconfiguration pauses one second after bringing the interface down and
                    // one second after bringing it up, so it blocks the handler thread for at
                    // least two seconds.
                    CanUtil.sleep(1000);
                    Log.i(TAG, "can0start");
                    CanUtil.can0Up(bandrate);
                    CanUtil.sleep(1000);
                    (can0 = new YchCan("can0", bandrate)).CanInit(null,null,0);
                    // Started only after the field holds the new instance, so the worker reads the
                    // reinitialised can0.
                    StartCan0();
                }break;
                case 1: {
                    int bandrate = msg.arg1;
                    Log.i(TAG,"set can 1 to " + bandrate/1000 + "k");
                    StopCan1();
                    can1.CanUnInit();
                    // can1 init
                    Log.i(TAG, "can1stop");
                    CanUtil.can1Down();
                    CanUtil.sleep(1000);
                    Log.i(TAG, "can1start");
                    CanUtil.can1Up(bandrate);
                    CanUtil.sleep(1000);
                    (can1 = new YchCan("can1", bandrate)).CanInit(null,null,0);
                    // Same order as for can0: the worker starts only after the field holds the new
                    // can1 instance.
                    StartCan1();
                }break;
            }
        }
    }
    /**
     * Clicks only queue non-empty text; the channel's worker thread does the actual send.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send0:
                String data0=sendData0.getEditableText().toString();
                if(!TextUtils.isEmpty(data0)){
                    mCan0SendList.add(data0);
                }
                break;
            case R.id.send1:
                String data=sendData1.getEditableText().toString();
                if(!TextUtils.isEmpty(data)){
                    mCan1SendList.add(data);
                }
                break;
        }
    }

    public void StartCan0(){
        Log.i(TAG,"StartCan0");
        // Marked alive before the thread starts, so a StopCan0 called right afterwards waits for
        // it instead of returning at once.
        mcan0threadalive = true;
        new Thread(){
            public void run() {
                mcan0threadalive = true;
                int count = 0;
                // Resetting this to true cannot lose a stop request, because StopCan0 sets it
                // false again every 10 ms while the worker is alive.
                mcan0running = true;
                while(mcan0running && mrunning){
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG,"can0.CanSend   count:"+ count);
                    // Drains the whole queue each pass; count goes up once per sent item, is
                    // passed as CanSend's first argument and starts again at 0 in each new worker.
                    while(mCan0SendList.size() > 0) {
                        String data = mCan0SendList.remove(0);
                        Log.i(TAG,"can0.CanSend  :"+ data);
                        // getBytes encodes the text with the platform default charset.
                        can0.CanSend(count++,data.getBytes(),0,0);
                    }

                    // A result of zero or more counts as a received frame; a negative result logs
                    // "no data" and the loop continues.
                    if (can0.CanRecv() >= 0){
                        // Copied into final locals so the UI runnable shows this frame even if the
                        // worker receives another one before the runnable runs.
                        final int canid = can0.GetCanID();
                        final byte[] buf = can0.GetCanRecvBuff();
                        Log.e(TAG, "can 0[" + String.format("%04x", canid) + "]:" + ByteUtils.bytesToHex(buf));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etcan0.setText(Integer.toString(canid)+":"+ByteUtils.bytesToHex(buf));
                            }
                        });
                    } else {
                        Log.e(TAG, "can 0 no data");
                    }
                }
                // Clearing this lets a waiting StopCan0 return.
                mcan0threadalive = false;
            }
        }.start();
    }

    public void StopCan0(){
        // Busy-waits on the calling thread, polling every 10 ms, and returns at once when no
        // worker is alive; it is called on the handler thread, so the UI thread does not block
        // here.
        while (mcan0threadalive)
        {
            mcan0running = false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors StartCan0 for channel 1, with its own flags and send queue.
     */
    public void StartCan1(){
        mcan1threadalive = true;
        new Thread(){
            public void run() {
                mcan1threadalive = true;
                int count = 0;
                mcan1running = true;
                while(mcan1running && mrunning){
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG,"can1.CanSend   count:"+ count);
                    while(mCan1SendList.size() > 0) {
                        String data = mCan1SendList.remove(0);
                        Log.i(TAG,"can1.CanSend  :"+ data);
                        can1.CanSend(count++,data.getBytes(),0,0);
                    }
                    if (can1.CanRecv() >= 0) {
                        final int canid = can1.GetCanID();
                        final byte[] buf = can1.GetCanRecvBuff();
                        Log.e(TAG, "can 1[" + String.format("%04x", canid) + "]:" + ByteUtils.bytesToHex(buf));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                etcan1.setText(Integer.toString(canid) + ":" + ByteUtils.bytesToHex(buf));
                            }
                        });
                    } else {
                        Log.e(TAG, "can 1 no data");
                    }
                }
                mcan1threadalive = false;
            }
        }.start();
    }

    /**
     * Mirrors StopCan0, waiting on the channel 1 worker.
     */
    public void StopCan1(){
        while (mcan1threadalive)
        {
            mcan1running = false;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
