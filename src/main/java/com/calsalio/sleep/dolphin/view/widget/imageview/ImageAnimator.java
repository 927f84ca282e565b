/*
 * Moves a View's content by animating its scrollX and scrollY with ObjectAnimators that play one
 * after another in an AnimatorSet. configure picks a fixed path for the mode and distances and
 * rebuilds the set; AnimatorChain builds a custom path instead. Either way each leg's length is
 * recorded in distances, and applyConfig reapplies the stored speed, delay, interpolator, repeat
 * count and user listener to the new set. Each leg lasts its length divided by speed.
 * repeatListener gives repeats by restarting the set after each pass while running is true.
 */
package com.calsalio.sleep.dolphin.view.widget.imageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

public class ImageAnimator {
    /**
     * Each mode value selects a path in buildAnimatorSet; MODE_NONE builds an empty set and makes
     * startAnimation return at once.
     */
    public static final int MODE_VERTICAL = 2;
    public static final int MODE_NONE = -1;
    public static final int MODE_DIAGONAL = 3;
    public static final int MODE_ALL = 0;
    public static final int MODE_HORIZONTAL = 1;

    private AnimatorSet animatorSet;
    private Interpolator interpolator;
    private int mode;

    private float distanceX;
    private float distanceY;
    /**
     * Length of each leg in play order. setSpeed pairs entry i with child animator i, so this list
     * is cleared and refilled whenever a set or chain is built.
     */
    private ArrayList<Float> distances;

    private View targetView;
    private int speed;

    /**
     * running gates restarts and is cleared by stop. infinite and repeatLimit hold the configured
     * repeats; repeatCount holds the plays left in the current run.
     */
    private boolean running;
    private boolean infinite;
    private int repeatCount;
    private int repeatLimit;

    private long startDelay;

