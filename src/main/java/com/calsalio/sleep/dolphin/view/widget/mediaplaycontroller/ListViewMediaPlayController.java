/*
 * Extends the library video controller for use in a list. It replaces the non-wifi prompt with an
 * inline layout that has a continue button, tells the list adapter which controller is playing,
 * and records playback time and position for each media in the MediaTimeModel table, keyed by the
 * media id. onPrepared and start record START, while pause, stop, reset and saveEndAction record
 * END with the current position, and completion stores position 0. onPrepared seeks to the saved
 * position before it records START. An AudioVideoModel must be set before playback, or nothing is
 * saved or restored.
 */
package com.calsalio.sleep.dolphin.view.widget.mediaplaycontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.AudioVideoModel;
import com.calsalio.sleep.dolphin.model.MediaTimeModel;

import het.com.clseepvideoplayersdk.MediaPlayController;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ListViewMediaPlayController extends MediaPlayController {
    private static final String TAG = "ListViewMediaPlayController";


    private int position; //在listview中的位置
    private TextView continueBtn; //非wifi环境继续播放
    /**
     * The inline non-wifi prompt. It is hidden whenever the base class changes control visibility
     * and shown only by showWifiDialog.
     */
    private LinearLayout wifiLayout;
    private VideoListViewAdapter videoListViewAdapter;
    /**
     * Action tags that saveMediaTime compares with equals to choose its insert or update logic.
     */
    private static final String START_ACTION = "start_action";
    private static final String END_ACTION = "end_action";
    private static final String COMPLETION_ACTION = "completion_action";


    /**
     * Supplies the id of the MediaTimeModel row. While it is null, saveMediaTime does nothing and
     * restorePosition seeks nowhere.
     */
    private AudioVideoModel audioVideoModel;



    public ListViewMediaPlayController(Context context) {
        this(context, null);
    }

    public ListViewMediaPlayController(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ListViewMediaPlayController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The views are looked up in the layout from getLayoutId, so that layout must contain
     * wifi_layout and continueBtn, or setOnClickListener throws NullPointerException.
     */
    private void initViews() {
        wifiLayout = (LinearLayout) findViewById(R.id.wifi_layout);
        continueBtn = (TextView) findViewById(R.id.continueBtn);

        continueBtn.setOnClickListener(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dp_video_layout_standard;
    }



    @Override
    public void onClick(View v) {
        // The base class handles its own controls first; this override adds only the continue
        // button.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.continueBtn) {
            // 状态 5 为暂停
            if (getCurrentState() == 5) {
                start();
            } else {
                // Any other state prepares from scratch, which also resets the adapter's
                // previously playing controller.
                prepareMediaPaly();
            }
        }
    }


    @Override
    public void setAllControlsVisible(int topCon, int bottomCon, int startCon, int loadingCon, int posterCon, int clarity) {
        super.setAllControlsVisible(topCon, bottomCon, startCon, loadingCon, posterCon, clarity);
        // Any base visibility change hides the wifi prompt, so it never shows alongside normal
        // controls.
        wifiLayout.setVisibility(GONE);
    }


    @Override
    public boolean isShowWifiDialog() {
        // Always true, whatever the network or playback state.
        return true;
    }

    @Override
    public void showWifiDialog() {
        // The order matters: setAllControlsVisible hides wifiLayout, so showing it first would
        // undo itself.
        setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        wifiLayout.setVisibility(VISIBLE);
    }


    @Override
    public void prepareMediaPaly() {

        if (videoListViewAdapter != null) {
            // Reset runs before the base prepare, so the old player is stopped before this one
            // starts preparing.
            videoListViewAdapter.resetPlaying();
        }

        super.prepareMediaPaly();
        if (videoListViewAdapter != null) {
            videoListViewAdapter.setPlayingController(this);
        }

    }

    @Override
    public void start() {
        super.start();
        // Registers again here because resuming from pause calls start without going through
        // prepareMediaPaly.
        if (videoListViewAdapter != null) {
            videoListViewAdapter.setPlayingController(this);
        }

        saveMediaTime(START_ACTION, getCurrentPosition());

    }

    @Override
    public void stop() {
        super.stop();
        if (videoListViewAdapter != null) {
            videoListViewAdapter.clearPlayingController();
        }

        // END is saved only while a player exists; saveMediaTime itself checks only the model.
        if (getMediaPlayer() != null) {
            saveMediaTime(END_ACTION, getCurrentPosition());
        }

    }


    @Override
    public void reset() {
        if (getMediaPlayer() != null) {
            // The END record is written before super.reset, so the position is read from the
            // player as it stood before the reset.
            saveMediaTime(END_ACTION, getCurrentPosition());
        }
        super.reset();
    }

    /**
     * Lets callers record an END without stopping, pausing or resetting playback.
     */
    public void saveEndAction() {
        if (getMediaPlayer() != null) {
            saveMediaTime(END_ACTION, getCurrentPosition());
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (videoListViewAdapter != null) {
            videoListViewAdapter.clearPlayingController();
        }
        // Unlike stop and reset, pause saves without checking the player.
        saveMediaTime(END_ACTION, getCurrentPosition());
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }


    @Override
    public void onPrepared() {
        super.onPrepared();
        // Seeking comes before START so playback resumes where the last END or completion left
        // off.
        restorePosition();
        saveMediaTime(START_ACTION, getCurrentPosition());

    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // Stores position 0 so the next play starts from the beginning. startTime is reset to
        // -1, so a later END adds no time.
        saveMediaTime(COMPLETION_ACTION, 0);
    }


    @Override
    public void startWindowFullScreen() {
        super.startWindowFullScreen();
        // Copies the model to the full-screen controller so its saves and restore use the same
        // row. The cast assumes that controller is also a ListViewMediaPlayController.
        if (getCurrentFullScreenMediaPlayController() != null) {
            ((ListViewMediaPlayController) getCurrentFullScreenMediaPlayController()).setAudioVideoModel(audioVideoModel);
        }
    }

    /**
     * Reads synchronously, unlike saveMediaTime. Any exception, including a null model, is caught
     * and printed, and then no seek happens.
     */
    private void restorePosition() {
        try {
            List<MediaTimeModel> models = new Select().from(MediaTimeModel.class).where(
                    "mediaId=?", audioVideoModel.getId()
            ).execute();
            if (models != null && models.size() > 0) {
                // Only the first matching row is used if several share the media id.
                seekTo(models.get(0).getPosition());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Updates the media's row on the io scheduler. START stamps startTime, or inserts a zeroed row
     * on first play. END adds the elapsed seconds to totalTime and stores the position. The
     * position is in getCurrentPosition units, and restorePosition feeds it back to seekTo.
     */
    private void saveMediaTime(final String action, final int position) {

        if (audioVideoModel != null) {

            Observable.create(
                    new Observable.OnSubscribe<String>() {

                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            List<MediaTimeModel> models = new Select().from(MediaTimeModel.class).where(
                                    "mediaId=?", audioVideoModel.getId()
                            ).execute();
                            // START never touches totalTime or position, so saved progress
                            // survives a replay.
                            if (action.equals(START_ACTION)) {
                                if (models != null && models.size() > 0) {

                                    new Update(MediaTimeModel.class)
                                            .set("startTime = ?", System.currentTimeMillis())
                                            .where("mediaId=?", audioVideoModel.getId())
                                            .execute();

                                } else {
                                    MediaTimeModel media = new MediaTimeModel();
                                    media.setMediaId(audioVideoModel.getId());
                                    media.setStartTime(System.currentTimeMillis());
                                    media.setEndTime(0L);
                                    media.setTotalTime(0);
                                    media.setPosition(0);
                                    media.save();
                                }
                            } else if (action.equals(END_ACTION)) {
                                if (models != null && models.size() > 0) {
                                    Long startTime = models.get(0).getStartTime();
                                    // startTime -1 marks the row as stopped, so a repeated END,
                                    // such as pause followed by reset, adds no time. An END with
                                    // no row does nothing.
                                    if (startTime != -1) {
                                        Long endTime = System.currentTimeMillis();
                                        // Integer division drops the partial second. Example:
                                        // start 1,000,000 ms and end 1,095,500 ms add 95 seconds
                                        // to the stored total.
                                        int totalTime = (int) ((endTime - startTime) / 1000) + models.get(0).getTotalTime();
                                        new Update(MediaTimeModel.class)
                                                .set("startTime = ?,endTime = ?,totalTime = ?,position = ?", -1L, String.valueOf(endTime), totalTime, position)
                                                .where("mediaId=?", audioVideoModel.getId())
                                                .execute();
                                    }
                                }
                            } else if (action.equals(COMPLETION_ACTION)) {
                                if (models != null && models.size() > 0) {
                                    Long startTime = models.get(0).getStartTime();
                                    Long endTime = System.currentTimeMillis();
                                    // A completion after an end (startTime -1) adds no time.
                                    int totalTime = models.get(0).getTotalTime();
                                    if (startTime != -1) {
                                        totalTime += (int) ((endTime - startTime) / 1000);
                                    }
                                    new Update(MediaTimeModel.class)
                                            .set("startTime = ?,endTime = ?,totalTime = ?,position = ?", -1L, String.valueOf(endTime), totalTime, position)
                                            .where("mediaId=?", audioVideoModel.getId())
                                            .execute();
                                }
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures in the database work are only logged; the caller is not
                            // told.
                            Logc.d("SAVEDB", e.getMessage());
                        }

                        @Override
                        public void onNext(String s) {
                            Logc.d("SAVEDB", s);
                        }
                    });
        }
    }








    //*********************getter setter**************************

    public int getPosition() {
        return position;
    }

    /**
     * This is the index in the list, unrelated to the playback position that saveMediaTime stores.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public VideoListViewAdapter getVideoListViewAdapter() {
        return videoListViewAdapter;
    }

    public void setVideoListViewAdapter(VideoListViewAdapter videoListViewAdapter) {
        this.videoListViewAdapter = videoListViewAdapter;
    }

    public AudioVideoModel getAudioVideoModel() {
        return audioVideoModel;
    }

    /**
     * Must be set before prepare or start for restorePosition and saveMediaTime to act.
     */
    public void setAudioVideoModel(AudioVideoModel audioVideoModel) {
        this.audioVideoModel = audioVideoModel;
    }
}
