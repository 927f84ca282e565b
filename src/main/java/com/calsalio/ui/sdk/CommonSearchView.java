/*
 * Search box that switches between two layouts. Type one shows a tappable area with no editing,
 * and type two shows the edit field with delete and cancel buttons. The type comes from the
 * search_type attribute and defaults to type two; setSearchType toggles the two containers. A text
 * watcher shows the delete button only while there is text and passes every change to the
 * registered callback. onClick handles taps on the area, delete and cancel, and optional listeners
 * replace the default actions of switching to type two or clearing the text.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 搜索框组件
 */
public class CommonSearchView extends FrameLayout implements View.OnClickListener {

    private View rootView;

    private View contentOne;

    private View contentTwo;

    private EditText editText;

    private View deleteButton;

    private TextView cancelButton;

    private Context context;

    /**
     * Values accepted by setSearchType and the search_type attribute. Any other value is stored
     * but changes no visibility.
     */
    public final int searchTypeOne = 0;

    public final int searchTypeTwo = 1;

    private int searchType;

    private OnClickListener noEditClickListener;

    private OnClickListener cancelClickListener;

    private CommonSearchViewCallBack callBack;

    private InputMethodManager inputMethodManager;

    public String getEidttableText() {
        return editText.getEditableText().toString();
    }

    public CommonSearchView(Context context) {
        this(context, null);
    }

    public CommonSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        this.initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Reads search_type and recycles the array at once. Without attributes, as when the
            // view is built from code, the view starts in type two.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
            searchType = typedArray.getInt(R.styleable.SearchView_search_type, searchTypeTwo);
            typedArray.recycle();
        } else {
            searchType = searchTypeTwo;
        }
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Inflated with this view as parent but not attached, so its layout params are resolved
        // against the FrameLayout before addView adds it.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_search_view, this, false);
        this.addView(rootView);

        contentOne = rootView.findViewById(R.id.search_content1);
        contentTwo = rootView.findViewById(R.id.search_content2);
        editText = (EditText) rootView.findViewById(R.id.search_edit);
        deleteButton = rootView.findViewById(R.id.search_delete);
        cancelButton = (TextView) rootView.findViewById(R.id.search_cancel);

        // All three taps go to onClick, which tells them apart by view identity.
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        contentOne.setOnClickListener(this);

        // Starts hidden; the watcher below shows it once there is text.
        deleteButton.setVisibility(View.GONE);

        editText.addTextChangedListener(new TextWatcher() {

            // Runs for typed text and for setText calls alike. Clearing through delete or cancel
            // therefore also hides the delete button and sends an empty sequence to the callback.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s != null && s.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }

                if (callBack != null) {
                    callBack.onSearchViewTextChanged(s);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Applies the first visibility only after contentOne and contentTwo are found, since
        // setSearchType writes to both.
        setSearchType(searchType);

    }

    @Override
    public void onClick(View v) {
        if (v == contentOne) {
            // Without a listener, tapping the read-only area opens the edit layout. With a
            // listener, the caller decides and the type stays as it is.
            if (noEditClickListener == null) {
                setSearchType(searchTypeTwo);
            } else {
                noEditClickListener.onClick(v);
            }
        } else if (v == deleteButton) {
            editText.setText("");
        } else if (v == cancelButton) {

            // A cancel listener replaces the default text clearing, but the keyboard is hidden in
            // both cases.
            if (this.cancelClickListener == null) {
                editText.setText("");
            } else {
                cancelClickListener.onClick(v);
            }
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void setContentWithNoEditTextListener(OnClickListener listener) {
        this.noEditClickListener = listener;
    }

    public void setCancelBtnListener(OnClickListener listener) {
        this.cancelClickListener = listener;
    }

    /**
     * [设置文本框内容回调]
     */
    public interface CommonSearchViewCallBack {
        public void onSearchViewTextChanged(CharSequence s);
    }

    public void setCommonSearchViewCallBack(CommonSearchViewCallBack callBack) {
        this.callBack = callBack;
    }

    /***
     * setSearchType【设置显示状态】
     */
    public void setSearchType(int type) {
        // The field is assigned even for unknown types, while visibility changes only for the two
        // known ones.
        this.searchType = type;
        if (type == searchTypeOne) {
            contentOne.setVisibility(View.VISIBLE);
            contentTwo.setVisibility(View.GONE);
        } else if (type == searchTypeTwo) {
            contentOne.setVisibility(View.GONE);
            contentTwo.setVisibility(View.VISIBLE);
        }
    }

    public void setCancleText(String text) {
        this.cancelButton.setText(text);
    }

}
