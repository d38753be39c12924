/*
 * Asks for one Android runtime permission and reports the result to a PermissionCallback, along
 * with the caller's request code. requestPermission first checks the current grant, then asks
 * through RxPermissions only when the permission is missing. On denial it reports false directly
 * when a "don't remind" flag is stored for that permission, and otherwise shows an explanatory
 * dialog. The dialog's buttons store the tick-box state through PermissionHelper when showNotTip
 * is true, and both buttons report false. getAppLabel supplies the app name that appears in some
 * of the dialog messages.
 */
package com.example.liusheng.painboard.permission2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import io.reactivex.functions.Consumer;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.permission.callback.PermissionCallback;
import com.example.liusheng.painboard.permission.PermissionDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PermissionUtils {


    /**
     * 显示权限警告dialog
     */
    private static void showPermissionDialog(Activity activity, String permission, int requestCode,
                                             PermissionCallback callback, boolean showNotTip) {
        String text = "";
        // The app label is used only in the phone and storage messages; the other cases use fixed
        // text.
        String packageName = getAppLabel(activity);
        // Switching on a String dereferences it, so a null permission throws a
        // NullPointerException here.
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE://电话
                text = "\t\t" + packageName + "" + activity.getResources().getString(R.string.text_70);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE://存储
            // Both storage permissions fall through to the same storage message.
            case Manifest.permission.READ_EXTERNAL_STORAGE://存储
                text = activity.getResources().getString(R.string.permission_storage, packageName);
                break;
            case Manifest.permission.CAMERA://拍照
                text = "使用该功能需要拍照权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.RECORD_AUDIO://麦克风
                text = "使用该功能需要麦克风权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION://定位
                text = "使用该功能需要定位权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.READ_CONTACTS://通讯录
                text = "使用该功能需要访问联系人权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.READ_CALENDAR://日历
                text = "使用该功能需要访问日历权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.BODY_SENSORS://运动传感器
                text = "使用该功能需要访问运动传感器权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            case Manifest.permission.READ_SMS://短信
                text = "使用该功能需要读取短信/彩信权限,请前往系统设置开启权限以正常使用该功能。";
                break;
            // Any permission not listed above, for example SEND_SMS, gets this generic message.
            default:
                text = "使用该功能需要开启该权限，请前往系统设置开启权限以正常使用该功能";
                break;
        }
        PermissionDialog.Builder builder = new PermissionDialog.Builder(activity);
        // With cancel disabled, the dialog closes only through its two buttons, and those buttons
        // are where the callback is invoked.
        builder.setCancelable(false);
        builder.setBottomStyle(true);
        builder.setShowNotTip(showNotTip);
        builder.setMessage(text);
        builder.setNegativeButton(activity.getResources().getString(R.string.cancel), new PermissionDialog.ButtonListener() {
            @Override
            public void onButtonClick(PermissionDialog dialog, String name) {
                // When showNotTip is set, the tick-box state is saved under the permission string.
                // If it was ticked, the next denial of the same permission at the getParam check
                // skips this dialog.
                if (callback != null){
                    if (showNotTip){
                        PermissionHelper.saveParam(activity, permission, dialog.isTipChecked());
                    }
                    callback.onResult(false, requestCode);
                }
            }
        });
        builder.setPositiveButton(activity.getResources().getString(R.string.go_set), new PermissionDialog.ButtonListener() {
            @Override
            public void onButtonClick(PermissionDialog dialog, String name) {
                // Confirming saves the tick-box state and opens the app's page in the system
                // settings. Like cancel, it reports the denial to the callback.
                if (showNotTip){
                    PermissionHelper.saveParam(activity, permission, dialog.isTipChecked());
                }
                openAppSettings(activity);
                if (callback != null){
                    callback.onResult(false, requestCode);
                }
            }
        });
        builder.show();
    }

    /**
     * @param fragmentActivity 请求的Activity，在Fragment中是他所依赖的Activity
     * @param permissions      请求权限
     * @param callback         请求结果回调
     */
    public static void requestPermission(final FragmentActivity fragmentActivity,
                                         final String permissions, int requestCode, final PermissionCallback callback, final boolean showNotTip) {
        // If the permission is already granted, true is reported at once, on the calling thread,
        // without involving RxPermissions.
        int checkPermissions = ContextCompat.checkSelfPermission(fragmentActivity, permissions);
        if (checkPermissions != PackageManager.PERMISSION_GRANTED) {
            // The request runs asynchronously, and accept receives a single Boolean for the one
            // requested permission.
            new RxPermissions(fragmentActivity)
                    .request(permissions)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            if (!granted) {
                                // The default of false means the dialog keeps appearing until a
                                // ticked box has been stored for this permission key.
                                boolean dontRemind = (boolean) PermissionHelper.getParam(fragmentActivity, permissions, false);
                                if (dontRemind) {
                                    if (callback != null) {
                                        callback.onResult(false, requestCode);
                                    }
                                } else {
                                    // The same request code and callback are passed on, so the
                                    // dialog's buttons report to the original caller.
                                    showPermissionDialog(fragmentActivity, permissions, requestCode, callback, showNotTip);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onResult(true, requestCode);
                                }
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.onResult(true, requestCode);
            }
        }
    }


    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:<name>" URI points the settings screen at this app's own details page.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 获取应用名称
     */
    public static synchronized String getAppLabel(Context context) {
        // labelRes is the resource id of the application label. If the label is a literal string
        // rather than a resource, the id is 0, getString throws, and the catch below applies.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int label = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(label);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null, so callers receive null instead of an app name.
            return null;
        }
    }
}
