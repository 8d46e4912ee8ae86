/*
 * Runs a three-step automatic pile-matching sequence in a dialog, showing each step's progress in
 * a StepManager list. show() starts a worker thread that loads unfinished first piles from the
 * database and then blocks on a ManualResetEvent until setData() supplies a position or stop()
 * releases it. The worker posts STEP messages to mHandler to mark progress and always ends with an
 * ALL message. The Stop button also sends ALL, and mHandler passes ALL on to DialogCallBack.click
 * with the message's object.
 */
package com.fenrania.road.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.ManualResetEvent;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.view.step.StepItem;
import com.fenrania.road.ui.view.step.StepManager;

import java.util.List;

public class AutoPilingDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "AutoPilingDialog";
    /**
     * Message codes for mHandler: STEP marks progress in the step list, and ALL reports the end of
     * the sequence to the callback.
     */
    private static final int ALL = 2;
    private static final int STEP = 1;
    /**
     * Static and shared by every instance; it keeps show() from opening the dialog and starting a
     * second worker while it is true.
     */
    private static boolean isShow = false;

    private View view;
    private Activity mActivity;
    private Dialog dialog;
    private ListView lvSteps;
    private Button btnStop;
    private DialogCallBack callBack;
    private TaskThread taskThread;
    private ManualResetEvent event;
    private StepManager manager;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STEP:
                    manager.markStep(StepItem.StepState.SUCCESS);
                    break;
                case ALL:
                    if (callBack != null) {
                        // Carries msg.obj, which is null both from the Stop button and from the
                        // worker's finally block as written.
                        callBack.click(msg.obj);
                    }
                    break;
            }
        }
    };

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * One event per run, shared by setData() and the worker thread.
     */
    public AutoPilingDialog() {

        event = new ManualResetEvent();
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the first attached context; it has to be an Activity or the cast throws.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        super.onAttach(context);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.auto_piling_dialog, container);
        initView();
        return view;
    }

    private void initView() {
        lvSteps = (ListView) view.findViewById(R.id.lv_autopiling_steps);
        manager = new StepManager(mActivity, lvSteps);
        manager.setCallback(new StepManager.StepCallback() {
            @Override
            public void tasking(int position, Object data) {
                Log.d(TAG, "tasking:" + data.toString());
            }

            @Override
            public void clear() {
                Log.d(TAG, "clear");
            }

            @Override
            public void after() {
                Log.d(TAG, "after");
            }
        });

        // The three items match the three STEP messages a full run sends; the third runs whether
        // or not a position was received.
        manager.addData(new StepItem(StepItem.StepState.UNREADY, "获取未完成任务", 1));
        manager.addData(new StepItem(StepItem.StepState.UNREADY, "获取当前位置信息", 2));
        manager.addData(new StepItem(StepItem.StepState.UNREADY, "进行坐标匹配", 3));

        btnStop = (Button) view.findViewById(R.id.btn_autopiling_stop);
        btnStop.setOnClickListener(this);

    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {

        // The window is set up before super.onStart(), so it is already configured when the dialog
        // first appears.
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(attributes);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        super.onStart();
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    //region 对话框显示与关闭

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
            // stop() only runs when the dialog is showing at the time; otherwise the worker is
            // left running.
            stop();
        }
    }

    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), "AutoPilingDialog");
            isShow = true;
            // Starts the worker only when this call actually opens the dialog.
            start();
        }

    }
    //endregion

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_autopiling_stop:
                // Stop does not end the worker itself; it tells the callback, which decides what
                // to do, for example by calling dismissDialog().
                sendMessage(ALL, null);
                break;
        }
    }

    private void start() {
        // A new event and thread are made only when taskThread is null, as it is after stop(),
        // because a Thread object cannot be started twice.
        if (taskThread == null) {
            event = new ManualResetEvent();
            taskThread = new TaskThread();
        }
        taskThread.start();
    }

    private void stop() {
        try {
            if (taskThread != null) {
                // Clears the attachment before signalling, so a worker blocked in
                // waitUntilSignal() wakes up with a null position and skips the matching step.
                event.setAttachmentMsg(null);
                event.set();
                // A worker sleeping in Thread.sleep gets an InterruptedException, which its catch
                // logs before the finally sends ALL.
                taskThread.interrupt();
                Log.e(TAG, "stop:" + taskThread.isInterrupted());
            }
        } catch (Exception ex) {
            Log.e(TAG, "stop:" + ex.getMessage());
        } finally {
            taskThread = null;
        }
    }

    private void sendMessage(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    public void setData(Point2D data) {
        // The position is attached before set() so the worker reads it as soon as it wakes; the
        // call has to go to the event created by the most recent start().
        event.setAttachmentMsg(data);
        event.set();
    }

    class TaskThread extends Thread {

        @Override
        public void run() {

            PilePointModel unFinishPile = null;
            try {

                // region 从数据库中获取未完成任务，如果存在则扫描

                PilePointDao pilePointDao = new PilePointDaoImpl();
                // Selects only rows with IsFirst = 1 and IsFinish = 0, with both values given as
                // string arguments.
                SqlParam selectParam = new SqlParam.Builder("PilePointModel")
                        .selection("IsFirst = ? AND IsFinish = ?", new String[]{"1", "0"}).build();

                List<PilePointModel> list = pilePointDao.queryAll(selectParam);

                // With no rows the worker returns right away, but the finally block still sends
                // ALL, so the callback fires with no step marked.
                if (list.size() == 0) {
                    Log.e(TAG, "无未完成作业");
                    return;
                } else {
                    sendMessage(STEP, StepItem.StepState.SUCCESS);
                    Thread.sleep(1000);
                    // Blocks until setData() or stop() signals the event; there is no timeout, so
                    // the thread waits as long as neither is called.
                    event.waitUntilSignal();
                    Log.e(TAG, "waitUntilSignal");
                    Point2D point2D = (Point2D) event.getAttachmentMsg();
                    if (point2D != null) {
                        sendMessage(STEP, StepItem.StepState.SUCCESS);
                        Thread.sleep(1000);
                        Log.e(TAG, "获取位置信息:" + point2D.toString());
                        for (PilePointModel pilePointModel : list) {
                            // Half the diameter divided by 1000: a diameter of 800 gives 0.4, so a
                            // pile counts as matched when its design point lies closer than 0.4 to
                            // the reported point.
                            float pileQuality = pilePointModel.getPileDiameter() / 2000.0F;
                            float distance = (float) Math.sqrt(Math.pow(point2D.getX() - pilePointModel.getDesignX(), 2) + Math.pow(point2D.getY() - pilePointModel.getDesignY(), 2));
                            if (pileQuality > distance) {
                                Log.e(TAG, "获取匹配桩点:" + point2D.toString());
                            }
                        }
                    }
                    sendMessage(STEP, StepItem.StepState.SUCCESS);
                    Thread.sleep(1000);
                }

                // endregion
            } catch (Exception ex) {
                LogToFile.e(TAG, ":" + ex.getMessage());
            } finally {
                // Runs on every exit path, whether normal, early return or exception, so the
                // callback always gets exactly one ALL from each run.
                sendMessage(ALL, unFinishPile);
            }
        }
    }
}
