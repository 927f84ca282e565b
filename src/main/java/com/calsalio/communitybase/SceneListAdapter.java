package com.calsalio.communitybase;

import android.content.Context;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.zalrivia.downloadersdk.third.DownLoaderManager;

/**
 * The sleep scenes to choose from: icon, name and download state; the chosen scene is marked.
 * On mobile data without the user's consent a scene that still needs downloading says so.
 */
public class SceneListAdapter extends HelperRecyclerViewAdapter<SleepingSceneModel> {
    private int selectedSceneId = -1;
    private boolean wifi;
    private boolean wifiMode;

    public SceneListAdapter(Context context) {
        super(context, R.layout.communitybase_item_scene);
    }

    public int getSelectedSceneId() {
        return selectedSceneId;
    }

    public void setSelectedSceneId(int selectedSceneId) {
        this.selectedSceneId = selectedSceneId;
        notifyDataSetChanged();
    }

    /**
     * Whether the phone is on Wi-Fi now.
     */
    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    /**
     * Whether scenes may download only over Wi-Fi.
     */
    public void setWifiMode(boolean wifiMode) {
        this.wifiMode = wifiMode;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, SleepingSceneModel item) {
        viewHolder.setText(R.id.communitybase_scene_name, item.getSceneName())
                .setImageUrl(R.id.communitybase_scene_icon, item.getSceneIcon());
        String state;
        if (item.getSceneId() == selectedSceneId) {
            state = "\u2713";
        } else if (SceneDownloadHelper.isDownloaded(item)) {
            state = "";
        } else if (item.getStatue() == DownLoaderManager.DownloadStatus.DOWNLOADING.value()) {
            state = item.getProgress() + "%";
        } else if (wifiMode && !wifi) {
            state = "Wi-Fi";
        } else {
            state = "\u2193";
        }
        viewHolder.setText(R.id.communitybase_scene_state, state);
    }
}
