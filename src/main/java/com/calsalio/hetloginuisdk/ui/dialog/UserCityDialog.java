/*
 * Lets the user pick a region on scroll wheels, either a province only or a province, city and
 * district. Wheel changes cascade: a new province reloads the city wheel, a new city reloads the
 * district wheel, and each step records the selected name in a field. Confirming hands the three
 * fields to the callback and closes the dialog; cancel only closes it. select() sets the initial
 * wheel positions after construction.
 */
package com.calsalio.hetloginuisdk.ui.dialog;

import android.content.Context;
import android.view.View;

import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;
import com.calsalio.ui.sdk.wheelview.OnWheelChangedListener;
import com.calsalio.ui.sdk.wheelview.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择器的对话框
 */

public class UserCityDialog extends BaseWheelViewDialog implements OnWheelChangedListener {
    private final String TAG4 = UserCityDialog.class.getName();
    //当前显示的省份的列表
    private List<String> provinceList = new ArrayList<>();

    //当前显示城市列表
    private List<String> cityList;

    //当前显示县列表
    private List<String> districtList;

    //当前选中的省份
    private String province;

    //当前选中的城市
    private String city;

    //当前选中的县
    private String district;

    /**
     * Cities keyed by province name; districtMap below is keyed by city name, not province.
     */
    private Map<String, List<String>> cityMap = new HashMap<>();

    private Map<String, List<String>> districtMap = new HashMap<>();

    private OnCitySelectCallBack callBack;

    // 1: 只显示省份, 0: 省市县三级
    private int mode = 0;


    public void setOnCitySelectCallBack(OnCitySelectCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Province-only mode: only the first wheel is used, so city and district are never set.
     */
    public UserCityDialog(Context context, List<String> provinceList) {
        super(context);
        mode = 1;//强制为1
        this.provinceList = provinceList;
        bindViews();
    }

    /**
     * Three-level mode; the maps are used as given and must contain the names shown on the wheels
     * for the cascade to find children.
     */
    public UserCityDialog(Context context, List<String> provinceList, Map<String, List<String>> cityMap,
                          Map<String, List<String>> districtMap) {
        super(context);
        mode = 0;
        this.provinceList = provinceList;
        this.cityMap = cityMap;
        this.districtMap = districtMap;
        bindViews();
    }

    /**
     * 设置选中项
     * @param province  省
     * @param city      市
     * @param district  地区
     */
    public UserCityDialog select(String province, String city, String district) {
        // Names not found in the lists leave that wheel where it is. The city and district are
        // looked up by the names passed in, not by the current wheel contents.
        if (mode == 1) {
            if (provinceList.contains(province)) {
                wheelView1.setCurrentItem(provinceList.indexOf(province));
            }
        } else if (mode == 0) {
            if (provinceList.contains(province)) {
                wheelView1.setCurrentItem(provinceList.indexOf(province));

                if ((cityMap.get(province) != null) && (cityMap.get(province).contains(city))) {
                    wheelView2.setCurrentItem(cityMap.get(province).indexOf(city));
                }

                if ((districtMap.get(city) != null) && (districtMap.get(city).contains(district))) {
                    wheelView3.setCurrentItem(districtMap.get(city).indexOf(district));
                }
            }
        }
        return this;
    }

    @Override
    protected void createMenuLayout() {

    }

    @Override
    protected void onEverydayClick() {

    }

    @Override
    protected void onRepeatClick() {

    }

    @Override
    protected void onLeftClick() {
        dismiss();
    }

    @Override
    protected void onRightClick() {
        if (callBack != null) {
            // In province-only mode city and district are still null here.
            callBack.onCityClick(province, city, district);
        }
        dismiss();
    }

    /**
     * Runs from the constructors after the mode and data are set, so the wheels are built from the
     * lists passed in. In three-level mode the initial province, city and district are selected
     * from the first items of each list.
     */
    protected void bindViews() {
        titleView.setText("");
        if (leftButton != null) {
            leftButton.setVisibility(View.GONE);
        }
        wheelText1.setVisibility(View.GONE);
        wheelText2.setVisibility(View.GONE);
        wheelText3.setVisibility(View.GONE);
        if (mode == 1) {
            setViewType(WheelViewType.ONE);
            wheelView1.setViewAdapter(new ListWheelAdapter(getContext(), wheelView1, provinceList));
            wheelView1.setVisibleItems(5);
            wheelView1.addChangingListener(this);
            updateProvince();
        } else if (mode == 0) {
            setViewType(WheelViewType.THREE);
            wheelView1.setViewAdapter(new ListWheelAdapter(getContext(), wheelView1, provinceList));
            wheelView1.setVisibleItems(5);
            wheelView2.setVisibleItems(5);
            wheelView3.setVisibleItems(5);
            wheelView1.addChangingListener(this);
            wheelView2.addChangingListener(this);
            wheelView3.addChangingListener(this);
            updateProvince();
            updateCity();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each wheel refreshes only its own level and what lies below it.
        if (wheel == wheelView1) {
            updateProvince();
        } else if (wheel == wheelView2) {
            updateCity();
        } else if (wheel == wheelView3) {
            updateDistrict();
        }
    }

    /**
     * 更新省份
     */
    private void updateProvince() {
        // An empty province list leaves province unchanged and skips the cascade, which avoids
        // get() on an empty list.
        int pCurrent = wheelView1.getCurrentItem();
        if(provinceList.size() > 0) {
            province = provinceList.get(pCurrent);
            if (mode == 0) {
                updateCityList(province);
            }
        }
    }

    /**
     * 更新地级市
     */
    private void updateCity() {
        int pCurrent = wheelView2.getCurrentItem();
        try {
            // A province missing from cityMap gives a null list. The exception is caught and
            // clears both city and the district list. An index outside the list is handled the same way.
            city = cityMap.get(province).get(pCurrent);
            districtList = districtMap.get(city);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            districtList = null;
            city = null;
        }
        if (districtList == null) {
            districtList = new ArrayList<>();
        }
        // The district wheel is rebuilt and reset to the first item whenever the city changes, so
        // a stale district index is never reused.
        wheelView3.setViewAdapter(new ListWheelAdapter(getContext(), wheelView3, districtList));
        wheelView3.setCurrentItem(0);
        if (mode == 0) {
            updateDistrict();
        }
    }

    /**
     * 更新地级市
     */
    private void updateCityList(String country) {
        // A province with no cities gets an empty wheel instead of a null adapter list, then the
        // city and district are recomputed.
        cityList = cityMap.get(country);
        if (cityList == null) {
            cityList = new ArrayList<>();
        }
        wheelView2.setViewAdapter(new ListWheelAdapter(getContext(), wheelView2, cityList));
        wheelView2.setCurrentItem(0);
        if (mode == 0) {
            updateCity();
        }
    }

    /**
     * 更新县级区域
     */
    private void updateDistrict() {
        int mCurrent = wheelView3.getCurrentItem();
        List<String> currentDistricts = districtMap.get(city);
        // With no districts for the city the district becomes an empty string rather than null,
        // and the wheel index is not read.
        if (currentDistricts == null || currentDistricts.size() == 0) {
            district = "";
            return;
        }
        district = currentDistricts.get(mCurrent);
    }

    public interface OnCitySelectCallBack {
        void onCityClick(String province, String cityStr, String distrctStr);
    }

}