    private Animator.AnimatorListener userListener;
    /**
     * Restarts the set after each pass. The restart is posted to the view so it runs after this
     * end callback returns. With a finite limit the count drops before the check: a limit of 3
     * gives restarts at 2 and 1 and stops at 0, which is 3 plays in all. A limit of 0 or 1 gives
     * one play.
     */
    private Animator.AnimatorListener repeatListener = new AnimatorListenerAdapter() {
        public void onAnimationEnd(final Animator animation) {

            targetView.post(new Runnable() {

                @Override
                public void run() {

                    if (running) {
                        if (infinite) {
                            animatorSet.start();
                            if (userListener != null) {
                                userListener.onAnimationRepeat(animation);
                            }
                        } else {
                            repeatCount--;
                            if (repeatCount > 0) {
                                animatorSet.start();
                                if (userListener != null) {
                                    userListener.onAnimationRepeat(animation);
                                }
                            }
                        }
                    }
                }
            });

        }

        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

            // Any start while paused, including a repeat restart, is paused again right away.
            if (paused) {
                Logc.log("onAnimationStart pause");
                pause();
            }
        }

    };

    /**
     * use this for change animator after start
     */
    public AnimatorChain createSequence() {
        return new AnimatorChain();
    }

    private boolean paused = false;

    /**
     * Builds a custom sequence of legs from the current distanceX and distanceY. The constructor
     * clears distances, so until playChain runs the list describes the chain and not the running
     * set; setSpeed belongs after playChain.
     */
    public class AnimatorChain {

        private ArrayList<Animator> animators = new ArrayList<Animator>();

        private AnimatorChain() {
            distances.clear();
        }

        public AnimatorChain addHorizontalLeft() {
            animators.add(createHorizontalAnimator(distanceX, 0));
            return this;
        }

        public AnimatorChain addHorizontalRight() {
            animators.add(createHorizontalAnimator(0, distanceX));
            return this;
        }

        public AnimatorChain addVerticalUp() {
            animators.add(createVerticalAnimator(0, distanceY));
            return this;
        }

        public AnimatorChain addVerticalDown() {
            animators.add(createVerticalAnimator(distanceY, 0));
            return this;
        }

        public AnimatorChain addDiagonalLeftDown() {
            animators.add(createDiagonalAnimator(distanceX, 0, distanceY, 0));
            return this;
        }

        public AnimatorChain addDiagonalRightUp() {
            animators.add(createDiagonalAnimator(0, distanceX, 0, distanceY));
            return this;
        }

        public AnimatorChain addDiagonalLeftUp() {
            animators.add(createDiagonalAnimator(distanceX, 0, 0, distanceY));
            return this;
        }

        public AnimatorChain addDiagonalRightDown() {
            animators.add(createDiagonalAnimator(0, distanceX, distanceY, 0));
            return this;
        }

        /**
         * Removes all listeners before stop, so ending the old set fires no user callback or
         * restart. applyConfig then re-adds the stored user listener to the new set.
         */
        public void playChain() {
            // stop old animator
            animatorSet.removeAllListeners();
            stop();

            // build new animator
            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(animators);

            attachRepeatListener();
            applyConfig();
            startAnimation();
        }
    }

    public int getRepeatCount() {
        return infinite ? -1 : repeatCount;
    }

    public void setSpeed(int speed) {
        this.speed = speed;

        List<Animator> animatorList = animatorSet.getChildAnimations();
        for (int i = 0; i < animatorList.size(); i++) {
            Animator animator = animatorList.get(i);
            animator.setDuration(durationFor(distances.get(i)));
        }
    }

    public void setDistances(float x, float y) {
        configure(mode, x, y);
    }

    public void setMode(int mode) {
        configure(mode, distanceX, distanceY);
    }

    /**
     * A 30 by 40 diagonal has length 50, so at speed 50 it lasts 1000 ms. With a speed of 0, float
     * division gives Infinity, which casts to Long.MAX_VALUE, or NaN for a zero-length leg, which
     * casts to 0.
     */
    private long durationFor(float distance) {
        float durationS = distance / speed;
        return (long) (durationS * 1000);
    }

    public void setStartDelay(long delay) {
        this.startDelay = delay;
        animatorSet.setStartDelay(delay);
    }

    public int getMode() {
        return mode;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // AnimatorSet passes the interpolator to each child, so every leg eases in and out on its
        // own.
        animatorSet.setInterpolator(interpolator);
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Reflects the set itself, which counts as started during its start delay too, independent of
     * the running flag.
     */
    public boolean isRunning() {
        if (animatorSet == null) {
            return false;
        }
        return animatorSet.isStarted();
    }

    private void attachRepeatListener() {
        animatorSet.addListener(repeatListener);
    }

    private void applyConfig() {
        // This works even though removeUserListener nulls the field, because the argument still
        // holds the listener.
        setListener(userListener); // auto remove old listener
        setSpeed(speed);
        setStartDelay(startDelay);
        setInterpolator(interpolator);
        setRepeatCount(repeatLimit);
    }

    public void setListener(Animator.AnimatorListener listener) {
        removeUserListener(); // make sure only one user listener exists
        if (listener != null) {
            userListener = listener;
            animatorSet.addListener(listener);
        }
    }

    public void removeUserListener() {
        if (userListener != null) {
            animatorSet.removeListener(userListener);
            userListener = null;
        }
    }

    /**
     * create animator set depend on mode
     */
    private void buildAnimatorSet() {
        // Builds the legs for the mode, then ends the old set with all listeners removed and swaps
        // in the new one. MODE_ALL moves the scroll position from (0,0) to (0,dy), (dx,0), (0,0),
        // (dx,dy), (0,dy) and back to (0,0), so each pass ends where it began. A mode value not
        // listed here leaves the set empty.
        AnimatorSet set = new AnimatorSet();
        distances.clear(); // reset speed
        ObjectAnimator up, down, left, right, leftDown, rightUp, rightDown;
        switch (mode) {
            case MODE_NONE:
                break;
            case MODE_VERTICAL:
                up = createVerticalAnimator(0, distanceY);
                down = createVerticalAnimator(distanceY, 0);
                set.playSequentially(up, down);
                break;
            case MODE_HORIZONTAL:
                left = createHorizontalAnimator(0, distanceX);
                right = createHorizontalAnimator(distanceX, 0);
                set.playSequentially(left, right);
                break;
            case MODE_DIAGONAL:
                leftDown = createDiagonalAnimator(0, distanceX, 0, distanceY);
                rightUp = createDiagonalAnimator(distanceX, 0, distanceY, 0);
                set.playSequentially(leftDown, rightUp);
                break;
            case MODE_ALL:
                down = createVerticalAnimator(0, distanceY);
                rightDown = createDiagonalAnimator(0, distanceX, distanceY, 0);
                right = createHorizontalAnimator(distanceX, 0);
                rightUp = createDiagonalAnimator(0, distanceX, 0, distanceY);
                left = createHorizontalAnimator(distanceX, 0);
                up = createVerticalAnimator(distanceY, 0);
                set.playSequentially(down, rightDown, right, rightUp, left, up);
                break;
        }

        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            stop();
        }
        animatorSet = set;
    }

    /**
     * Rebuilding stops the old set without starting the new one, so setMode or setDistances during
     * play halts the animation until start is called.
     */
    public void configure(int mode, float distanceX, float distanceY) {
        this.mode = mode;
        this.distanceX = distanceX;
        this.distanceY = distanceY;
        rebuild();
    }

    public void setRepeatCount(int repeatCount) {
        // A negative count sets infinite and is saved as repeatLimit too, so applyConfig keeps
        // the play endless across a rebuild.
        if (repeatCount < 0) {
            repeatLimit = repeatCount;
            infinite = true;
        } else {
            // save
            repeatLimit = repeatCount;
            this.repeatCount = repeatCount;
            infinite = false;
        }
    }

    private void rebuild() {
        buildAnimatorSet();
        attachRepeatListener();
        applyConfig();
    }

    public void start() {
        // Rebuilding attaches repeatListener again, which stop or cancel removed from the old set.
        rebuild();
        startAnimation();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void pause() {
       // AnimatorSet.pause needs API 19, so older devices ignore pause and resume.
       if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
                return;
        // The flag is set even before the set starts, so onAnimationStart pauses it once it does.
        paused = true;
        if (animatorSet.isStarted()) {
            animatorSet.pause();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void resume() {

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
            return;

        paused = false;
        if (animatorSet.isPaused()) {
            animatorSet.resume();
        }
    }

    /**
     * create new animator and apply config
     */
    public ImageAnimator(View view, int mode, float distanceX, float distanceY) {
        this(view);
        configure(mode, distanceX, distanceY);

    }

    /**
     * create new animator and init param
     */
    public ImageAnimator(View view) {
        // Defaults: endless repeats, speed 50 units per second, no delay. mode keeps Java's
        // default 0, which is MODE_ALL, with both distances at 0, until configure sets them.
        this.infinite = true;
        this.repeatLimit = -1;
        this.targetView = view;
        this.speed = 50;
        this.running = false;
        this.animatorSet = new AnimatorSet();
        this.startDelay = 0;
        this.distances = new ArrayList<>();
        this.interpolator = new AccelerateDecelerateInterpolator();
    }

    private static float hypot(float a, float b) {
        return (float) Math.sqrt((a * a) + (b * b));
    }

    public void startAnimation() {
        if (mode == MODE_NONE) {
            return;
        }
        running = true;
        if (!infinite) {
            // Each start gets the full number of plays again.
            repeatCount = repeatLimit;
        }
        animatorSet.start();
    }

    public void stop() {
        // Clearing running and removing repeatListener before end() stops the end callback from
        // restarting the set.
        running = false;
        animatorSet.removeListener(repeatListener);
        animatorSet.end();
        targetView.clearAnimation();
    }

    public void cancel() {
        if (running) {
            // Removed first because cancelling also fires onAnimationEnd, which would otherwise
            // schedule a restart while running is still true.
            animatorSet.removeListener(repeatListener);
            animatorSet.cancel();
        }
    }

    private ObjectAnimator createVerticalAnimator(float from, float to) {
        // Recording before creating keeps distances in leg order. The int casts in the create
        // methods truncate toward zero, so 12.9 becomes 12.
        distances.add(Math.abs(from - to));
        return createIntAnimator("scrollY", from, to);
    }

    private ObjectAnimator createHorizontalAnimator(float from, float to) {
        distances.add(Math.abs(from - to));
        return createIntAnimator("scrollX", from, to);
    }

    private ObjectAnimator createDiagonalAnimator(float horizonFrom,
                                                  float horizonTo, float verticalFrom, float verticalTo) {
        // One animator drives both properties so they move together. The recorded length is the
        // straight-line distance, so a diagonal leg moves along its path at the same speed as a
        // straight leg.
        float distance = hypot(Math.abs(horizonFrom - horizonTo),
                Math.abs(verticalFrom - verticalTo));
        distances.add(distance);

        PropertyValuesHolder rightDown_horizon = createIntHolder("scrollX",
                horizonFrom, horizonTo);
        PropertyValuesHolder rightDown_vertical = createIntHolder("scrollY",
                verticalFrom, verticalTo);
        return ObjectAnimator.ofPropertyValuesHolder(this.targetView,
                rightDown_horizon, rightDown_vertical);
    }

    private ObjectAnimator createIntAnimator(String property, float from, float to) {
        return ObjectAnimator.ofInt(targetView, property,
                new int[]{(int) from, (int) to});
    }

    private PropertyValuesHolder createIntHolder(String property, float from,
                                                 float to) {
        return PropertyValuesHolder.ofInt(property, (int) from, (int) to);
    }
}
