/*
 * Extends the React activity delegate to overlay an optional back button, progress spinner and
 * error view on the activity's decor view. It also derives the React main component and launch
 * options from intent extras. Callers set flags and the retry listener through chained setters,
 * then call addViews; setters called afterwards do not affect views already added. showError and
 * hideErrorView act only after the error view exists. getPageInfo builds a RouteInfo from the
 * "host" and "path" extras, writes "page" back into the intent, and sets the superclass's main
 * component name, which getLaunchOptions and React then use.
 */
package com.unicom.center.common.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;

import com.facebook.react.ReactActivityDelegate;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.unicom.center.common.R;
import com.unicom.center.common.util.ScreenUtils;
import com.unicom.center.common.util.StatusBarUtils;
import com.unicom.center.common.router.RouteInfo;
import com.unicom.center.common.router.UriUtils;
import com.unicom.center.common.views.DefaultView;

import java.lang.reflect.Field;

/**
 * 文 件 名: ActivityErrorDelegate
 * 简     述: ReactActivity 代理
 * 显示返回按钮，错误显示View，进度条等
 */
public class ActivityErrorDelegate extends ReactActivityDelegate {
    private boolean progressEnabled;
    private boolean backEnabled;
    private boolean errorViewEnabled;
    private OnClickListener retryListener;
    //点击返回按钮
    private Button backButton;
    private DefaultView errorView;
    private ProgressBar progressBar;


    public ActivityErrorDelegate(Activity activity) {
        // The main component name starts empty; getPageInfo replaces it by reflection.
        super(activity, "");
    }

    private void addProgressBar() {
        // The spinner is a 70 dp square centered in the window.
        int dimen = ScreenUtils.dpToPx(70);
        LayoutParams params = new LayoutParams(dimen, dimen);
        params.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(getPlainActivity());

        // The ThreeBounce drawable is used on API 21 and above; older devices keep the default
        // indeterminate drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Sprite ball = new ThreeBounce();
            ball.setColor(Color.LTGRAY);
            progressBar.setIndeterminateDrawable(ball);
        }
        FrameLayout content = (FrameLayout) getPlainActivity().getWindow().getDecorView();
        // Index 0 puts the spinner before the decor view's existing children, so they draw over
        // it.
        content.addView(progressBar, 0, params);
    }

    private void addBackButton() {
        backButton = new Button(getPlainActivity());
        backButton.setBackgroundResource(R.drawable.ic_chevron_left);
        int dimen = ScreenUtils.dpToPx(40);
        LayoutParams params = new LayoutParams(dimen, dimen);
        // The top margin equals the status bar height, so the 40 dp button sits just below the
        // status bar.
        params.topMargin = StatusBarUtils.getStatusBarHeight(getPlainActivity());
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlainActivity().finish();
            }
        });
        FrameLayout content = (FrameLayout) getPlainActivity().getWindow().getDecorView();
        content.addView(backButton, params);
    }

    private void addErrorView() {
        errorView = new DefaultView(getPlainActivity());
        FrameLayout content = (FrameLayout) getPlainActivity().getWindow().getDecorView();
        content.addView(errorView);
        // The listener is read only here, so setRetryListener must be called before addViews to
        // take effect.
        if (retryListener != null) {
            errorView.setOnClickListener(retryListener);
        }
    }


    /**
     * 设置错误View的点击重试监听
     */
    public ActivityErrorDelegate setRetryListener(OnClickListener listener) {
        this.retryListener = listener;
        return this;
    }


    public ActivityErrorDelegate setErrorViewEnabled(boolean errorViewEnabled) {
        this.errorViewEnabled = errorViewEnabled;
        return this;
    }


    public RouteInfo getPageInfo() {
        Bundle extras = getPlainActivity().getIntent().getExtras();
        if (extras != null) {
            try {
                RouteInfo routeInfo = new UriUtils.RouteBuilder()
                        .setPrefix(extras.getString("host"))
                        .setPath(extras.getString("path"))
                        .build();
                //page
                extras.putString("page", routeInfo.getPage());
                // getExtras returns a copy, so the bundle is merged back; this lets the "page"
                // value reach getLaunchOptions.
                getPlainActivity().getIntent().putExtras(extras);
                //mainModule
                Field field = getClass().getSuperclass().getDeclaredField("mMainComponentName");
                field.setAccessible(true);
                field.set(this, routeInfo.getModuleName());
                return routeInfo;
            } catch (Exception e) {
                // Any failure in route building or reflection is printed, and the method returns
                // null.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Error codes: 1 network, 2 unzip, 3 load, 4 verification; any other value is treated as a
     * data error. Each case shows a toast, sets the text and image, then shows the view. Nothing
     * happens if addViews did not create the error view.
     */
    public void showError(int errorType) {
        if (errorView == null) {
            return;
        }
        switch (errorType) {
            case 3://加载失败
                ScreenUtils.showToast("加载失败，请稍后再试...");
                errorView.setErrorText("加载失败，请点击重试");
                errorView.setErrorImage(R.drawable.load_fail_default_img);
                break;
            case 2://解压失败
                ScreenUtils.showToast("解压异常，请稍后再试...");
                errorView.setErrorText("解压异常，请点击重试");
                errorView.setErrorImage(R.drawable.unzip_fail_default_img);
                break;
            case 4: //校验失败
                ScreenUtils.showToast("校验失败，请稍后再试...");
                errorView.setErrorText("校验失败，请点击重试");
                errorView.setErrorImage(R.drawable.vertification_fail_default_img);
                break;
            case 1://网络错误
                ScreenUtils.showToast("网络错误，请检查网络连接或稍后再试...");
                errorView.setErrorText("网络错误，请点击重试");
                errorView.setErrorImage(R.drawable.net_error_default_img);
                break;
            default://默认
                ScreenUtils.showToast("数据错误，请稍后再试...");
                errorView.setErrorText("数据错误，请点击重试");
                errorView.setErrorImage(R.drawable.data_error_default_img);
                break;
        }
        errorView.show();
    }

    public ActivityErrorDelegate setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
        return this;
    }

    /**
     * Back button and error view are appended on top, in that order, so the error view covers the
     * button where they overlap.
     */
    public void addViews() {
        if (backEnabled) {
            addBackButton();
        }
        if (progressEnabled) {
            addProgressBar();
        }
        if (errorViewEnabled) {
            addErrorView();
        }
    }

    public ActivityErrorDelegate setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
        return this;
    }

    /**
     * Detaches only the views that were created. The fields keep their references, and calling
     * addViews again creates new views.
     */
    public void removeViews() {
        FrameLayout content = (FrameLayout) getPlainActivity().getWindow().getDecorView();
        if (backButton != null) {
            content.removeView(backButton);
        }
        if (progressBar != null) {
            content.removeView(progressBar);
        }
        if (errorView != null) {
            content.removeView(errorView);
        }
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.hide();
        }
    }

    @Override
    protected Bundle getLaunchOptions() {
        // Returns the intent extras, including "page" if getPageInfo ran first.
        return getPlainActivity().getIntent().getExtras();
    }
}
