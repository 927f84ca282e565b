package com.calsalio.sleep.dolphin.view.widget.banner;

/**
 * Makes a new holder for each banner page; the holder must be a {@link BannerHolder}.
 */
public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
