/*
 * Shows a calibration screen with a ListView of labels beside one container that holds whichever
 * of seven setting fragments is picked. initView builds the fragments in a fixed order, takes each
 * row label from the fragment's getSummary, and attaches only the first one. onItemClick then
 * hides the visible fragment and adds or shows the chosen one. A row position is also an index
 * into fragmentList, and lastIndex starts at 0 to match the fragment shown first, so the list
 * order, labels and lastIndex must stay in step.
 */
package com.fenrania.road.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.fragment.BladeCenterModelFragment;
import com.fenrania.road.ui.fragment.BladeLeftModelFragment;
import com.fenrania.road.ui.fragment.BladeRightModelFragment;
import com.fenrania.road.ui.fragment.CommonFragment;
import com.fenrania.road.ui.fragment.SpeedFragment;
import com.fenrania.road.ui.fragment.TJSFragment;
import com.fenrania.road.ui.fragment.TemperatureFragment;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalibrationActivity extends TitledActivity  implements AdapterView.OnItemClickListener, View.OnClickListener {

    //维护Fragment的集合
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    //上一个下标选择
    private int lastIndex = 0;

    //ListView列表
    private ListView listView;
    private String[] strs;
    private FragmentItemAdapter adapter;

    private TJSFragment tjsFragment;
    private TemperatureFragment temperatureFragment;
    private SpeedFragment speedFragment;
    private CommonFragment commonFragment;
    private BladeRightModelFragment rightModelFragment;
    private BladeLeftModelFragment leftModelFragment;
    private BladeCenterModelFragment centerModelFragment;
    private LinearLayout mIvBack;

    private static final String TAG = "CalibrationActivity";

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        // Joins ActivityManager's stack; the back handler later ends the activity through the same
        // manager.
        ActivityManager.getInstance().pushStack(this);
        // Runs after setContentView, since it looks up views in that layout.
        initView();
        setTitle(true,getResources().getString(R.string.strcalibration_cfg),false,false);
    }


    private void initView(){
        listView=findViewById(R.id.lv_calibration_table_cfg);
        listView.setOnItemClickListener(this);



        if (tjsFragment == null) {
            tjsFragment = new TJSFragment();
        }
        if (temperatureFragment == null) {
            temperatureFragment = new TemperatureFragment();
        }
        if (speedFragment == null) {
            speedFragment = new SpeedFragment();
        }

        if (commonFragment == null) {
            commonFragment = new CommonFragment();
        }
        if (centerModelFragment == null) {
            centerModelFragment = new BladeCenterModelFragment();
        }
       if (leftModelFragment == null) {
            leftModelFragment = new BladeLeftModelFragment();
        }
        if (rightModelFragment == null) {
            rightModelFragment = new BladeRightModelFragment();
        }

        // The add order fixes each fragment's row: 0 TJS, 1 temperature, 2 common, 3 speed, 4
        // center, 5 left, 6 right.
        fragmentList.add(tjsFragment);
        fragmentList.add(temperatureFragment);
        fragmentList.add(commonFragment);
        fragmentList.add(speedFragment);
        fragmentList.add(centerModelFragment);
        fragmentList.add(leftModelFragment);
        fragmentList.add(rightModelFragment);

        int size=fragmentList.size();
        strs=new String[size];
        Object[] objs=fragmentList.toArray();
        for(int i=0;i<size;i++){
            // Every fragment must extend BaseSettingFragment, or this cast throws
            // ClassCastException during onCreate; row i gets the summary of fragment i.
            strs[i]= ((BaseSettingFragment) objs[i]).getSummary();
        }

        //默认加载第一个
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After a recreation the FragmentManager can return fragments from the old instance still
        // in the container; removing them in this transaction keeps them from lying under the new
        // first fragment.
        List<Fragment> restored = fm.getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f != null && f.getId() == R.id.frame_calibration_container_cfg) {
                    ft.remove(f);
                }
            }
        }
        BaseSettingFragment curFragment = (BaseSettingFragment) objs[0];
        // Only fragment 0 is attached now; the others are added the first time their row is
        // clicked.
        ft.add(R.id.frame_calibration_container_cfg,curFragment).show(curFragment);
        ft.commit();
        adapter=new FragmentItemAdapter(CalibrationActivity.this,strs);
        listView.setAdapter(adapter);
        // Highlights row 0 to match the fragment just shown.
        adapter.setDefselect(0);
        //返回
        mIvBack=findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        //替换点击的fragment
        try {
            // A click on the row already shown does nothing.
            if(position != lastIndex){
                adapter.setDefselect(position);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                Fragment lastFragment = fragmentList.get(lastIndex);
                Fragment nextFragment = fragmentList.get(position);
                ft.hide(lastFragment);
                // A fragment is added only once; later visits just show it again, so its view and
                // state are kept between switches.
                if(!nextFragment.isAdded()){
                    ft.add(R.id.frame_calibration_container_cfg,nextFragment);
                }
                ft.show(nextFragment);
                ft.commit();

                // Redraws the rows so the highlight from setDefselect appears; lastIndex moves
                // only after this point, so if a step above throws it keeps the old index.
                adapter.notifyDataSetChanged();
                //把当前位置赋值给上次点击过的位置
                lastIndex=position;
            }

        }
        catch (Exception e)
        {
            // Appending an empty string turns a null exception message into the text "null" for
            // the log.
            Log.e(TAG,e.getMessage()+"");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
           case R.id.ll_back:
                // Back is the only click handled.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

}
