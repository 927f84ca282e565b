/*
 * Runs the points-exchange order screen. It shows the goods passed in under "passContent" and
 * collects receiver, area, address and phone, keeping the confirm button disabled while any
 * visible field is empty. On submit it validates the phone and, when the address is new or edited,
 * saves it through the presenter first; then it shows a confirm panel whose confirm button sends
 * the exchange request. A successful exchange opens the success screen and finishes this one. The
 * first saved user address pre-fills the form, and bundled city JSON feeds the
 * province/city/district picker.
 */
package com.calsalio.sleep.dolphin.view.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrivia.library.basecore.annotation.BindView;
import com.zalrivia.library.basecore.widget.CustomTitle;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.communitybase.PhoneUtils;
import com.calsalio.communitybase.ActivityJumper;
import com.calsalio.communitybase.SoftKeyboardResizer;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.UserInfoManager;
import com.calsalio.hetloginuisdk.ui.dialog.UserCityDialog;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.biz.api.MallApi;
import com.calsalio.sleep.dolphin.biz.presenter.ExchangePresenter;
import com.calsalio.sleep.dolphin.model.ExchangeParam;
import com.calsalio.sleep.dolphin.model.ExchangeResultModel;
import com.calsalio.sleep.dolphin.model.MallGoodsModel;
import com.calsalio.sleep.dolphin.model.UserAddressModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the presenter's view: every request goes through mPresenter, and its results come back
 * through the getUserAddr, saveUserAddr, exchange and setProvince/setCity/setArea callbacks below.
 */
public class ExchangeActivity extends DolphinBaseActivity<ExchangePresenter, MallApi> implements ExchangePresenter.View {
    private final String tag = ExchangeActivity.class.getSimpleName();


    private String goodsId;
    private HetUserInfoBean userInfo;
    private int goodsType;
    private ExchangeParam exchangeParam;

    private Bitmap goodsBitmap;

    private String requestType;

    /**
     * Each of the four flags below is true while its field has no usable text; updateSureButton
     * only reads the flags whose field is currently visible.
     */
    private boolean receiverEmpty;
    private boolean areaEmpty;
    private boolean addressEmpty;
    private boolean phoneEmpty;

    /**
     * Reused on every updateSureButton call, which clears it and refills it, instead of building a
     * new list each time.
     */
    private List<Boolean> emptyFlags;

    @BindView(id = R.id.ct_exchange)
    private CustomTitle titleView;

    @BindView(id = R.id.tv_exchange_goodsname)
    private TextView goodsNameView;

    @BindView(id = R.id.tv_exchange_score)
    private TextView scoreView;

    @BindView(id = R.id.et_exchange_receiver)
    private EditText receiverEdit;

    @BindView(id = R.id.layout_exchange_area)
    private LinearLayout areaLayout;

    @BindView(id = R.id.tv_exchange_receiver_area)
    private TextView areaView;

    @BindView(id = R.id.et_exchange_receiver_address)
    private EditText addressEdit;

    @BindView(id = R.id.et_exchange_receiver_phone)
    private EditText phoneEdit;

    @BindView(id = R.id.btn_exchange_sure, onclick = true)
    private Button sureButton;

    @BindView(id = R.id.btn_exchange_dialog_cancel)
    private Button cancelButton;

    @BindView(id = R.id.dv_exchange_img)
    private SimpleDraweeView goodsImage;

    @BindView(id = R.id.tv_exchange_dialogtip)
    private TextView dialogTipView;

    @BindView(id = R.id.ll_exchange_goodslayout)
    private LinearLayout goodsLayout;

    @BindView(id = R.id.ll_exchange_receiverlayout)
    private LinearLayout receiverLayout;

    @BindView(id = R.id.ll_exchange_tipslayout)
    private LinearLayout tipLayout;

    @BindView(id = R.id.ll_exchange_dialoglayout)
    private LinearLayout dialogLayout;

    @BindView(id = R.id.ll_exchange_phonelayout)
    private LinearLayout phoneLayout;

    /**
     * Ordinal of the DialogType last shown by showTipLayout; dialogSure reads it to decide whether
     * confirming should start the exchange.
     */
    private int dialogType;

    @BindView(id = R.id.ev_exchange_errorlayout, onclick = true)
    private DolphinErrorView errorView5;

    /**
     * Id of the saved address on the server; a value above 0 means an existing address is edited,
     * and -1 means a new one will be created.
     */
    private int consigneeId;
    private UserAddressModel userAddress;

