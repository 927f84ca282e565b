/*
 * Lets a logged-in user view and change their location: a country picked on a separate country
 * screen, a province-city-area or foreign state picked in a dialog, or a province and city looked
 * up by IP through the presenter. The province, city and area lookups come from a cache, then from
 * a presenter request, and then from a bundled raw JSON resource if the request fails or returns
 * nothing; the country list always comes from a bundled resource. The location is kept in the user
 * info's city string as "country:place", with the place parts joined by hyphens. Each change
 * rewrites that string, saves it through UserInfoManager and redraws the two item views from it.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.communitybase.GetLocationPresenter;
import com.calsalio.communitybase.PinyinConverter;
import com.calsalio.communitybase.ProvincesCache;
import com.calsalio.hetloginbizsdk.api.location.GetLocationContract;
import com.calsalio.hetloginbizsdk.api.location.GetLocationModelImpl;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.AreasEntity;
import com.calsalio.hetloginbizsdk.bean.CitiesEntity;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.bean.ProvincesBean;
import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.BaseHetLoginSDKActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserCityDialog;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.ui.sdk.ToastHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class UserLocationActivity extends BaseHetLoginSDKActivity<GetLocationPresenter, GetLocationModelImpl> implements GetLocationContract.View {
    public static final String TAG = UserLocationActivity.class.getSimpleName();
    /**
     * Request code for UserCountryActivity; onActivityResult only handles results that carry this
     * code.
     */
    private static int REQUEST_COUNTRY = 10;
    CommonTopBar topBar;
    /**
     * Chooses the dialog in showCityDialog: 0 uses the province, city and area maps, and 1 uses
     * the flat states list.
     */
    private int locationMode = 0; //0: China, 1: abroad
    private ItemView stateItemView;
    private ItemView cityItemView;
    private RelativeLayout currentLocationLayout;
    private HetUserInfoBean userInfo;
    /**
     * Filled by buildLocationMaps or loadCityData. Cities are keyed by name alone, so a later city
     * with the same name replaces the earlier area list.
     */
    private Map<String, List<String>> provinceToCities = new HashMap<String, List<String>>();
    private Map<String, List<String>> cityToAreas = new HashMap<String, List<String>>();
    /**
     * Appended to and never cleared, so each fill adds its provinces after any already present.
     */
    private List<String> provinces = new ArrayList<String>();
    /**
     * Replaced by each loadCountryData run; the country item opens the picker only while this list
     * is non-empty.
     */
    private List<UserCountryBean> countries = new ArrayList<>();
    private List<String> states = new ArrayList<>();
    private String currentCity = ""; //current city
    private String defaultCountry; //default country
    private String currentCountry; //current country
    private ProgressBar progressBar;


    @Override
    public int getLayoutId() {
        return R.layout.activity_account_location;
    }


    @Override
    public void initParams() {
        // The dialog is hidden by buildLocationMaps, or by the subscriber in loadLocationData on
        // the fallback path.
        showLoadingDialog("");
        // Reads the bundled country resource on the calling thread. It compares entries with
        // currentCountry, so initData must have set that field first.
        loadCountryData();
        // A cached list is used only when it is non-empty; otherwise the presenter request answers
        // through getCountryCitySuccess or getCountryCityFailed.
        if (ProvincesCache.hasCache(mContext)) {
            List<ProvincesBean> list = ProvincesCache.readProvinces(mContext);
            if (list != null && list.size() > 0) {
                buildLocationMaps(list);
            } else {
                requestCountryCity();
            }
        } else {
            requestCountryCity();
        }
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.user_info_location));
        resetTopBar();

        stateItemView = (ItemView) findViewById(R.id.itemview_location_state);
        stateItemView.setOnClickListener(this);
        cityItemView = (ItemView) findViewById(R.id.itemview_location_pro_city);
        cityItemView.setOnClickListener(this);
        progressBar = (ProgressBar)findViewById(R.id.location_pb);

        currentLocationLayout = (RelativeLayout)findViewById(R.id.rl_location_usecurrent);
        currentLocationLayout.setOnClickListener(this);

        // Must run after the item views are found, because updateLocationText writes into them.
        initData();
    }

    private void initData() {
        currentCountry = getString(R.string.china);
        defaultCountry = currentCountry;
        userInfo = UserInfoManager.getInstance().getCurrentUser();
        // May replace currentCountry with the saved country, so the mode test below follows the
        // stored location rather than the default.
        updateLocationText();
        if (currentCountry.equals(defaultCountry)) {
            locationMode = 0;
        } else {
            locationMode = 1;
        }
        states = new ArrayList<>();
    }


    /**
     * Parses the saved city string. "Japan:Tokyo" gives country Japan and city Tokyo. "Japan:"
     * splits to one part with a colon, so it gives the country only. "Guangdong-Shenzhen" has no
     * colon, so it gives the default country with that city. "A:B:C" gives A and C. An empty
     * string shows the default country and a fixed fallback city string.
     */
    private void updateLocationText() {
        String country = userInfo.getCity();
        if (!TextUtils.isEmpty(country)) {
            String[] contryList = country.split(":");
            /**
             * 1.只有国内城市
             * 2.只有国家
             * 3.国家跟城市都有
             */
            if (contryList.length == 1 && country.indexOf(":") == -1) {
                currentCountry = defaultCountry;
                currentCity = country;
            } else if (contryList.length == 1 && country.indexOf(":") != -1) {
                currentCountry = contryList[0];
                currentCity = "";
            } else {
                // 3.国家跟城市都有
                currentCountry = contryList[0];
                currentCity = contryList[contryList.length - 1];
            }
            stateItemView.setRightText(currentCountry);
            cityItemView.setRightText(currentCity);
        } else {
            stateItemView.setRightText(defaultCountry);
            cityItemView.setRightText(getString(R.string.guangdong_shenzhen));
        }
    }

    /**
     * The user info is changed locally before this call. Success does nothing further; failure
     * only shows the server message.
     */
    private void saveLocation() {

        UserInfoManager.getInstance().updateUserInfo(this, new ILoginCallback() {
            @Override
            public void onSuccess(Object data, int messageId) {
            }

            @Override
            public void onFailure(int errorCode, String message,int messageId) {
                tips(message);
            }
        }, userInfo, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen country comes back as a serialized extra named "UserCountryBean".
        if (requestCode == REQUEST_COUNTRY && resultCode == 0 && data != null) {
            UserCountryBean country = (UserCountryBean) data.getSerializableExtra("UserCountryBean");
            if (country != null) {
                if (country.getName().equals(defaultCountry)) {
                    locationMode = 0;
                    // China uses the province maps, so the states list is emptied; any other
                    // country loads its own states for abroad mode.
                    states.clear();
                } else {
                    locationMode = 1;
                    states.clear();
                    states.addAll(country.getStates());
                }
                // A trailing colon with no place stores only the country, so updateLocationText
                // clears the city text.
                userInfo.setCity(country.getName() + ":");
            }
            // Both calls run even when the extra held no country.
            updateLocationText();
            saveLocation();
        }
    }

    /**
     * Opens this screen only for a logged-in user; otherwise it sends the user to the login
     * screen.
     */
    public static void start(Activity context) {
        if (LoginModelImpl.isLogin()) {
            Intent intent = new Intent(context, UserLocationActivity.class);
            context.startActivity(intent);
        } else {
            HetLoginActivity.launchWithAccount(context, null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_location_usecurrent) {
            requestLocation();
        } else if (id == R.id.itemview_location_state) {
            if (countries.size() > 0) {
                UserCountryActivity.start(this, REQUEST_COUNTRY, countries);
            }
        } else if (id == R.id.itemview_location_pro_city) {
            showCityDialog();
        }
    }

    private void requestCountryCity(){
        if(mPresenter != null){
            ((GetLocationPresenter)mPresenter).getCountryCity();
        }
    }

    private void requestLocation(){
        if(mPresenter != null){
            if(progressBar != null){
                progressBar.setVisibility(View.VISIBLE);
            }
            mPresenter.getLocation("","ip");
        }
    }

    /**
     * Pre-selects the dialog from the displayed text. "Guangdong-Shenzhen-Nanshan" gives province,
     * city and area. Text with more than three hyphen parts leaves all three empty.
     */
    private void showCityDialog() {
        String city = cityItemView.getRightText();
        String[] arr = city.split("-");
        int index = 0;
        String pro = "";
        String cit = "";
        String are = "";
        if (arr.length == 1) {
            pro = arr[index];
        } else if (arr.length == 2) {
            pro = arr[index];
            cit = arr[index + 1];
        } else if (arr.length == 3) {
            pro = arr[index];
            cit = arr[index + 1];
            are = arr[index + 2];
        }
        UserCityDialog cityDialog = null;
        //0:china
        if (locationMode == 0) {
            cityDialog = new UserCityDialog(mContext, provinces, provinceToCities, cityToAreas);
            cityDialog.select(pro, cit, are);
        } else {
            //locationMode 1: abroad city
            if(states.size() == 0){
                ToastHelper.show(mContext,getString(R.string.no_item));
                return;
            }
            cityDialog = new UserCityDialog(mContext, states);
            cityDialog.select(pro, cit, are);
        }

        cityDialog.setOnCitySelectCallBack(new UserCityDialog.OnCitySelectCallBack() {
            @Override
            public void onCityClick(String pro, String cit, String area) {
                // The city is skipped when it equals the province. For example, ("Beijing",
                // "Beijing", "Chaoyang") joins to "Beijing-Chaoyang", which is stored as
                // "China:Beijing-Chaoyang" when the current country is China.
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(pro)) {
                    sb.append(pro);
                }
                if (!TextUtils.isEmpty(cit) && !cit.equals(pro)) {
                    sb.append("-");
                    sb.append(cit);

                }
                if (!TextUtils.isEmpty(area)) {
                    sb.append("-");
                    sb.append(area);
                }
                if (null != userInfo) {
                    userInfo.setCity(currentCountry + ":" + sb.toString());
                    saveLocation();
                    updateLocationText();
                }
            }
        });
        cityDialog.show();
    }


    /**
     * Country/city request failed; falls back to the bundled data.
     */
    @Override
    public void getCountryCityFailed(int errCode, String errMsg) {
       loadLocationData();
    }

    @Override
    public void getCountryCitySuccess(List<ProvincesBean> list) {
        // Only a non-empty list is cached, so an empty response never replaces a stored one.
        if (list != null && list.size() > 0) {
            ProvincesCache.saveProvinces(mContext, list);
            buildLocationMaps(list);
        } else {
            loadLocationData();
        }
    }

    /**
     * Flattens the beans into the province list and the two maps, using the same shape as
     * loadCityData, then hides the loading dialog.
     */
    private void buildLocationMaps(List<ProvincesBean> data) {
        for (int i = 0, len = data.size(); i < len; i++) {
            ProvincesBean provincesBean = data.get(i);
            String p = provincesBean.getP();
            provinces.add(p);
            List<CitiesEntity> cl = provincesBean.getCl();

            List<String> cities = new ArrayList<String>();
            for (CitiesEntity citiesEntity : cl) {
                String city = citiesEntity.getCty();
                cities.add(city);
                List<AreasEntity> al = citiesEntity.getAl();
                List<String> areas = new ArrayList<String>();
                for (AreasEntity areasEntity : al) {
                    String area = areasEntity.getA();
                    areas.add(area);
                }
                cityToAreas.put(city, areas);
            }
            provinceToCities.put(p, cities);
        }
        hideLoadingDialog();
    }

    /**
     * Loads city and country data from the bundled raw resources.
     */
    private void loadLocationData() {
        // Runs both resource loaders composed with RxSchedulers.io_main(), so the fields are
        // written from the subscribing thread. Nothing is emitted, so onNext never runs and only
        // the completion or error callbacks hide the dialog.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                loadCityData();
                // Rebuilds the country list that initParams already built, replacing it.
                loadCountryData();
                subscriber.onCompleted();
            }
        }).compose(RxSchedulers.<String>io_main())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        Logc.log(e.getMessage(), false);
                    }

                    @Override
                    public void onNext(String str) {

                    }
                });
    }

    private void loadCityData() {
        JSONObject jsonObject = readRawJson(mContext, R.raw.het_city);
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("citylist");
            JSONObject provinceJsonObject;
            String p;
            JSONArray citesJsonArray;
            List<String> cities;
            JSONObject citiesJsonObject;
            String cty;
            JSONArray areasJsonArray = null;
            // Each province has a name "p" and an optional city array "c". A province without "c"
            // is listed but gets no map entry. Each city has a name "n" and an optional area array
            // "a" whose entries carry "s".
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                provinceJsonObject = jsonArray.getJSONObject(i);
                p = provinceJsonObject.getString("p");
                provinces.add(p);
                citesJsonArray = null;
                boolean isHaveCity = true;
                try {
                    citesJsonArray = provinceJsonObject.getJSONArray("c");
                } catch (Exception e) {
                    isHaveCity = false;
                    Logc.error(TAG, e.toString());
                }

                if (isHaveCity) {
                    cities = new ArrayList<>();
                    for (int j = 0, jLen = citesJsonArray.length(); j < jLen; j++) {
                        citiesJsonObject = citesJsonArray.getJSONObject(j);
                        cty = citiesJsonObject.getString("n");
                        cities.add(cty);
                        boolean isHaveArea = true;
                        try {
                            areasJsonArray = citiesJsonObject.getJSONArray("a");
                        } catch (Exception e) {
                            // The flag keeps a city without areas from reusing the previous city's
                            // array, since that array variable lives outside the loop.
                            isHaveArea = false;
                        }

                        if (isHaveArea) {
                            List<String> areas = new ArrayList<>();
                            for (int k = 0, kLen = areasJsonArray.length(); k < kLen; k++) {
                                areas.add(areasJsonArray.getJSONObject(k).getString("s"));
                            }
                            cityToAreas.put(cty, areas);
                        }

                    }
                    provinceToCities.put(p, cities);
                }

            }
        } catch (JSONException e) {
            Logc.error(TAG, e.toString());
        }

    }

    private void loadCountryData() {
        JSONObject jsonObject = readRawJson(mContext, R.raw.het_country);
        JSONArray jsonArray;
        try {
            jsonArray = jsonObject.getJSONArray("countrylist");
            // Reassigned before the loop, so a parse error partway through leaves a partial list
            // in place.
            countries = new ArrayList<>();
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject countryJsonObject = jsonArray.getJSONObject(i);
                String country = countryJsonObject.getString("country");
                UserCountryBean userCountryBean = new UserCountryBean();
                userCountryBean.setName(country);
                userCountryBean.setPinyin(PinyinConverter.toPinyin(country));
                JSONArray states = null;
                try {
                    // A country without "statelist" still gets an empty state list.
                    states = countryJsonObject.getJSONArray("statelist");

                } catch (Exception e) {
                    Logc.error(TAG, e.toString());
                }
                List<String> stateList = new ArrayList<>();
                if (states != null) {
                    for (int j = 0, jLen = states.length(); j < jLen; j++) {
                        JSONObject stateJsonObject = states.getJSONObject(j);
                        stateList.add(stateJsonObject.getString("state"));
                    }
                }
                userCountryBean.setStates(stateList);
                countries.add(userCountryBean);
                // A country matching currentCountry seeds the abroad states list with a copy of
                // its states.
                if (currentCountry.equals(country)) {
                    this.states = new ArrayList<>(stateList);
                }
            }
        } catch (JSONException e) {
            Logc.error(TAG, e.toString());
        }
    }

    /**
     * Read resource file json data
     */
    private JSONObject readRawJson(Context context, int resourceId) {
        // Builds the text by inserting "\r\n" before each line after the first non-empty content.
        // It returns null for an empty resource or an IO or JSON error.
        StringBuilder sb = new StringBuilder("");
        JSONObject jsonObject = null;
        Charset charset = Charset.forName("UTF-8");
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = context.getResources().openRawResource(resourceId);
            reader = new BufferedReader(new InputStreamReader(in, charset));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (!sb.toString().equals("")) {
                    sb.append("\r\n");
                }
                sb.append(line);
            }

            if (sb.length() > 0) {
                jsonObject = new JSONObject(sb.toString());
            }
        } catch (IOException e) {
            Logc.error(TAG, e.toString());
        } catch (JSONException e) {
            Logc.error(TAG, e.toString());
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // A failed reader close is rethrown, while a failed stream close below is only
                    // logged.
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
            try {
                in.close();
            } catch (IOException e) {
                Logc.error(TAG, e.toString());
            }
        }
        return jsonObject;
    }

    /**
     * Accepts a lookup only when both province and city are present. The result is stored as
     * "Province-City" with no country, which updateLocationText shows under the default country,
     * so the mode switches to China. The progress bar is hidden in every case.
     */
    @Override
    public void Success(LocationBean bean) {
        if (null != bean) {
            if (!TextUtils.isEmpty(bean.getCity()) && !TextUtils.isEmpty(bean.getProvince())) {
                locationMode = 0;
                states.clear();
                userInfo.setCity(bean.getProvince() + "-" + bean.getCity());
                saveLocation();
                updateLocationText();
            }
        }

        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a generic failure tip instead of the error message, then hides the progress bar.
     */
    @Override
    public void Failed(int errCode, String errMsg) {
        tips(getString(R.string.login_location_request_fail));
        if(progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }
}
