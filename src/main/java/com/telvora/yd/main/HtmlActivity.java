/*
 * Shows a web page named by the "url" extra, with a title bar that slides away as the page
 * scrolls. onCreate configures the WebView, sends tel: links to a confirmation dialog and loads
 * every other link in the same view. It also stores the latest scroll deltas, which
 * dispatchTouchEvent reads on each move to start a hide or show animation. The AnimationListener
 * callbacks then finish the visibility change. The page loads in onResume, so it reloads each time
 * the screen returns. The back key and both back controls step back through the page history
 * before closing.
 */
package com.telvora.yd.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.MyWebView;

public class HtmlActivity extends SuperActivity implements Animation.AnimationListener {

    private String myUrl;
    private String titleName;
    private MyWebView myWebView;
    private TextView myTitle, midelText;
    private RelativeLayout title, building;
    private LinearLayout left;
    private Button back;
    /**
     * The state the title bar is heading toward. It flips when an animation starts and is applied
     * to the bar's visibility in onAnimationEnd.
     */
    private boolean mIsTitleHide = false;
    /**
     * While true, dispatchTouchEvent starts no new animation; onAnimationEnd clears it.
     */
    private boolean mIsAnim =false;
    /**
     * These hold the most recent scroll deltas reported by the WebView, not touch coordinates.
     */
    private float lastX= 0;
    private float lastY= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        myWebView = (MyWebView) findViewById(R.id.myWebView);
        title = (RelativeLayout) findViewById(R.id.title);
        building = (RelativeLayout) findViewById(R.id.building);
        midelText = (TextView) findViewById(R.id.midelText);
        back=(Button)findViewById(R.id.left_btn);
        left=(LinearLayout)findViewById(R.id.left);
        back.setVisibility(View.VISIBLE);
        back.setBackgroundResource(R.drawable.title_left);
        myTitle = (TextView) findViewById(R.id.title_middle);

        myUrl = this.getIntent().getStringExtra("url");
        titleName = this.getIntent().getStringExtra("title");

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        myWebView.requestFocusFromTouch();
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates on its own: tel:
                // links open the dial dialog, and all others are loaded here explicitly.
                if (url.startsWith("tel:")) {
                    dial(url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        myWebView.setmOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback() {
            public void onScroll(int dx, int dy) {
                MUtils.log("dx="+dx+";dy="+dy);
                lastY = dy;
                lastX = dx;
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back in the page history when possible, and only closes the screen from the
                // first page; the back button below does the same.
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                }else {
                    finish();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                }else {
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键时的操作
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            // 返回前一个页面
            myWebView.goBack();
            // Consuming the key stops the activity from closing while page history remains.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // super runs first, so the WebView receives every touch; the method still returns false
        // whatever happened.
        super.dispatchTouchEvent(ev);
        if(!mIsAnim){
            int action = ev.getAction();
            ev.getX();
            float y = ev.getY();
            float space;
            float spaceX;
            switch(action){
                case MotionEvent.ACTION_DOWN:
                    // A touch-down while the bar is hidden shows it at once with no animation and
                    // flips the flag back to shown.
                    if(title.getVisibility() ==View.GONE) {
                        title.setVisibility(View.VISIBLE);
                        mIsTitleHide= !mIsTitleHide;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(y>lastY){

                    }
                    // The decision uses the stored scroll deltas; the touch y read above plays no
                    // part in it.
                    space = lastY;
                    spaceX = lastX;
                    // For example, with dx=0 and dy=12 while the bar is shown, push_top_in starts,
                    // the flag becomes hidden, and the bar is set to gone when the animation ends.
                    // With dx<8 and dy<1 while hidden, push_top_out starts. Any other combination
                    // exits through the break without toggling.
                    if(spaceX <8 && space >8 && !mIsTitleHide){
                        Animation tAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
                        tAnimation.setAnimationListener(this);
                        title.startAnimation(tAnimation);
                    }else if(spaceX <8 && space <1 && mIsTitleHide){
                        Animation tAnimation = AnimationUtils.loadAnimation(this, R.anim.push_top_out);
                        tAnimation.setAnimationListener(this);
                        title.startAnimation(tAnimation);
                    } else{
                        break;
                    }
                    // The flag flips as the animation starts, so onAnimationEnd knows which end
                    // state to apply.
                    mIsTitleHide = !mIsTitleHide;
                    mIsAnim =true;
                    break;

            }
        }
        return false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The bar must be visible for either animation to be seen, including a slide-out.
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(mIsTitleHide) {
            title.setVisibility(View.GONE);
        }
        mIsAnim =false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // For an empty URL, a placeholder replaces the WebView, but loadUrl below still runs with
        // the empty string.
        if (myUrl.equals("")) {
            myWebView.setVisibility(View.GONE);
            building.setVisibility(View.VISIBLE);
            midelText.setText("建设中...");
        } else {
            myWebView.setVisibility(View.VISIBLE);
            building.setVisibility(View.GONE);
        }
        myTitle.setText(titleName);
        myWebView.loadUrl(myUrl);

    }

    private void dial(final String url) {
        // substring(4) drops the "tel:" prefix for display; for example, "tel:12345" shows 12345,
        // while the call intent keeps the full URL.
        final String phone = url.substring(4, url.length());
        new AlertDialog.Builder(this).setTitle("提醒").setMessage("确定拨打:" + phone)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which requires the phone-call permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create().show();
    }

}
