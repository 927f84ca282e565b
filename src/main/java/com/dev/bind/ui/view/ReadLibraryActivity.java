/*
 * Screen that lists the libraries found by LibraryScanner in a pull-to-refresh XRecyclerView. The
 * base activity hooks supply the layout, the title with its back action, and the list setup. Each
 * refresh or load-more callback runs loadLibraries, which scans on an IO thread and returns to the
 * main thread to fill LibraryAdapter, put the count in the title and end the refresh indicator.
 * The latest Subscription is kept so onDestroy can cancel it.
 */
package com.dev.bind.ui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.library.util.LibraryScanner;
import com.calsalio.library.util.LibsBean;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 读取本地集成的库
 */
public class ReadLibraryActivity extends BaseBindActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView recyclerView;

    private LibraryAdapter adapter;

    /**
     * Overwritten on every load, so only the most recent scan is held for onDestroy to
     * unsubscribe.
     */
    private Subscription subscription;


    @Override
    public int getLayoutId() {
        return R.layout.activity_library_list;
    }

    @Override
    protected void initData() {
        setTopTitle("依赖列表");

        setLeftClick(v -> activityInstance.finish());
    }

    @Override
    protected void initUI() {
        recyclerView = ((XRecyclerView) findViewById(R.id.device_list_recyclerview));
        LinearLayoutManager manager = new LinearLayoutManager(ReadLibraryActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // With load-more turned off, pull-down refresh is the way to reload the list.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);

        adapter = new LibraryAdapter(ReadLibraryActivity.this);

        recyclerView.setAdapter(adapter);

        // Requests the refreshing state as soon as the list is built.
        recyclerView.setRefreshing(true);
    }

    /**
     * 刷新数据流程
     */
    private void loadLibraries() {
        // The scan runs inside the subscribe callback, so it starts only after subscribeOn has
        // moved the work to an IO thread, and the whole list is emitted as one item.
        subscription = Observable.create((Observable.OnSubscribe<List<LibsBean>>) subscriber -> {
            Logc.i("subscriber:"+ Thread.currentThread().getName());
            List<LibsBean> libsBeans = LibraryScanner.collectLibraries(ReadLibraryActivity.this.getApplicationContext());
            // Each refresh creates a new subscription that completes after the scan, and an
            // exception in the scan goes to the onError handler below.
            subscriber.onNext(libsBeans);
            subscriber.onCompleted();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//切换到主线程
                .subscribe(listArrayList -> {
                    Logc.i("AndroidSchedulers:" + Thread.currentThread().getName());
                    // Both checks guard setListAll; the title then shows the count, e.g. 12
                    // libraries gives a title ending in [12].
                    if (listArrayList != null && adapter != null) {
                        adapter.setListAll(listArrayList);
                        setTopTitle("依赖列表[" + listArrayList.size() + "]");

                    }
                    // Called here and in the error handler, so the refresh indicator stops on both
                    // outcomes.
                    recyclerView.refreshComplete();
                }, throwable -> {
                    Logc.i("loadLibraries error:" + throwable);
                    recyclerView.refreshComplete();
                });


    }


    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {

        Logc.i("onLoadMore:"+ Thread.currentThread().getName());
        // Reloads the whole list rather than appending a page.
        loadLibraries();
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {

        Logc.i("onRefresh:"+ Thread.currentThread().getName());
        loadLibraries();
    }

    @Override
    protected void onDestroy() {
        // Null until a load has run; unsubscribing stops results from reaching the adapter and
        // views after the activity is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }


    /**
     * 适配器
     */
    public static class LibraryAdapter extends RecyclerDataAdapter<LibsBean> {

        public LibraryAdapter(Context context) {
            super(context, R.layout.lib_item_lay);

        }

        @Override
        protected void HelperBindData(RecyclerViewHolder viewHolder, int position, LibsBean itemModel) {
            // Fills four text views from the LibsBean, and the group is shown without a label.
            viewHolder.setText(R.id.app_id, "库包名:" + itemModel.getAppId());
            viewHolder.setText(R.id.time_id, "编译日期:" + itemModel.getBuildtime());
            viewHolder.setText(R.id.name_id, "库名称:" + itemModel.getLib_name());
            viewHolder.setText(R.id.group_id, itemModel.getLib_group());
        }
    }

    /**
     * 遗留版本
     *
     */
    @Deprecated
    public class LegacyLibraryAdapter extends LibraryAdapter {
        /**
         * Adds nothing to LibraryAdapter; as an inner class it also holds a reference to the
         * enclosing activity.
         */
        public LegacyLibraryAdapter(Context context) {
            super(context);
        }
    }

}
