/*
 * Holds app-wide setup and shared state. onCreate skips all setup in the ":remote" process.
 * Otherwise it records the singleton, starts crash reporting, configures the image loader, and
 * schedules chat SDK setup two seconds later on the main thread through post2UIDelayed. The class
 * also keeps per-account data that reloadAccount clears, and a one-second click debounce used
 * through onNoDoubleClick.
 */
package com.telvora.yd.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telvora.yd.model.Park;
import com.telvora.yd.util.ShareUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * The minimum gap in milliseconds between two clicks that onNoDoubleClick accepts.
     */
    public final static int MIN_CLICK_DELAY_TIME = 1000;
    private static MyApplication mInstance = null;
    /**
     * Per-account state held in memory; reloadAccount resets these three fields.
     */
    public ArrayList<Park> parks = new ArrayList<Park>();
    public String statustType = "";
    public JSONObject accountStaffAudit = null;
    private Handler mUiHandler = null;

    //记录上次点击的时间
    private long lastClickTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // In the ":remote" process, onCreate returns before mInstance is set, so there getInstance
        // returns null and post2UIDelayed posts nothing.
        if (isBaiduProcessName()) {
            return;
        }
        // This must be set before loadEMClient runs, because post2UIDelayed returns false without
        // posting while mInstance is null.
        mInstance = this;

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);

        loadImageLoader();
        loadEMClient();
    }


    private void loadImageLoader() {
        // LIFO loads the most recently requested images first. Only one size of each image is kept
        // in memory, and disk cache files are named by an MD5 hash.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(this).threadPriority(Thread.NORM_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(config);
    }


    private void loadEMClient() {
        // Runs 2000 ms later on the main looper; any Throwable from SDK setup is caught and
        // printed so it cannot crash the app.
        MyApplication.getInstance().post2UIDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    EMOptions options = new EMOptions();
                    // 默认添加好友时，是不需要验证的，改成需要验证
                    options.setAcceptInvitationAlways(false);
                    EMClient.getInstance().init(MyApplication.getInstance(), options);
                    //设置开启debug模式
                    EMClient.getInstance().setDebugMode(true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    /**
     * 双击监听
     *
     * @return
     */
    public boolean onNoDoubleClick() {
        long time = Calendar.getInstance().getTimeInMillis();
        // For example, with lastClickTime at 0 the first call returns true. A call 800 ms later
        // returns false and leaves the time unchanged. A call 1200 ms after the first returns true
        // again.
        if (time - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    public void reloadAccount() {
        // Clears the in-memory account state, then overwrites each cached login and profile key
        // with an empty string rather than removing it.
        parks.clear();
        statustType = "";
        accountStaffAudit = null;
        //退出登录 清除缓存数据
        ShareUtil.getInstance().saveString("CacheAccount", "");
        ShareUtil.getInstance().saveString("userId", "");
        ShareUtil.getInstance().saveString("CachePwd", "");
        ShareUtil.getInstance().saveString("CacheUser", "");
        ShareUtil.getInstance().saveString("CustomerService", "");
        ShareUtil.getInstance().saveString("enterprise", "");
        ShareUtil.getInstance().saveString("CacheUserName", "");
        ShareUtil.getInstance().saveString("positionName", "");
        ShareUtil.getInstance().saveString("entName", "");
        ShareUtil.getInstance().saveString("depName", "");
        ShareUtil.getInstance().saveString("hxUserName", "");
        ShareUtil.getInstance().saveString("hxPassword", "");
    }

    private boolean isBaiduProcessName() {
        boolean result = false;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
            if (runningApps != null) {
                for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                    if (procInfo.pid == pid) {
                        // This returns true only when the entry for this process's pid is named
                        // package name plus ":remote"; any exception leaves the result false.
                        if (procInfo.processName.equals(getPackageName() + ":remote")) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return result;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public Handler getUiHandler() {
        // Creates the handler on the main looper the first time it is asked for, then reuses it.
        return (mUiHandler != null) ? mUiHandler : (mUiHandler = new Handler(getMainLooper()));
    }

    public boolean post2UIDelayed(Runnable r, long delayMillis) {
        // Returns false and drops the runnable when the singleton has not been set.
        return (mInstance != null) ? mInstance.getUiHandler().postDelayed(r, delayMillis) : false;
    }
}
