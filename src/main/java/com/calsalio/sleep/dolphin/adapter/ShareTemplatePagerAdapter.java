/*
 * Builds one share-picture page per ShareTemplateModel for a ViewPager. The page layout is picked
 * from the model's mould number through a table filled in the constructor. A null model, a model
 * with neither title nor detail, or an unknown mould gets the fallback notemp layout. For known
 * moulds a switch formats the time and restyles colours and vertical texts, and a shared tail then
 * fills in the title and description. Each page is cached by position. The ImageInfo of its Fresco
 * background, once loaded, is stored too, and getCachedView and getImageInfo read both back;
 * addModels appends models and refreshes the pager.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.calsalio.communitybase.ChineseDateTimeUtils;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.model.ShareTemplateModel;
import com.calsalio.sleep.dolphin.view.widget.VerticalTextView;
import com.calsalio.sleep.dolphin.view.widget.VerticalTextViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter that renders the share picture templates.
 */
public class ShareTemplatePagerAdapter extends PagerAdapter {
    /**
     * Starts empty and only grows through addModels; positions index straight into it.
     */
    private List<ShareTemplateModel> models;
    private Context context;
    /**
     * Maps a model's mould number to the layout resource inflated for it.
     */
    private Map<Integer, Integer> layoutIds;
    /**
     * destroyItem detaches views but never removes them here, so an entry can outlive its page
     * until instantiateItem overwrites that position.
     */
    private SparseArray<View> views;
    /**
     * Absent until the background load for a position finishes; holds null after a failed load.
     */
    private SparseArray<ImageInfo> imageInfos;
    LayoutInflater inflater;

    /**
     * Tried in this order, ASCII comma, semicolon, then full-width comma, and only the first one
     * found in a detail is used.
     */
    private static final String[] separators = new String[]{",", ";", "，"};

    public ShareTemplatePagerAdapter(Context context) {
        this.context = context;
        models = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutIds = new HashMap<>();
        views = new SparseArray<>();
        imageInfos = new SparseArray<>();
        // Some layouts repeat, so two mould numbers can share one layout, such as the pair that
        // both use dp_widget_sharetemp3.
        int[] templateKeys = new int[]{R.layout.dp_widget_sharetemp, R.layout.dp_widget_sharetemp2, R.layout.dp_widget_sharetemp3,
                R.layout.dp_widget_sharetemp3, R.layout.dp_widget_sharetemp5, R.layout.dp_widget_sharetemp5,
                R.layout.dp_widget_sharetemp7, R.layout.dp_widget_sharetemp8, R.layout.dp_widget_sharetemp9,
                R.layout.dp_widget_sharetemp9, R.layout.dp_widget_sharetemp11, R.layout.dp_widget_sharetemp11
        };
        // template moulds are numbered from 1001 upwards
        for (int i = 0; i < templateKeys.length; i++) {
            // Index 0 becomes key 1001 for dp_widget_sharetemp, and index 11 becomes key 1012 for
            // dp_widget_sharetemp11.
            layoutIds.put(1001 + i, templateKeys[i]);
        }
    }

    /**
     * Returns null for a position whose background has not finished loading, failed, or was never
     * instantiated.
     */
    public ImageInfo getImageInfo(int position) {
        if (imageInfos != null) {
            return imageInfos.get(position);
        }
        return null;
    }

