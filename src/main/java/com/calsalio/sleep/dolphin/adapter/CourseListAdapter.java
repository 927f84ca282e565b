package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.course.model.HomeJoinedCourseBeanCopy;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表适配器. A row shows the cover, name, level, period and join count of a course, and a
 * joined tag once the user takes part in it.
 */
public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseHolder> implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<HomeJoinedCourseBeanCopy> courses = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public CourseListAdapter(Context context, List<HomeJoinedCourseBeanCopy> courses) {
        this.context = context;
        if (courses != null) {
            this.courses.addAll(courses);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * @param isAppend true adds a further page, false replaces the list
     */
    public void updateData(List<HomeJoinedCourseBeanCopy> data, boolean isAppend) {
        if (!isAppend) {
            courses.clear();
        }
        if (data != null) {
            courses.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<HomeJoinedCourseBeanCopy> getCourses() {
        return courses;
    }

    public HomeJoinedCourseBeanCopy getCourse(int position) {
        if (position < 0 || position >= courses.size()) {
            return null;
        }
        return courses.get(position);
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_list, parent, false);
        itemView.setOnClickListener(this);
        return new CourseHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.bind(courses.get(position));
    }

    class CourseHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView coverView;
        private final TextView nameView;
        private final TextView levelView;
        private final TextView periodView;
        private final TextView joinNumView;
        private final TextView joinedView;

        CourseHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_course_list_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_course_list_name);
            levelView = (TextView) itemView.findViewById(R.id.tv_course_list_level);
            periodView = (TextView) itemView.findViewById(R.id.tv_course_list_period);
            joinNumView = (TextView) itemView.findViewById(R.id.tv_course_list_join_num);
            joinedView = (TextView) itemView.findViewById(R.id.tv_course_list_joined);
        }

        void bind(HomeJoinedCourseBeanCopy course) {
            if (!TextUtils.isEmpty(course.getCoverUrl())) {
                coverView.setImageURI(Uri.parse(course.getCoverUrl()));
            }
            nameView.setText(course.getCourseName());
            levelView.setText(context.getString(R.string.course_level) + " L" + course.getCourseLevel());
            periodView.setText(String.format(context.getString(R.string.course_period_str), course.getCourseTotal() + ""));
            joinNumView.setText(course.getJoinSum() + " " + context.getString(R.string.course_join_number));
            joinedView.setVisibility(course.getParticipate() == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
