/*
 * Bottom dialog that shows up to three wheel pickers with text labels, a title, left and right
 * buttons, and a bottom row with repeat and everyday buttons. Each constructor stores its options
 * and then calls initView. initView inflates the layout and puts it in the parent's content
 * container in place of the menu the parent built, then looks up the views and finally runs the
 * createMenuLayout hook. All four buttons route through onClick to abstract callbacks. setViewType
 * chooses how many wheels are shown, and show refuses to open unless each shown wheel has an
 * adapter.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.ui.sdk.wheelview.WheelView;

public abstract class BaseWheelViewDialog extends CommonBottomDialog implements View.OnClickListener {

    public enum WheelViewType {
        ONE,
        TWO,
        THREE
    }

    protected String message;
    protected int backgroundRes;

    protected boolean gradient;
    private View rootView;
    private View wheelContent1, wheelContent2, wheelContent3;
    protected WheelView wheelView1, wheelView2, wheelView3;
    protected TextView wheelText1, wheelText2, wheelText3;
    protected TextView leftButton, rightButton;
    protected TextView titleView;

    private View bottomView;
    protected TextView repeatButton, everydayButton;

    /**
     * Starts at THREE, so unless setViewType is called, show needs adapters on all three wheels.
     */
    private WheelViewType viewType = WheelViewType.THREE;

    public BaseWheelViewDialog(Context context) {
        super(context);
        initView();
    }

    public BaseWheelViewDialog(Context context, boolean gradient) {
        super(context);
        // gradient and backgroundRes are set before initView because bindViews and initView read
        // them there.
        this.gradient = gradient;
        initView();

    }

    public BaseWheelViewDialog(Context context, boolean gradient, String message) {
        super(context);
        this.gradient = gradient;
        this.message = message;
        initView();

    }

    public BaseWheelViewDialog(Context context, boolean gradient, String message, int backgroundRes) {
        super(context);
        this.gradient = gradient;
        this.message = message;
        this.backgroundRes = backgroundRes;
        initView();

    }


    private void bindViews() {
        wheelContent1 = rootView.findViewById(R.id.base_wheel_view_content1);
        wheelContent2 = rootView.findViewById(R.id.base_wheel_view_content2);
        wheelContent3 = rootView.findViewById(R.id.base_wheel_view_content3);
        wheelView1 = (WheelView) rootView.findViewById(R.id.base_wheel_view_1);
        wheelView2 = (WheelView) rootView.findViewById(R.id.base_wheel_view_2);
        wheelView3 = (WheelView) rootView.findViewById(R.id.base_wheel_view_3);
        // Each wheel gets the gradient flag and shows three rows at a time.
        wheelView1.setGradient(gradient);
        wheelView2.setGradient(gradient);
        wheelView3.setGradient(gradient);
        wheelView1.setVisibleItems(3);
        wheelView2.setVisibleItems(3);
        wheelView3.setVisibleItems(3);
        titleView = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_title);
        leftButton = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_left);
        rightButton = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        bottomView = rootView.findViewById(R.id.base_wheel_view_bottom);
        repeatButton = (TextView) rootView.findViewById(R.id.base_wheel_view_bottom_repeat);
        everydayButton = (TextView) rootView.findViewById(R.id.base_wheel_view_bottom_everyday);

        repeatButton.setOnClickListener(this);
        everydayButton.setOnClickListener(this);

        wheelText1 = (TextView) rootView.findViewById(R.id.base_wheel_view_1_text);
        wheelText2 = (TextView) rootView.findViewById(R.id.base_wheel_view_2_text);
        wheelText3 = (TextView) rootView.findViewById(R.id.base_wheel_view_3_text);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.base_wheel_view_dialog, null, false);
        // Zero means no custom background, so the layout keeps its own.
        if (backgroundRes != 0) {
            rootView.setBackgroundResource(backgroundRes);
        }
        // setContent clears the content container first, so this layout replaces the menu built by
        // the parent constructor.
        setContent(rootView);
        bindViews();
        // Called from the constructor, so subclass field initializers have not run yet when
        // createMenuLayout executes.
        createMenuLayout();
    }

    // 视图绑定完成后由子类初始化
    protected void createMenuLayout() {
    }

    protected abstract void onLeftClick();

    protected abstract void onRepeatClick();

    protected abstract void onEverydayClick();

    protected abstract void onRightClick();

    protected void setViewType(WheelViewType type) {
        this.viewType = type;
        // ONE hides wheels two and three, TWO shows wheel two and hides three, and THREE shows
        // both; wheel one is never hidden here.
        wheelContent2.setVisibility(viewType == WheelViewType.ONE ? View.GONE : View.VISIBLE);
        wheelContent3.setVisibility(viewType == WheelViewType.THREE ? View.VISIBLE : View.GONE);

    }

    public void setBottomVisible(boolean visible) {
        bottomView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the four stored buttons; clicks from any other
        // view are ignored.
        if (v == leftButton) {
            onLeftClick();
        } else if (v == rightButton) {
            onRightClick();
        } else if (v == repeatButton) {
            onRepeatClick();
        } else if (v == everydayButton) {
            onEverydayClick();
        }
    }

    @Override
    public void show() {
        // Only the wheels that the current type shows are checked; with TWO, a missing adapter on
        // wheel three does not block showing.
        switch (viewType) {
            case ONE:
                if (wheelView1.getViewAdapter() == null) {
                    // Throwing before super.show keeps the dialog closed when a shown wheel has no
                    // adapter.
                    throw new IllegalArgumentException("wheelView1 Adapter is null");
                }
                break;
            case TWO:
                if (wheelView1.getViewAdapter() == null || wheelView2.getViewAdapter() == null) {
                    throw new IllegalArgumentException("wheelView1 or wheelView2 Adapter is null");
                }
                break;
            case THREE:
                if (wheelView1.getViewAdapter() == null || wheelView2.getViewAdapter() == null || wheelView3.getViewAdapter() == null) {
                    throw new IllegalArgumentException("wheelView1 or wheelView2 or wheelView3 Adapter is null");
                }
                break;

        }
        super.show();
    }
}
