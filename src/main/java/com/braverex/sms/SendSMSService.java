package com.braverex.sms;

import android.app.IntentService;
import android.content.Intent;
import android.telephony.SmsManager;

/** Sends the SMS its extras hold: "content" to "phone number". */
public class SendSMSService extends IntentService {
    public SendSMSService() {
        super("SendSMSService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {
            SmsManager.getDefault().sendTextMessage(intent.getStringExtra("phone number"), null,
                    intent.getStringExtra("content"), null, null);
        }
    }
}
