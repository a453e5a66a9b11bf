package com.prinetro.fire233.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinetro.fire233.sdk.plugin.ext.login.HuoshuLoginHandler;

/**
 * Base of the launcher: it opens the game (loadUrl) in a web view under the splash, with the game's
 * login button on top. It sets no content until then.
 */
public class GameBaseActivity extends Activity {

    /** The game view; null until loadUrl opens the game. */
    public GameSDKAndroid appView;
    public FrameLayout root;
    public ImageView mSplashImageView;
    public boolean mSplashShowing;
    public Button mLoginGameButton;

    /**
     * Opens the game: the content becomes root, holding the game view loading url, the splash over
     * it and the login button.
     */
    public void loadUrl(String url) {
        root = new FrameLayout(this);
        appView = new GameSDKAndroid(this);
        root.addView(appView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mSplashImageView = new ImageView(this);
        mSplashImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mSplashImageView.setImageResource(
                getResources().getIdentifier("load_page", "drawable", getPackageName()));
        root.addView(mSplashImageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSplashShowing = true;

        mLoginGameButton = new Button(this);
        mLoginGameButton.setText("登录游戏");
        mLoginGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HuoshuLoginHandler().login();
            }
        });
        root.addView(mLoginGameButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setContentView(root);
        appView.loadUrl(url);
    }

    public void dismissSplashView() {
        if (mSplashImageView != null && mSplashShowing) {
            mSplashImageView.setVisibility(View.GONE);
            root.removeView(mSplashImageView);
            mSplashShowing = false;
        }
    }

    public void onCloseApp() {
        finish();
    }
}