    /**
     * Returns the last view built for that position, or null if none was built.
     */
    public View getCachedView(int position) {
        if (views != null) {
            return views.get(position);
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the page; the view and ImageInfo caches keep their entries.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        String picturePath = null;
        ShareTemplateModel model = models.get(position);
        if (model != null) {
            String title = model.getPictureTitle();
            String detail = model.getPictureDetail();
            picturePath = model.getPicturePath();
            // Both texts empty forces the fallback layout even for a known mould, but picturePath
            // is already set, so the background still loads.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(detail)) {
                view = inflater.inflate(R.layout.dp_widget_sharetemp_notemp, container, false);
            } else {
                int mould = model.getPictureMould();
                if (layoutIds.containsKey(mould)) {
                    // Unlike the fallback branches, this inflates with a null parent, so the root
                    // layout params in the XML are not applied.
                    view = inflater.inflate(layoutIds.get(mould), null);

                    String time = model.getTime();
                    String pictureData = model.getData();
                    // Every mould layout must contain tv_shareitem_desc, because its text is set
                    // after the switch whatever the mould.
                    TextView tvdesc = (TextView) view.findViewById(R.id.tv_shareitem_desc);
                    // A value of 0 means the layout's own colour is kept; the resource is applied
                    // after the switch only when it is above 0.
                    int titleColorRes = 0;
                    int descColorRes = 0;
                    // Set inside the switch only by moulds 1005 and 1006, whose title is a
                    // VerticalTextView; the other moulds look it up after the switch.
                    TextView tvTitle = null;
                    switch (mould) {
                        case 1002:
                            // Mould 1002 is the only one that formats the time with formatTimeAlt;
                            // every other mould uses formatTime.
                            time = ChineseDateTimeUtils.formatTimeAlt(time);

                            VerticalTextViews versticText6 = (VerticalTextViews) view.findViewById(R.id.tvs_sharetemp_layout);
                            versticText6.setVerticalText(1, 0, detail);
                            break;
                        case 1003:
                            time = ChineseDateTimeUtils.formatTime(time);

                            View topView4 = view.findViewById(R.id.view_underline_top);
                            topView4.setBackgroundResource(R.color.white);
                            View bottomView4 = view.findViewById(R.id.view_underline_bottom);
                            bottomView4.setBackgroundResource(R.color.white);

                            TextView tvAppName4 = (TextView) view.findViewById(R.id.tv_shareitem_appname);
                            int white4 = context.getResources().getColor(R.color.white);
                            tvAppName4.setTextColor(white4);
                            titleColorRes = R.color.white;
                            descColorRes = R.color.white;
                            break;
                        case 1005:
                            time = ChineseDateTimeUtils.formatTime(time);

                            VerticalTextViews versticText5 = (VerticalTextViews) view.findViewById(R.id.tv_shareitem_date);
                            // Only moulds 1005 and 1006 format and show the date data, as vertical
                            // text; the other moulds never read pictureData.
                            pictureData = ChineseDateTimeUtils.formatDate(pictureData);
                            versticText5.setVerticalText(0, R.color.white, pictureData);

                            tvTitle = (VerticalTextView) view.findViewById(R.id.tv_shareitem_title);
                            VerticalTextViews versticText4 = (VerticalTextViews) view.findViewById(R.id.tvs_sharetemp_layout);
                            versticText4.setVerticalText(1, R.color.white, detail);
                            break;
                        case 1006:
                            tvTitle = (VerticalTextView) view.findViewById(R.id.tv_shareitem_title);

                            time = ChineseDateTimeUtils.formatTime(time);
                            VerticalTextViews versticText3 = (VerticalTextViews) view.findViewById(R.id.tv_shareitem_date);
                            pictureData = ChineseDateTimeUtils.formatDate(pictureData);
                            versticText3.setVerticalText(0, R.color.black, pictureData);

                            TextView tvAppName3 = (TextView) view.findViewById(R.id.tv_shareitem_appname);
                            int black3 = context.getResources().getColor(R.color.black);
                            tvAppName3.setTextColor(black3);


                            View leftView = view.findViewById(R.id.view_underline_left);
                            leftView.setBackgroundResource(R.color.black);
                            View topView3 = view.findViewById(R.id.view_underline_top);
                            topView3.setBackgroundResource(R.color.black);
                            View rightView = view.findViewById(R.id.view_underline_right);
                            rightView.setBackgroundResource(R.color.black);
                            View bottomView3 = view.findViewById(R.id.view_underline_bottom);
                            bottomView3.setBackgroundResource(R.color.black);

                            View slinBlackView3 = view.findViewById(R.id.view_sline_left);
                            slinBlackView3.setBackgroundResource(R.color.black);

                            View layout = view.findViewById(R.id.rl_shareitem_layout);
                            layout.setBackgroundResource(R.color.white_40p);

                            VerticalTextViews versticText = (VerticalTextViews) view.findViewById(R.id.tvs_sharetemp_layout);
                            versticText.setVerticalText(1, 0, detail);

                            titleColorRes = R.color.black;
                            descColorRes = R.color.black;
                            break;
                        case 1009:
                            time = ChineseDateTimeUtils.formatTime(time);

                            VerticalTextViews versticText7 = (VerticalTextViews) view.findViewById(R.id.tvs_sharetemp_layout);
                            versticText7.setVerticalText(1, 0, detail);
                            break;
                        case 1010:
                            time = ChineseDateTimeUtils.formatTime(time);

                            View leftView2 = view.findViewById(R.id.view_underline_left);
                            leftView2.setBackgroundResource(R.color.white);
                            View topView6 = view.findViewById(R.id.view_underline_top);
                            topView6.setBackgroundResource(R.color.white);
                            View rightView2 = view.findViewById(R.id.view_underline_right);
                            rightView2.setBackgroundResource(R.color.white);
                            View bottomView6 = view.findViewById(R.id.view_underline_bottom);
                            bottomView6.setBackgroundResource(R.color.white);

                            View layout2 = view.findViewById(R.id.ll_shareitem_layout);
                            layout2.setBackgroundResource(R.color.white);

                            TextView tvAppName6 = (TextView) view.findViewById(R.id.tv_shareitem_appname);
                            // The app name is coloured black here, while the frame lines, title
                            // and description go white.
                            int white6 = context.getResources().getColor(R.color.black);
                            tvAppName6.setTextColor(white6);

                            VerticalTextViews versticText8 = (VerticalTextViews) view.findViewById(R.id.tvs_sharetemp_layout);
                            versticText8.setVerticalText(1, R.color.white, detail);
                            titleColorRes = R.color.white;
                            descColorRes = R.color.white;
                            break;
                        case 1007:
                            time = ChineseDateTimeUtils.formatTime(time);
                            titleColorRes = R.color.white;
                            descColorRes = R.color.white;
                            break;
                        case 1011:
                            time = ChineseDateTimeUtils.formatTime(time);
                            TextView tvSubtitle8 = (TextView) view.findViewById(R.id.tv_shareitem_subtitle);
                            // Moulds 1011 and 1012 show the picture title in a subtitle view,
                            // while the title view still shows the formatted time.
                            tvSubtitle8.setText(model.getPictureTitle());
                            break;
                        case 1012:
                            time = ChineseDateTimeUtils.formatTime(time);
                            View layout3 = view.findViewById(R.id.ll_shareitem_titlebg);
                            layout3.setBackgroundResource(R.drawable.custom_white_corner);
                            TextView tvSubtitle9 = (TextView) view.findViewById(R.id.tv_shareitem_subtitle);
                            int white9 = context.getResources().getColor(R.color.white);
                            tvSubtitle9.setTextColor(white9);
                            tvSubtitle9.setText(model.getPictureTitle());
                            // The title uses R.color.kaqi and the description uses white.
                            titleColorRes = R.color.kaqi;
                            descColorRes = R.color.white;
                            break;
                        // Reached by moulds 1001, 1004 and 1008; 1004 shares its layout with 1003
                        // but skips the white restyling.
                        default:
                            time = ChineseDateTimeUtils.formatTime(time);
                            break;
                    }

                    // The title view holds the formatted time, not the picture title.
                    if (tvTitle == null) {
                        tvTitle = (TextView) view.findViewById(R.id.tv_shareitem_title);
                    }
                    tvTitle.setText(time);

                    // For example, "a,b;c" contains ",", so it becomes "a\nb;c", and the semicolon
                    // is left in place; none of the three separators is a regex metacharacter.
                    if (!TextUtils.isEmpty(detail)) {
                        String sepStr = null;
                        for (String separator : separators) {
                            int index = detail.indexOf(separator);
                            if (index != -1) {
                                sepStr = separator;
                                break;
                            }
                        }
                        if (sepStr != null) {
                            detail = detail.replaceAll(sepStr, "\n");
                        }
                    }
                    // Detail can be null or empty here when only the title was set, which clears
                    // the text.
                    tvdesc.setText(detail);

                    // Colour resource ids are positive, so a value above 0 means a case in the
                    // switch chose a colour.
                    if (titleColorRes > 0) {
                        tvTitle.setTextColor(context.getResources().getColor(titleColorRes));
                    }
                    if (descColorRes > 0) {
                        tvdesc.setTextColor(context.getResources().getColor(descColorRes));
                    }
                } else {
                    // A mould number outside 1001 to 1012 falls back to the layout without a
                    // template.
                    view = inflater.inflate(R.layout.dp_widget_sharetemp_notemp, container, false);
                }
            }
        } else {
            // A null model leaves picturePath null, so no background load is started for this
            // page.
            view = inflater.inflate(R.layout.dp_widget_sharetemp_notemp, container, false);
        }
        // Every layout, the fallback included, must contain sdv_shareitem_bg.
        SimpleDraweeView sdvback = (SimpleDraweeView) view.findViewById(R.id.sdv_shareitem_bg);
        if (!TextUtils.isEmpty(picturePath)) {
            // Captures this page's position, records the ImageInfo on success and null on failure,
            // and ignores intermediate images.
            final BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    imageInfos.put(position, imageInfo);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    imageInfos.put(position, null);
                }

            };
            // A new controller is built each time a page is instantiated, so a recreated page
            // requests its background again.
            sdvback.setController(Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(Uri.parse(picturePath)).build());
        }

        container.addView(view);
        // Replaces any earlier view cached for the same position.
        views.put(position, view);
        return view;
    }

    /**
     * Returns -1 for an out-of-range position or a null model.
     */
    public int getPictureId(int pos) {
        int picid = -1;
        if (pos >= 0 && pos < models.size()) {
            ShareTemplateModel model = models.get(pos);
            if (model != null) {
                picid = model.getPictureId();
            }
        }
        return picid;
    }

    /**
     * A null or empty list is ignored, so no refresh is triggered; new models go after the
     * existing ones.
     */
    public void addModels(List<ShareTemplateModel> newModels) {
        if (newModels != null && newModels.size() > 0) {
            models.addAll(newModels);
            notifyDataSetChanged();
        }
    }
}
