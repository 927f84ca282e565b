/*
 * Shows country items as rows, with a header label above the first row of each header group, and
 * acts as a section indexer for them. getSections rebuilds three shared structures from the
 * current data: the section list, a map from row position to section index, and a map from section
 * index to its first row. The two lookup methods only read those maps, so they depend on
 * getSections having run after the data last changed.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.util.SparseIntArray;

import com.calsalio.hetloginbizsdk.bean.UserCountryBean;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.ui.helper.EasyRecyclerSectionIndexer;
import com.calsalio.hetloginuisdk.ui.sections.EasyImageSection;
import com.calsalio.hetloginuisdk.ui.sections.TextSection;
import com.calsalio.recyclerview.recycler.RecyclerDataAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CountrySectionAdapter extends RecyclerDataAdapter<UserCountryBean> implements EasyRecyclerSectionIndexer<TextSection> {
    private List<TextSection> sections;//所有section集合
    private SparseIntArray positionSections;//位置与section下标对应关系
    private SparseIntArray sectionPositions;//section下标与位置对应关系

    public CountrySectionAdapter(Context context) {
        super(context, R.layout.item_user_country);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, UserCountryBean itemData) {
        UserCountryBean data = getData(position);
        viewHolder.setText(R.id.tv_section_name, data.getName());
        // The first row never shows a header; later rows show one only when their header text
        // differs from the previous row's, so each group is labelled once. getHeader must not
        // return null.
        if (position == 0) {
            viewHolder.setVisible(R.id.tv_section_header, false);
        } else {
            UserCountryBean mUserCountryBean = getData(position - 1);
            if (!data.getHeader().equals(mUserCountryBean.getHeader())) {
                viewHolder.setText(R.id.tv_section_header, data.getHeader());
                viewHolder.setVisible(R.id.tv_section_header, true);
            } else {
                viewHolder.setVisible(R.id.tv_section_header, false);
            }
        }
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        // SparseIntArray.get returns 0 for an unknown key, so an out-of-range section index maps
        // to row 0.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Unknown positions likewise map to section 0.
        return positionSections.get(position);
    }


    /**
     * 初始化sections, positionSections, sectionPositions
     */
    @Override
    public List<TextSection> getSections() {
        // Clearing first keeps repeated calls from appending a second copy of every section.
        clearSectionData();
        int count = getItemCount();
        if (count < 1) {
            return sections;
        }
        for (int i = 0; i < count; ++i) {
            UserCountryBean data = getData(i);
            String str = data.getHeader();

            // sectionIndex starts at the last section built so far, which is the one the current
            // row joins unless the row opens a new one.
            int sectionIndex = 0;
            if (sections.size() == 0) {
                sectionIndex = 0;
            } else {
                sectionIndex = sections.size() - 1;
            }
            // Each top item opens its own image section, except at row 0 where the index is
            // already 0. Example: headers [top, A, A, B] give sections [image, A, B],
            // sectionPositions {0:0, 1:1, 2:3} and positionSections {0:0, 1:1, 2:1, 3:2}.
            if (data.isTop()) {
                //置顶添加图片item 图片类型
                if (i != 0) {
                    sectionIndex = sectionIndex + 1;
                }
                sectionPositions.put(sectionIndex, i);
                sections.add(new EasyImageSection(data.getResId(), getSectionViewType(), i));
            }else if (sectionIndex < sections.size() ) {
                TextSection currentSection = sections.get(sectionIndex);

                // A text row after an image section always starts a new text section, even if its
                // header matches an earlier one.
                if (currentSection instanceof EasyImageSection) {
                    sections.add(new TextSection(str));
                    sectionIndex = sectionIndex + 1;
                    sectionPositions.put(sectionIndex, i);
                } else {
                    if (!sections.get(sectionIndex).text.equals(str)) {
                        sections.add(new TextSection(str));
                        sectionIndex = sectionIndex + 1;
                        sectionPositions.put(sectionIndex, i);
                    }
                }
            } else {
                // Reached only while no section exists yet, that is for row 0 when it is not a top
                // item.
                if (sectionIndex == 0) {
                    sections.add(new TextSection(str));
                    sectionPositions.put(sectionIndex, i);
                }
            }
            positionSections.put(i, sectionIndex);
        }
        return sections;
    }

    /**
     * 每次调用getSection前，清自身数据，防止多次插入导致数据错乱
     */
    private void clearSectionData() {
        if (sections == null) {
            sections = new ArrayList<TextSection>();
        }
        if (sections.size() > 0) {
            sections.clear();
        }
        if (positionSections == null) {
            positionSections = new SparseIntArray();
        }
        if (positionSections.size() > 0) {
            positionSections.clear();
        }
        if (sectionPositions == null) {
            sectionPositions = new SparseIntArray();
        }
        if (sectionPositions.size() > 0) {
            sectionPositions.clear();
        }
    }

    /**
     * Fixed view type handed to every image section built in getSections.
     */
    public int getSectionViewType(){
        return  2602;
    }
}
