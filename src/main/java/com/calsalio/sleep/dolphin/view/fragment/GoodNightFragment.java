/*
 * Drives a night-sky screen where the user can send a short good-night message, receive one from
 * someone else, and open an album radio player. Clicks call the presenter (getNum, sendNum,
 * getGoodNight, sayGoodNight). Its callbacks come back to the View methods here, which start or
 * clear scene animations in the shared GoodNightAnimator and open one of two dialogs held in the
 * single dialog field. onHiddenChanged handles visibility changes: it shows the first-time guide,
 * requests location again, reloads albums when the play queue is empty, and pauses or resumes the
 * animations.
 */
package com.calsalio.sleep.dolphin.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.AlbumApi;
import com.calsalio.communitybase.DeviceIdUtil;
import com.calsalio.communitybase.GoodNightAnimator;
import com.calsalio.communitybase.GuideManager;
import com.calsalio.communitybase.ThrottledClickListener;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.base.DolphinBaseFragment;
import com.calsalio.sleep.dolphin.biz.api.GoodNightApi;
import com.calsalio.sleep.dolphin.biz.presenter.GoodNightPresenter;
import com.calsalio.sleep.dolphin.component.album.model.AlbumMainModel;
import com.calsalio.sleep.dolphin.component.album.model.AlbumModel;
import com.calsalio.sleep.dolphin.component.album.widget.FMPlayerView;
import com.calsalio.sleep.dolphin.model.AudioVideoMainModel;
import com.calsalio.sleep.dolphin.model.AudioVideoModel;
import com.calsalio.sleep.dolphin.model.GoodNightModel;
import com.calsalio.sleep.dolphin.model.SayGoodNightModel;
import com.calsalio.sleep.dolphin.musicplay.bean.Music;
import com.calsalio.sleep.dolphin.musicplay.player.PlayManager;
import com.calsalio.sleep.dolphin.view.widget.WaterWaveView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class GoodNightFragment extends DolphinBaseFragment<GoodNightPresenter, GoodNightApi> implements GoodNightPresenter.View {
    private ImageView radioImage,
            sendHintImage,
            receiveHintImage,
            openRadioHintImage,
            nightStar1,
            nightStar2,
            nightStar3,
            nightStar4,
            nightStar5,
            nightStar6,
            nightStar7,
            moonLightImage,
            satelliteImage,
            meteorImage1,
            meteorImage2,
            meteorImage3,
            moonImage;
    private RelativeLayout boxLayout;
    private FMPlayerView fmPlayerView;
    private WaterWaveView waterWaveView;
    private View guideFrame;
    /**
     * Set on the first call to onHiddenChanged with hidden false, so the guide is offered at most
     * once per fragment instance.
     */
    private boolean guideShown;
    /**
     * Shared by the send and the receive dialog; each show method dismisses the one still showing
     * before replacing it.
     */
    private Dialog dialog;//寄语dialog
    private EditText sendEditText;
    private TextView sendButton;


    /**
     * Null until loadAlbumAudios picks an album; it is passed to fmPlayerView on every setData
     * call.
     */
    private AlbumModel currentAlbum;
    private AnimationDrawable radioAnimation;
    /**
     * Set on each receive click and reused by onGetNumSuccess as the argument to getGoodNight.
     */
    private String imei;
    private GoodNightAnimator sceneController;
    /**
     * Only spent when the id is shorter than 15 characters; nothing in this class resets it, so
     * the cap lasts for the fragment instance.
     */
    private int retryCount = 2;//请求发送人数次数
    /**
     * Starts as an empty bean so sayGoodNight has a value before getLocation answers;
     * onGetLocationSuccess replaces it.
     */
    private LocationBean location = new LocationBean();

    /**
     * Draft text kept when the user closes the send dialog by tapping its background, and restored
     * into the next send dialog.
     */
    private String pendingText = null;
    /**
     * True only after that background tap; the send button sets it back to false before
     * dismissing, so a sent message is not kept as a draft.
     */
    private boolean dialogDismissedByUser = false;

    //监听点击事件
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onRapidClick(View v) {
            int i = v.getId();
        }

        // Runs for clicks the throttled listener lets through; any open player panel is closed
        // before either action.
        @Override
        public void onValidClick(View v) {
            if (fmPlayerView.isShown()) {
                fmPlayerView.dismiss();
            }

            //防止快速点击,导致多次请求
            switch (v.getId()) {
                case R.id.receive_night_view://收听寄语
                    // Tapping receive also moves the guide from the receive hint to the radio
                    // hint, the same step the box click performs in onClick.
                    if (receiveHintImage.getVisibility() == View.VISIBLE) {
                        receiveHintImage.setVisibility(View.GONE);
                        openRadioHintImage.setVisibility(View.VISIBLE);
                    }
                    if (NetworkUtil.isConnected(mContext)) {
                        // A fresh device id is saved to preferences when it is non-empty and not
                        // the placeholder value compared below. The stored value then takes
                        // priority, so an id read once is reused later even if reading fails. With
                        // neither available, a millisecond timestamp is used.
                        imei = null;
                        try {
                            imei = DeviceIdUtil.getDeviceId(mContext);
                            if (!TextUtils.isEmpty(imei) && !TextUtils.equals("000000000000000", imei)) {
                                SharePreferencesUtil.putString(mContext, "IMEI", imei);
                            }
                        } catch (Exception e) {
                            // Reading the device id can throw, for example without permission; the
                            // failure is only logged and the fallback below takes over.
                            Logc.info("无权限，赋值时间戳", imei == null ? "null" : imei);
                        }

                        if (!TextUtils.isEmpty(SharePreferencesUtil.getString(mContext, "IMEI"))) {
                            imei = SharePreferencesUtil.getString(mContext, "IMEI");
                        } else {
                            imei = System.currentTimeMillis() + "";
                        }

                        // The answer arrives in onGetNumSuccess or onGetNumError.
                        mPresenter.getNum(imei);
                    } else {
                        ToastHelper.showShortMessage(mContext, getString(R.string.night_society_not_network));
                    }
                    break;
                case R.id.send_night_view:

                    // Sending needs a login; without one the login screen opens and no request is
                    // made.
                    if (!LoginModelImpl.isLogin()) {
                        startActivity(new Intent(mContext, HetLoginActivity.class));
                        return;
                    } else {
                        if (NetworkUtil.isConnected(mContext)) {
                            // Checks the remaining sends; onSendNumSuccess opens the compose
                            // dialog only if some are left.
                            mPresenter.sendNum();
                        } else {
                            ToastHelper.showShortMessage(mContext, getString(R.string.night_society_not_network));
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.dp_fragment_good_night;
    }

    @Override
    protected void initFragmentView(View containerView) {

        guideFrame = containerView.findViewById(R.id.frame_guid);
        nightStar1 = (ImageView) containerView.findViewById(R.id.iv_night_star1);
        nightStar2 = (ImageView) containerView.findViewById(R.id.iv_night_star2);
        nightStar3 = (ImageView) containerView.findViewById(R.id.iv_night_star3);
        nightStar4 = (ImageView) containerView.findViewById(R.id.iv_night_star4);
        nightStar5 = (ImageView) containerView.findViewById(R.id.iv_night_star5);
        nightStar6 = (ImageView) containerView.findViewById(R.id.iv_night_star6);
        nightStar7 = (ImageView) containerView.findViewById(R.id.iv_night_star7);
        moonLightImage = (ImageView) containerView.findViewById(R.id.iv_moon_light);
        satelliteImage = (ImageView) containerView.findViewById(R.id.iv_night_satellite);
        meteorImage1 = (ImageView) containerView.findViewById(R.id.iv_night_meteor1);
        meteorImage2 = (ImageView) containerView.findViewById(R.id.iv_night_meteor2);
        meteorImage3 = (ImageView) containerView.findViewById(R.id.iv_night_meteor3);
        moonImage = (ImageView) containerView.findViewById(R.id.iv_goodnight_moon);
        radioImage = (ImageView) containerView.findViewById(R.id.iv_night_radio);
        // The radio icon's background is cast to AnimationDrawable, so the layout must supply one;
        // setAnimationPaused starts and stops it.
        radioAnimation = (AnimationDrawable) radioImage.getBackground();
        boxLayout = (RelativeLayout) containerView.findViewById(R.id.rl_box);
        sendHintImage = (ImageView) containerView.findViewById(R.id.iv_send_night_hint);
        receiveHintImage = (ImageView) containerView.findViewById(R.id.iv_receive_night_hint);
        openRadioHintImage = (ImageView) containerView.findViewById(R.id.iv_open_radio_hint);
        View sendView = containerView.findViewById(R.id.send_night_view);
        View receiveView = containerView.findViewById(R.id.receive_night_view);
        fmPlayerView = (FMPlayerView) containerView.findViewById(R.id.fm_player);
        waterWaveView = (WaterWaveView) containerView.findViewById(R.id.wwv);

        // Radio and box clicks go to this fragment's onClick without throttling, while send and
        // receive go through the throttled listener.
        radioImage.setOnClickListener(this);
        sendView.setOnClickListener(clickListener);
        receiveView.setOnClickListener(clickListener);
        boxLayout.setOnClickListener(this);
        // currentAlbum is still null here, so the player starts empty until loadAlbumAudios
        // delivers a list.
        fmPlayerView.setData(null, false, currentAlbum);
        fmPlayerView.bringToFront();

        //设置位置信息
        mPresenter.getLocation();

        // Hardware volume keys adjust the music stream while this activity is in front.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The wave animation runs only between onResume and onPause.
        waterWaveView.start();

    }

    @Override
    public void onPause() {
        super.onPause();
        waterWaveView.stop();
    }

    @Override
    protected void initFragmentParams() {

        // Marks the screen as visited; the check skips the write on later entries.
        if (!SharePreferencesUtil.getBoolean(mContext, "had_entered_good_night")) {
            SharePreferencesUtil.putBoolean(mContext, "had_entered_good_night", true);
        }

        List<View> starList = new ArrayList<>();
        starList.add(nightStar1);
        starList.add(nightStar2);
        starList.add(nightStar3);
        starList.add(nightStar4);
        starList.add(nightStar5);
        starList.add(nightStar6);
        starList.add(nightStar7);

        List<View> meteorList = new ArrayList<>();
        meteorList.add(meteorImage1);
        meteorList.add(meteorImage2);
        meteorList.add(meteorImage3);

        // Needs the views found in initFragmentView; the animator then runs the star, moon-light,
        // meteor and satellite animations used below.
        sceneController = new GoodNightAnimator(mContext, starList, moonLightImage,
                satelliteImage, meteorList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_night_radio: //点击电台
                //暂停｜播放
                if (fmPlayerView.isShown()) {
                    fmPlayerView.dismiss();
                } else {
                    fmPlayerView.showFor(10000);
                    MobclickAgent.onEvent(mContext, "Radio_Onclick");
                }
                break;
            case R.id.send://发送按钮
                // The send button lives in the compose dialog, so nothing can be read until that
                // dialog has been built.
                if (sendEditText == null) {
                    return;
                }
                String content = sendEditText.getText().toString().trim();
                // Clearing both flags before dismissing lets the dismiss listener treat this as a
                // send, so no draft is kept.
                dialogDismissedByUser = false;
                pendingText = null;

                if (dialog != null) {
                    dialog.dismiss();
                }

                // An empty or blank message only shows a toast; by this point the dialog is
                // already closed and the draft dropped.
                if (content.length() <= 0) {//不能为空
                    ToastHelper.showShortMessage(mContext, getString(R.string.please_enter_onemore));

                } else {
                    // The satellite animation runs until onSayGoodNightSuccess or
                    // onSayGoodNightError stops it.
                    sceneController.playSatelliteAnim();
                    mPresenter.sayGoodNight(content, location);
                }


                break;
            case R.id.rl_box:  //弹出新手引导
                // Each box tap moves the guide one step: send hint, then receive hint, then radio
                // hint, and finally hides the hints, the player and the box itself.
                if (sendHintImage.getVisibility() == View.VISIBLE) {
                    sendHintImage.setVisibility(View.GONE);
                    receiveHintImage.setVisibility(View.VISIBLE);
                } else if (receiveHintImage.getVisibility() == View.VISIBLE) {
                    receiveHintImage.setVisibility(View.GONE);
                    openRadioHintImage.setVisibility(View.VISIBLE);
                } else if (openRadioHintImage.getVisibility() == View.VISIBLE) {
                    openRadioHintImage.setVisibility(View.GONE);
                    fmPlayerView.setVisibility(View.GONE);
                    boxLayout.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public void onGetLocationSuccess(LocationBean response) {
        // onHiddenChanged requests location again whenever this field is null.
        location = response;
    }

    @Override
    public void onGetLocationError(String errorMsg) {

    }

    @Override
    public void onSendNumSuccess(SayGoodNightModel response) {
        // Both count callbacks clear the meteor and satellite animations before acting on the
        // result.
        sceneController.clearMeteorAnims();
        sceneController.clearSatelliteAnim();

        // A leftTimes of zero or less shows a toast instead of the compose dialog.
        if (response.getLeftTimes() > 0) {
            showSayGoodNightDialog();

        } else {
            ToastHelper.showShortMessage(mContext, getString(R.string.no_say_num));
        }
    }

    @Override
    public void onSendNumError() {
        sceneController.clearMeteorAnims();
        sceneController.clearSatelliteAnim();
        ToastHelper.showShortMessage(mContext, getString(R.string.get_num_error));
    }

    @Override
    public void onGetNumSuccess(SayGoodNightModel response) {
        sceneController.clearMeteorAnims();
        sceneController.clearSatelliteAnim();
        if (response.getLeftTimes() > 0) {
            // Meteors keep running while getGoodNight is pending; onGetGoodNightSuccess or
            // onGetGoodNightError stops them.
            sceneController.launchMeteor();
            // A millisecond timestamp id is shorter than 15 characters and takes the limited
            // branch. Starting from 2, the count goes 2 to 1 (fetch), 1 to 0 (fetch), then 0 to
            // -1, which shows the toast instead. An id of 15 or more characters always fetches.
            if (imei.length() < 15) {
                if (--retryCount < 0) {
                    ToastHelper.showShortMessage(mContext, getString(R.string.no_reciver_num));
                } else {
                    mPresenter.getGoodNight(imei);
                }
            } else {
                mPresenter.getGoodNight(imei);
            }
        } else {
            ToastHelper.showShortMessage(mContext, getString(R.string.no_reciver_num));
        }
    }

    @Override
    public void onGetNumError() {
        sceneController.clearMeteorAnims();
        sceneController.clearSatelliteAnim();
        ToastHelper.showShortMessage(mContext, getString(R.string.get_num_error));
    }

    @Override
    public void onGetGoodNightSuccess(GoodNightModel response) {
        sceneController.stopMeteors();

        MobclickAgent.onEvent(mContext, "CollectGoodNight_Succeed");
        if (response != null) {
            Logc.info("onGetGoodNightSuccess", response.toString());

            // A null response still logs the analytics event but opens no dialog.
            showReceiveDialog(response);
        }
    }

    @Override
    public void onGetGoodNightError(String errorMsg) {
        sceneController.stopMeteors();
        ToastHelper.showShortMessage(mContext, getString(R.string.night_detail_all_empty));
    }


    @Override
    public void onSayGoodNightSuccess() {
        ToastHelper.showMessage(mContext, getString(R.string.say_goodnight_success));
        sceneController.stopSatellite();
        MobclickAgent.onEvent(mContext, "SayGoodNight_Succeed");

    }

    @Override
    public void onSayGoodNightError() {
        sceneController.stopSatellite();

    }

    //加载专辑列表
    private void loadAlbumList() {
        // Requests albums with the arguments (1, 10); an error or an empty result resets the
        // player to an empty list.
        new AlbumApi().getAlbumList(1, 10).subscribe(new Observer<AlbumMainModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                resetPlayer();
            }

            @Override
            public void onNext(AlbumMainModel model) {
                // Prefers the album that PlayManager reports as current when it appears in the
                // returned list, and otherwise takes the first album; only that one album's audios
                // are then loaded.
                if(model != null && model.getList().size() > 0){
                    AlbumModel albumModel = PlayManager.getCurrentAlbum(mContext);
                    boolean matched = false;
                    if(albumModel != null){
                        Logc.debug("AlbumModel","AlbumModel:"+albumModel.toString());

                        for (AlbumModel cur : model.getList()) {
                            if (cur.getAlbumsId() == albumModel.getAlbumsId()) {
                                loadAlbumAudios(cur);
                                matched = true;
                                break;
                            }
                        }
                    }

                    if(!matched){
                        loadAlbumAudios(model.getList().get(0));
                    }

                }else{
                    resetPlayer();
                }

            }
        });
    }

    private void resetPlayer() {
        // Keeps currentAlbum but clears the list the player shows.
        fmPlayerView.setData(null, false, currentAlbum);
    }

    /**
     * 加载专辑内容
     *
     * @param model AlbumModel
     */
    private void loadAlbumAudios(AlbumModel model) {
        // Set before the request is sent, so currentAlbum changes even if the audio fetch fails.
        this.currentAlbum = model;
        new AlbumApi().getAlbumAudioList(model.getAlbumsId(), 1, 10).subscribe(new Observer<AudioVideoMainModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                resetPlayer();
            }

            @Override
            public void onNext(AudioVideoMainModel model) {
                if (model != null && model.getList().size() > 0) {
                    setPlaylist(model.getList());
                } else {
                    resetPlayer();
                }
            }
        });

    }

    //载入列表
    private void setPlaylist(List<AudioVideoModel> list) {
        for (AudioVideoModel item : list) {
            Logc.debug("AudioVideoModel",item.toString());
        }
        // Hands the fetched audios to the player panel together with the album they came from.
        fmPlayerView.setData(list, false, currentAlbum);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    public void onTrimMemory(int level) {
        // Stops every scene animation under memory pressure; they restart only on the next call to
        // onHiddenChanged with hidden false.
        setAnimationPaused(true);
    }

    /**
     * 恢复重新调度，暂停不调度
     */
    private void setAnimationPaused(boolean hidden) {
        // Pausing clears all four animation groups. Resuming restarts only the radio, stars and
        // moon light, so meteors and the satellite start again only through the receive and send
        // flows.
        if (hidden) {
            radioAnimation.stop();
            sceneController.clearStarAnims();
            sceneController.clearMoonAnim();
            sceneController.clearMeteorAnims();
            sceneController.clearSatelliteAnim();
        } else {
            radioAnimation.start();
            sceneController.startAllStars();
            sceneController.playMoonLight();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a call with hidden false shows the guide and sets guideShown; a hidden call leaves
        // the flag false so the guide is tried again later.
        if (!guideShown) {
            showGuide(!hidden);
        }

        if (location == null && !hidden) {
            mPresenter.getLocation();
        }

        if (!hidden) {
            fmPlayerView.registerCallback();
        }

        if (!hidden) {

            // Albums reload only when the shared PlayManager queue is empty, so returning to this
            // screen does not replace an existing queue.
            List<Music> musics = PlayManager.getPlaylist();

            if (musics == null || musics.size() == 0) {
                reloadAlbums();
            }
        }

        // Runs last, so the animations follow the new visibility state.
        setAnimationPaused(hidden);

    }

    private void reloadAlbums() {
        loadAlbumList();
    }

    private void showGuide(boolean show) {
        if (show) {
            guideShown = true;
            int step = SharePreferencesUtil.getInt(getContext(), "GoodNightGuideStep");
            // A stored -99999 counts as step 0, and the next step is shown only up to 3. For
            // example, a stored 2 shows step 3, while a stored 3 shows nothing.
            int value = step == -99999 ? 0 : step;
            value = value + 1;
            if (value <= 3) {
                GuideManager.getInstance().showGoodnightGuide(mContext, guideFrame, "GoodNightGuideStep", value, moonImage, nightStar1, radioImage);
            }
        }
    }

    public void showSayGoodNightDialog() {
        // Any dialog still showing, send or receive, is closed before the field is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(mContext, R.style.say_night_dialog);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is returned, the new dialog is created but never shown.
        if (inflater == null) {
            return;
        }
        // 填充对话框的布局
        View view = inflater.inflate(R.layout.dialog_saygoodnight, null);
        // 初始化控件
        dialog.setContentView(view);
        // Tapping the dialog's background counts as a user cancel, so the typed text is kept as a
        // draft.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismissedByUser = true;
                dialog.dismiss();
            }

        });
        sendEditText = (EditText) view.findViewById(R.id.et_send_night);
        sendButton = (TextView) view.findViewById(R.id.send);
        sendButton.setOnClickListener(this);

        //恢复已被用户编辑的寄语文字
        if (!TextUtils.isEmpty(pendingText)) {
            sendEditText.setText(pendingText);
            sendEditText.setSelection(pendingText.length());
        }
        // Non-empty text is saved only on a user cancel, and empty text always clears the draft.
        // After a send the draft stays null because onClick cleared it first.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!TextUtils.isEmpty(sendEditText.getText().toString().trim())) {
                    if (dialogDismissedByUser) {
                        //用户主动取消,保存输入
                        pendingText = sendEditText.getText().toString().trim();
                    }
                } else {
                    //用户未输入文字,不需要保存
                    pendingText = null;
                }
            }
        });
        // The full-screen size and the visible-keyboard mode are applied to the dialog's window
        // after show().
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialogWindow.getDecorView().setSystemUiVisibility(8);

        }

    }


    //显示收到的晚安寄语
    public void showReceiveDialog(GoodNightModel response) {
        // Replaces any open dialog, including an unsent compose dialog, whose dismiss listener
        // then decides whether its draft survives.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new Dialog(mContext, R.style.say_night_dialog);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Drawable drawable;
        if (inflater == null) {
            return;
        }
        // 填充对话框的布局
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.dialog_receiver_goodnight, null);
        // 初始化控件
        dialog.setContentView(view);

        TextView tx_night_detail = (TextView) view.findViewById(R.id.tx_receive_night_content);
        TextView tv_my_info = (TextView) view.findViewById(R.id.tx_receive_night_from);//寄语人信息

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Long messages scroll inside the text view.
        tx_night_detail.setMovementMethod(ScrollingMovementMethod.getInstance());
        tx_night_detail.setText(response.getNightDetail());

        String province = response.getProvince();
        String city = response.getCity();
        String adress;

        // If the city or province is missing, the index_adress string is used. Otherwise the
        // province is used, followed by a space and the city unless the province contains the
        // beijing, shanghai, tianjing or chongqing string; for example, province P and city C give
        // "P C".
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(province)) {
            adress = getString(R.string.index_adress);
        } else {
            adress = province;
            if (!(adress.contains(getString(R.string.beijing)) ||
                    adress.contains(getString(R.string.shanghai)) ||
                    adress.contains(getString(R.string.tianjing)) ||
                    adress.contains(getString(R.string.chongqing)))) {
                adress = adress + " " + city;
            }
        }
        // An empty sex value appends the index_man string and sets no icon; "1" gives the boy icon
        // and any other value the girl icon.
        if (TextUtils.isEmpty(response.getSex())) {
            adress = adress + getString(R.string.index_man);
        } else {
            //set sex icon
            if (android.text.TextUtils.equals("1", response.getSex())) {
                drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_boy);
            } else {
                drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_girl);
            }
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tv_my_info.setCompoundDrawables(null, null, drawable, null);
            //end of set sex icon
        }
        tv_my_info.setText(getString(R.string.come_from) + adress);
        dialog.show();

    }
}
