/*
 * Sends one text message on request: the broadcast carries the destination number and the body as
 * extras, and both go straight to the platform SMS manager.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

public class AntiTheftReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String destinationAddress = intent
                    .getStringExtra("extra_phone_number");
            String replyBody = intent
                    .getStringExtra("extra_content_sms");
            // No sent or delivery intents are passed, so no result ever comes back; any exception,
            // such as one from a missing number, is dropped.
            SmsManager.getDefault().sendTextMessage(destinationAddress, null,
                    replyBody, null, null);
        } catch (Exception e) {
        }
    }

}
