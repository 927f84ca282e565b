/*
 * Builds a horizontal strip of small navigation cards, each showing a background, a title, a
 * description and an optional badge. One card type also shows an FM animation while music plays. A
 * tap passes the card's type to handleCardClick, which opens the matching screen or toggles
 * playback. Because getItemPosition reports every page as gone, setCards rebuilds all cards on
 * refresh, which also updates the badges and the FM state.
 */
package com.calsalio.sleep.dolphin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.zalrivia.library.basecore.lib.router.Router;
import com.calsalio.communitybase.DensityUtil;
import com.calsalio.componentlib.router.ui.UIRouter;
import com.calsalio.hetloginbizsdk.api.login.LoginModelImpl;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.sleep.dolphin.R;
import com.calsalio.sleep.dolphin.component.album.widget.FMView;
import com.calsalio.sleep.dolphin.component.invitation.activity.CbeautyAppH5Activity;
import com.calsalio.sleep.dolphin.component.invitation.manager.DownloadAnalytics;
import com.calsalio.sleep.dolphin.model.SleepCardInfo;
import com.calsalio.sleep.dolphin.musicplay.player.PlayManager;
import com.calsalio.sleep.dolphin.view.activity.IntegralMallActivity;

import java.util.ArrayList;

public class SleepCardPagerAdapter extends PagerAdapter {
    private ArrayList<SleepCardInfo> cards;
    private Context context;

    public SleepCardPagerAdapter(Context context, ArrayList<SleepCardInfo> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        // Null and empty lists both yield zero pages.
        return cards == null || cards.size() == 0 ? 0 : cards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 0.28 of the pager width, so about three and a half cards (1 / 0.28 ≈
        // 3.6) are visible at once.
        return (float) 0.28;//卡片的宽度
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        CardView itemView = (CardView) LayoutInflater.from(context).inflate(R.layout.fragment_home_navigation_item, null);
        // The card is added to the pager with a fixed size of 60dp by 160dp.
        container.addView(itemView, DensityUtil.dip2px(context, 60.0F), DensityUtil.dip2px(context, 160.0F));
        ImageView bgIv = itemView.findViewById(R.id.iv_bg);
        ImageView stateIv = itemView.findViewById(R.id.iv_state);
        TextView titleTv = itemView.findViewById(R.id.tv_title);
        TextView descTv = itemView.findViewById(R.id.tv_desc);
        RelativeLayout rlFmLayout = itemView.findViewById(R.id.rl_fm_layout);
        FMView fmView = itemView.findViewById(R.id.fm_view);
        final SleepCardInfo card = cards.get(position);

        if (card != null) {
            bgIv.setImageResource(card.getResId());
            titleTv.setText(card.getTitle());
            descTv.setText(card.getDesc());
            // Type 1 uses the new badge and type 2 the icon_double_integral badge, each shown only
            // when state is 1; other types never show a badge.
            if (card.getType() == 1) {
                stateIv.setImageResource(R.drawable.home_navigation_new);
                stateIv.setVisibility(card.getState() == 1 ? View.VISIBLE : View.GONE);
            } else if (card.getType() == 2) {
                stateIv.setImageResource(R.drawable.icon_double_integral);
                stateIv.setVisibility(card.getState() == 1 ? View.VISIBLE : View.GONE);
            } else {
                stateIv.setVisibility(View.GONE);
            }
        }
        // the FM card shows its animation while music is playing
        if (card != null && card.getType() == 6 && PlayManager.isPlaying()) {
            // The bar dimensions are passed before startAnimation. Any other card, or a type 6
            // card while paused, stops the animation.
            rlFmLayout.setVisibility(View.VISIBLE);
            fmView.setDimensions(16.0F, 3.0F, 2.0F);
            fmView.startAnimation();
        } else {
            rlFmLayout.setVisibility(View.GONE);
            fmView.stopAnimation();
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is captured as a final value when the page is built, so a click acts on
                // the data of the list that built this page.
                if (card != null) {
                    handleCardClick(card.getType());
                }
            }
        });

        return itemView;
    }

    public void setCards(ArrayList<SleepCardInfo> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    public ArrayList<SleepCardInfo> getCards() {
        return cards;
    }

    /**
     * Any type outside 1 to 6 does nothing.
     */
    private void handleCardClick(int type) {
        switch (type) {
            case 1:
                // The Router call casts context to Activity, so this case needs the adapter to
                // hold an Activity context.
                Router.getInstance((Activity) context).addAction("CourseListActivity").navigateNow();
                break;
            case 2:

                // The plan screen opens only for a logged-in user; anyone else is sent to the
                // login screen instead.
                if (LoginModelImpl.isLogin()) {
                    UIRouter.getInstance().build("Het://sleepplanmodule/sleepPlanMainActivity").navigate(context);
                } else {
                    HetLoginActivity.launchWithAccount(context, null);
                }

                break;
            case 3:
                Intent scoreIntent = new Intent(context, IntegralMallActivity.class);
                context.startActivity(scoreIntent);
                break;
            case 4:
                UIRouter.getInstance().openUri(context, "Het://youzanmodule/youZanMall", null);
                break;
            case 5:
                CbeautyAppH5Activity.start(context);
                // Opening the H5 page is followed by recording the entrance for download
                // analytics.
                DownloadAnalytics.trackEntrance(context);
                break;
            case 6:
                // Toggles playback. The card's FM animation updates only when the pages are
                // rebuilt, for example through setCards.
                if (PlayManager.isPlaying()) {
                    PlayManager.pause(context);
                } else {
                    PlayManager.play(context);
                }
                break;
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting POSITION_NONE makes the pager destroy and re-create every page on
        // notifyDataSetChanged instead of keeping stale views.
        return POSITION_NONE;
    }

}
