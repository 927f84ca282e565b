package com.calsalio.sleep.dolphin.view.widget.banner;

/**
 * Holder creator whose holders are only known as objects; each one must be a {@link BannerHolder}.
 */
public interface BannerHolderCreator extends CBViewHolderCreator<Object> {
}
