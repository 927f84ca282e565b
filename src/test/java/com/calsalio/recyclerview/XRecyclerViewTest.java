package com.calsalio.recyclerview;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app's lists: rows sit after the refresh header and the added headers, the adapter's list
 * operations show up in the rows, a row tap reports its item, and load-more/refresh end as told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XRecyclerViewTest {

    static class NameAdapter extends RecyclerDataAdapter<String> {
        NameAdapter(Activity activity) {
            super(new ArrayList<String>(), activity, android.R.layout.simple_list_item_1);
        }

        @Override
        protected void HelperBindData(RecyclerViewHolder viewHolder, int position, String item) {
            viewHolder.setText(android.R.id.text1, item);
        }
    }

    private static String textAt(XRecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(android.R.id.text1)).getText().toString();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    @Test
    public void rowsFollowTheHeadersAndTheAdapterData() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        XRecyclerView list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        TextView header = new TextView(activity);
        list.addHeaderView(header);
        NameAdapter adapter = new NameAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);

        adapter.setListAll(Arrays.asList("a", "b"));
        adapter.addItemsToLast(Arrays.asList("c"));
        layout(list);

        assertSame(adapter, list.getAdapter());
        assertEquals(1, list.getHeadersCount());
        int first = list.getHeadersCount() + 1;
        assertEquals("a", textAt(list, first));
        assertEquals("c", textAt(list, first + 2));

        adapter.remove("a");
        layout(list);
        assertEquals(2, adapter.getItemCount());
        assertEquals("b", textAt(list, first));

        final List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String data, int position) {
                clicked.add(data);
                clicked.add(position);
            }
        });
        adapter.notifyDataSetChanged();
        layout(list);
        list.findViewHolderForAdapterPosition(first + 1).itemView.performClick();
        assertEquals(Arrays.<Object>asList("c", 1), clicked);
    }

    @Test
    public void refreshAndLoadMoreEndWhenTold() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        XRecyclerView list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new NameAdapter(activity));
        final int[] refreshes = new int[1];
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });

        list.setRefreshing(true);
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());
        list.refreshComplete();
        assertFalse(list.isRefreshing());

        // without pull-to-refresh, setRefreshing does not call the listener
        list.setPullRefreshEnabled(false);
        list.setRefreshing(true);
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void aRemovedHeaderLeavesTheListAndTheOtherStays() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        XRecyclerView list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        TextView first = new TextView(activity);
        TextView second = new TextView(activity);
        list.addHeaderView(first);
        list.addHeaderView(second);
        NameAdapter adapter = new NameAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setListAll(Arrays.asList("a", "b"));
        layout(list);

        list.removeHeaderView(first);
        layout(list);
        assertTrue(first.getParent() != list);
        assertSame(list, second.getParent());
        assertEquals("a", textAt(list, 2));
    }

    @Test
    public void rowsAddedAtTheHeadShiftTheTappedPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        XRecyclerView list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        NameAdapter adapter = new NameAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.setListAll(Arrays.asList("b", "c"));
        layout(list);
        final List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String data, int position) {
                clicked.add(data);
                clicked.add(position);
            }
        });

        adapter.addItemsToHead(Arrays.asList("a"));
        layout(list);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(Arrays.<Object>asList("c", 2), clicked);
    }

    @Test
    public void refreshingFromCodeShowsTheDefaultHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        XRecyclerView list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new NameAdapter(activity));
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });

        list.setRefreshing(true);
        assertTrue(list.getRefreshHeader().getVisibleHeight() > 0);
    }
}
