/*
 * Shows one scene as a pager page: a MoveImageView for scenes without a video or a SceneVideoView2
 * for video scenes, over a static background image. Playback runs only while userVisible (set
 * through setUserVisibleHint) and scenePlaying (set by startPlaying and pausePlaying) are both
 * true; updatePlayback applies them. The model arrives as a Serializable argument from newInstance
 * and is read in onCreate. initFragmentView binds the views, and initFragmentParams must run after
 * it: it fills them and sets paramsInitialized, so visibility changes before that are only stored.
 */
package com.calsalio.sleep.dolphin.component.scene.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.communitybase.ImageUtil;
import com.calsalio.communitybase.SceneDownloadHelper;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.component.scene.model.SleepingSceneModel;
import com.calsalio.sleep.dolphin.component.scene.view.SceneVideoView2;
import com.calsalio.sleep.dolphin.view.widget.imageview.MoveImageView;

import java.io.File;

public class ScenePagerFragment extends DolphinBaseFragment implements SceneVideoView2.ScenePlayingListener {

    private static final String TAG = "ScenePagerFragment";
    private SleepingSceneModel model;
    private SceneVideoView2 videoView;
    private MoveImageView moveImageView;
    private SimpleDraweeView bgImageView;
    private boolean scenePlaying = false;//是否是当前滑动的场景
    private boolean paramsInitialized = false;//标记fragment参数初始化是否已经完成
    /**
     * Lets updatePlayback choose between the first playUrl and later restartVideo calls; reset to
     * false whenever the views are rebound.
     */
    private boolean videoStarted = false;//标记videoView是否已经start过
    private boolean userVisible = false;
    /**
     * Filled only by renderScene for video scenes; updatePlayback will not start a video while
     * either path is empty.
     */
    private String videoUrl;
    private String imageUrl;
    private String sceneTag;

    /**
     * Reports the scenePlaying flag to SceneVideoView2, which receives this fragment through
     * setParentView in initFragmentView.
     */
    @Override
    public boolean isScenePlaying() {
        return scenePlaying;
    }

    public static ScenePagerFragment newInstance(SleepingSceneModel model) {
        ScenePagerFragment fragment = new ScenePagerFragment();
        Bundle args = new Bundle();

        args.putSerializable("model", model);
        fragment.setArguments(args);
        // The model is logged through toString, so it must not be null.
        Logc.log(TAG, "createFragment model=" + model.toString());
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logc.log(TAG, "onActivityCreated " + sceneTag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; sceneTag only labels the lifecycle log lines.
        model = (SleepingSceneModel) getArguments().getSerializable("model");
        Logc.log(TAG, "onCreate model:" + model);
        sceneTag = "sceneid:" + model.getSceneId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logc.log(TAG, "onCreateView " + sceneTag);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logc.log(TAG, "onDestroy " + sceneTag);
        moveImageView.releaseAnimation();
        videoView.releaseVideo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logc.log(TAG, "onDestroyView " + sceneTag);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logc.log(TAG, "onPause " + sceneTag);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logc.log(TAG, "onResume " + sceneTag);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logc.log(TAG, "onStart " + sceneTag);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logc.log(TAG, "onStop " + sceneTag);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logc.log(TAG, "setUserVisibleHint " + sceneTag + ":" + isVisibleToUser);
        // The flag is stored even before initialization; initFragmentParams later calls
        // updatePlayback, which reads it.
        userVisible = isVisibleToUser;
        if (paramsInitialized) {
            updatePlayback();
        }
    }

    /**
     * 更新同一场景的model并重新渲染
     *
     * @param model
     */
    public void updateModel(SleepingSceneModel model) {
        // Only a model with the same scene id replaces the current one; a model for scene 7 sent
        // to the page showing scene 5 is ignored.
        if (model.getSceneId() == this.model.getSceneId()) {
            this.model = model;
            renderScene();
        }
    }

    /**
     * 重新渲染场景
     */
    private void renderScene() {
        if (!isModelValid()) {//被强制删除的场景
            return;
        }
        bgImageView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(model.getVideoUrl())) {//非视频场景，直接显示图片
            // Default scenes keep a drawable resource id as text in the video picture field,
            // parsed with Integer.parseInt; downloaded scenes decode the saved audio picture file
            // instead.
            if (model.isDefault()) {
                String url = model.getVideoPictureUrl();
                moveImageView.setImageResource(Integer.parseInt(url));
            } else {
                String path = model.getSavePath(model.getAudioPictureUrl());
                moveImageView.setImageBitmap(ImageUtil.decodeScaledFile((Context) mContext, path));
                Logc.log(TAG, "initFragmentParams imageUrl:" + new File(path).exists());
            }
            // The image is shown but left still and the video paused; updatePlayback starts the
            // animation once the page may play.
            moveImageView.setVisibility(View.VISIBLE);
            moveImageView.stopMoving();
            videoView.pauseVideo();
        } else {//有视频的场景
            videoView.setVisibility(View.VISIBLE);
            moveImageView.stopMoving();
            videoView.pauseVideo();
            // Default scenes use the model's URLs as they are; other scenes use the local paths
            // from getSavePath, and playback is left to updatePlayback.
            if (model.isDefault()) {
                imageUrl = model.getVideoPictureUrl();
                videoUrl = model.getVideoUrl();
            } else {
                imageUrl = model.getSavePath(model.getVideoPictureUrl());
                videoUrl = model.getSavePath(model.getVideoUrl());
                Logc.log(TAG, "initFragmentParams mImageUrl:" + new File(imageUrl).exists());
                Logc.log(TAG, "initFragmentParams mPath:" + new File(videoUrl).exists());
            }
            videoView.showCoverFrame(model.isDefault(), imageUrl, videoUrl);
        }
    }

