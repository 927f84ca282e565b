/*
 * Lists mall goods in a RecyclerView, with every row using item_mall_goods_right. onBindViewHolder
 * fills in the cover, name and point price, and shows an out-of-stock label when stock is zero or
 * below. It also makes the row open GoodsDetailActivity with the bound model as the "goodsModel"
 * extra. setGoods swaps the whole list and refreshes every row.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.MallGoodsModel;
import com.calsalio.sleep.dolphin.view.activity.GoodsDetailActivity;

import java.util.List;

public class MallGoodsAdapter extends RecyclerView.Adapter<MallGoodsAdapter.GoodsViewHolder> {
    private Context context;
    private List<MallGoodsModel> goodsList;

    private static final int VIEW_TYPE_ONE = 1;
    private static final int VIEW_TYPE_TWO = 2;
    private static final int VIEW_TYPE_THREE = 3;

    public MallGoodsAdapter(Context context, List<MallGoodsModel> goods) {
        this.context = context;
        // The list is kept by reference and may be null; getItemCount then reports 0.
        this.goodsList = goods;
    }

    @Override
    public int getItemCount() {
        return goodsList == null ? 0 : goodsList.size();
    }

    public void setGoods(List<MallGoodsModel> goods) {
        this.goodsList = goods;
        notifyDataSetChanged();
    }

    @Override
    public MallGoodsAdapter.GoodsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with no parent, so the inflater does not apply the layout
        // parameters of the XML root.
        View view = inflater.inflate(R.layout.item_mall_goods_right, null);
        return new MallGoodsAdapter.GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder viewHolder, int i) {
        final MallGoodsModel goods = goodsList.get(i);
        // A null entry leaves the recycled row showing whatever it held before.
        if (null == goods) {
            return;
        }
        // Concatenating with "" turns a null URL into the text "null" rather than passing null to
        // Uri.parse.
        viewHolder.coverView.setImageURI(Uri.parse("" + goods.getPicUrl()));
        viewHolder.nameView.setText(goods.getName());
        viewHolder.pointView.setText(String.valueOf(goods.getPoint()));

        // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
        // between stocked and out-of-stock items.
        if (goods.getStore() <= 0) {
            viewHolder.noStoreView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.noStoreView.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every bind and captures that bind's goods, so a recycled row
        // opens the item it currently shows.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goodsModel", goods);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // The adapter position serves as the item id.
        return i;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverView;
        TextView noStoreView;
        TextView nameView;
        TextView pointView;
        RelativeLayout itemLayout;

        public GoodsViewHolder(View rootView) {
            super(rootView);
            coverView = rootView.findViewById(R.id.iv_goods_cover);
            noStoreView = rootView.findViewById(R.id.tv_no_store);
            nameView = rootView.findViewById(R.id.tv_goods_name);
            pointView = rootView.findViewById(R.id.tv_goods_point);
            itemLayout = rootView.findViewById(R.id.rl_item_goods);
        }
    }
}
