/*
 * Country picker started for a result with a serializable list of UserCountryBean. initView()
 * builds the RecyclerView, the CountrySectionAdapter and an index sidebar. initParams() fills the
 * adapter and hands its sections to the sidebar. Touching a sidebar section scrolls the list to
 * that section's first row. Tapping a country returns it in the "UserCountryBean" extra and closes
 * the screen.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.communitybase.CountrySectionAdapter;
import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserCityDialog;
import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.TextSection;
import com.calsalio.hetloginuisdk.ui.widget.EasyRecyclerViewSidebar;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserCountryActivity extends GeneralBaseActivity implements EasyRecyclerViewSidebar.OnTouchSectionListener {

    RecyclerView recyclerView;
    EasyRecyclerViewSidebar sidebar;

    TextView floatingSection;

    CountrySectionAdapter countryAdapter;

    LinearLayoutManager layoutManager;
    private final String dialogClassName = UserCityDialog.class.getName();

    private List<UserCountryBean> countries = new ArrayList<>();

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List implementation
     * such as ArrayList, or the cast throws ClassCastException.
     */
    public static void start(Activity activity,int requestCode,List<UserCountryBean> countries) {
        Intent intent = new Intent(activity, UserCountryActivity.class);
        intent.putExtra("country_list", (Serializable) countries);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * An offset of 0 places the section's first row at the top edge of the list.
     */
    private void scrollToPosition(int position) {
        layoutManager.scrollToPositionWithOffset(position, 0);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_country_list;
    }

    @Override
    public void initParams() {
        // countryAdapter and sidebar are created in initView(), so that must run before this
        // method, or the calls below throw NullPointerException.
        super.initParams();

        countries = (List<UserCountryBean>) getIntent().getSerializableExtra("country_list");
        countryAdapter.setListAll(countries);

        // Sections are read after setListAll so the sidebar index matches the loaded list.
        sidebar.setSections(countryAdapter.getSections());
    }
    @Override
    public void initView() {
        super.initView();

        setTopTitle(getString(R.string.user_info_location_state));
        resetTopBar();
        recyclerView = (RecyclerView) findViewById(R.id.rv_country_list);
        sidebar = (EasyRecyclerViewSidebar) findViewById(R.id.sidebar_country);
        floatingSection = (TextView) findViewById(R.id.tv_section_floating);
        RelativeLayout rlCountry = (RelativeLayout) findViewById(R.id.rl_country);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        countryAdapter = new CountrySectionAdapter(UserCountryActivity.this);
        recyclerView.setAdapter(countryAdapter);

        sidebar.setFloatView(rlCountry);
        sidebar.setOnTouchSectionListener(this);

        countryAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<UserCountryBean>() {
            @Override
            public void onItemClick(View view, UserCountryBean country, int position) {
                Intent intent = new Intent();
                intent.putExtra("UserCountryBean",country);
                // The result code is 0, the same value as RESULT_CANCELED, which Back also
                // returns. Callers tell a selection apart by whether the "UserCountryBean" extra
                // is present.
                setResult(0,intent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    public void onTouchImageSection(int index, EasyImageSection imageSection) {
        floatingSection.setVisibility(View.INVISIBLE);
        scrollToPosition(countryAdapter.getPositionForSection(index));
    }

    @Override
    public void onTouchLetterSection(int index, TextSection section) {
        floatingSection.setVisibility(View.VISIBLE);
        floatingSection.setText(section.text);
        scrollToPosition(countryAdapter.getPositionForSection(index));
    }


}
