/*
 * Drives the night-scene animations: twinkling stars in two independent groups, a moon glow, a
 * repeating satellite pass and repeating meteors on randomly chosen views. Every repeat goes
 * through one handler. An animation's end callback sends a message, and messageListener either
 * starts the next run or, for stars, counts down the current batch and picks a fresh random batch
 * when the count reaches zero. Stars loop with no stop flag. Meteors and the satellite keep
 * looping until stopMeteors or stopSatellite clears their flags; the current run then ends and
 * their views are cleared. Callers start things with startAllStars, launchMeteor,
 * playSatelliteAnim and playMoonLight, and tear down with the clear methods.
 */
package com.calsalio.communitybase;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.zalrivia.library.basecore.utils.HandlerUtil;
import com.calsalio.sleep.dolphin.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * 晚安页面动画效果
 */
public class GoodNightAnimator {
    /**
     * Message codes for the handler. The two star codes each report that one star of a batch has
     * finished; the other two ask for the next meteor or satellite run.
     */
    private static final int MSG_LEFT_DONE  = 0X1;
    private static final int MSG_RIGHT_DONE = 0X2;
    private static final int MSG_METEOR     = 0X3;
    private static final int MSG_SATELLITE = 0X4;

    /**
     * Counts down toward zero as MSG_LEFT_DONE or MSG_RIGHT_DONE arrives; reaching zero is what
     * starts the next batch of that group.
     */
    private int leftStarCount;     // 曾经发起动画左侧应有的星星数
    private int rightStarCount;    // 曾经发起动画右侧应有的星星数



    /**
     * Fixed after construction: the left group holds four views and the right group three.
     */
    private List<View> leftStarViews;   // 左边星星
    private List<View> rightStarViews;  // 右边星星

    private Random random;

    private Context context;

    private View moonView;
    private View satelliteView;
    private List<View> meteorViews;

    /**
     * starViews needs at least seven entries. Indices 0, 2, 4 and 6 go to the left group and 1, 3
     * and 5 to the right; any entries past index 6 are ignored.
     */
    public GoodNightAnimator(Context context, List<View> starViews, View moonView, View satelliteView, List<View> meteorViews) {
        this.context = context;
        this.moonView = moonView;
        this.satelliteView = satelliteView;
        this.meteorViews = meteorViews;
        leftStarViews = new ArrayList<>();
        leftStarViews.add(starViews.get(0));
        leftStarViews.add(starViews.get(2));
        leftStarViews.add(starViews.get(4));
        leftStarViews.add(starViews.get(6));

        rightStarViews = new ArrayList<>();
        rightStarViews.add(starViews.get(1));
        rightStarViews.add(starViews.get(3));
        rightStarViews.add(starViews.get(5));
        random = new Random();
    }

