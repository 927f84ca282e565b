/*
 * Adapts a Drawable to Glide's Resource interface, and wrap returns null for a null drawable
 * instead of wrapping it.
 */
package com.calsalio.communitybase;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

final class DrawableResource extends BaseResource<Drawable> {
  private DrawableResource(Drawable drawable) {
    super(drawable);
  }

  @Nullable
  static Resource<Drawable> wrap(@Nullable Drawable drawable) {
    if (drawable != null) {
      return new DrawableResource(drawable);
    } else {
      return null;
    }
  }

  @NonNull
  @Override
  public Class<Drawable> getResourceClass() {
    return (Class<Drawable>) drawable.getClass();
  }

  /**
   * Example: a 100 by 50 intrinsic size gives 20000 bytes. A drawable with no intrinsic size can
   * make the product non-positive (-1 by 100 gives -400), and the floor of 1 keeps the reported
   * size positive.
   */
  @Override
  public int getSize() {
    // 4 bytes (ARGB) per pixel.
    return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
  }

  @Override
  public void recycle() {

  }
}
