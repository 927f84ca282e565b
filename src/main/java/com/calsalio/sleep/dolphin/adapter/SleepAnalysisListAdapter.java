/*
 * Shows one row per LabelSubModel: an image loaded from its URL, its result text, and one entry
 * per attached article. Clicking an article entry opens WebViewActivity on the article URL, or on
 * a fixed default address when the URL is empty. Rows are rebuilt from scratch on each getView
 * call.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.ArticlesModel;
import com.calsalio.sleep.dolphin.model.LabelSubModel;
import com.calsalio.sleep.dolphin.view.activity.SleepAnalysisActivity;
import com.calsalio.sleep.dolphin.view.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠分析adapter
 */
public class SleepAnalysisListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<LabelSubModel> items;
    private SleepAnalysisActivity activity;

    public SleepAnalysisListAdapter(SleepAnalysisActivity activity, List<LabelSubModel> list) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // A null or empty list is replaced with a new empty list so getCount works; a non-empty
        // list is kept by reference.
        if (list != null && list.size() > 0) {
            this.items = list;
        } else {
            items = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call inflates the row and its article entries anew.
        convertView = inflater.inflate(R.layout.item_sleep_analysis, parent, false);
        SimpleDraweeView imageview = (SimpleDraweeView) convertView.findViewById(R.id.analy_item_imageview);
        TextView tv = (TextView) convertView.findViewById(R.id.analy_item_title_tv);
        LinearLayout addLayout = (LinearLayout) convertView.findViewById(R.id.add_layout);
        LabelSubModel labelSubModel = items.get(position);
        // A null model returns the row with its layout defaults and no articles.
        if (labelSubModel == null) {
            return convertView;
        }
        imageview.setImageURI(Uri.parse(labelSubModel.getImgUrl()));
        tv.setText(labelSubModel.getResult());
        if (labelSubModel.getArticles() != null) {
            // The row's article area is emptied before the entries are added.
            addLayout.removeAllViews();
            // Any exception while building entries is printed and the remaining articles are
            // skipped, but the row is still returned.
            try {
                for (int i = 0; i < labelSubModel.getArticles().size(); i++) {
                    final LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_sleep_add_layout, parent,false);
                    TextView addTitleTv = (TextView) linearLayout.findViewById(R.id.item_sleep_add_title_tv);
                    addTitleTv.setText(labelSubModel.getArticles().get(i).getTitle());
                    // Replaces the inflated params so each entry fills the row's width and wraps
                    // its height.
                    LinearLayout.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayout.setLayoutParams(layoutParams);
                    addLayout.addView(linearLayout);
                    // clicking an article opens it in a web view
                    final List<ArticlesModel> articlesBeans = labelSubModel.getArticles();
                    if (articlesBeans != null&&articlesBeans.size()>0) {
                        // The URL is read per iteration and captured, so each entry opens its own
                        // article.
                        final String url = labelSubModel.getArticles().get(i).getUrl();
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null or empty URL falls back to the fixed default address; the
                                // page title comes from the sleep_nurse string.
                                WebViewActivity.startSimple(activity, activity.getResources().getString(R.string.sleep_nurse), TextUtils.isEmpty(url) ? "http://www.vendor.example" : url, false);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    @Override
    public LabelSubModel getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }
}
