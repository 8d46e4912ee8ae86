/*
 * Shows and saves a page of calibration settings kept in ConfigUtil, split into six on/off
 * sections: K30, K, Evd, Pv, a type switch and a Fre range. onCreateView inflates the layout, then
 * initView binds the widgets and click listeners, and initData reads each stored flag and value
 * back into the switches and fields. A section's on/off state is kept only as the visibility of
 * its open icon. Tapping a row flips that icon, and the save handler and isOpenSectionsComplete
 * read the state back from the same icon. Saving checks every open section for blanks before it
 * writes field text and flags back to ConfigUtil.
 */
package com.fenrania.road.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * The _strSummary field written in getSummary belongs to BaseSettingFragment. Every widget field
 * below is bound once in initView and used by the listeners, initData and the open/close helpers.
 */
public class CommonFragment extends BaseSettingFragment {
    private static final String TAG = "CommonFragment";
    /**
     * Each section follows one pattern: a clickable row, an open icon and a close icon shown one
     * at a time, and, for every section except Type, a layout holding its input fields.
     */
    private RelativeLayout rlSwitchK30;//k30开关
    private ImageView ivSwitchOpenK30;//开
    private ImageView ivSwitchCloseK30;//关
    private LinearLayout layoutCommonK30;
    private RelativeLayout rlSwitchK;//K开关
    private ImageView ivSwitchOpenK;//开
    private ImageView ivSwitchCloseK;//关
    private LinearLayout layoutCommonK;
    private RelativeLayout rlSwitchEvd;//evd开关
    private ImageView ivSwitchOpenEvd;//开
    private ImageView ivSwitchCloseEvd;//关
    private LinearLayout layoutCommonEvd;
    private RelativeLayout rlSwitchPv;//pv开关
    private ImageView ivSwitchOpenPv;//开
    private ImageView ivSwitchClosePv;//关
    private LinearLayout layoutPvCommon;
    /**
     * The Pv section has just this one field, filled from a stored int and shown without decimals.
     */
    private EditText etTargetPv;//目标pv
    private RelativeLayout rlSwitchType;//测棒类型开关
    private ImageView ivSwitchOpenType;//开
    private ImageView ivSwitchCloseType;//关

    /**
     * The a/b coefficient fields for K, K30 and Evd are filled with four decimals in initData and
     * saved only when their section is open.
     */
    private EditText etKb, etKa, etK30b, etK30a, etEvdb, etEvda;//公式系数

    /**
     * Per-section minimum fields. Like the coefficients, they are shown with four decimals.
     */
    private EditText etK30Min, etKMin, etEvdMin;//合理回传阈值
    private Button btnSave;
    /**
     * Set in onAttach from the host context.
     */
    private Activity mActivity;

    private RelativeLayout rlSwitchFre;//中碳含量获取系数
    private ImageView ivSwitchOpenFre;//开
    private ImageView ivSwitchCloseFre;//关
    private LinearLayout layoutFreCommon;//中碳各部分r1-r2

    /**
     * The Fre section's weak and heavy min/max fields, shown with two decimals and only while the
     * Fre section is open.
     */
    private EditText etWeakMin, etWeakMax, etHeavyMin, etHeavyMax;

    /**
     * These are bound at the very end of initView, after the save listener is installed. That
     * works because the listener reads them only when clicked, and initData, which fills them,
     * runs after initView has finished.
     */
    private EditText etK30Target, etKTarget, etEvdTarget;//目标检测电阻值

