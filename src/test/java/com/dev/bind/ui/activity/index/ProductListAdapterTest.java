package com.dev.bind.ui.activity.index;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProductListAdapterTest {

    @Test
    public void aTappedRowReachesTheProductClickListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DevProductBean product = new DevProductBean();
        product.setProductName("BLE mattress");
        DevTypeIdBean type = new DevTypeIdBean();
        List<DevProductBean> products = new ArrayList<>();
        products.add(product);
        type.setProduct(products);
        ProductListAdapter adapter = new ProductListAdapter(activity, type);
        DevProductBean[] tapped = new DevProductBean[1];
        adapter.setProductItemClick(p -> tapped[0] = p);
        BaseRecyclerViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);

        row.itemView.performClick();

        assertSame(product, tapped[0]);
    }
}
