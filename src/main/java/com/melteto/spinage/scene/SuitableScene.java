/*
 * Home feed component: a RecyclerView whose header holds an auto-playing image banner with a dot
 * indicator, followed by match rows split into top and bottom groups. The scene is also the
 * banner's ViewLoader. createView supplies center-cropped image views and attach loads each
 * Banner's image into one with Picasso. The bind methods are meant to be called after initialize,
 * because the banner only exists once the header has been inflated there. changeState shows the
 * login button only when no user is signed in.
 */
package com.melteto.spinage.scene;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melteto.banner.BannerLayout;
import com.melteto.banner.ViewLoader;
import com.melteto.banner.indicator.BannerIndicator;
import com.melteto.banner.indicator.SpotIndicator;
import com.melteto.mvc.RuntimeContext;
import com.melteto.mvc.Scene;
import com.melteto.mvc.callback.OnClick;
import com.melteto.spinage.R;
import com.melteto.spinage.adapter.SuitableAdapter;
import com.melteto.spinage.controller.LoginController;
import com.melteto.spinage.model.Banner;
import com.melteto.spinage.model.Match;
import com.melteto.spinage.model.User;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SuitableScene extends Scene implements ViewLoader {
    private SuitableAdapter adapter;
    /**
     * Set in initialize from the adapter's header; bindBanner would throw NullPointerException if
     * called before that.
     */
    private BannerLayout banner;

    public SuitableScene(RuntimeContext context) {
        super(context);
        adapter = new SuitableAdapter(context.getLayoutInflater());
    }

    @Override
    protected void initialize() {
        RecyclerView list = getView(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);

        // The header must be added before the banner and indicator are looked up, since
        // adapter.getView finds them inside it.
        adapter.addHeaderView(R.layout.header_banner, list);

        banner = (BannerLayout) adapter.getView(R.id.header_banner);
        banner.setLoader(this);

        BannerIndicator indicator = (BannerIndicator) adapter.getView(R.id.header_indicator);
        indicator.setAdapter(new BannerIndicator.Adapter() {
            @Override
            public View getView() {
                return new SpotIndicator(context.getApplicationContext(), Color.WHITE, 0xffd33a30, 10, 5);
            }
        });
        // Links the indicator to the banner so its spots follow the banner.
        indicator.setBannerLayout(banner);
    }

    @OnClick(R.id.login)
    public void login() {
        forward(new Intent(context.getApplicationContext(), LoginController.class));
    }

    /**
     * Replaces all banner items and restarts playback. Each item must be a Banner, because attach
     * casts it.
     */
    public void bindBanner(List<?> banners) {
        banner.clear();
        banner.setData(banners);
        banner.start(100000);
    }

    public void bindMessageTop(List<Match> matches) {
        adapter.updateTop(matches);
    }

    /**
     * The total is passed through to the adapter with the bottom rows.
     */
    public void bindMessageBottom(List<Match> matches, int total) {
        adapter.updateBottom(matches, total);
    }

    public void clear() {
        adapter.clear();
    }

    @Override
    public void attach(Object d, View view) {
        Banner banner = (Banner) d;
        Picasso.get().load(banner.getImg()).into((ImageView) view);
    }

    @Override
    public View createView(int i) {
        // The application context is used so the image views do not hold on to an Activity.
        AppCompatImageView imgView = new AppCompatImageView(context.getApplicationContext());
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imgView;
    }

    public void refresh(boolean flag) {
        // The color scheme is set on every call, so it is in place whether the indicator is being
        // started or stopped.
        SwipeRefreshLayout refresh = getView(R.id.refresh);
        refresh.setColorSchemeColors(getColor(R.color.main));
        refresh.setRefreshing(flag);
    }

    public void changeState(User user) {
        // A null user means signed out: the login button appears; any user hides it.
        if (user == null) {
            show(R.id.login, 0);
        } else {
            hide(R.id.login, 0);
        }
    }

    @Override
    public int getId() {
        return R.layout.component_suitable;
    }
}
