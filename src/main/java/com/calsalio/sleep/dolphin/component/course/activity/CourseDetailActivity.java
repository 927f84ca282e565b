/*
 * Shows a course's detail page: header info, a pager of daily plans and a start button whose
 * action depends on login, join and completion state. Data loads by the course id from the intent.
 * A logged-in user first gets progress from the presenter, whose callback applies it and then
 * requests the detail, while a logged-out user has progress cleared before the detail request.
 * showCourseDetailUI then either shows the disabled-course view or binds the header and builds the
 * pages. joined, userProgress, startPage and currentPage are set by applyUserProgress and the join
 * callback and read by the button and the preview launches. Login and course-update bus events
 * reload the data until onDestroy unregisters them.
 */
package com.calsalio.sleep.dolphin.component.course.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.communitybase.CoursePlanFragment;
import com.calsalio.communitybase.CoursePlanPagerAdapter;
import com.calsalio.communitybase.CourseService;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.communitybase.GuideManager;
import com.calsalio.communitybase.PreferenceUtil;
import com.calsalio.communitybase.ToastHelper;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.course.model.CourseDetailModel;
import com.calsalio.sleep.dolphin.component.course.model.HomeJoinedCourseBeanCopy;
import com.calsalio.sleep.dolphin.component.course.presenter.CourseDetailPresenter;
import com.calsalio.sleep.dolphin.component.course.widget.ExpandTextView;
import com.calsalio.sleep.dolphin.model.UserCourseProgress;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 课程详情
 */
public class CourseDetailActivity extends DolphinBaseActivity<CourseDetailPresenter, CourseService> implements CourseDetailPresenter.View {
    public static final String EXTRA_COURSE = "COURSE";
    public static final String EXTRA_COURSE_ID = "COURSE_ID";
    public static final String EXTRA_UPDATE_COURSE = "UPDATE_COURSE";

    /**
     * -1 means not yet computed; it is measured on the first app-bar offset change, when the
     * header views have been laid out.
     */
    int titleScrollThreshold = -1;
    private ViewPager viewPager;
    TextView navTitle;
    ImageView leftArrow, rightArrow;
    RelativeLayout tagLayout;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    TextView toolbarTitleText;
    SimpleDraweeView coverView;
    TextView nameText;
    TextView levelText;
    TextView joinNumText;
    TextView periodText;
    ExpandTextView descText;
    LinearLayout progressLayout;
    ProgressBar progressBar;
    TextView progressText;
    TextView startButton;
    RelativeLayout navBar;

