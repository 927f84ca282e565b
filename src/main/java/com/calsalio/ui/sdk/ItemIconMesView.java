/*
 * Inflates a row layout with an icon, a title, one or two message texts and an optional right
 * image, and fills it from ItemIconMesView XML attributes. Each public setter stores its value in
 * a field and pushes it to its child view. loadAttributes routes the XML values through those same
 * setters, so XML and code share one path. A null text or icon leaves whatever the inflated layout
 * already shows.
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

public class ItemIconMesView extends FrameLayout {

    private final int typeSingle = 0;
    private final int typeDouble = 1;

    /**
     * Read from item_mes_type; only the value typeDouble (1) shows the second message view, and
     * any other value hides it with GONE.
     */
    private int mesType = 0;

    private ImageView iconView;
    private TextView titleView;
    private TextView mesView;
    private TextView mes2View;
    private ImageView rightImageView;

    private  Drawable itemIcon;
    private String itemTitle;
    private String itemMes1;
    private String itemMes2;
    private boolean showRightImage;

    public ItemIconMesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(attrs);
    }

    private void initViews(AttributeSet attrs){
        // Inflation must come first, because the findViewById calls and all setters depend on the
        // children it attaches to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.common_item_icon_view,this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemIconMesView);

        mesType =  typedArray.getInt(R.styleable.ItemIconMesView_item_mes_type,mesType);

        iconView = (ImageView) findViewById(R.id.item_icon_view_icon);
        titleView = (TextView) findViewById(R.id.item_icon_view_title);
        mesView = (TextView) findViewById(R.id.item_icon_view_mes);
        mes2View = (TextView) findViewById(R.id.item_icon_view_mes2);
        rightImageView = (ImageView) findViewById(R.id.item_icon_view_right_image);

        mes2View.setVisibility(mesType == typeDouble ? VISIBLE : GONE);

        // Runs before recycle because it reads from the same TypedArray, which cannot be used once
        // recycled.
        loadAttributes(typedArray);

        typedArray.recycle();
    }

    /**
     * The field is updated even for null, but in that case the view keeps its previous image.
     */
    public void setItem_icon(Drawable item_icon) {
        this.itemIcon = item_icon;
        if (item_icon != null){
            this.iconView.setImageDrawable(item_icon);
        }
    }

    public void setItem_mes1(String item_mes) {
        this.itemMes1 = item_mes;
        if (itemMes1 != null){
            this.mesView.setText(item_mes);
        }
    }

    public void setItem_mes2(String item_mes2) {
        this.itemMes2 = item_mes2;
        if (itemMes2 != null){
            this.mes2View.setText(item_mes2);
        }
    }

    public void setItem_show_right_image(boolean item_show_right_image) {
        // Uses GONE rather than INVISIBLE, so a hidden image frees its space in the row.
        this.showRightImage = item_show_right_image;
        this.rightImageView.setVisibility(item_show_right_image ? VISIBLE : GONE);
    }

    public void setItem_title(String item_title) {
        this.itemTitle = item_title;
        if (itemTitle != null){
            this.titleView.setText(item_title);
        }
    }

    public ItemIconMesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(attrs);

    }

    private void loadAttributes(TypedArray typedArray){
        itemIcon =  typedArray.getDrawable(R.styleable.ItemIconMesView_item_icon);
        itemTitle = typedArray.getString(R.styleable.ItemIconMesView_item_title);
        itemMes1 = typedArray.getString(R.styleable.ItemIconMesView_item_mes);
        itemMes2 = typedArray.getString(R.styleable.ItemIconMesView_item_mes2);
        // The right image is shown unless the attribute sets it to false.
        showRightImage = typedArray.getBoolean(R.styleable.ItemIconMesView_item_show_right_image,true);

        setItem_icon(itemIcon);
        setItem_title(itemTitle);
        setItem_mes1(itemMes1);
        setItem_mes2(itemMes2);
        setItem_show_right_image(showRightImage);
    }



}
