/*
 * Builds the project-management screen: a ListView of labels beside one fragment container, with
 * the set of fragments chosen from configuration read once in onCreate. Login, site and device
 * rows always come first, and statistics, road import, material and config always come last. Five
 * rows are inserted when CRCS transfer is not CLOSE, a user row when ICCS transfer is not CLOSE,
 * and a result row when the common check flag is on. Labels come from each fragment's getSummary
 * in list order, so a row position is also an index into fragmentList. Only the login fragment is
 * attached at start; onItemClick hides the current fragment and adds or shows the chosen one,
 * tracking it in lastIndex.
 */
package com.fenrania.road.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.fragment.CheckResultFragment;
import com.fenrania.road.ui.fragment.CommonCheckFragment;
import com.fenrania.road.ui.fragment.ConfigFragment;
import com.fenrania.road.ui.fragment.CorrelaVerificaFragment;
import com.fenrania.road.ui.fragment.DeviceFragment;
import com.fenrania.road.ui.fragment.IccsUserFragment;
import com.fenrania.road.ui.fragment.LoginFragment;
import com.fenrania.road.ui.fragment.MaterialFragment;
import com.fenrania.road.ui.fragment.PeopleFragment;
import com.fenrania.road.ui.fragment.ProcessFragment;
import com.fenrania.road.ui.fragment.ResultFragement;
import com.fenrania.road.ui.fragment.RoadImportFragment;
import com.fenrania.road.ui.fragment.SiteFragment;
import com.fenrania.road.ui.fragment.StatisticsFragment;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProjectManagerActivity extends TitledActivity  implements View.OnClickListener, AdapterView.OnItemClickListener{
    //维护Fragment的集合
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    //上一个下标选择
    private int lastIndex = 0;

    //ListView列表
    private ListView listView;
    private String[] strs;
    private FragmentItemAdapter adapter;


    //工程管理
    private LoginFragment loginFragment;//用户
    private SiteFragment siteFragment;//标段
    private DeviceFragment deviceFragment;//绑定设备
    private CorrelaVerificaFragment correlaVerificaFragment;//关联校验
    private ProcessFragment processFragment;//工艺采集
    private CheckResultFragment checkResultFragment;//核查结果
    private CommonCheckFragment commonCheckFragment;
    private PeopleFragment peopleFragment;//人员
    private IccsUserFragment iccsUserFragment;
    private ResultFragement resultFragement;//结果
    private StatisticsFragment statisticsFragment;//统计
    private RoadImportFragment roadImportFragment;//设计桩导入
    private MaterialFragment materialFragment;//材料表
    private ConfigFragment configFragment;//配置


    private static final String TAG = "ProjectManagerActivity";

    private LinearLayout mIvBack;


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info);
        // Joins ActivityManager's stack; the back handler later ends the activity through the same
        // manager.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true,getResources().getString(R.string.menu_project),false,false);

        listView=findViewById(R.id.lv_project_table_cfg);
        listView.setOnItemClickListener(this);
        //用户
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        fragmentList.add(loginFragment);

        //标段
        if (siteFragment == null) {
            siteFragment = new SiteFragment();
        }
        fragmentList.add(siteFragment);

        //设备绑定
        if (deviceFragment == null) {
            deviceFragment = new DeviceFragment();
        }
        fragmentList.add(deviceFragment);

        //CRCS传输未关闭时显示的页面
        DeviceTransEnum isCrcsTrans = ConfigUtil.getInstance().getCrcsTrans();
        // Any value other than CLOSE counts as on; these five rows then take positions 3 to 7,
        // right after device.
        if (isCrcsTrans != DeviceTransEnum.CLOSE){

            //关联校验
            if (correlaVerificaFragment == null) {
                correlaVerificaFragment = new CorrelaVerificaFragment();
            }
            fragmentList.add(correlaVerificaFragment);

            //工艺采集
            if (processFragment == null) {
                processFragment = new ProcessFragment();
            }
            fragmentList.add(processFragment);

            //核查结果
            if (checkResultFragment == null) {
                checkResultFragment = new CheckResultFragment();
            }
            fragmentList.add(checkResultFragment);


            if(commonCheckFragment==null)
            {
                commonCheckFragment=new CommonCheckFragment();
            }
            fragmentList.add(commonCheckFragment);


            if(peopleFragment==null)
            {
                peopleFragment=new PeopleFragment();
            }
            fragmentList.add(peopleFragment);



        }

        //ICCS传输未关闭时显示用户页面
        DeviceTransEnum iccsTrans = ConfigUtil.getInstance().getIccsTrans();

        // When on, the ICCS user row follows the CRCS block, or follows device if that block is
        // off.
        if(iccsTrans!=DeviceTransEnum.CLOSE)
        {
            if(iccsUserFragment==null)
            {
                iccsUserFragment=new IccsUserFragment();
            }
            fragmentList.add(iccsUserFragment);

        }

        // Read once like the transfer settings; true inserts the result row just before
        // statistics.
        boolean iscommomCheck = ConfigUtil.getInstance().getIsOpenPvCommon();
        if (iscommomCheck)
        {
            //结果
            if(resultFragement==null)
            {
                resultFragement=new ResultFragement();
            }
            fragmentList.add(resultFragement);

        }

        //统计
        if(statisticsFragment==null)
        {
            statisticsFragment=new StatisticsFragment();
        }
        fragmentList.add(statisticsFragment);

        //设计桩导入

        if(roadImportFragment==null)
        {
            roadImportFragment=new RoadImportFragment();
        }
        fragmentList.add(roadImportFragment);

        //材料
        if(materialFragment==null)
        {
            materialFragment=new MaterialFragment();
        }
        fragmentList.add(materialFragment);

        //配置
        if(configFragment==null)
        {
            configFragment=new ConfigFragment();
        }
        fragmentList.add(configFragment);

        // The count runs from 7 with every optional group off to 14 with all on; for example, CRCS
        // on, ICCS off and the flag off gives 12 rows, with statistics at position 8.
        int size=fragmentList.size();
        strs=new String[size];
        Object[] objs=fragmentList.toArray();
        for(int i=0;i<size;i++){
            // Every fragment in the list must extend BaseSettingFragment, or this cast throws
            // during onCreate; row i gets the summary of fragment i.
            strs[i]= ((BaseSettingFragment)objs[i]).getSummary();
        }

        //默认加载第一个
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Leftover fragments in the container are removed only when the activity is being
        // recreated, so they do not stay under the newly added login fragment; a fresh start has
        // none.
        if (savedInstanceState != null) {
            for (Fragment f : fm.getFragments()) {
                if (f != null && f.getId() == R.id.frame_project_container_cfg) {
                    ft.remove(f);
                }
            }
        }
        // Only loginFragment is attached now, and it is always index 0, which is why lastIndex
        // starts at 0; the others are added on their first click.
        ft.add(R.id.frame_project_container_cfg,loginFragment).show(loginFragment).commit();
        adapter=new FragmentItemAdapter(ProjectManagerActivity.this,strs);
        listView.setAdapter(adapter);
        // Highlights row 0 to match the login fragment being shown.
        adapter.setDefselect(0);

        //返回
        mIvBack=findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ll_back:
                // Back is the only click handled here.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        //替换点击的fragment
        try {
            // Repeat clicks on the visible row are ignored.
            if(position != lastIndex){
                adapter.setDefselect(position);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                Fragment lastFragment = fragmentList.get(lastIndex);
                Fragment nextFragment = fragmentList.get(position);
                // Each fragment is added once; add, hide and show share one transaction, so the
                // switch happens in a single commit.
                if(!nextFragment.isAdded()){
                    ft.add(R.id.frame_project_container_cfg,nextFragment);
                }
                ft.hide(lastFragment);
                ft.show(nextFragment);
                ft.commit();

                // Redraws the rows so the highlight from setDefselect appears; lastIndex moves
                // only after the commit, so an exception above keeps the previous index.
                adapter.notifyDataSetChanged();
                //把当前位置赋值给上次点击过的位置
                lastIndex=position;
            }

        }
        catch (Exception e)
        {
            // The message is joined into the log string, so a null message is logged as "null".
            Log.e(TAG,"列表点击错误:"+e.getMessage());
        }
    }
}
