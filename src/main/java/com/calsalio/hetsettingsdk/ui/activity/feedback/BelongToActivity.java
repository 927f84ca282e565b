/*
 * Lets the user pick which product a feedback belongs to, from a device list passed in the intent.
 * initView converts each DeviceBean into a BelongToDeviceBean and marks the one whose product id
 * matches the productId extra. It then hands the list to BelongToAdapter, which shows an icon and
 * a name for each row and an arrow on the marked one. Tapping a row returns its product id and
 * name as the activity result and closes the screen. start launches it with the list and current
 * id in a bundle.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.BelongToDeviceBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BelongToActivity extends HetSettingBaseActivity
{
    private BelongToAdapter adapter;
    /**
     * Holds the converted rows; the loop in initView fills it before it is given to the adapter.
     */
    private List<BelongToDeviceBean> deviceList = new ArrayList<>();

    @Override public int getLayoutId()
    {
        return R.layout.activity_belongto;
    }

    @Override public void initView()
    {
        super.initView();
        setTopTitle(getString(R.string.common_setting_suggestion_shuyu));
        applyTopBarStyle();
        LinearLayout llNoDevice = (LinearLayout) findViewById(R.id.ll_no_device);

        ArrayList<DeviceBean> deviceList =
                (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList");

        // -1 means no current selection, and the explicit check below keeps every row unchecked in
        // that case, even one whose product id is -1.
        int productId = getIntent().getIntExtra("productId", -1);

        // The device list extra must be present, since it is dereferenced directly; its size also
        // decides below whether the placeholder or the list is shown.
        int size = deviceList.size();
        for (int i = 0; i < size; i++)
        {
            DeviceBean db = deviceList.get(i);
            BelongToDeviceBean bdb = new BelongToDeviceBean();
            bdb.setIcon(db.getProductIcon());
            bdb.setName(db.getProductName());
            bdb.setProductId(db.getProductId());

            // Example: with productId 5 in the intent, only rows whose product id is 5 start
            // checked and show the arrow.
            if (productId != -1 && productId == bdb.getProductId())
            {
                bdb.setChecked(true);
            }
            else
            {
                bdb.setChecked(false);
            }

            this.deviceList.add(bdb);
        }

        final XRecyclerView recyclerView = (XRecyclerView) findViewById(R.id.device_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //将item设置给adpter
        this.adapter = new BelongToAdapter(this);
        // Pull-to-refresh is turned off because the rows come only from the intent and nothing
        // here reloads them.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setListAll(this.deviceList);
        adapter.setOnItemClickListener(
                new BaseRecyclerViewAdapter.OnItemClickListener<BelongToDeviceBean>()
                {
                    @Override public void onItemClick(View view, BelongToDeviceBean d, int position)
                    {
                        // The check mark shows only briefly, since finish follows; the caller
                        // reads productId and deviceName from the returned intent.
                        d.setChecked(true);
                        adapter.notifyDataSetChanged();
                        Intent intentData = new Intent();
                        intentData.putExtra("productId", d.getProductId());
                        intentData.putExtra("deviceName", d.getName());
                        setResult(RESULT_OK, intentData);
                        finish();
                    }
                });

        // An empty device list shows the no-device layout in place of the list.
        if (size == 0)
        {
            llNoDevice.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            llNoDevice.setVisibility(View.GONE);
        }
    }

    class BelongToAdapter extends RecyclerDataAdapter<BelongToDeviceBean>
    {
        public BelongToAdapter(Context context)
        {
            super(context, R.layout.item_belongto);
        }

        @Override protected void HelperBindData(RecyclerViewHolder helper, int position, BelongToDeviceBean deviceBean)
        {
            SimpleDraweeView sdvIcon = (SimpleDraweeView) helper.getView(R.id.device_icon);
            //1.加载图片
            if (TextUtils.isEmpty(deviceBean.getIcon()))
            {
                sdvIcon.setImageResource(R.mipmap.common_icon_empty_img);
            }
            else
            {
                sdvIcon.setImageURI(Uri.parse(deviceBean.getIcon()));
            }

            //2.加载数据
            helper.setText(R.id.device_name, deviceBean.getName());
            // INVISIBLE rather than GONE keeps the arrow's space, so names line up across checked
            // and unchecked rows.
            if (deviceBean.isChecked())
            {
                helper.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
            }
            else
            {
                helper.getView(R.id.iv_arrow).setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void start(Activity activity, ArrayList<DeviceBean> deviceList, int productId)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        bundle.putInt("productId", productId);
        // Starts through AppTools with 10 as the request value, and the bundle carries the list
        // and current id as extras.
        AppTools.startForResultActivity(activity, BelongToActivity.class, 10, bundle, false);
    }
}