    /**
     * Runs each follow-up step from a handler message rather than inside the animation callback. A
     * star message restarts its group only once every star of the current batch has reported, so a
     * batch of three needs three end messages before the next batch is picked.
     */
    private HandlerUtil.MessageListener messageListener = new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LEFT_DONE:
                    leftStarCount--;
                    if (leftStarCount == 0) {
                        showLeftStars();
                    }
                    break;
                case MSG_RIGHT_DONE:
                    rightStarCount--;
                    if (rightStarCount == 0) {
                        showRightStars();
                    }
                    break;
                case MSG_METEOR:
                    launchMeteor();
                    break;
                case MSG_SATELLITE:
                    playSatelliteAnim();
                    break;
            }
        }
    };
    /**
     * Built from messageListener. Field initializers run in declaration order, so the listener
     * already exists when this line uses it.
     */
    private HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(messageListener);

    /**
     * 展示右边的星星
     */
    private void showRightStars() {
        // Picks 1 to 3 stars, up to the whole right group; for example, nextInt(3) returning 2
        // gives 3, so all three right stars twinkle.
        rightStarCount = random.nextInt(rightStarViews.size()) + 1 ;
        Log.d("GoodNightAnim", "mRightAnimStarCount==" + rightStarCount);
        HashSet<Integer> rightSet = new HashSet<Integer>();
        // Draws random indices until enough distinct ones are collected. The set absorbs
        // duplicates, and the loop always ends because the count never exceeds the group size.
        while (rightSet.size() < rightStarCount) {
            rightSet.add(random.nextInt(rightStarViews.size()));
        }
        Log.d("GoodNightAnim", "rightSet==" + rightSet.toString());
        for (Integer integer : rightSet) {
            // Right stars use a 100 ms delay step, so their starts spread over 0 to 900 ms.
            animateStar(rightStarViews.get(integer), 100, MSG_RIGHT_DONE);
        }
    }

    /**
     * 给指定的星星添加动画
     * @param view 星星视图
     * @param baseTime 随机延迟的时间步长（毫秒）
     * @param msg 动画结束时发送的消息
     */
    private void animateStar(View view, int baseTime, int msg) {
        // Duration is 500 to 900 ms in steps of 100; for example, nextInt(5)=2 gives 700 ms.
        long durTime = (random.nextInt(5) + 5) * 100;
        // The start delay is 0 to 9 steps of baseTime; with baseTime 100 and nextInt(10)=3, the
        // star waits 300 ms.
        long starDelayTime = (long) random.nextInt(10) * baseTime;

        float starAAFrom = random.nextInt(4) / 10f;   //0~0.3
        float starAATo = (random.nextInt(5) + 5) / 10f;  //0.5~0.9
        Animation starAA = new AlphaAnimation(starAAFrom, starAATo);
        // One reverse repeat makes the alpha rise and then fall back, so a run lasts the delay
        // plus twice the duration. With the numbers above, 300 + 1400 = 1700 ms pass before the
        // end callback.
        starAA.setRepeatCount(1);
        starAA.setRepeatMode(Animation.REVERSE);
        starAA.setDuration(durTime);
        starAA.setStartOffset(starDelayTime);
        float starRandomSize = (random.nextInt(5) + 5) / 10f;//0.5~0.9
        // The from and to sizes are equal, so this holds the star at one random scale (0.5 to 0.9)
        // for the whole run instead of growing or shrinking. The four-argument form scales about
        // the view's top-left corner.
        Animation starAE = new ScaleAnimation(starRandomSize, starRandomSize, starRandomSize, starRandomSize);
        starAE.setRepeatCount(1);
        starAE.setRepeatMode(Animation.REVERSE);
        starAE.setDuration(durTime);
        starAE.setStartOffset(starDelayTime);

        // Both parts get the same duration and offset, so they start and finish together and the
        // set ends once.
        AnimationSet starAS = new AnimationSet(true);
        starAS.addAnimation(starAA);
        starAS.addAnimation(starAE);

        view.startAnimation(starAS);
        starAS.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reports one finished star; the group's counter in messageListener decides
                // whether a new batch starts.
                handler.sendEmptyMessage(msg);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 展示左面星星
     */
    private void showLeftStars() {
        // Picks 1 to 3 of the four left stars, so a left batch never lights all four at once;
        // nextInt(3) returning 0 gives a single star.
        leftStarCount = random.nextInt(leftStarViews.size() - 1) + 1 ;
        Log.d("GoodNightAnim", "mLeftAnimStarCount==" + leftStarCount);
        HashSet<Integer> leftSet = new HashSet<Integer>();

        while (leftSet.size() < leftStarCount) {
            leftSet.add(random.nextInt(leftStarViews.size()));
        }
        Log.d("GoodNightAnim", "leftSet==" + leftSet.toString());
        for (Integer integer : leftSet) {
            // Left stars use an 80 ms step, spreading their starts over 0 to 720 ms.
            animateStar(leftStarViews.get(integer), 80, MSG_LEFT_DONE);
        }
    }

    /**
     * Plays the moon animation once; there is no listener, so nothing in this class repeats it.
     */
    public void playMoonLight(){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_good_night_moon_light);
        moonView.startAnimation(animation);
    }

    /**
     * While looping, each run re-enters through MSG_SATELLITE; once stopSatellite has run, the
     * next end clears the view instead.
     */
    public void playSatelliteAnim(){
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_good_night_satellite);
        satelliteView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Nothing in this class sets these flags back. After a stop, each later call to
                // playSatelliteAnim plays a single run and then clears.
                if(satelliteLoop && !satelliteStopped) {
                    handler.sendEmptyMessage(MSG_SATELLITE);
                }else {
                    clearSatelliteAnim();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Starts both groups; each then keeps cycling on its own through the handler.
     */
    public void startAllStars(){
        showLeftStars();
        showRightStars();
    }

    public void clearMeteorAnims() {
        for (View view : meteorViews) {
            view.clearAnimation();
        }
    }

    /**
     * Takes effect only when the current meteor finishes: its end callback sees the flags and
     * clears all meteor views instead of posting another launch.
     */
    public void stopMeteors(){
        meteorLoop = false;
        meteorStopped = true;
    }

    public void clearMoonAnim() {
        moonView.clearAnimation();
    }

    public void clearSatelliteAnim(){
        satelliteView.clearAnimation();
    }

    public void stopSatellite(){
        satelliteLoop = false;
        satelliteStopped = true;
    }

    /**
     * Cancels the current star animations in both groups.
     */
    public void clearStarAnims() {
        for (View view : leftStarViews) {
            view.clearAnimation();
        }
        for (View view : rightStarViews) {
            view.clearAnimation();
        }
    }

    private boolean meteorLoop = true;

    private boolean satelliteLoop = true;

    private boolean meteorStopped = false;
    private boolean satelliteStopped = false;

    public void launchMeteor() {
        // Any meteor view can be picked, so the same one may fire twice in a row; meteorViews must
        // not be empty, or nextInt throws.
        int randomMeteorIndex = random.nextInt(meteorViews.size());
        Animation meteor = AnimationUtils.loadAnimation(context, R.anim.anim_good_night_meteor);
        meteorViews.get(randomMeteorIndex).startAnimation(meteor);
        meteor.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(meteorLoop && !meteorStopped) {
                    handler.sendEmptyMessage(MSG_METEOR);
                }else {
                    clearMeteorAnims();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
