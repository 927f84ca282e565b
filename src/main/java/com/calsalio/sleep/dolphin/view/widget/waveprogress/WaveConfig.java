/*
 * Constant settings for the wave progress views: arc angles, animation length, progress range and
 * sizes.
 */
package com.calsalio.sleep.dolphin.view.widget.waveprogress;

public class WaveConfig {

    public static final boolean ENABLED = true;

    //   startAngle: 0deg is 3 o'clock position

    public static final int ARC_START_ANGLE = 120;

    /**
     * Starting at 120 and sweeping 270 ends the arc at 390, that is 30 degrees, leaving a
     * 90-degree gap at the bottom.
     */
    public static final int ARC_SWEEP_ANGLE = 270;

    public static final int FULL_CIRCLE = 360;

    public static final int ANIMATION_DURATION = 2000;

    public static final int MAX_PROGRESS = 100;

    public static final int MIN_PROGRESS = 0;

    public static final int WAVE_PADDING = 15;

    public static final int WAVE_HEIGHT = 30;

    public static final int TEXT_PADDING = 15;

    public static final int STROKE_WIDTH = 15;

    public static final int TEXT_SIZE = 25;

    public static final class PrivateRights{
        public final static String PRIVATE_RIGHTS = "privateRights";
    }


}
