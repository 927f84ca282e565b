/*
 * Dialog fixed at the bottom of the screen at full width that lists text menu items with dividers
 * above a separate cancel button. Construction inflates a frame with a content container, sets the
 * window's animation, gravity and size, and fills the container with a menu built from the current
 * items. setMenuItems, setItems and setCancelText rebuild that menu, and setContent lets
 * subclasses put any view in its place. Item taps report the index to both optional listeners and
 * close the dialog; cancel closes it and reports onCancel.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class CommonBottomDialog extends BaseDialog {
    public static final String TAG = "CommonBottomDialog";
    private Context context;
    private List<String> menuItems;
    private LinearLayout contentContainer;
    private ClickMenuListener clickMenuListener;
    private OnItemClickListener onItemClickListener;
    private String cancelText;

    public CommonBottomDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        initView();
    }

    public CommonBottomDialog(Context context, List<String> menuItems) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        this.menuItems = menuItems;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_vertical_dialog_layout, null);
        contentContainer = (LinearLayout) contentView.findViewById(R.id.common_dialog_content_container);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.HetUi_AnimBottom);
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        // 宽度满屏，高度自适应
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // At construction cancelText is still null, so the cancel button uses the default string.
        LinearLayout linearLayout = createMenuLayout();
        setContent(linearLayout);
    }

    public void setContent(View view) {
        // Removing first means only one content view is ever held: a later call, such as a
        // subclass placing its own layout, discards the menu.
        contentContainer.removeAllViews();
        contentContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    private LinearLayout createMenuLayout() {
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setBackgroundResource(R.color.color29);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // One listener serves all items. It reads the index from each item's tag and reads the
        // listener fields at click time, so listeners set after construction still receive taps.
        // The menu listener runs first, then the item listener, then the dialog closes.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickMenuListener != null) {
                    clickMenuListener.setClickMenuListener((TextView) v, (int) v.getTag());
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick((int) v.getTag());
                }
                dismiss();
            }
        };
        // A null list yields only the split bar and the cancel button.
        if (menuItems != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                TextView itemText = new TextView(context);
                itemText.setText(menuItems.get(i));
                itemText.setGravity(Gravity.CENTER);
                itemText.setTextSize(20);
                itemText.setPadding(0, 20, 0, 20);
                ViewGroup.LayoutParams layoutParams_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                itemText.setTextColor(context.getResources().getColor(R.color.color1));
                rootLayout.addView(itemText, layoutParams_title);

                // Dividers go between items only: three items get two one-pixel lines.
                if (i != menuItems.size() - 1) {
                    View line = new View(context);
                    LinearLayout.LayoutParams layoutParams_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    line.setBackgroundColor(context.getResources().getColor(R.color.color5));
                    rootLayout.addView(line, layoutParams_line);
                }
                itemText.setTag(i);
                itemText.setOnClickListener(listener);
            }
        }


        View splitView = new View(context);
        // A 10-pixel-high bar with 5-pixel side margins separates the items from the cancel
        // button.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10);

        splitView.setBackgroundColor(context.getResources().getColor(R.color.color3));

        layoutParams1.setMargins(5, 0, 5, 0);

        rootLayout.addView(splitView, layoutParams1);

        TextView cancel = new TextView(context);
        cancel.setText(cancelText != null ? cancelText : context.getResources().getString(R.string.btn_cancel));
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(20);
        cancel.setPadding(0, 20, 0, 20);
        ViewGroup.LayoutParams layoutParams_cancel = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        cancel.setTextColor(context.getResources().getColor(R.color.color7));
        ((LinearLayout.LayoutParams) layoutParams_cancel).setMargins(0, 10, 0, 15);
        rootLayout.addView(cancel, layoutParams_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses before notifying, and the menu listener is not told about it.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onCancel();
                }
            }
        });
        return rootLayout;
    }

    public void setMenuItems(List<String> items) {
        this.menuItems = items;
        // Each call builds a fresh layout and swaps it in, so any view a subclass set through
        // setContent is replaced.
        LinearLayout linearLayout = createMenuLayout();
        setContent(linearLayout);
    }


    public void setItems(String... items) {
        // Arrays.asList wraps the varargs array in a fixed-size list backed by it.
        setMenuItems(Arrays.asList(items));
    }

    /**
     * 取消按钮文字，重建菜单
     */
    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        // Passing the stored items back through setMenuItems rebuilds the whole layout so the new
        // label takes effect.
        setMenuItems(menuItems);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onCancel();
    }

    public void setOnClickMenuListener(ClickMenuListener mListener) {

        this.clickMenuListener = mListener;
    }


    public interface ClickMenuListener {
        void setClickMenuListener(TextView text, int position);

    }

}
