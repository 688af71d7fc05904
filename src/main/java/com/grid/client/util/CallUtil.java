/*
 * Places a phone call to the given number once PermissonUtil confirms the call and phone-state
 * permissions. If no SIM serial number can be read, it shows a short toast instead of dialing.
 */
package com.grid.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import framework.hz.salmon.util.PermissonUtil;

/**
 * 作用：实现拨打电话
 */

public class CallUtil {
    public static void call(final Activity activity,final String tel){
        PermissonUtil.confirmPermission(activity, true, new PermissonUtil.Callback(){
            @Override
            public void success(){
                TelephonyManager mTelephonyMgr=(TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
                String simNum=mTelephonyMgr.getSimSerialNumber();
                if(simNum==null||simNum.equals("")){//无SIM卡
                    Toast.makeText(activity,"没有检测到sim卡",Toast.LENGTH_SHORT).show();
                }else{
                    // ACTION_CALL with a tel: URI dials at once rather than opening the dialer;
                    // for example, tel "12345" becomes the URI tel:12345.
                    Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));
                    activity.startActivity(intent);
                }
            }

            // If permission is denied, nothing happens: there is no call and no message.
            @Override
            public void fail(){

            }
        },"android.permission.CALL_PHONE","android.permission.READ_PHONE_STATE");

    }
}
