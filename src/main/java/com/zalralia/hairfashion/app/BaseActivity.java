/*
 * Common base for the app's screens. It sets portrait and no-title windows, prepares a loading
 * dialog and an offline dialog for subclasses, and reports resume and pause to Umeng analytics. It
 * finishes the activity on the exit broadcast or the home menu item.
 */
package com.zalralia.hairfashion.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.zalralia.hairfashion.R;
import com.zalralia.hairfashion.widget.LoadingPopupDialog;
import com.zalralia.hairfashion.widget.NavigationBar;
import com.zalralia.hairfashion.widget.OfflineDialog;
import com.zalralia.hairfashion.widget.ToolsBar;

/**
 * Activity基类，提供加载对话框、离线对话框以及退出广播处理
 */
public class BaseActivity extends FragmentActivity implements NavigationBar.OnMenuItemClickListener, ToolsBar.OnToolsBarMenuClickListener {
    private BroadcastReceiver exitReceiver;

    public LoadingPopupDialog loadingDialog;


    public OfflineDialog offlineDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and before every subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Registered here and unregistered in onDestroy, so every live subclass instance finishes
        // when the exit action is broadcast.
        exitReceiver = new ExitReceiver();
        registerReceiver(exitReceiver, new IntentFilter("com.zalralia.hairfashion.action.ACTION_EXIT"));

        LayoutInflater inflater = getLayoutInflater();

        // Inflated without a parent; subclasses show them and may replace the default message, as
        // Blacklist does.
        loadingDialog = (LoadingPopupDialog) inflater.inflate(R.layout.loading_popup_dialog, null);
        loadingDialog.setMessage("操作处理中");

        offlineDialog = (OfflineDialog) inflater.inflate(R.layout.offline_dialog, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
    }

    @Override
    public void onMenuItemClick(int menuId) {
        switch (menuId) {
            case R.id.home:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so analytics sees each period the screen is in the foreground.
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    public void onToolsBarMenuClick(int menuId) {
        switch (menuId) {
            case R.id.home:
                finish();
                break;
        }
    }

    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.finish();
        }
    }
}
