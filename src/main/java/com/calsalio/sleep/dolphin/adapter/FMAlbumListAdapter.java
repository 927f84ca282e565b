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
import com.calsalio.sleep.dolphin.component.album.model.AlbumModel;
import com.calsalio.sleep.dolphin.musicplay.player.PlayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * List of radio albums. The album being played (the current album) is marked with the "playing"
 * title while showTitle is on.
 */
public class FMAlbumListAdapter extends RecyclerView.Adapter<FMAlbumListAdapter.AlbumHolder> implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private final Context context;
    private final List<AlbumModel> albums = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private AlbumModel currentAlbum;
    private boolean showTitle;
    private int selectedAlbumId = -1;

    public FMAlbumListAdapter(Context context, List<AlbumModel> albums) {
        this.context = context;
        if (albums != null) {
            this.albums.addAll(albums);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * @param refresh true replaces the list (first page), false appends a further page
     */
    public void updateData(List<AlbumModel> data, boolean refresh) {
        if (refresh) {
            albums.clear();
        }
        if (data != null) {
            albums.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<AlbumModel> getAlbums() {
        return albums;
    }

    public AlbumModel getAlbum(int pos) {
        if (pos < 0 || pos >= albums.size()) {
            return null;
        }
        return albums.get(pos);
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setSelectedAlbumId(int selectedAlbumId) {
        this.selectedAlbumId = selectedAlbumId;
    }

    public void setCurrentAlbum(AlbumModel currentAlbum) {
        this.currentAlbum = currentAlbum;
    }

    /**
     * Takes the current album from the player and redraws the marks.
     */
    public void refreshCurrentAlbum(Context context) {
        AlbumModel album = PlayManager.getCurrentAlbum(context);
        if (album != null) {
            currentAlbum = album;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fm_album, parent, false);
        itemView.setOnClickListener(this);
        return new AlbumHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.bind(albums.get(position));
    }

    class AlbumHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView coverView;
        private final TextView nameView;
        private final TextView descView;
        private final TextView playingView;

        AlbumHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_fm_album_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_fm_album_name);
            descView = (TextView) itemView.findViewById(R.id.tv_fm_album_desc);
            playingView = (TextView) itemView.findViewById(R.id.tv_fm_album_playing);
        }

        void bind(AlbumModel album) {
            if (!TextUtils.isEmpty(album.getAlbumsSmallPicUrl())) {
                coverView.setImageURI(Uri.parse(album.getAlbumsSmallPicUrl()));
            }
            nameView.setText(album.getAlbumsName());
            descView.setText(album.getAlbumsDesc());
            boolean current = currentAlbum != null && currentAlbum.getAlbumsId() == album.getAlbumsId();
            playingView.setVisibility(showTitle && current ? View.VISIBLE : View.GONE);
            itemView.setSelected(current || album.getAlbumsId() == selectedAlbumId);
        }
    }
}
