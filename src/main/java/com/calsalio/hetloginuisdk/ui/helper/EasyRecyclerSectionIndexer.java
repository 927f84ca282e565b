/*
 * Declares how a list grouped into TextSection-based sections maps a section index to an adapter
 * position and back.
 */
package com.calsalio.hetloginuisdk.ui.helper;

import com.calsalio.hetloginuisdk.ui.sections.TextSection;

import java.util.List;

/**
 * 分组索引：分组与列表位置之间的对应
 */
public interface EasyRecyclerSectionIndexer<T extends TextSection> {
    List<T> getSections();

    int getSectionForPosition(int paramInt);

    int getPositionForSection(int paramInt);
}
