/*
 * Password EditText with a toggle icon at its right edge: a tap released over that icon flips the
 * text between plain and masked and swaps the icon. The constructors chain to the three-argument
 * one, which installs the icon and starts in plain-text mode. onTouchEvent detects the tap,
 * switchPasswordMode keeps the passwordHidden flag, transformation method and icon in step, and
 * setClearIconVisible puts the icon back in the right compound-drawable slot. shakeView offers a
 * separate horizontal shake animation.
 */
package com.dev.bind.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dev.bind.ui.R;

/**
 * 密码模式的EditText
 *
 */
@SuppressLint("AppCompatCustomView")
public class HidePwdEditText extends EditText {
    /**
     * 密码显示切换图标
     **/
    private Drawable passwordIcon;

    private final int shakeCycles = 10;

    /**
     * False means the text is shown in plain form, which matches the transformation set by
     * initPasswordIcon.
     */
    private boolean passwordHidden = false; // 是否隐藏密码

    private Context context;

    public HidePwdEditText(Context context) {
        this(context, null);
        this.context = context;
    }

    public HidePwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        this.context = context;
    }

    public HidePwdEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPasswordIcon();
    }
    /**
     *
     * 抖动
     *
     */
    public static Animation createShakeAnimation(int shakeCycles) {
        // CycleInterpolator follows a sine wave, so the 10 px target swings the view between -10
        // and +10 px, shakeCycles times within the 1000 ms run; shakeView asks for 5 swings, one
        // every 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(shakeCycles));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * Hidden pairs dev_pass_close with PasswordTransformationMethod, and shown pairs dev_pass_open
     * with HideReturnsTransformationMethod; each branch loads a new Drawable, so bounds must be
     * set again before it is installed.
     */
    private void switchPasswordMode() { // 切换密码显示状态 隐藏-明文
        if (passwordIcon == null) {
            passwordIcon = getResources().getDrawable(R.drawable.dev_pass_open);
        }
        if (passwordHidden) {
            passwordIcon = getResources().getDrawable(R.drawable.dev_pass_open);
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordHidden = false;
        } else {
            passwordIcon = getResources().getDrawable(R.drawable.dev_pass_close);
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordHidden = true;
        }
/**
 * 设置图标的位置及大小
 */
        passwordIcon.setBounds(0, 0, passwordIcon.getIntrinsicWidth() + 10, passwordIcon.getIntrinsicHeight() + 10);
        // Installs the newly loaded icon as the right drawable so the change becomes visible.
        setClearIconVisible(true);
    }

    private void initPasswordIcon() {
        // Index 2 is the right drawable, so an icon set in XML is kept; otherwise dev_pass_open is
        // loaded.
        passwordIcon = getCompoundDrawables()[2]; // 获取右端 DRAWABLE_RIGHT
        if (passwordIcon == null) {
            passwordIcon = getResources().getDrawable(R.drawable.dev_pass_open); // 这里获取图标..
        }
        // Bounds 10 px wider and taller than the intrinsic size enlarge both the drawn icon and
        // the right padding that the touch test in onTouchEvent measures.
        passwordIcon.setBounds(0, 0, passwordIcon.getIntrinsicWidth() + 10, passwordIcon.getIntrinsicHeight() + 10);
        setClearIconVisible(true);
        // Starts unmasked, matching passwordHidden's initial false.
        setTransformationMethod(HideReturnsTransformationMethod.getInstance());

    }

    /**
     * Asks the input method service, through the stored context, to force the soft keyboard up for
     * this field.
     */
    private void showKeyboard() {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this,
                InputMethodManager.SHOW_FORCED);
    }

    public void shakeView() {
        Animation shakeAnimation = HidePwdEditText.createShakeAnimation(5);
        setAnimation(shakeAnimation);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) { // 处理手势事件

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Acts only when a right icon is installed. The hit strip runs from where the total
            // right padding begins to where the plain right padding begins, which is the icon's
            // area; e.g. width 600, total padding 90, padding 20 means x between 510 and 580
            // toggles.
            if (getCompoundDrawables()[2] != null) {
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    // Dropping focusability before super.onTouchEvent keeps an icon tap from
                    // focusing the field; a tap anywhere else restores focus in touch mode.
                    setFocusable(false);
                    switchPasswordMode();
                } else {
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                }
            }
        }
        // Super runs for every event, so taps on the text still place the cursor and the return
        // value comes from EditText.
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        // Slots 0, 1 and 3 (left, top, bottom) are read back and kept; false clears only the right
        // slot.
        Drawable right = visible ? passwordIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    public void togglePassword() {
        switchPasswordMode();
    }
}
