/*
 * Inflates a row with a top text, left and right texts and left and right images, and configures
 * it from ItemView XML attributes. Construction runs initViews, which looks up the children and
 * then calls loadAttributes. loadAttributes reads every attribute and pushes it through the public
 * setters; that order matters because the setters touch the child views. Each setter caches its
 * value in a field and updates the view. The getters read back the text actually shown, so changes
 * made directly on the views are returned too.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemView extends FrameLayout {

    private TextView topTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private ImageView leftImageView;
    private ImageView rightImageView;

    /**
     * All four visibility flags default to true when the attribute is absent.
     */
    private boolean showTopText;
    private boolean showLeftImage;
    private boolean showRightImage;
    private boolean showRightText;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private String topText;
    private String leftText;
    private String rightText;


    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(attrs);
    }

    private void loadAttributes(AttributeSet attrs){
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.ItemView);

        showTopText = typedArray.getBoolean(R.styleable.ItemView_ui_item_showTopText,true);
        showLeftImage = typedArray.getBoolean(R.styleable.ItemView_ui_item_showLeftImage,true);
        showRightImage = typedArray.getBoolean(R.styleable.ItemView_ui_item_showRightImage,true);
        showRightText = typedArray.getBoolean(R.styleable.ItemView_ui_item_showRightText,true);

        leftDrawable = typedArray.getDrawable(R.styleable.ItemView_ui_item_leftImageSrc);
        rightDrawable = typedArray.getDrawable(R.styleable.ItemView_ui_item_rightImageSrc);

        topText = typedArray.getString(R.styleable.ItemView_ui_item_topText);
        leftText = typedArray.getString(R.styleable.ItemView_ui_item_leftText);
        rightText = typedArray.getString(R.styleable.ItemView_ui_item_rightText);

        // Visibility is applied before content, but the setters are independent, so hidden views
        // still receive their text and images.
        setItem_showTopText(showTopText);
        setItem_showLeftImage(showLeftImage);
        setItem_showRightImage(showRightImage);
        setItem_showRightText(showRightText);

        setLeftDrawable(leftDrawable);
        setRightDrawable(rightDrawable);

        setTopText(topText);
        setLeftText(leftText);
        setRightText(rightText);

        // Recycled only after every read, since values cannot be taken from a recycled array.
        typedArray.recycle();

    }

    private void initViews(AttributeSet attrs){
        LayoutInflater.from(getContext()).inflate(R.layout.common_item_view,this);

        topTextView = (TextView) findViewById(R.id.item_view_top_text);
        leftTextView = (TextView) findViewById(R.id.item_view_left_text);
        rightTextView = (TextView) findViewById(R.id.item_view_right_text);
        leftImageView = (ImageView) findViewById(R.id.item_view_left_image);
        rightImageView = (ImageView) findViewById(R.id.item_view_right_image);

        loadAttributes(attrs);
    }

    /**
     * Refreshes the cached leftText from the TextView, so the result matches what is displayed
     * even if the text was changed on the view itself.
     */
    public String getLeftText() {

        if (leftTextView.getText().toString() != null){
            leftText = leftTextView.getText().toString();
        }
        return leftText;
    }

    public String getRightText() {

        if (rightTextView.getText().toString() != null){
            rightText = rightTextView.getText().toString();
        }

        return rightText;
    }

    public String getTopText() {

        if (topTextView.getText().toString() != null){
            topText = topTextView.getText().toString();
        }

        return topText;
    }

    public void setItem_showLeftImage(boolean item_showLeftImage) {
        this.showLeftImage = item_showLeftImage;

        // GONE removes the left image from layout, while the right image and right text use
        // INVISIBLE and keep their space in the row.
        this.leftImageView.setVisibility(showLeftImage ? VISIBLE : GONE);
    }

    public void setItem_showRightImage(boolean item_showRightImage) {
        this.showRightImage = item_showRightImage;

        this.rightImageView.setVisibility(showRightImage ? VISIBLE : INVISIBLE);
    }

    public void setItem_showRightText(boolean item_showRightText) {
        this.showRightText = item_showRightText;

        this.rightTextView.setVisibility(showRightText ? VISIBLE :INVISIBLE);
    }

    public void setItem_showTopText(boolean item_showTopText) {
        this.showTopText = item_showTopText;

        // The top text is also removed with GONE, so it takes no space when hidden.
        this.topTextView.setVisibility(showTopText ? VISIBLE :GONE);
    }

    public void setLeftDrawable(Drawable leftDrawable) {
        this.leftDrawable = leftDrawable;
        // A null drawable updates only the field; the image view keeps its previous image.
        if (leftDrawable != null){
            this.leftImageView.setImageDrawable(leftDrawable);
        }
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        // Null text is not passed to the view, which keeps the text from the layout or an earlier
        // call.
        if (leftText != null){
            this.leftTextView.setText(leftText);
        }
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
        if (rightDrawable != null){
            this.rightImageView.setImageDrawable(rightDrawable);
        }
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        if (rightText != null){
            this.rightTextView.setText(rightText);
        }
    }

    public void setTopText(String topText) {
        this.topText = topText;
        if (topText != null){
            this.topTextView.setText(topText);
        }
    }

    /**
     * Same setup as the two-argument constructor; defStyleAttr goes only to the superclass, since
     * the attributes are read without it.
     */
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(attrs);
    }
}
