/*
 * Shows device types as a vertical menu and the selected type's products in a three-column grid.
 * initView must run first, because it finds both recyclers and builds the menu adapter that
 * loadData and setSpeciaItem use. loadData merges duplicate products in show-type-2 entries,
 * clears and refills the same menuNames list object handed to the menu adapter, and reshows the
 * selected index. Menu taps and setSpeciaItem both update selectedIndex and the highlight, then
 * notify menuItemClick before showProducts installs a new ProductListAdapter.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.callback.OnMenuItemClick;
import com.dev.bind.ui.activity.index.callback.OnProductItemClick;
import com.dev.bind.ui.activity.index.callback.OnProductItemLongClick;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页menu栏
 */
public class IndexMenuView  implements IMenuView {

    private Activity activity;

    private XRecyclerView menuRecycler;
    private MenuAdapter menuAdapter;
    /**
     * Kept parallel: entry i of menuNames is the device type name of entry i of menuTypes. Only
     * the contents change, never the list objects.
     */
    private List<String> menuNames = new ArrayList<String>();
    private List<DevTypeIdBean> menuTypes = new ArrayList<DevTypeIdBean>();
    /**
     * Survives loadData, so a reload shows the same position again.
     */
    private int selectedIndex = 0;
    private DevTypeIdBean selectedType;

    private ProductListAdapter productAdapter;
    private XRecyclerView productRecycler;

    private OnMenuItemClick menuItemClick;
    private OnProductItemClick productItemClick;
    private OnProductItemLongClick productItemLongClick;

    @Override
    public void initView(Activity activity) {
        this.activity = activity;
        setupMenu();
    }

    @Override
    public boolean isEmpty() {
        return this.menuNames.isEmpty();
    }

