/*
 * Shows the device's contacts as a list split into sections. initParams sets up the title, error
 * view and list, then loadContacts reads contacts on an io thread and handles them on the main
 * thread. There, numbers are cleaned and only valid phone numbers go into contactList. refreshData
 * then builds one flat list for the adapter: a header and the added contacts, then a header and
 * the remaining contacts.
 */
package com.calsalio.sleep.dolphin.component.invitation.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalrivia.library.basecore.annotation.BindView;
import com.calsalio.basemodule.base.DolphinBaseActivity;
import com.calsalio.basemodule.view.DolphinErrorView;
import com.calsalio.basemodule.view.LoadingView;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.communitybase.ContactAdapter;
import com.calsalio.communitybase.ContactsReader;
import com.calsalio.communitybase.PhoneFormatUtils;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.invitation.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ContactActivity extends DolphinBaseActivity {


    @BindView(id = R.id.contact_recyclerview)
    XRecyclerView recyclerView;
    @BindView(id = R.id.contact_loadingview)
    LoadingView loadingView;

    private ContactAdapter adapter;
    /**
     * contactList holds the filtered contacts; addedList and unaddedList are the two sections
     * refreshData builds from it.
     */
    private List<ContactBean> contactList;
    private List<ContactBean> unaddedList;
    private List<ContactBean> addedList;

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_activity_contact;
    }

    @Override
    protected void attachWidget() {
        // The lists start empty; loadContacts and refreshData fill them.
        contactList = new ArrayList<>();
        unaddedList = new ArrayList<>();
        addedList = new ArrayList<>();

    }

    @Override
    protected void initParams() {

        initTitle();
        initErrorView();
        initRecyclerView();
        loadContacts();
    }

    private void loadContacts() {
        // The loading view stays up until the subscriber gets a result or an error; every path
        // below hides it.
        loadingView.show();
        Observable.create(new Observable.OnSubscribe<List<ContactBean>>() {
            @Override
            public void call(Subscriber<? super List<ContactBean>> subscriber) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(ContactsReader.getContacts(mContext));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ContactBean>>() {
            @Override
            public void call(List<ContactBean> contactBeen) {
                // A null or empty result only hides the loading view and leaves the list empty.
                if (contactBeen != null && contactBeen.size() > 0) {
                    for (ContactBean contactBean : contactBeen) {
                        String number = contactBean.getNumber();
                        // Empty numbers are skipped, and the contains check depends on ContactBean
                        // equality to skip duplicates.
                        if (!TextUtils.isEmpty(number)&&!contactList.contains(contactBean)) {
                            // Only a local copy is cleaned, and the bean keeps its original
                            // number. For example, "+86 138-0000.0000" becomes "13800000000" for
                            // the isPhoneNumber check.
                            if (number.startsWith("+86"))
                                number = number.replace("+86", "");

                            if (number.contains("."))
                                number = number.replace(".", "");

                            if (number.contains("-"))
                                number = number.replace("-", "");

                            if (number.contains(" "))
                                number = number.replace(" ", "");

                            if (PhoneFormatUtils.isPhoneNumber(number)) {
                                contactList.add(contactBean);
                            }
                        }
                    }

                    Logc.d("Contact", "Contact size:" + contactList.size());

                    for (ContactBean contactBean : contactList) {
                        Logc.d("Contact", "Contact:" + contactBean.toString());
                    }

                    // Up to the first five kept contacts get bean type 1 and go into addedList;
                    // with three contacts, all three are added and none are left unadded.
                    for (int i = 0; i < 5 && i < contactList.size(); i++) {
                        ContactBean bean = contactList.get(i);
                        bean.setBeanType(1);
                        bean.setAppName("appName+" + i);
                        addedList.add(bean);
                    }
                    refreshData();
                } else {
                    loadingView.hide();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are only logged, and the loading view is hidden so it does not stay on
                // screen.
                Logc.d("Contact", "Load contacts error:" + throwable);
                loadingView.hide();
            }
        });

    }

    private void initErrorView() {
        errorView = (DolphinErrorView) findView(R.id.contact_errorview);
        errorView.setVisibility(View.GONE);
        errorView.setBgDrawable(R.drawable.errorview_home_color_bg);
        errorView.setErrorTextColor(R.color.dp_feed_comment_error_text_color);
        // Retry hides the error view only when online and shows a toast otherwise; it does not
        // reload contacts.
        errorView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    hideErrorView();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
    }

    private void initTitle() {
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.home_bg_color));
        mCustomTitle.setTilte(getResources().getString(R.string.dp_contact_activity_name));

    }

    private void initRecyclerView() {
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(this);
        linerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linerLayoutManager);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapter = new ContactAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Header rows are new ContactBeans of type 0 whose name is the section count followed by a
     * title string. Five added contacts give "5" plus the added-section title.
     */
    private void refreshData() {
        List<ContactBean> totalList = new ArrayList<>();
        if (addedList.size() > 0) {
            ContactBean beanTitle = new ContactBean();
            beanTitle.setBeanType(0);
            beanTitle.setName(addedList.size() + mContext.getResources().getString(R.string.dp_contact_activity_friend_added_title));
            totalList.add(beanTitle);
            for (ContactBean contactBean : addedList) {
                totalList.add(contactBean);
            }
        }

        for (ContactBean contactBean : contactList) {
            // contains uses ContactBean equality, so contacts already in addedList are left out of
            // the unadded section.
            if (!addedList.contains(contactBean)) {
                unaddedList.add(contactBean);
            }
        }
        if (unaddedList.size() > 0) {
            ContactBean beanTitle = new ContactBean();
            beanTitle.setBeanType(0);
            beanTitle.setName(unaddedList.size() + mContext.getResources().getString(R.string.dp_contact_activity_friend_unadd_title));
            totalList.add(beanTitle);
            for (ContactBean contactBean : unaddedList) {
                // Bean types in this class: 0 for headers, 1 for added contacts, 2 for the
                // remaining contacts.
                contactBean.setBeanType(2);
                totalList.add(contactBean);
            }
        }
        // The adapter is cleared before rows are added, and the loading view hides even when there
        // are no rows.
        adapter.clear();
        loadingView.hide();
        if (totalList.size() > 0) {
            adapter.addAll(0, totalList);
        }
    }

}
