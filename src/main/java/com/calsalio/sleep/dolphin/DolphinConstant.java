package com.calsalio.sleep.dolphin;

/**
 * File suffixes a downloaded scene resource may have.
 */
public class DolphinConstant {
    public static final String[] AUDIO_SUFFIXES = {".mp3", ".wav", ".aac", ".m4a", ".ogg"};
    public static final String[] IMAGE_SUFFIXES = {".png", ".jpg", ".jpeg", ".gif", ".webp"};
    public static final String[] VIDEO_SUFFIXES = {".mp4", ".3gp", ".webm"};
}