    @Override
    public void loadData(List<DevTypeIdBean> devTypeIdBeans) {
        // Runs on the caller's beans before they are copied, replacing the product lists inside
        // those beans.
        mergeShowTypeProducts(devTypeIdBeans);
        this.menuNames.clear();
        this.menuTypes.clear();
        this.menuTypes.addAll(devTypeIdBeans);
        DevTypeIdBean type = null;
        for (int i = 0; i < menuTypes.size(); i++) {
            type = menuTypes.get(i);
            menuNames.add(type.getDeviceTypeName());
        }

        // With a shorter reload, for example selectedIndex 5 and only 3 types, the product grid
        // keeps its previous adapter.
        if (this.selectedIndex < this.menuTypes.size()) {
            showProducts(this.menuTypes.get(this.selectedIndex));
        }

        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMenuItemClick(OnMenuItemClick menuItemClick) {
        this.menuItemClick = menuItemClick;
    }

    @Override
    public void setProductItemClick(OnProductItemClick productItemClick) {
        this.productItemClick = productItemClick;
    }

    @Override
    public void setSpeciaItem(String spStr) {
        // Null or empty names are ignored, the first matching type name wins, and no match leaves
        // the selection unchanged.
        if (spStr == null || spStr.length() == 0) {
            return;
        }
        DevTypeIdBean type = null;
        for (int i = 0; i < menuTypes.size(); i++) {
            type = this.menuTypes.get(i);
            if (spStr.equals(type.getDeviceTypeName())) {
                this.selectedIndex = i;
                menuAdapter.setSelectedPosition(i);
                menuAdapter.notifyDataSetChanged();
                type = this.menuTypes.get(i);
                if (this.menuItemClick != null) {
                    this.menuItemClick.onMenuItemClick(type);
                }
                showProducts(type);
                break;
            }
        }
    }

    /**
     * 合并2类型的产品
     */
    private void mergeShowTypeProducts(List<DevTypeIdBean> data) {
        if (data != null) {
            for (DevTypeIdBean devTypeIdBean : data) {
                // Only show type 2 is merged, and the list is replaced only when the merged result
                // is non-empty.
                if (devTypeIdBean.getShowType() == 2) {
                    List<DevProductBean> newPro = mergeDuplicateProducts(devTypeIdBean.getProduct());
                    if (newPro != null && !newPro.isEmpty()) {
                        devTypeIdBean.setProduct(newPro);
                    }

                }
            }
        }
    }

    /**
     * 设置产品长按事件
     */
    public void setProductItemLongClick(OnProductItemLongClick productItemLongClick) {
        this.productItemLongClick = productItemLongClick;
    }

    private void setupMenu() {
        // Both recycler ids are looked up in the activity, so its layout must already contain
        // them.
        menuRecycler = (XRecyclerView) activity.findViewById(R.id.lv_menu);

        menuAdapter = new MenuAdapter(menuNames, activity, R.layout.item_menu);
        menuAdapter.setListAll(menuNames);
        menuRecycler.setPullRefreshEnabled(false);
        menuRecycler.setLoadingMoreEnabled(false);
        LinearLayoutManager llmugc = new LinearLayoutManager(activity);
        llmugc.setOrientation(RecyclerView.VERTICAL);
        menuRecycler.setLayoutManager(llmugc);
        menuRecycler.setAdapter(menuAdapter);



        menuAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int pos) {
                if (o == null) {
                    return;
                }
                // The tapped position indexes menuTypes directly, relying on the names and types
                // staying parallel.
                selectedIndex = pos;
                menuAdapter.setSelectedPosition(pos);
                menuAdapter.notifyDataSetChanged();
                DevTypeIdBean product = menuTypes.get(pos);
                if (menuItemClick != null) {
                    menuItemClick.onMenuItemClick(product);
                }
                showProducts(product);
            }
        });

        productRecycler = (XRecyclerView) activity.findViewById(R.id.lv_home);
        productRecycler.setPullRefreshEnabled(false);
        productRecycler.setLoadingMoreEnabled(false);

        // Three spans, orientation 1 (vertical) and no reversal; the following call sets vertical
        // again.
        LinearLayoutManager llm = new GridLayoutManager(activity, 3,1,false);
        llm.setOrientation(RecyclerView.VERTICAL);
        productRecycler.setLayoutManager(llm);

    }


    /**
     * 设备显示
     */
    private void showProducts(DevTypeIdBean devTypeIdBean) {
        this.selectedType = devTypeIdBean;

        // A fresh adapter is built for each shown type, so the click listeners are attached again
        // each time.
        productAdapter = new ProductListAdapter(activity, devTypeIdBean);
        productRecycler.setAdapter(productAdapter);

        productAdapter.notifyDataSetChanged();

        productAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<DevProductBean>() {
            @Override
            public void onItemClick(View view, DevProductBean product, int pos) {
                if (product == null) {
                    return;
                }
                // setProductItemClick must have been called before a product can be tapped, as the
                // listener is used here without a check.
                productItemClick.onProductItemClick(product);
            }
        });

        // Attached only when set before showProducts runs, so a listener set later takes effect
        // the next time a type is shown.
        if (productItemLongClick != null) {
            Logc.log("Set on long click listener");
            productAdapter.setOnItemLongClickListener((view, o, i) -> {
                if (o == null || productItemLongClick == null) {
                    Logc.log("Long click listener not set, skip long click" + o + productItemLongClick);
                    return;
                }
                if (o instanceof DevProductBean) {
                    Logc.log("Calling on long click listener");
                    productItemLongClick.onProductItemLongClick(view, (DevProductBean) o);
                } else {
                    Logc.log("Error data type, expected DevProductBean, got " + o);
                }
            });

        }

    }

    /**
     * 合并重复产品
     */
    private List<DevProductBean> mergeDuplicateProducts(List<DevProductBean> productBeans) {
        // Keys products by device type, subtype and module id; the first product per key is kept,
        // and every later duplicate marks it with mergeComm 1, protocol version 0 and brand 1. For
        // example, keys 3-1-5, 3-1-5 and 3-2-5 give two products. The result follows HashMap order
        // rather than input order, and null or empty input is returned unchanged.
        List<DevProductBean> resultList = productBeans;
        if (productBeans != null && productBeans.size() != 0) {
            Map<String, DevProductBean> uniqueValueMap = new HashMap<>();

            if (productBeans != null && productBeans.size() > 0) {
                for (DevProductBean product : productBeans) {
                    String key = product.getDeviceTypeId() + "-" + product.getDeviceSubtypeId() + "-" + product.getModuleId();
                    DevProductBean uniqueValue = uniqueValueMap.get(key);
                    product.setMergeComm(1);
                    if (uniqueValue == null) {
                        uniqueValueMap.put(key, product);
                    } else {
                        // 合并后协议版本置为0，厂商置为1
                        uniqueValue.setMergeComm(1);
                        uniqueValue.setProtocolVersion(0);
                        uniqueValue.setBrandId(1);
                    }
                }
            }
            resultList = new ArrayList<>(uniqueValueMap.values());
        }
        return resultList;
    }
}
