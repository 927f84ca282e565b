/*
 * Shows a pull-to-refresh header for SmartRefreshLayout that switches between two Lottie animation
 * views taken from one inflated layout. The refresh layout drives it through RefreshHeader
 * callbacks. onStateChanged plays the pull-down animation while the user pulls or the header is
 * idle, and plays the refresh animation while refreshing. onFinish stops both animations. Drag
 * progress, release and horizontal drag are not used, and readAssetText stands apart as a helper
 * that reads an asset file into one string.
 */
package com.calsalio.mattressdevs.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.mattressdevs.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CurrencyHeader extends LinearLayout implements RefreshHeader {

    private LottieAnimationView pullDownView;
    private LottieAnimationView refreshView;

    private View contentView;


    public CurrencyHeader(Context context) {
        this(context, null);
    }


    /**
     * Lines are joined with no separator, so line breaks are lost: a file holding "a" and "b" on
     * two lines comes back as "ab". Any exception, such as a missing asset, is printed and yields
     * an empty string.
     */
    public String readAssetText(String fileName) {

        try {
            InputStreamReader inputStreamReader =
                    new InputStreamReader(getResources().getAssets().open(fileName));

            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = "";
            String prot = "";
            while ((line = reader.readLine()) != null) {

                prot += line;
            }
            return prot;
        } catch (Exception e) {
            e.printStackTrace();
            return "";


        }

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the refresh layout move the header with the content as it is pulled,
        // rather than keep it fixed behind the content.
        return SpinnerStyle.Translate;
    }

    public CurrencyHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


        // Inflating with a null parent drops the layout root's own layout params, so the
        // MATCH_PARENT sizes given to addView below decide its size.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_currency_animation, null);

        pullDownView = contentView.findViewById(R.id.pull_down_view);

        refreshView = contentView.findViewById(R.id.refresh_view);

        addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The header's floor height is the value DensityUtil.dp2px returns for 60, whatever the
        // inflated content measures.
        setMinimumHeight(DensityUtil.dp2px(60.0F));

    }


    @NonNull
    @Override
    public View getView() {
        // The refresh layout places this LinearLayout itself, with the inflated content as its
        // only child.
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }


    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {

        // Both animations stop once refreshing ends. The 500 returned is the time in milliseconds
        // the refresh layout allows for the finish step.
        pullDownView.cancelAnimation();
        refreshView.cancelAnimation();
        return 500;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // PullDownToRefresh and None share a branch, so the pull-down animation is shown and
        // replayed both during a drag and when the header goes back to idle. Refreshing swaps to
        // the refresh view and stops the now hidden pull-down animation. Any other state, such as
        // release-to-refresh, leaves the visible view and its animation unchanged.
        switch (newState) {
            case PullDownToRefresh:
            case None:
                pullDownView.setVisibility(VISIBLE);
                refreshView.setVisibility(GONE);

                pullDownView.playAnimation();

                break;
            case Refreshing:
                pullDownView.setVisibility(GONE);
                refreshView.setVisibility(VISIBLE);

                refreshView.playAnimation();
                pullDownView.cancelAnimation();

                break;
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