    private CourseDetailModel courseDetail;
    private UserCourseProgress userProgress;
    private boolean joined;
    /**
     * When false the app-bar listener returns early, so a disabled or failed course keeps its
     * header unfaded.
     */
    boolean courseEnabled;
    /**
     * Index into pageLabels and the pager; the page listener, the arrow buttons and
     * applyUserProgress all update it.
     */
    private int currentPage;
    private ArrayList<String> pageLabels;
    private int courseId;
    /**
     * -1 until progress is known; otherwise the zero-based lesson the preview should open at.
     */
    private int startPage = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail;
    }

    @Override
    protected void attachWidget() {
        removeTitle();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        startButton = (TextView) findViewById(R.id.tv_course_start);
        startButton.setOnClickListener(this);
        navBar = (RelativeLayout) findViewById(R.id.nav_bar);
        tagLayout = (RelativeLayout) findViewById(R.id.rl_course_tag);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        levelText = (TextView) findViewById(R.id.tv_course_level);
        joinNumText = (TextView) findViewById(R.id.tv_course_join_num);
        nameText = (TextView) findViewById(R.id.tv_course_name);
        toolbarTitleText = (TextView) findViewById(R.id.tv_toolbar_title);
        nameText.bringToFront();
        periodText = (TextView) findViewById(R.id.tv_course_peroid);
        coverView = (SimpleDraweeView) findViewById(R.id.sv_course_cover);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.tv_course_progress);
        descText = (ExpandTextView) findViewById(R.id.tv_course_desc);

        descText.setOnClickListener(this);


        // Fades the progress and tag rows over the first 200 px of collapse. An offset of -100
        // gives alpha 1 - 100 / 200 = 0.5, and anything beyond 200 clamps to 0.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (!courseEnabled) {
                    return;
                }
                if (titleScrollThreshold == -1) {
                    //  计算标题阀值
                    titleScrollThreshold = nameText.getTop() - toolbarTitleText.getTop();
                }
                int number = i < 0 ? Math.abs(i) : i;
                int height = 200;
                number = number > height ? height : number;
                float a = (1.f - ((float) number * 1.0F) / height);
                progressLayout.setAlpha(a);
                tagLayout.setAlpha(a);
                // Once the bar has moved up at least the distance between the two title views, the
                // large name is hidden and the toolbar title takes its place.
                if (-i >= titleScrollThreshold) {
                    nameText.setVisibility(View.GONE);
                    toolbarTitleText.setVisibility(View.VISIBLE);
                } else {
                    nameText.setVisibility(View.VISIBLE);
                    toolbarTitleText.setVisibility(View.GONE);
                }
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The arrows and nav title must be bound here, before showCourseDetailUI makes the arrows
        // visible.
        initNavBar();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                refreshPageIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The error view goes into rl_content as a hidden full-size overlay; onRetry reads its
        // type to decide how to reload.
        addErrorView(R.id.rl_content, getWindow().getDecorView());
        // bringToFront moves the toolbar to the top of its parent's drawing order.
        toolbar.bringToFront();

    }

    @Override
    protected void initParams() {
        // -1 marks a missing id: a page opened without a course reports an invalid id.
        courseId = getIntent().getIntExtra(EXTRA_COURSE_ID, -1);

        // The loading dialog is shown before the request; each result callback hides it.
        if (courseId != -1) {
            showDialog();
            loadCourseData();
        } else {
            ToastHelper.showLongMessage(this, "course id is invalid");
        }
        // Registers the bus listeners even when the id is invalid, so onDestroy always has
        // matching registrations to remove.
        registerRxEvents();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_course_start:
                // A tap while logged out only opens login; the login_success event then reloads
                // the page.
                if (!LoginModelImpl.isLogin()) {
                    HetLoginActivity.launchWithAccount(mContext, null);
                    return;
                }
                if (courseId > 0) {
                    // Joined and completed (status 1) restarts the course through the presenter,
                    // joined and unfinished opens the preview, and not joined asks to join. The
                    // reset and join results arrive in showResetCourseUI and showJoinCourseUI.
                    if (joined) {
                        if (userProgress != null && userProgress.getCourseStatus() == 1) {
                            showDialog();
                            mPresenter.resetCourse(courseId);
                        } else {
                            openPreview();
                        }
                    } else {
                        mPresenter.joinCourse(courseId);
                    }
                }
                break;
            case R.id.dp_error_view:
                loadCourseData();
                break;
            case R.id.iv_course_left:
                // The arrows step currentPage by one within the page range, and
                // refreshPageIndicator moves the pager to match.
                if (currentPage > 0) {
                    currentPage--;
                    refreshPageIndicator();
                }
                break;
            case R.id.iv_course_right:
                if (currentPage < pageLabels.size() - 1) {
                    currentPage++;
                    refreshPageIndicator();
                }
                break;
            case R.id.tv_course_desc:
                startViewCourseDesc(v);
                break;
            default:
                break;
        }
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // Removes the two keys added in registerRxEvents so reloads stop after the page is gone.
        RxManage.getInstance().unregister("login_success");
        RxManage.getInstance().unregister(EXTRA_UPDATE_COURSE);
    }

    @Override
    public void showCourseDetailUI(CourseDetailModel course) {
        if (course != null) {
            // Publish status 0 shows the disabled view with the course name and removes the
            // locally stored joined copy of this course.
            if (course.getCoursePublishStatus() == 0) {
                courseEnabled = false;
                findViewById(R.id.ll_course_disable).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_course_desc).setVisibility(View.GONE);
                TextView title = (TextView) findViewById(R.id.tv_course_disable_title);
                title.setText(course.getCourseName());
                title.setVisibility(View.VISIBLE);
                deleteLocalCourse();
                progressLayout.setVisibility(View.GONE);
            } else {
                courseEnabled = true;
                // joined has already been set by applyUserProgress, because the detail is
                // requested only after progress has been handled.
                if (joined) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_course_desc).setVisibility(View.VISIBLE);
                courseDetail = course;
                showCourse(course);
            }
        } else {
            courseEnabled = false;
            // Error type 1 is shown when the device is offline and type 2 otherwise; onRetry uses
            // the type to pick its path.
            if (!NetworkUtil.isNetworkAvailable(this)) {
                errorView.showError(1, getString(R.string.network_unavailable));
            } else {
                errorView.showError(2, getString(R.string.sr_getdataerror));

            }
        }
        hideDialog();
    }

    @Override
    public void showErrorUI(String message, int error_code) {
        hideDialog();
        // Code 256 shows the network message as error type 1 and 258 the load error as type 2; any
        // other code only hides the dialog.
        if (error_code == 256) {
            errorView.showError(1, getString(R.string.network_unavailable));
        } else if(error_code == 258){
            errorView.showError(2, getString(R.string.dp_load_error));
        }
    }

    @Override
    public void showJoinCourseUI(boolean success, String message, int error_code) {
        hideDialog();
        if (success) {
            // Other screens learn of the join through the bus before the preview opens.
            RxBus.getInstance().post("JOIN_COURSE_EVENT", true);
            openPreview();

            // These updates after openPreview only affect later taps: the button now shows lesson
            // 1 and startPage points at the first page.
            joined = true;
            startButton.setText(String.format(getString(R.string.course_start), "1"));
            startPage = 0;
        } else {
            ToastHelper.showLongMessage(this, "参加课程失败!");
        }
    }


    @Override
    public void showResetCourseUI(boolean success, String message, int error_code) {
        hideDialog();
        if (success) {
            // Reloads so the button and progress reflect the restarted course, then opens the
            // preview.
            loadCourseData();
            openPreview();
        } else {
            showToast(R.string.failure_start_again);
        }
    }

    @Override
    public void showUserCourseProgressUI(UserCourseProgress progress) {
        applyUserProgress(progress);
        // Chaining the detail request here makes progress the first step of every logged-in load.
        mPresenter.requestCourseDetail(courseId);
    }

    private void deleteLocalCourse() {
        HomeJoinedCourseBeanCopy.deleteCourseById(courseId);
    }

    private void initNavBar() {
        leftArrow = (ImageView) findViewById(R.id.iv_course_left);
        rightArrow = (ImageView) findViewById(R.id.iv_course_right);
        navTitle = (TextView) findViewById(R.id.tv_course_nav_bar_title);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    public void startViewCourseDesc(View view) {
        CourseDetailModel courseDetailModel = courseDetail;
        // Falls back to "..." when no detail has loaded yet, so the description page still opens.
        String desc = courseDetailModel != null ? courseDetailModel.getCourseIntroduction() : "...";
        CourseDescActivity.start(this, desc);
    }


    private void showCourse(CourseDetailModel detail) {
        // 基本信息
        bindCourseInfo(detail);
        // 页面
        setupPages(detail);
    }

    /**
     * The course is saved to preferences and its id put in the intent, which the page loads by.
     */
    public static void start(Context context, CourseDetailModel courseDetail) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        if (courseDetail != null) {
            PreferenceUtil.saveObject(context, EXTRA_COURSE, courseDetail);
            intent.putExtra(EXTRA_COURSE_ID, courseDetail.getCourseId());
        }
        context.startActivity(intent);
    }


    private void setupPages(CourseDetailModel detail) {
        List<Fragment> fragments = new ArrayList<>();
        pageLabels = new ArrayList<>();
        // A missing plan list returns before an adapter is set and leaves pageLabels empty.
        if (detail.getSleepCoursePlans() == null) {
            return;
        }
        int count = detail.getSleepCoursePlans().size();

        for (int i = 0; i < count; i++) {
            // Labels are 1-based against the total; with 3 plans they read 1/3, 2/3 and 3/3.
            pageLabels.add((i + 1) + "/" + count);
            CoursePlanFragment fragment = new CoursePlanFragment();
            fragment.setCoursePlan(detail.getSleepCoursePlans().get(i));
            fragments.add(fragment);
        }
        CoursePlanPagerAdapter mAdapter = new CoursePlanPagerAdapter(getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(mAdapter);
        // Shows the page chosen by applyUserProgress, since currentPage may already point at the
        // next lesson.
        refreshPageIndicator();
        showGuideOnce();
    }

    private void refreshPageIndicator() {
        // currentPage must be a valid index into pageLabels, or get throws.
        navTitle.setText(String.format(getString(R.string.course_navbar_text), pageLabels.get(currentPage)));
        viewPager.setCurrentItem(currentPage);
    }

    public void openPreviewAt(int day) {
        // When the adapter has one page more than there are plans, the pager index is shifted down
        // by one to get the day.
        int currentDay = courseDetail.getSleepCoursePlans().size() == viewPager.getAdapter().getCount() ? currentPage : (currentPage - 1);
        int status;
        if(userProgress != null){
            status = userProgress.getCourseStatus();
        }else{
            // -1 is passed as the status when no progress is known, such as for a logged-out user.
            status = -1;
        }
        CoursePreViewActivity.launchWithStep(this, courseDetail, currentDay, true, startPage, day,status);
    }
public static void startById(Context context, int courseId) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        context.startActivity(intent);
    }

    private void openPreview() {
        // startPage is passed as both the start and step argument; it is -1 when the user has not
        // joined.
        CoursePreViewActivity.launch(this, courseDetail, startPage, false, startPage);
    }

    private SpannableString buildSpan(String content, int start, int len) {
        SpannableString sstr = new SpannableString(content);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // Bolds len characters from start; start + len must not pass the end of content.
        sstr.setSpan(bss, start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sstr;
    }

    private void bindCourseInfo(CourseDetailModel detail) {
        String courseName = detail.getCourseName();
        if (courseName != null) {
            // Names longer than 12 characters keep their first 12 and get "..." appended; the same
            // text goes to both title views.
            int max = 12;
            if (courseName.length() > max) {
                courseName = courseName.substring(0, max) + "...";
            }
        }
        nameText.setText(courseName);
        toolbarTitleText.setText(courseName);
        nameText.bringToFront();
        String period = String.format(getString(R.string.course_period_str), detail.getCourseTotal() + "");
        // The bold range starts one character after the course_period label and covers the digits
        // of the total, so it relies on the format string putting the number right there.
        periodText.setText(buildSpan(period, getString(R.string.course_period).length() + 1, (detail.getCourseTotal() + "").length()));
        String level = getString(R.string.course_level) + " L" + detail.getCourseLevel();
        // For level 3 the text ends in " L3": the bold starts at the label's length and covers "3
        // ".length() + 1 = 3 characters, which are the space, the L and the digit.
        levelText.setText(buildSpan(level, getString(R.string.course_level).length(), (detail.getCourseLevel() + " ").length() + 1));
        String joinNum;
        // From 10000 up, the count is divided by 10000 and formatted to one decimal with 万
        // appended; 12345 goes in as 1.2345. The bold span covers the whole number, suffix
        // included.
        if (detail.getJoinSum() >= 10000) {
            joinNum = CoursePreViewActivity.formatNumber(detail.getJoinSum() * 1.0 / 10000, 1) + "万";
        } else {
            joinNum = detail.getJoinSum() + "";
        }
        String joinText = joinNum + " " + getString(R.string.course_join_number);
        joinNumText.setText(buildSpan(joinText, 0, joinNum.length()));
        coverView.setImageURI(detail.getCoverUrlBig());
        coverView.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
        if (detail.getCourseIntroduction() != null) {
            // Screen width minus 32 dp gives the text width the collapsed two-line layout is
            // computed against.
            int width = ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 32.0f);
            descText.setAvailableWidth(width);
            descText.setMaxLines(2);

            descText.setSubffixText(" " + getString(R.string.course_desc_subffix));
            // Line breaks are removed so the two-line preview is not cut short by newlines.
            descText.setExpandText(detail.getCourseIntroduction().replaceAll("(\r\n|\r|\n|\n\r)", ""));
        }
    }

    private void addErrorView(int parentViewId, View mDecorView) {
        FrameLayout rl_root_view = (FrameLayout) mDecorView.findViewById(parentViewId);
        errorView = new DolphinErrorView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(layoutParams);
        errorView.setBackgroundResource(R.drawable.shape_bg_drawable);
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        rl_root_view.addView(errorView);
    }

    @Override
    protected void onRetry() {
        // Type 1 reloads only once the network is back and otherwise shows a toast; types 2 and 0
        // hide the error and reload at once. Any other type does nothing.
        int error = errorView.getmErrorViewType();
        switch (error) {
            case 1:
                if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
                    ToastHelper.showShortMessage(getBaseContext(), getString(R.string.network_unavailable));
                } else {
                    showDialog();
                    errorView.hide();
                    loadCourseData();
                }
                break;

            case 2:
            case 0:
                errorView.hide();
                showDialog("");
                loadCourseData();
                break;
        }
    }

    private void loadCourseData() {
        // A logged-out user has progress cleared first so the button shows the join text before
        // the detail arrives.
        if (LoginModelImpl.isLogin()) {
            mPresenter.requestUserProgress(courseId);
        } else {
            applyUserProgress(null);
            mPresenter.requestCourseDetail(courseId);
        }
    }

    @Override
    public void showUserCouseProgreeError(String message, int error_code) {
        ToastHelper.showLongMessage(this, message);
        hideDialog();
        // Uses error type 2 so a retry reloads without first checking the network.
        errorView.showError(2, getString(R.string.sr_getdataerror));
    }

    private void showGuideOnce() {
        // The flag is saved before the guide is shown, so the guide appears only while the
        // preference is unset.
        if (!SharePreferencesUtil.getBoolean(CourseDetailActivity.this, "CourseDetailGuide")) {
            SharePreferencesUtil.putBoolean(CourseDetailActivity.this, "CourseDetailGuide", true);
            GuideManager.getInstance().showCourseDetailGuide(CourseDetailActivity.this, viewPager);
        }
    }

    private void applyUserProgress(UserCourseProgress progress) {
        userProgress = progress;
        if (userProgress == null) {
            //  没有参加课程
            joined = false;
            progressLayout.setVisibility(View.GONE);
            startPage = -1;
            startButton.setText(getString(R.string.tip_course_join));
        } else {
            joined = true;
            // The next lesson number is 1-based. Out-of-range values fall back to the first page.
            // The upper check rejects an index equal to the total.
            int index = progress.getNextDailyCourseNo() - 1;
            if (index < 0 || index >= progress.getCourseTotal()) {
                index = 0;
            }
            startPage = index;
            //status 1-已完成，需要跳到第一课重新播放
            if(progress.getCourseStatus() == 1){
                startButton.setText(R.string.text_start_again);
                // Completed courses restart at page 0, while currentPage below still uses the
                // index.
                startPage = 0;
            }else if (progress.getLastDailyCourseNo() == progress.getNextDailyCourseNo() && progress.getLastDailyCourseStatus() == 1) {
                startButton.setText(R.string.text_course_review);
            } else {
                startButton.setText(String.format(getString(R.string.course_start), "" + (index + 1)));
            }
            progressBar.setMax(progress.getCourseTotal());
            // The bar's maximum is the lesson total and its progress is the last lesson number,
            // the same figures the text below shows.
            progressBar.setProgress(progress.getLastDailyCourseNo());

            progressText.setText(progress.getLastDailyCourseNo() + "/" + progress.getCourseTotal());
            // Makes the pager open on the next lesson when setupPages runs later.
            currentPage = index;
        }

    }


    private void registerRxEvents() {
        // After login the page reloads so progress for the new user replaces the logged-out state.
        RxManage.getInstance().register("login_success", new Action1<Object>() {
            @Override
            public void call(Object o) {
                loadCourseData();
            }
        });
        RxManage.getInstance().register(EXTRA_UPDATE_COURSE, new Action1<Object>() {
            @Override
            public void call(Object o) {
                loadCourseData();
            }
        });

    }


}
