/*
 * Tracks system locale changes. register adds a receiver for ACTION_LOCALE_CHANGED on the
 * application context, and each broadcast re-initialises LanguageSettingUtil and stores the new
 * default language code. The receiver is kept in a static field so unRegister can remove it later.
 */
package fenveto.onefinger.androidfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Locale;

import fenveto.onefinger.androidfree.util.LanguageSettingUtil;

public class LocalReceiver extends BroadcastReceiver {
    private static LocalReceiver localReceiver;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.v("LocalReceiver", "mReceiver  onReceive  intent.getAction(): "+intent.getAction());

        if(intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)){
            LanguageSettingUtil.init(context);
            // Locale.getDefault().getLanguage() yields a lowercase code such as "en" or "zh".
            LanguageSettingUtil.getInstance().setSystemLanguage(Locale.getDefault().getLanguage());
        }
    }

    public static void register(Context context){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        localReceiver = new LocalReceiver();
        // Both register and unRegister go through getApplicationContext, so the receiver is not
        // tied to one activity and is removed from the same context it was added to.
        context.getApplicationContext().registerReceiver(localReceiver, filter);
    }

    public static void unRegister(Context context){
        if(localReceiver != null){
            context.getApplicationContext().unregisterReceiver(localReceiver);
        }
    }
}