    /**
     * 是否处于正常的使用状态的场景数据，就是除开被删除的场景
     *
     * @return
     */
    private boolean isModelValid() {
        // When this is false, renderScene and updatePlayback do nothing and initFragmentParams
        // hides both scene views.
        return SceneDownloadHelper.isDefaultScene(model);
    }

    /**
     * 根据状态播放或者停止播放场景
     * 场景状态：scenePlaying 场景是否被用户滑动到了
     * 是否可见：userVisible 是否可见
     * 实现方式：当userVisible&&scenePlaying为true，则播放
     */
    private void updatePlayback() {
        if (!isModelValid()) {
            return;
        }
        // Example: a visible page with scenePlaying false falls to the else branch and pauses;
        // only both flags true plays.
        if (userVisible && scenePlaying) {
            if (TextUtils.isEmpty(model.getVideoUrl())) {
                if (moveImageView.isMoving()) {//图片动画只负责外部停止
                    moveImageView.startMoving();
                } else {//防止从不可见到可见，动画停住了
                    moveImageView.startMoving();
                }
            } else if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(imageUrl)) {
                if (videoStarted) {
                    videoView.restartVideo();
                } else {
                    Logc.log("testforvideoview start");
                    videoView.playUrl(videoUrl);
                    videoStarted = true;//videoView第一次start过之后，只负责暂停和播放
                }
            }
            bgImageView.setVisibility(View.GONE);
        } else {//生命周期或场景状态导致的不可见
            // Stops only the view that this scene type uses.
            if (TextUtils.isEmpty(model.getVideoUrl())) {//非视频场景
                moveImageView.stopMoving();//动画只负责外部停止
            } else {
                videoView.pauseVideo();
            }
        }
    }

    /**
     * Sets or clears scenePlaying and reapplies the playback rules at once.
     */
    public void pausePlaying() {
        scenePlaying = false;
        updatePlayback();
    }

    public void startPlaying() {
        scenePlaying = true;
        updatePlayback();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene_pager;
    }

    @Override
    protected void initFragmentParams() {
        paramsInitialized = true;

        // Default scenes again store a resource id in the video picture field; for others the URL
        // text is parsed as a Uri, and concatenating with "" turns a null URL into the text "null"
        // instead of throwing.
        if (model.isDefault()) {
            String url = model.getVideoPictureUrl();
            bgImageView.setImageResource(Integer.parseInt(url));
        } else if (TextUtils.isEmpty(model.getVideoUrl())) {
            bgImageView.setImageURI(Uri.parse("" + model.getAudioPictureUrl()));
        } else {
            bgImageView.setImageURI(Uri.parse("" + model.getVideoPictureUrl()));
        }

        // Only the background image stays visible for such a scene.
        if (!isModelValid()) {
            moveImageView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            return;
        }
        // renderScene must run first because it fills imageUrl and videoUrl, which updatePlayback
        // needs for video scenes.
        renderScene();
        updatePlayback();
    }

    @Override
    protected void initFragmentView(View root) {
        videoView = root.findViewById(R.id.svv_scene_bg);
        videoView.setParentView(this);
        moveImageView = root.findViewById(R.id.miv_scene_bg);
        bgImageView = root.findViewById(R.id.iv_bg);
        // A freshly bound view has no started video, so the next play goes through playUrl.
        videoStarted = false;
    }
}
