package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.OptionBean;

import java.util.List;

/**
 * Shows a single-choice list of OptionBean entries, each with its description and a checked or
 * unchecked icon. Clicking any row except the first clears every checked flag, checks that option
 * and redraws, so exactly one option is checked after such a click. Row 0 hides its icon and
 * ignores clicks. The checked state is written straight onto the beans in the list the adapter was
 * given. getCheckedPosition reads that state back.
 */
public class OptionAdapter extends BaseAdapter {

    private Context context;
    private List<OptionBean> options;

    public OptionAdapter(Context context, List<OptionBean> options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must redraw after swapping the list.
     */
    public void setOptions(List<OptionBean> options) {
        this.options = options;
    }

    /**
     * Needs a non-null list. Only resets the flags and leaves the redraw to the caller.
     */
    public void clearChecked(){
        int count = options.size();
        for (int i = 0; i < count; i++) {
            options.get(i).setChecked(false);
        }
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so the list stays empty instead of failing.
        if (options != null){
            return options.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (options != null) {
            return options.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final OptionBean option = options.get(position);

        View view;
        ViewHolder holder;
        if (convertView == null){
            view = View.inflate(context, R.layout.view_skin_item,null);
            holder = new ViewHolder();

            holder.textView = (TextView)view.findViewById(R.id.textView);
            holder.imageView = (ImageView)view.findViewById(R.id.imageView);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Row 0 has no check icon and acts as a header.
        if (position == 0){
            holder.imageView.setVisibility(View.GONE);
        }else{
            holder.imageView.setVisibility(View.VISIBLE);

        }

        holder.textView.setText(option.getOptionDescribe());
        // A new listener is set on every bind. It captures this position and bean, so a recycled
        // view always responds for the row it is currently showing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position != 0) {
                    clearChecked();
                    option.setChecked(true);
                    notifyDataSetChanged();
                }
            }
        });

        if (option.isChecked()){
            holder.imageView.setImageResource(R.mipmap.item_checked);
        }else{
            holder.imageView.setImageResource(R.mipmap.item_normal);
        }

        return view;
    }

    /**
     * Returns the index of the first checked option, or -1 if none is checked. If only the third
     * option is checked, the result is 2.
     */
    public int getCheckedPosition(){
        int count = options.size();

        for (int i = 0; i < count; i++) {
            if (options.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder{
        TextView textView;
        ImageView imageView;
    }
}
