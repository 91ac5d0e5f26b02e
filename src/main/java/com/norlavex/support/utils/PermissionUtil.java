/*
 * Runs Android runtime-permission requests for one permission at a time and reports the outcome
 * through an OnPermissionCallback, showing explanatory dialogs through DialogUtil when the user
 * refuses. request stores the callback in a static field. It then reports onActive at once, asks
 * the system with requestPermissions, or, for the overlay permission, sends the user to the
 * overlay settings screen. The hosting activity must forward its onRequestPermissionsResult to
 * this class's method of the same name, which reads that stored callback. The isNecessary flag,
 * set by setNecessary, switches the dialog wording between required and optional permissions.
 */
package com.norlavex.support.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norlavex.support.R;
import com.norlavex.support.base.Constants;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.interfaces.OnPermissionCallback;

public class PermissionUtil
{
    /**
     * Every request call overwrites this field, and dialog buttons and onRequestPermissionsResult
     * read it later, so overlapping requests all report to the last caller's callback.
     */
    private static OnPermissionCallback mOnPermissionCallback = null;
    
    private static boolean isNecessary = false;
    
    /**
     * Activity.checkSelfPermission exists from API 23, and request calls this only after
     * isNeedCheck confirms that level.
     */
    public static int check(Activity activity, String permission)
    {
        return activity.checkSelfPermission(permission);
    }
    