    /**
     * Casts the host context to Activity, so attaching this fragment to a context that is not an
     * Activity throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public String getSummary() {
        // Rebuilds the inherited summary field from a string resource on every call, reading
        // resources through the application of the activity held in BaseApp.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.commoncheck_calibration);
        return _strSummary;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the returned view itself. initView must run
        // before initData, because initData writes into the widgets that initView looks up.
        View view = inflater.inflate(R.layout.fragment_common, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {

        //中碳含量获取系数
        rlSwitchFre = (RelativeLayout) view.findViewById(R.id.rl_switchfre_commonfragment);
        rlSwitchFre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the open icon is visible the section is on, so isOpen becomes false and the
                // section closes; otherwise it opens. Each tap therefore flips the current state.
                boolean isOpen = ivSwitchOpenFre.getVisibility() == View.VISIBLE ? false : true;
                openFreCommon(isOpen);
            }
        });
        ivSwitchCloseFre = (ImageView) view.findViewById(R.id.iv_switchfre_close_commonfragment);
        ivSwitchOpenFre = (ImageView) view.findViewById(R.id.iv_switchfre_open_commonfragment);
        layoutFreCommon = (LinearLayout) view.findViewById(R.id.layoutFre_commonfragment);

        etWeakMin = (EditText)view.findViewById(R.id.et_weakMin_commonfragment);
        etWeakMax = (EditText)view.findViewById(R.id.et_weakMax_commonfragment);
        etHeavyMin = (EditText)view.findViewById(R.id.et_heavyMin_commonfragment);
        etHeavyMax = (EditText)view.findViewById(R.id.et_heavyMax_commonfragment);

        //K30
        rlSwitchK30 = (RelativeLayout)view.findViewById(R.id.rl_switch_k30_commonfragment);
        ivSwitchOpenK30 = (ImageView) view.findViewById(R.id.iv_switch_open_k30_commonfragment);
        ivSwitchCloseK30 = (ImageView) view.findViewById(R.id.iv_switch_close_k30_commonfragment);
        layoutCommonK30 = (LinearLayout)view.findViewById(R.id.layout_k30_commonfragment);
        // Same flip as the Fre row, driven by the K30 open icon.
        rlSwitchK30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOpen = ivSwitchOpenK30.getVisibility() == View.VISIBLE ? false : true;
                openCommonK30(isOpen);
            }
        });

        //K
        rlSwitchK = (RelativeLayout) view.findViewById(R.id.rl_switch_k_commonfragment);
        ivSwitchOpenK = (ImageView) view.findViewById(R.id.iv_switch_open_k_commonfragment);
        ivSwitchCloseK = (ImageView) view.findViewById(R.id.iv_switch_close_k_commonfragment);
        layoutCommonK = (LinearLayout)view.findViewById(R.id.layout_k_commonfragment);
        // Same flip for the K section, using its own icon and layout.
        rlSwitchK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOpen = ivSwitchOpenK.getVisibility() == View.VISIBLE ? false : true;
                openCommonK(isOpen);
            }
        });

        //evd
        rlSwitchEvd = (RelativeLayout) view.findViewById(R.id.rl_switch_evd_commonfragment);
        ivSwitchOpenEvd = (ImageView) view.findViewById(R.id.iv_switch_open_evd_commonfragment);
        ivSwitchCloseEvd = (ImageView) view.findViewById(R.id.iv_switch_close_evd_commonfragment);
        layoutCommonEvd = (LinearLayout)view.findViewById(R.id.layout_evd_commonfragment);
        // Same flip for the Evd section.
        rlSwitchEvd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOpen = ivSwitchOpenEvd.getVisibility() == View.VISIBLE ? false : true;
                openCommonEvd(isOpen);
            }
        });

        //pv (C)
        rlSwitchPv = (RelativeLayout) view.findViewById(R.id.rl_switchpv_commonfragment);
        ivSwitchOpenPv = (ImageView) view.findViewById(R.id.iv_switchpv_open_commonfragment);
        ivSwitchClosePv = (ImageView) view.findViewById(R.id.iv_switchpv_close_commonfragment);
        layoutPvCommon = (LinearLayout)view.findViewById(R.id.layoutPv_commonfragment);
        // Same flip for the Pv section, whose layout holds etTargetPv.
        rlSwitchPv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOpen = ivSwitchOpenPv.getVisibility() == View.VISIBLE ? false : true;
                openPvCommon(isOpen);
            }
        });
        etTargetPv = (EditText) view.findViewById(R.id.et_targetPv_commonfragment);

        //测棒类型
        rlSwitchType = (RelativeLayout) view.findViewById(R.id.rl_switchtype_commonfragment);
        ivSwitchOpenType = (ImageView) view.findViewById(R.id.iv_switchtype_open_commonfragment);
        ivSwitchCloseType = (ImageView) view.findViewById(R.id.iv_switchtype_close_commonfragment);
        // The Type row flips only its two icons, because this section has no layout of fields.
        rlSwitchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOpen = ivSwitchOpenType.getVisibility() == View.VISIBLE ? false : true;
                openTypeCommon(isOpen);
            }
        });

        //公式系数
        etKb = (EditText) view.findViewById(R.id.et_kb_commonfragment);
        etKa = (EditText) view.findViewById(R.id.et_ka_commonfragment);
        etK30b = (EditText) view.findViewById(R.id.et_k30b_commonfragment);
        etK30a = (EditText) view.findViewById(R.id.et_k30a_commonfragment);
        etEvdb = (EditText) view.findViewById(R.id.et_evdb_commonfragment);
        etEvda = (EditText) view.findViewById(R.id.et_evda_commonfragment);

        ///合理回传阈值
        etKMin = (EditText) view.findViewById(R.id.et_kmin_commonfragment);
        etK30Min = (EditText) view.findViewById(R.id.et_k30min_commonfragment);
        etEvdMin = (EditText) view.findViewById(R.id.et_evdmin_commonfragment);

        //保存
        btnSave = (Button) view.findViewById(R.id.btn_save_commonfragment);
        // Sections are handled in a fixed order: K30, K, Evd, Pv, Type, Fre. Every open section
        // is checked for empty fields first, so nothing goes to ConfigUtil unless all of them
        // are filled in.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check covers every open section before anything is written. For example, a
                // blank Fre field stops the save before any K30 value is stored, so a failed save
                // leaves ConfigUtil untouched.
                if(!isOpenSectionsComplete()){
                    ToastUtil.showMsg("请填写完整");
                    return;
                }
                // The open state is read from icon visibility, the same way the row toggles read
                // it.
                boolean isOpenK30 = ivSwitchOpenK30.getVisibility() == View.VISIBLE ? true : false;
                if(isOpenK30){
                    String k30M = etK30Min.getText().toString();
                    String k30b = etK30b.getText().toString();
                    String k30a = etK30a.getText().toString();
                    String k30Target = etK30Target.getText().toString();
                    if(TextUtils.isEmpty(k30b) || TextUtils.isEmpty(k30a) || TextUtils.isEmpty(k30M) || TextUtils.isEmpty(k30Target)){
                        ToastUtil.showMsg("请填写完整");
                        return;
                    }
                    // The raw typed text is passed to the setters, but initData reads the same
                    // values back as float. Any parsing is done inside ConfigUtil.
                    ConfigUtil.getInstance().setK30BCommon(k30b);
                    ConfigUtil.getInstance().setK30ACommon(k30a);
                    ConfigUtil.getInstance().setK30MinCommon(k30M);
                    ConfigUtil.getInstance().setK30TargetCommon(k30Target);
                }
                // The flag is written whether the section is open or closed. A closed section
                // writes only its flag, so its previously stored values stay in ConfigUtil and
                // initData still loads them into the hidden fields.
                ConfigUtil.getInstance().setIsOpenCommonK30(isOpenK30);

                boolean isOpenK = ivSwitchOpenK.getVisibility() == View.VISIBLE ? true : false;
                if(isOpenK){
                    String kb = etKb.getText().toString();
                    String ka = etKa.getText().toString();
                    String kM = etKMin.getText().toString();
                    String kTarget = etKTarget.getText().toString();
                    if(TextUtils.isEmpty(kb) || TextUtils.isEmpty(ka) || TextUtils.isEmpty(kM) || TextUtils.isEmpty(kTarget)){
                        ToastUtil.showMsg("请填写完整");
                        return;
                    }
                    ConfigUtil.getInstance().setKBCommon(kb);
                    ConfigUtil.getInstance().setKACommon(ka);
                    ConfigUtil.getInstance().setKMinCommon(kM);
                    ConfigUtil.getInstance().setKTargetCommon(kTarget);
                }
                // Same as K30: the values are saved only when open, and the flag is saved in both
                // cases.
                ConfigUtil.getInstance().setIsOpenCommonK(isOpenK);

                boolean isOpenEvd = ivSwitchOpenEvd.getVisibility() == View.VISIBLE ? true : false;
                if(isOpenEvd){
                    String evdb = etEvdb.getText().toString();
                    String evda = etEvda.getText().toString();
                    String evdM = etEvdMin.getText().toString();
                    String evdTarget = etEvdTarget.getText().toString();
                    if(TextUtils.isEmpty(evdb) || TextUtils.isEmpty(evda) || TextUtils.isEmpty(evdM) || TextUtils.isEmpty(evdTarget)){
                        ToastUtil.showMsg("请填写完整");
                        return;
                    }
                    ConfigUtil.getInstance().setEvdBCommon(evdb);
                    ConfigUtil.getInstance().setEvdACommon(evda);
                    ConfigUtil.getInstance().setEvdMinCommon(evdM);
                    ConfigUtil.getInstance().setEvdTargetCommon(evdTarget);
                }
                // Evd follows the same store-then-flag order as K30 and K.
                ConfigUtil.getInstance().setIsOpenCommonEvd(isOpenEvd);

                boolean isOpenPv = ivSwitchOpenPv.getVisibility() == View.VISIBLE ? true : false;
                if(isOpenPv){
                    String targetPv = etTargetPv.getText().toString();
                    if(TextUtils.isEmpty(targetPv)){
                        ToastUtil.showMsg("请填写完整");
                        return;
                    }
                    // Stored as text here, but read back through getTargetPvCommon as an int.
                    ConfigUtil.getInstance().setTargetPvCommon(targetPv);
                }
                ConfigUtil.getInstance().setIsOpenPvCommon(isOpenPv);

                boolean isOpenType = ivSwitchOpenType.getVisibility() == View.VISIBLE ? true : false;
                // Type has no fields, so only its flag is saved, and isOpenSectionsComplete has no
                // check for it.
                ConfigUtil.getInstance().setIsOpenTypeCommon(isOpenType);

                boolean isOpenFre = ivSwitchOpenFre.getVisibility() == View.VISIBLE ? true : false;
                if(isOpenFre){
                    String weakMin = etWeakMin.getText().toString();
                    String weakMax = etWeakMax.getText().toString();
                    String heavyMin = etHeavyMin.getText().toString();
                    String heavyMax = etHeavyMax.getText().toString();
                    if(TextUtils.isEmpty(weakMin) || TextUtils.isEmpty(weakMax) || TextUtils.isEmpty(heavyMin) || TextUtils.isEmpty(heavyMax)){
                        ToastUtil.showMsg("请填写完整");
                        return;
                    }

                    // The four Fre range values are stored as typed. Nothing here checks that a
                    // min is not above its max.
                    ConfigUtil.getInstance().setWeakMinCommon(weakMin);
                    ConfigUtil.getInstance().setWeakMaxCommon(weakMax);
                    ConfigUtil.getInstance().setHeavyMinCommon(heavyMin);
                    ConfigUtil.getInstance().setHeavyMaxCommon(heavyMax);
                }
                ConfigUtil.getInstance().setIsOpenFreCommon(isOpenFre);

                // Shown only when no section returned early, after every flag has been written.
                ToastUtil.showMsg("保存成功");
            }
        });


        //检测的电阻值
        etK30Target = (EditText)view.findViewById(R.id.et_k30target_commonfragment);
        etKTarget = (EditText)view.findViewById(R.id.et_ktarget_commonfragment);
        etEvdTarget = (EditText)view.findViewById(R.id.et_evdtarget_commonfragment);
    }

    /**
     * Returns false as soon as an open section has any empty field; closed sections are skipped
     * whatever their fields hold. TextUtils.isEmpty is true only for null or zero length, so a
     * field holding only spaces counts as filled. Example: K30 closed with all fields blank and K
     * open with all four filled gives true.
     */
    private boolean isOpenSectionsComplete() {
        if (ivSwitchOpenK30.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(etK30b.getText()) || TextUtils.isEmpty(etK30a.getText())
                || TextUtils.isEmpty(etK30Min.getText()) || TextUtils.isEmpty(etK30Target.getText()))) {
            return false;
        }
        if (ivSwitchOpenK.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(etKb.getText()) || TextUtils.isEmpty(etKa.getText())
                || TextUtils.isEmpty(etKMin.getText()) || TextUtils.isEmpty(etKTarget.getText()))) {
            return false;
        }
        if (ivSwitchOpenEvd.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(etEvdb.getText()) || TextUtils.isEmpty(etEvda.getText())
                || TextUtils.isEmpty(etEvdMin.getText()) || TextUtils.isEmpty(etEvdTarget.getText()))) {
            return false;
        }
        // Pv needs only its single target field.
        if (ivSwitchOpenPv.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etTargetPv.getText())) {
            return false;
        }
        // Sections are checked in the order K30, K, Evd, Pv, Fre.
        if (ivSwitchOpenFre.getVisibility() == View.VISIBLE && (TextUtils.isEmpty(etWeakMin.getText()) || TextUtils.isEmpty(etWeakMax.getText())
                || TextUtils.isEmpty(etHeavyMin.getText()) || TextUtils.isEmpty(etHeavyMax.getText()))) {
            return false;
        }
        return true;
    }

    /**
     * Switch states are applied first and field values after. Closed layouts are only GONE, not
     * removed, so their fields are still filled, and reopening a section shows the stored values
     * at once.
     */
    private void initData() {
        boolean isOpenK30 = ConfigUtil.getInstance().getIsOpenCommonK30();
        openCommonK30(isOpenK30);
        boolean isOpenK = ConfigUtil.getInstance().getIsOpenCommonK();
        openCommonK(isOpenK);
        boolean isOpenEvd = ConfigUtil.getInstance().getIsOpenCommonEvd();
        openCommonEvd(isOpenEvd);

        // Each getter returns a float, which the setText calls below format for display.
        float k30b = ConfigUtil.getInstance().getK30BCommon();
        float k30a = ConfigUtil.getInstance().getK30ACommon();
        float kb = ConfigUtil.getInstance().getKBCommon();
        float ka = ConfigUtil.getInstance().getKACommon();
        float evdb = ConfigUtil.getInstance().getEvdBCommon();
        float evda = ConfigUtil.getInstance().getEvdACommon();
        float k30M = ConfigUtil.getInstance().getK30MinCommon();
        float KMin = ConfigUtil.getInstance().getKMinCommon();
        float evdMin = ConfigUtil.getInstance().getEvdMinCommon();
        float kTarget = ConfigUtil.getInstance().getKTargetCommon();
        float k30Target = ConfigUtil.getInstance().getK30TargetCommon();
        float evdTarget = ConfigUtil.getInstance().getEvdTargetCommon();

        // Coefficients and minimum values use the pattern "0.0000".
        etK30b.setText(DecimalConvert.numberFormat(k30b, "0.0000"));
        etK30a.setText(DecimalConvert.numberFormat(k30a, "0.0000"));
        etKb.setText(DecimalConvert.numberFormat(kb, "0.0000"));
        etKa.setText(DecimalConvert.numberFormat(ka, "0.0000"));
        etEvdb.setText(DecimalConvert.numberFormat(evdb, "0.0000"));
        etEvda.setText(DecimalConvert.numberFormat(evda, "0.0000"));
        etK30Min.setText(DecimalConvert.numberFormat(k30M, "0.0000"));
        etKMin.setText(DecimalConvert.numberFormat(KMin, "0.0000"));
        etEvdMin.setText(DecimalConvert.numberFormat(evdMin, "0.0000"));

        boolean isOpenPv = ConfigUtil.getInstance().getIsOpenPvCommon();
        // The only int setting here, formatted with the pattern "0".
        int targetPv = ConfigUtil.getInstance().getTargetPvCommon();

        etTargetPv.setText(DecimalConvert.numberFormat(targetPv, "0"));
        // For Pv the field is filled before the switch is applied, the reverse of K30, K and Evd.
        // Both orders end in the same state, because the fields are filled whether the section is
        // open or not.
        openPvCommon(isOpenPv);

        boolean isOpenType = ConfigUtil.getInstance().getIsOpenTypeCommon();
        openTypeCommon(isOpenType);

        boolean isOpenFre = ConfigUtil.getInstance().getIsOpenFreCommon();
        // The Fre switch is applied before its four range fields are filled below.
        openFreCommon(isOpenFre);

        float weakMin = ConfigUtil.getInstance().getWeakMinCommon();
        float weakMax = ConfigUtil.getInstance().getWeakMaxCommon();
        float heavyMin = ConfigUtil.getInstance().getHeavyMinCommon();
        float heavyMax = ConfigUtil.getInstance().getHeavyMaxCommon();
        // The Fre ranges and the three target values use the two-decimal pattern "0.00".
        etWeakMin.setText(DecimalConvert.numberFormat(weakMin,"0.00"));
        etWeakMax.setText(DecimalConvert.numberFormat(weakMax,"0.00"));
        etHeavyMin.setText(DecimalConvert.numberFormat(heavyMin,"0.00"));
        etHeavyMax.setText(DecimalConvert.numberFormat(heavyMax,"0.00"));
        // The target fields use two decimals, unlike the four-decimal coefficients and minimums of
        // the same section.
        etK30Target.setText(DecimalConvert.numberFormat(k30Target,"0.00"));
        etKTarget.setText(DecimalConvert.numberFormat(kTarget,"0.00"));
        etEvdTarget.setText(DecimalConvert.numberFormat(evdTarget,"0.00"));

    }

    /**
     * The icons swap with INVISIBLE, so the row keeps its size, while the field layout uses GONE,
     * so a closed section takes no space. The open icon's visibility set here is the state the
     * toggles and the save path read later.
     */
    private void openCommonK30(boolean isOpen){
        if (!isOpen) {
            ivSwitchOpenK30.setVisibility(View.INVISIBLE);
            ivSwitchCloseK30.setVisibility(View.VISIBLE);
            layoutCommonK30.setVisibility(View.GONE);

        } else {
            ivSwitchOpenK30.setVisibility(View.VISIBLE);
            ivSwitchCloseK30.setVisibility(View.INVISIBLE);
            layoutCommonK30.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same show/hide pattern as openCommonK30, applied to the K section.
     */
    private void openCommonK(boolean isOpen){
        if (!isOpen) {
            ivSwitchOpenK.setVisibility(View.INVISIBLE);
            ivSwitchCloseK.setVisibility(View.VISIBLE);
            layoutCommonK.setVisibility(View.GONE);

        } else {
            ivSwitchOpenK.setVisibility(View.VISIBLE);
            ivSwitchCloseK.setVisibility(View.INVISIBLE);
            layoutCommonK.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern for the Evd section.
     */
    private void openCommonEvd(boolean isOpen){
        if (!isOpen) {
            ivSwitchOpenEvd.setVisibility(View.INVISIBLE);
            ivSwitchCloseEvd.setVisibility(View.VISIBLE);
            layoutCommonEvd.setVisibility(View.GONE);

        } else {
            ivSwitchOpenEvd.setVisibility(View.VISIBLE);
            ivSwitchCloseEvd.setVisibility(View.INVISIBLE);
            layoutCommonEvd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern for the Pv section, whose layout holds the target field.
     */
    private void openPvCommon(boolean isOpen){
        if (!isOpen) {
            ivSwitchOpenPv.setVisibility(View.INVISIBLE);
            ivSwitchClosePv.setVisibility(View.VISIBLE);
            layoutPvCommon.setVisibility(View.GONE);

        } else {
            ivSwitchOpenPv.setVisibility(View.VISIBLE);
            ivSwitchClosePv.setVisibility(View.INVISIBLE);
            layoutPvCommon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps only the two icons, because the Type section has no field layout to show or hide.
     */
    private void openTypeCommon(boolean isOpen){
        if (!isOpen) {
            ivSwitchOpenType.setVisibility(View.INVISIBLE);
            ivSwitchCloseType.setVisibility(View.VISIBLE);

        } else {
            ivSwitchOpenType.setVisibility(View.VISIBLE);
            ivSwitchCloseType.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same pattern as the other sections, showing or hiding the Fre range fields.
     */
    private void openFreCommon(boolean isOpen){
        if (!isOpen) {
            ivSwitchOpenFre.setVisibility(View.INVISIBLE);
            ivSwitchCloseFre.setVisibility(View.VISIBLE);
            layoutFreCommon.setVisibility(View.GONE);

        } else {
            ivSwitchOpenFre.setVisibility(View.VISIBLE);
            ivSwitchCloseFre.setVisibility(View.INVISIBLE);
            layoutFreCommon.setVisibility(View.VISIBLE);
        }
    }
}
