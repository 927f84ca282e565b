/*
 * Shows a RecyclerView list of audio entries, each row numbered from 1 and filled from the first
 * URL model of its entry with duration, play count, name and a trimmed creation time. The row
 * whose first URL id, parsed as an int, equals selectedId is drawn in the focus color with its
 * FMView shown, and that view animates only while playing is true. Row clicks go through one
 * shared listener that reads the adapter position stored as the row's tag during binding. Changing
 * selectedId or playing does not refresh any row by itself, so the caller must notify the adapter
 * afterwards.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.communitybase.NumberFormatUtil;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.album.widget.FMPlayerView;
import com.calsalio.sleep.dolphin.component.album.widget.FMView;
import com.calsalio.sleep.dolphin.model.AudioVideoModel;
import com.calsalio.sleep.dolphin.model.AudioVideoUrlModel;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.FMItemHolder> implements View.OnClickListener {
    /**
     * -1 marks no selection; it matches a row only if some entry's first URL id parses to -1.
     */
    public int selectedId = -1;
    public boolean playing;
    private List<AudioVideoModel> items = new ArrayList<>();

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list are
     * not seen; null leaves the list empty.
     */
    public AudioListAdapter(ArrayList<AudioVideoModel> audios) {
        if (audios != null) {
            items.clear();
            items.addAll(audios);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View v) {
        // The tag read here is the Integer position set in onBindViewHolder, unboxed by the cast;
        // clicks are dropped while no listener is set.
        if (null != itemClickListener)
            itemClickListener.onItemClick(v, (int) v.getTag());
    }

    /**
     * Reuses the click interface declared by FMAlbumListAdapter rather than one of its own.
     */
    private FMAlbumListAdapter.OnItemClickListener itemClickListener = null;

    public void setOnItemClickListener(FMAlbumListAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the live backing list, not a copy, so edits through it change what the adapter shows
     * once it is notified.
     */
    public List<AudioVideoModel> getItems() {
        return items;
    }

    @Override
    public FMItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fm_list, parent, false);
        FMItemHolder holder = new FMItemHolder(itemView);
        // One listener, this adapter, serves every row; rows are told apart only by their tag.
        itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(FMItemHolder holder, int position) {
        // Stores the position for onClick; rebinding a recycled view replaces the old position.
        holder.itemView.setTag(position);
        holder.bind(items.get(position), position);
    }

    /**
     * Keeps the text between the first '-' and the first space, e.g. "X-Y Z" gives "Y"; if either
     * mark is missing the string is returned whole, and the dash must come before the space or
     * substring throws.
     */
    private String formatCreateTime(String createTime) {
        if (null == createTime) return "";
        int start = createTime.indexOf("-");
        int end = createTime.indexOf(" ");
        if (start > -1 && end > -1) {
            createTime = createTime.substring(start + 1, end);
        }
        return createTime;
    }

    public class FMItemHolder extends RecyclerView.ViewHolder {
        private TextView numberView;
        private FMView loadingView;
        private TextView contentView;
        private TextView dateView;
        private TextView playCountView;
        private TextView totalTimeView;

        public FMItemHolder(View itemView) {
            super(itemView);
            numberView = (TextView) itemView.findViewById(R.id.tv_fm_number);
            loadingView = (FMView) itemView.findViewById(R.id.fm_loading_view);
            contentView = (TextView) itemView.findViewById(R.id.tv_fm_content);
            dateView = (TextView) itemView.findViewById(R.id.tv_fm_date);
            playCountView = (TextView) itemView.findViewById(R.id.tv_fm_play_count);
            totalTimeView = (TextView) itemView.findViewById(R.id.tv_fm_total_time);
        }

        public void bind(AudioVideoModel fm, int position) {
            // Entries without a first URL model return early, so the recycled views keep whatever
            // they showed before.
            if (null == fm || null == fm.getList() || fm.getList().size() <= 0) return;
            // Display numbers are 1-based: position 0 shows "1".
            int p = position + 1;
            numberView.setText(p + "");
            // The first URL model's id is a string; a non-numeric id makes parseInt throw
            // NumberFormatException.
            if (Integer.parseInt(((AudioVideoUrlModel) fm.getList().get(0)).getId()) == selectedId) {
                loadingView.setVisibility(View.VISIBLE);
                if (playing) {
                    loadingView.startAnimation();
                } else {
                    loadingView.stopAnimation();
                }
                // Both branches set both text colors, so a recycled row never keeps the focus
                // color of a row it showed earlier.
                contentView.setTextColor(ContextCompat.getColor(contentView.getContext(), R.color.activity_fm_focus_textcolor));
                numberView.setTextColor(ContextCompat.getColor(contentView.getContext(), R.color.activity_fm_focus_textcolor));
            } else {
                loadingView.startAnimation();
                loadingView.setVisibility(View.GONE);
                contentView.setTextColor(ContextCompat.getColor(contentView.getContext(), R.color.white));
                numberView.setTextColor(ContextCompat.getColor(contentView.getContext(), R.color.white));
            }
            if (fm.getList() != null && fm.getList().size() > 0) {
                AudioVideoUrlModel one = (AudioVideoUrlModel) fm.getList().get(0);
                totalTimeView.setText(FMPlayerView.formatTime(one.getDuration() * 1000));
                playCountView.setText(NumberFormatUtil.formatCount(one.getCumulativeNum() + "", 10000));
            } else {
                totalTimeView.setText("--:--");
                playCountView.setText("0");
            }
            contentView.setText(fm.getMediaName());
            dateView.setText(fm.getCreateTime() != null ? formatCreateTime(fm.getCreateTime()) : "");
        }
    }

    public AudioVideoModel getItem(int position) {
        if (items == null) return null;
        return items.get(position);
    }

    /**
     * isAppend false replaces the list and true adds a page; fms must not be null because addAll
     * would throw, unlike updateData, which skips null.
     */
    public void addItems(List<AudioVideoModel> fms, boolean isAppend) {
        if (!isAppend) {
            items.clear();
        }
        items.addAll(fms);
        notifyDataSetChanged();
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Swaps in the caller's list by reference without notifying; later edits to that list act on
     * this adapter directly.
     */
    public void setItems(List<AudioVideoModel> items) {
        this.items = items;
    }

    /**
     * Only stores the id as selectedId; rows change once the adapter is notified.
     */
    public void setPlayingMusicId(int musicId) {
        setSelectedId(musicId);
    }

    public AudioVideoModel getAudio(int position) {
        return getItem(position);
    }

    public List<AudioVideoModel> getAudios() {
        return items;
    }

    /**
     * refresh true replaces the list (first page), false appends a further page.
     */
    public void updateData(List<AudioVideoModel> data, boolean refresh) {
        if (refresh) {
            items.clear();
        }
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }
}