    public static void request(final Activity activity, final int requestCode, final String permissionName, OnPermissionCallback callback)
    {
        LogUtil.debug("PermissionUtil -> request():permissionName = " + permissionName);
        
        mOnPermissionCallback = callback;
        
        // If runtime checks do not apply, or the permission is already granted, control falls
        // through to onActive at the end.
        if (isNeedCheck(activity))
        {
            int ret = check(activity, permissionName);
            
            if (ret != PackageManager.PERMISSION_GRANTED)
            {
                // The overlay permission is granted from a settings screen rather than through
                // requestPermissions, so Settings.canDrawOverlays decides whether it is already
                // active.
                if (permissionName.equals(Manifest.permission.SYSTEM_ALERT_WINDOW))
                {
                    if (Settings.canDrawOverlays(activity))
                    {
                        if (mOnPermissionCallback != null)
                        {
                            mOnPermissionCallback.onActive(activity, permissionName);
                        }
                        
                        return;
                    }
                    
                    String title = activity.getString(R.string.egls_support_dialog_text_1);
                    String msg = activity.getString(R.string.egls_support_permission_request_systemalertwindow);
                    String okBtnText = activity.getString(R.string.egls_support_dialog_text_2);
                    String cancelBtnText = activity.getString(R.string.egls_support_dialog_text_3);
                    
                    DialogUtil.showDialog(activity, title, msg, false, okBtnText, new OnDialogCallback()
                    {
                        @Override
                        public void dialogCallBack(DialogInterface dialog, int which)
                        {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            
                            // The result of the settings screen comes back to the activity's
                            // onActivityResult under requestCode, not to
                            // onRequestPermissionsResult, and this class does not report it.
                            activity.startActivityForResult(intent, requestCode);
                            
                            dialog.dismiss();
                        }
                    }, cancelBtnText, new OnDialogCallback()
                    {
                        @Override
                        public void dialogCallBack(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            
                            // Declining the first dialog leads to the same warning dialog that a
                            // denial produces.
                            showPermissionWarningDialog(activity, permissionName);
                        }
                    });
                    
                    return;
                }
                
                String[] permissionNames = new String[] { permissionName };
                
                // The system's answer arrives later through onRequestPermissionsResult with this
                // requestCode.
                activity.requestPermissions(permissionNames, requestCode);
                
                return;
            }
        }
        
        if (mOnPermissionCallback != null)
        {
            mOnPermissionCallback.onActive(activity, permissionName);
        }
    }
    
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissionNames, int[] grantResults)
    {
        // Only the three request codes from Constants are handled; any other code is ignored and
        // no callback runs. Only the first permission and the first grant result are examined.
        if (requestCode == Constants.CODE_REQUEST_PLATFORM_PERMISSON || requestCode == Constants.CODE_REQUEST_UNITY_PERMISSON || requestCode == Constants.CODE_REQUEST_SPEED_SHARK_PERMISSON)
        {
            if (permissionNames.length > 0)
            {
                final String permissionName = permissionNames[0];
                
                LogUtil.debug("PermissionUtil -> onRequestPermissionsResult():permissionName = " + permissionName);
                
                // An empty grantResults array counts as a denial.
                boolean currentAllow = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                
                if (currentAllow)
                {
                    if (mOnPermissionCallback != null)
                    {
                        mOnPermissionCallback.onActive(activity, permissionName);
                    }
                }
                else
                {
                    // After a denial, a true result means the app may still ask again, so the
                    // warning dialog offers another try. A false result means the system will not
                    // show the prompt again.
                    boolean isNextAllow = activity.shouldShowRequestPermissionRationale(permissionName);
                    
                    if (isNextAllow)
                    {
                        showPermissionWarningDialog(activity, permissionName);
                    }
                    else
                    {
                        String msg = "";
                        
                        if (isNecessary)
                        {
                            msg = activity.getString(R.string.egls_support_permission_nolonger_exit);
                        }
                        else
                        {
                            msg = activity.getString(R.string.egls_support_permission_nolonger);
                        }
                        
                        // This dialog gets a null first button text and a single handler. Closing
                        // it reports onClosed with true, which sets this permanent refusal apart
                        // from the warning dialog's onClosed(false).
                        DialogUtil.showDialog(activity, activity.getString(R.string.egls_support_dialog_text_1), msg, false, null, new OnDialogCallback()
                        {
                            @Override
                            public void dialogCallBack(DialogInterface dialog, int which)
                            {
                                if (mOnPermissionCallback != null)
                                {
                                    mOnPermissionCallback.onClosed(activity, permissionName, true);
                                }
                                
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        }
    }
    
    public static boolean isNeedCheck(Activity activity)
    {
        int apiVer = activity.getApplicationInfo().targetSdkVersion;
        int devVer = Build.VERSION.SDK_INT;
        
        // Both the device and the app's targetSdkVersion must be at API 23 (M) or higher. An app
        // targeting 22 on an API 30 device gets false, so request reports onActive without asking.
        if (devVer >= Build.VERSION_CODES.M && apiVer >= Build.VERSION_CODES.M)
        {
            return true;
        }
        return false;
    }
    
    public static void setNecessary(boolean enable)
    {
        PermissionUtil.isNecessary = enable;
    }
    
    public static boolean isNecessary()
    {
        return PermissionUtil.isNecessary;
    }
    
    private static boolean isRefusedDrawOverlays()
    {
        boolean isRefused = false;
        
        // loadPropFile is called with the file and map before the map is read. The result is true
        // only when the stored value parses as "true", ignoring case. An empty map, an empty value
        // per FormatUtil.isEmpty, or any other text gives false.
        FileUtil.loadPropFile(com.norlavex.support.base.Settings.gamePropFile, com.norlavex.support.base.Settings.gamePropData);
        
        if (com.norlavex.support.base.Settings.gamePropData != null && com.norlavex.support.base.Settings.gamePropData.size() > 0)
        {
            String refused = com.norlavex.support.base.Settings.gamePropData.get("isRefusedDrawOverlays");
            
            if (FormatUtil.isEmpty(refused))
            {
                isRefused = false;
            }
            else
            {
                isRefused = Boolean.parseBoolean(refused);
            }
        }
        
        return isRefused;
    }
    
    private static void showPermissionWarningDialog(final Activity activity, final String permissionName)
    {
        String title = activity.getString(R.string.egls_support_dialog_text_1);
        
        String msg = "";
        
        // isNecessary takes precedence over the per-permission messages, so while it is set every
        // permission shows the same text.
        if (isNecessary)
        {
            msg = activity.getString(R.string.egls_support_permission_warning_nec_perms);
        }
        else if (permissionName.equals(Manifest.permission.GET_ACCOUNTS))
        {
            msg = activity.getString(R.string.egls_support_permission_warning_getaccounts);
        }
        else if (permissionName.equals(Manifest.permission.SYSTEM_ALERT_WINDOW))
        {
            msg = activity.getString(R.string.egls_support_permission_warning_systemalertwindow);
        }
        else if (permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            msg = activity.getString(R.string.egls_support_permission_warning_writeexternalstorage);
        }
        else
        {
            msg = activity.getString(R.string.egls_support_permission_warning);
        }
        
        String okBtnText = "";
        String cancelBtnText = "";
        
        // Only the first button label changes; the second always invites another request.
        if (isNecessary)
        {
            okBtnText = activity.getString(R.string.egls_support_permission_dialog_close);
            cancelBtnText = activity.getString(R.string.egls_support_permission_dialog_request);
        }
        else
        {
            okBtnText = activity.getString(R.string.egls_support_dialog_text_4);
            cancelBtnText = activity.getString(R.string.egls_support_permission_dialog_request);
        }
        
        // The first button reports onClosed with false, unlike the true sent after a permanent
        // refusal. The second reports onContinue and leaves the caller to decide whether to call
        // request again. Both buttons dismiss the dialog before calling back.
        DialogUtil.showDialog(activity, title, msg, false, okBtnText, new OnDialogCallback()
        {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                
                if (mOnPermissionCallback != null)
                {
                    mOnPermissionCallback.onClosed(activity, permissionName, false);
                }
            }
        }, cancelBtnText, new OnDialogCallback()
        {
            @Override
            public void dialogCallBack(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                
                if (mOnPermissionCallback != null)
                {
                    mOnPermissionCallback.onContinue(activity, permissionName);
                }
            }
        });
    }
}