    /**
     * Province half of the "province:city" string kept in userInfo; updateCityText rewrites both
     * fields, and showCityDialog prefixes this province onto the picked region.
     */
    private String province = "中国";
    private String city = "";

    /**
     * Selects the picker data: 0 uses the three-level provinceList/cityMap/areaMap, any other
     * value uses the flat cityList.
     */
    private int cityMode = 0;

    private Map < String, List < String >> cityMap = new HashMap <> ();
    private Map < String, List < String >> areaMap = new HashMap <> ();
    private List < String > provinceList = new ArrayList <> ();
    private List < String > cityList = new ArrayList <> ();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange;
    }

    @Override
    protected void attachWidget() {
        removeTitle();
        // Attached before the form is shown so the keyboard does not cover the lower input fields.
        SoftKeyboardResizer.attach(this);

        titleView.setTitle(getString(R.string.dp_order_sure));
        titleView.setBack(R.drawable.common_icon_arrow_back, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                ExchangeActivity.this.onBackPressed();
            }
        });

        // Watchers must be attached before initParams fills the fields, so that later edits keep
        // the empty flags current.
        bindAddressWatchers();
    }

    @Override
    protected void initParams() {
        userInfo = UserInfoManager.getInstance().getCurrentUser();
        // Passed unchanged to getUserAddress when the saved addresses are requested.
        requestType = "1";

        //获取传递过来的商品数据
        Bundle bundle = getIntent().getExtras();
        MallGoodsModel goodsDataInfo = null;
        if (bundle != null) {
            goodsDataInfo = (MallGoodsModel) bundle.getSerializable("passContent");
        }

        if (null != goodsDataInfo) {
            //商品图片
            String imgUrl = goodsDataInfo.getPicUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                goodsImage.setImageURI(Uri.parse(imgUrl));
            }

            //商品名称
            goodsNameView.setText(goodsDataInfo.getName());

            //所需积分
            scoreView.setText(String.valueOf(goodsDataInfo.getPoint()));

            //商品ID
            goodsId = goodsDataInfo.getId();
            //商品类型
            goodsType = goodsDataInfo.getType();
            // Goods of type 2 need no postal address, so the area and address inputs are hidden
            // and drop out of the empty check in updateSureButton.
            if (isSpecialType()) {
                areaLayout.setVisibility(android.view.View.GONE);
                addressEdit.setVisibility(android.view.View.GONE);
            } else {
                areaLayout.setVisibility(android.view.View.VISIBLE);
                addressEdit.setVisibility(android.view.View.VISIBLE);
            }
        }

        //初始化数据
        receiverEmpty = true;
        // Only receiverEmpty is forced true here; the other flags start false, so the button stays
        // disabled until a receiver is typed or an address is loaded.
        updateSureButton();
        //请求用户地址信息
        requestUserAddress();
        // The city JSON is read and parsed here; parseCityList reports back through setProvince,
        // setCity and setArea, which fill the picker collections before showCityDialog uses them.
        JSONObject cityJson = mPresenter.readJsonFromRaw(this, R.raw.het_city);
        mPresenter.parseCityList(cityJson);
    }

    /**
     * Enables the confirm button only when no visible field is empty. For example, with type 2
     * goods only the receiver and phone flags are collected, so receiver "Li" and phone "" leave
     * phoneEmpty true and the button disabled.
     */
    private void updateSureButton() {

        if (null == emptyFlags) {
            emptyFlags = new ArrayList < Boolean > ();
        } else {
            emptyFlags.clear();
        }

        if (receiverLayout.getVisibility() == android.view.View.VISIBLE) {
            emptyFlags.add(receiverEmpty);
        }

        if (areaLayout.getVisibility() == android.view.View.VISIBLE) {
            emptyFlags.add(areaEmpty);
        }

        if (addressEdit.getVisibility() == android.view.View.VISIBLE) {
            emptyFlags.add(addressEmpty);
        }

        if (phoneLayout.getVisibility() == android.view.View.VISIBLE) {
            emptyFlags.add(phoneEmpty);
        }

        boolean hasEmpty = false;
        for (boolean bEmpty : emptyFlags) {
            if (bEmpty) {
                hasEmpty = true;
                break;
            }
        }

        if (hasEmpty) {
            sureButton.setEnabled(false);
        } else {
            sureButton.setEnabled(true);
        }

    }

    @Override
    public void onBackPressed() {
        // While the tip or error panel is showing, back returns to the form instead of leaving the
        // screen.
        if (tipLayout.getVisibility() == android.view.View.VISIBLE) {
            showMainLayout();
        } else {
            super.onBackPressed();
        }
    }

    public void dialogCancel(android.view.View view) {
        showMainLayout();
    }

    public void dialogSure(android.view.View view) {
        showMainLayout();
        // An ONLY_SURE panel is just dismissed; only the EXCHANGE_SURE panel goes on to place the
        // order.
        if (dialogType == DialogType.EXCHANGE_SURE.ordinal()) {
            submitExchange();
        }
    }

    /**
     * Decides whether the already saved address needs updating. It compares each form value in
     * exchangeParam with the loaded userAddress; when they all match and the goods need an
     * address, it goes straight to the confirm panel. Otherwise it saves first, and
     * saveUserAddrSuccess shows the panel, because consigneeId is above 0.
     */
    private void submitWithAddress() {

        boolean addressChanged = false;
        if (null != userAddress) {
            String receiver = userAddress.getReceiver();
            String area = userAddress.getArea();
            String address = userAddress.getAddress();
            String phone = userAddress.getPhone();

            // The exchangeParam values come from view text, so they are non-null strings; any
            // mismatch, including a null field on the saved address, marks the address as changed.
            if (!exchangeParam.getReceiver().equals(receiver)) {
                addressChanged = true;
            }

            if (!exchangeParam.getArea().equals(area)) {
                addressChanged = true;
            }

            if (!exchangeParam.getAddress().equals(address)) {
                addressChanged = true;
            }

            if (!exchangeParam.getPhone().equals(phone)) {
                addressChanged = true;
            }
        }

        if (!isSpecialType() && !addressChanged) {
            showTipLayout(DialogType.EXCHANGE_SURE.ordinal(), R.string.dp_tip_exchange_sure);
        } else {
            // Type 2 goods always go through a save, with the hidden area and address blanked, so
            // only receiver and phone are stored.
            if (isSpecialType()) {
                exchangeParam.setArea("");
                exchangeParam.setAddress("");
            }
            mPresenter.saveUserAddress(exchangeParam);
        }
    }

    private void submitExchange() {
        //兑换商品
        sureButton.setEnabled(false);
        mPresenter.exchange(exchangeParam);
    }

    private void requestUserAddress() {
        // Reset before the async lookup, so a submit made before the answer arrives is treated as
        // a new address.
        consigneeId = -1;

        mPresenter.getUserAddress(requestType);
    }

    private void bindAddressWatchers() {
        receiverEdit.addTextChangedListener(new FieldTextWatcher(R.id.et_exchange_receiver));
        areaView.addTextChangedListener(new FieldTextWatcher(R.id.tv_exchange_receiver_area));
        addressEdit.addTextChangedListener(new FieldTextWatcher(R.id.et_exchange_receiver_address));
        phoneEdit.addTextChangedListener(new FieldTextWatcher(R.id.et_exchange_receiver_phone));
    }

    /**
     * Shared watcher that tells its field by view id and recomputes that field's empty flag on
     * every change. Text made only of spaces counts as empty, and the area counts as empty while
     * it still shows the default placeholder.
     */
    private class FieldTextWatcher implements TextWatcher {
        private int viewId;

        public FieldTextWatcher(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (viewId) {
                case R.id.et_exchange_receiver:
                    receiverEmpty = TextUtils.isEmpty(charSequence) || (TextUtils.isEmpty(charSequence.toString().trim())) ? true : false;
                    updateSureButton();
                    break;
                case R.id.tv_exchange_receiver_area:
                    areaEmpty = TextUtils.isEmpty(charSequence) || charSequence.equals(getString(R.string.dp_exchange_default_area)) ? true : false;
                    updateSureButton();
                    break;
                case R.id.et_exchange_receiver_address:
                    addressEmpty = TextUtils.isEmpty(charSequence) || (TextUtils.isEmpty(charSequence.toString().trim())) ? true : false;
                    updateSureButton();
                    break;
                case R.id.et_exchange_receiver_phone:
                    phoneEmpty = TextUtils.isEmpty(charSequence) || (TextUtils.isEmpty(charSequence.toString().trim())) ? true : false;
                    updateSureButton();
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private boolean isSpecialType() {
        // Type 2 marks goods delivered without a postal address; this same check controls field
        // visibility, what gets saved and the confirm flow.
        return goodsType == 2;
    }

    private void navigateToSuccess(ExchangeResultModel resultModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("passContent", resultModel);
        // The shown area text is sent along so the success screen can rewrite it at the start of
        // the returned address.
        bundle.putString("passContent2", areaView.getText().toString());
        ActivityJumper.start(this, ExchangeSuceessActivity.class, bundle);

        //兑换成功，返回上个界面
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Restores the form after the tip or error panel and enables the confirm button again,
     * including after a failed save.
     */
    private void showMainLayout() {
        sureButton.setEnabled(true);
        titleView.setVisibility(android.view.View.VISIBLE);
        dialogLayout.setVisibility(android.view.View.GONE);
        errorView5.setVisibility(android.view.View.GONE);
        tipLayout.setVisibility(android.view.View.GONE);
        goodsLayout.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Entry point for both the confirm button and the error view. The phone check runs first and
     * stops everything on failure. The same exchangeParam is reused and overwritten on each
     * attempt, and consigneeId decides between updating the known address (submitWithAddress) and
     * creating one (saveUserAddress).
     */
    public void submitForm() {

        String phoneNum = phoneEdit.getText().toString();
        if (!PhoneUtils.isValidPhone(phoneNum)) {
            showToast(R.string.dp_tip_phone_error);
            return;
        }

        String receiverName = receiverEdit.getText().toString();
        String area = areaView.getText().toString();
        String addressDetial = addressEdit.getText().toString();

        if (null == exchangeParam)
            exchangeParam = new ExchangeParam();
        exchangeParam.setAddressId(consigneeId);
        exchangeParam.setReceiver(receiverName);
        exchangeParam.setArea(area);
        exchangeParam.setAddress(addressDetial);
        exchangeParam.setPhone(phoneNum);
        exchangeParam.setGoodsId(goodsId);

        //提交兑换
        if (consigneeId > 0) {

            submitWithAddress();
        } else {
            mPresenter.saveUserAddress(exchangeParam);
        }

    }

    /**
     * Pre-fills the form from a saved address and recomputes all four flags from the resulting
     * view text with the same rules as FieldTextWatcher. With a null address every flag is true,
     * which keeps the button disabled until the user types.
     */
    private void fillAddress(UserAddressModel addressInfoBean) {
        if (null != addressInfoBean) {
            String receiverName = addressInfoBean.getReceiver();
            String area = addressInfoBean.getArea();
            String addressDetial = addressInfoBean.getAddress();
            String phoneNum = addressInfoBean.getPhone();
            receiverEdit.setText(receiverName);
            areaView.setText(area);
            addressEdit.setText(addressDetial);
            phoneEdit.setText(phoneNum);

            String areaText = areaView.getText().toString();
            receiverEmpty = TextUtils.isEmpty(receiverEdit.getText().toString()) || TextUtils.isEmpty(receiverEdit.getText().toString().trim()) ? true : false;
            areaEmpty = TextUtils.isEmpty(areaText) || areaText.equals(getString(R.string.dp_exchange_default_area)) ? true : false;
            addressEmpty = TextUtils.isEmpty(addressEdit.getText().toString()) || TextUtils.isEmpty(addressEdit.getText().toString().trim()) ? true : false;
            phoneEmpty = TextUtils.isEmpty(phoneEdit.getText().toString()) || TextUtils.isEmpty(phoneEdit.getText().toString().trim()) ? true : false;
        } else {
            receiverEmpty = true;
            areaEmpty = true;
            addressEmpty = true;
            phoneEmpty = true;
        }
    }

    @Override
    public void onClick(android.view.View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_exchange_sure:
            // Tapping the error view retries the whole submission rather than only the request
            // that failed.
            case R.id.ev_exchange_errorlayout:
                //提交表单数据
                submitForm();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != goodsBitmap) {
            goodsBitmap.recycle();
            goodsBitmap = null;
        }
    }

    /**
     * Shows one of three overlays and records the type for dialogSure. ONLY_SURE shows the message
     * with no cancel button; EXCHANGE_SURE adds cancel. LOAD_FAIL ignores messageId and shows the
     * clickable error view instead of the dialog. Any other type changes no views.
     */
    @Override
    public void showTipLayout(int type, int messageId) {
        dialogType = type;
        if (type == DialogType.ONLY_SURE.ordinal()) {
            dialogTipView.setText(messageId);
            cancelButton.setVisibility(android.view.View.GONE);
            goodsLayout.setVisibility(android.view.View.GONE);
            titleView.setVisibility(android.view.View.GONE);
            dialogLayout.setVisibility(android.view.View.VISIBLE);
            tipLayout.setVisibility(android.view.View.VISIBLE);
        } else if (type == DialogType.EXCHANGE_SURE.ordinal()) {
            dialogTipView.setText(messageId);
            titleView.setVisibility(android.view.View.GONE);
            goodsLayout.setVisibility(android.view.View.GONE);
            cancelButton.setVisibility(android.view.View.VISIBLE);
            dialogLayout.setVisibility(android.view.View.VISIBLE);
            tipLayout.setVisibility(android.view.View.VISIBLE);

        } else if (type == DialogType.LOAD_FAIL.ordinal()) {
            goodsLayout.setVisibility(android.view.View.GONE);
            dialogLayout.setVisibility(android.view.View.GONE);
            errorView5.showError(2, null);
            errorView5.setBackgroundResource(R.color.transparent);
            errorView5.setVisibility(android.view.View.VISIBLE);
            tipLayout.setVisibility(android.view.View.VISIBLE);
        }

    }

    @Override
    public void getUserAddrSuccess(List < UserAddressModel > addressInfos) {
        // Only the first returned address is used. An empty or null list leaves userAddress null,
        // so consigneeId stays -1 and the next submit creates a new address.
        userAddress = null;
        if (null != addressInfos && addressInfos.size() > 0) {
            userAddress = addressInfos.get(0);
        }

        if (null != userAddress) {
            consigneeId = userAddress.getConsigneeInfoId();
        }
        fillAddress(userAddress);
        updateSureButton();
    }

    @Override
    public void getUserAddrFailure(Throwable throwable) {
        consigneeId = -1;
    }

    @Override
    public void saveUserAddrSuccess(UserAddressModel addressInfo) {
        // For an existing address this was an update, so the exchange can be confirmed at once.
        if (consigneeId > 0) {
            showTipLayout(DialogType.EXCHANGE_SURE.ordinal(), R.string.dp_tip_exchange_sure);
            return;
        }

        if (null != addressInfo) {
            // A newly created address becomes the saved one: a later submit updates it, not adds another.
            userAddress = addressInfo;
            consigneeId = addressInfo.getConsigneeInfoId();
            exchangeParam.setAddressId(addressInfo.getConsigneeInfoId());
            showTipLayout(DialogType.EXCHANGE_SURE.ordinal(), R.string.dp_tip_exchange_sure);
        } else {
            // A create that returns no address is handled like a failure, because no id is
            // available to exchange against.
            showTipLayout(DialogType.LOAD_FAIL.ordinal(), 0);
        }

    }

    @Override
    public void saveUserAddrFailure(Throwable throwable) {
        Logc.d("saveUserAddrFailure throwable = " + throwable.getMessage());
        // When an edit of an existing address fails, the form stays open with a toast; when
        // creating a new one fails, the error view is shown, and tapping it submits again.
        if (consigneeId > 0) {
            showToast(R.string.dp_modify_address_failure);
            return;
        }
        showTipLayout(DialogType.LOAD_FAIL.ordinal(), 0);
    }

    @Override
    public void exchangeSuccess(ExchangeResultModel resultModel) {
        sureButton.setEnabled(true);
        navigateToSuccess(resultModel);
    }

    @Override
    public void exchangeFailure(Throwable throwable) {
        if (throwable != null) {
            Logc.d("exchangeFailure throwable = " + throwable.getMessage());
        }

        // The failure is only logged; the user gets no message and can tap confirm again.
        sureButton.setEnabled(true);
    }

    @Override
    public void setProvince(String province) {
        // Appended in the order the presenter reports provinces, which becomes the province order
        // in the picker.
        provinceList.add(province);
    }

    @Override
    public void setCity(String province, List < String > list) {
        cityMap.put(province, list);
    }

    @Override
    public void setArea(String key, List < String > value) {
        areaMap.put(key, value);
    }

    /**
     * Opens the region picker preset from the current area text split on "-". For example "A-B-C"
     * presets province A, city B and district C. Text without a dash, or with more than three
     * parts, presets nothing.
     */
    public void showCityDialog(android.view.View view) {
        String cityName = areaView.getText().toString();
        String[] cityNames = null;
        if (!TextUtils.isEmpty(cityName) && cityName.contains("-")) {
            cityNames = cityName.split("-");
        }

        String proName = "";
        String cName = "";
        String districtName = "";
        if (null != cityNames && cityNames.length > 0) {
            if (cityNames.length == 1) {
                proName = cityNames[0];
            } else if (cityNames.length == 2) {
                proName = cityNames[0];
                cName = cityNames[1];
            } else if (cityNames.length == 3) {
                proName = cityNames[0];
                cName = cityNames[1];
                districtName = cityNames[2];
            }
        }

        UserCityDialog cityDialog = null;
        if (cityMode == 0) {
            cityDialog = new UserCityDialog(mContext, provinceList, cityMap, areaMap);
            cityDialog.select(proName, cName, districtName);
        } else {
            // In flat mode with no cities loaded there is nothing to pick, so no dialog is shown.
            if (cityList.size() == 0) return;
            cityDialog = new UserCityDialog(mContext, cityList);
            cityDialog.select(proName, cName, districtName);
        }

        cityDialog.setOnCitySelectCallBack(new com.calsalio.hetloginuisdk.ui.dialog.UserCityDialog.OnCitySelectCallBack() {
            @Override
            public void onCityClick(String pro, String city, String district) {
                // 只选了省份时保持原值
                if (TextUtils.isEmpty(pro) || !TextUtils.isEmpty(city)) {
                    if (!TextUtils.isEmpty(pro) && !TextUtils.isEmpty(city) && TextUtils.isEmpty(district)) {
                        pro = pro + "-" + city;
                    } else if (!TextUtils.isEmpty(pro) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(district)) {
                        pro = pro + "-" + city + "-" + district;
                    } else {
                        pro = "";
                    }
                }

                String fullCity = province + ":" + pro;
                // Without a current user nothing is stored, so the area text stays unchanged.
                if (userInfo != null) {
                    userInfo.setCity(fullCity);

                    updateCityText();
                }

            }
        });

        // The dialog's views are restyled by field name before show(): a dark background and white
        // text on both buttons, and the left button made visible.
        styleDialogView(cityDialog, "rootView", 1, R.color.black_80p);
        styleDialogView(cityDialog, "rightButton", 3, R.color.white);
        styleDialogView(cityDialog, "leftButton", 3, R.color.white);
        styleDialogView(cityDialog, "leftButton", 2, android.view.View.VISIBLE);

        cityDialog.show();
    }

    /**
     * Looks up viewName among the fields declared by the dialog's superclass and applies whichType
     * by viewType: 1 sets a background resource, 2 a visibility, 3 a text colour resource. If the
     * field is missing, only a stack trace is printed and the view keeps its style.
     */
    private void styleDialogView(UserCityDialog cityDialog, String viewName, int viewType, int whichType) {
        Field rootViewField = null;
        try {
            rootViewField = cityDialog.getClass().getSuperclass().getDeclaredField(viewName);
            if (rootViewField != null) {
                rootViewField.setAccessible(true);
                android.view.View rootView = (android.view.View) rootViewField.get(cityDialog);
                if (rootView != null) {
                    switch (viewType) {
                        case 1:
                            rootView.setBackgroundResource(whichType);
                            break;
                        case 2:
                            rootView.setVisibility(whichType);
                            break;
                        case 3:
                            ((TextView) rootView).setTextColor(getResources().getColor(whichType));
                            break;
                        default:
                            break;
                    }
                }
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored "province:city" string. "X" with no colon keeps the default province and
     * city X. "P:" splits to one part, so the city is empty and the placeholder is shown. "P:A-B"
     * shows "A-B". With more colons the first and last parts are used.
     */
    private void updateCityText() {
        String city = userInfo.getCity();

        if (TextUtils.isEmpty(city)) {
            areaView.setText(R.string.dp_exchange_default_area);
        } else {
            String[] citys = city.split(":");
            if (citys.length == 1 && !city.contains(":")) {
                this.province = "中国";
                this.city = city;
            } else if (city.contains(":") && citys.length == 1) {
                this.province = citys[0];
                this.city = "";
            } else {
                this.province = citys[0];
                this.city = citys[citys.length - 1];
            }
            areaView.setText(TextUtils.isEmpty(this.city) ? getString(R.string.dp_exchange_default_area) : this.city);
        }

    }

    /**
     * Callers pass and compare ordinal values, so reordering these constants changes the codes in
     * dialogType.
     */
    public enum DialogType {
        NONE, ONLY_SURE, EXCHANGE_SURE, LOAD_FAIL
    }

}
