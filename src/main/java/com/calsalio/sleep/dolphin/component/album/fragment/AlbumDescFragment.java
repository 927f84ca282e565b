/*
 * Shows an album's description text in one TextView, with a fixed placeholder when no description
 * has been set.
 */
package com.calsalio.sleep.dolphin.component.album.fragment;

import android.view.View;
import android.widget.TextView;

import com.zalrivia.library.basecore.base.BaseFragment;
import com.calsalio.sleep.dolphin.R;

public class AlbumDescFragment extends BaseFragment {

    private String description;
    private TextView descView;

    @Override
    protected int getLayoutId() {
        return R.layout.dp_fragment_album_detail;
    }

    @Override
    protected void initFragmentParams() {
        // setDescription must be called before this runs, and descView must already be bound by
        // initFragmentView; a later setDescription only stores the text.
        if (null == description) {
            showDescription("暂无介绍");
        } else {
            showDescription(description);
        }
    }

    @Override
    protected void initFragmentView(View rootView) {
        descView = (TextView) rootView.findViewById(R.id.tv_album_desc);
    }

    private void showDescription(String description) {
        descView.setText(description);
    }

    //////////////////////////////////////get or set///////////////////////////////////////////////////////////

    public void setDescription(String description) {
        this.description = description;
    }
}
