package com.calsalio.sleep.dolphin.view.widget.banner;

/**
 * Click on a banner page; position is the index in the banner's data list.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
