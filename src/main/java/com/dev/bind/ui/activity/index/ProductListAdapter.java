package com.dev.bind.ui.activity.index;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.callback.OnProductItemClick;
import com.dev.bind.ui.util.CustomSettings;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

/**
 * Lists the products of one device type, taken from that type at construction time.
 */
public class ProductListAdapter extends RecyclerDataAdapter<DevProductBean> {

    private Context context;
    private DevTypeIdBean typeBean;
    private OnProductItemClick productItemClick;

    public ProductListAdapter(Context context, DevTypeIdBean typeBean) {
        super(typeBean.getProduct(), context, R.layout.item_home_category);
        this.context = context;
        this.typeBean = typeBean;
    }

    public void setProductItemClick(OnProductItemClick productItemClick) {
        this.productItemClick = productItemClick;
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder helper, int position,
                                  DevProductBean itemData) {
        // Reads from mList by position rather than using itemData; both refer to the same row.
        final DevProductBean product = mList.get(position);

        helper.setText(R.id.item_home_name, product.getProductName());
        helper.setText(R.id.item_home_code, product.getProductCode());
        // The code view is only ever switched to visible here, never back, so its default
        // visibility comes from the layout.
        if (CustomSettings.isShowProductCode()) {
            helper.getView(R.id.item_home_code).setVisibility(View.VISIBLE);

        }
        // An empty icon clears the image, so a recycled row does not keep the previous
        // product's picture.
        if (!TextUtils.isEmpty(product.getProductIcon())) {
            helper.setImageUrl(R.id.item_album, product.getProductIcon());
        } else {
            ((android.widget.ImageView) helper.getView(R.id.item_album)).setImageDrawable(null);
        }
        // A product click listener, once set, takes the row's tap; without one the tap stays with
        // the item click listener of the base adapter.
        if (productItemClick != null) {
            helper.itemView.setOnClickListener(v -> productItemClick.onProductItemClick(product));
        }
    }

}
