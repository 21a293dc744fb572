/*
 * Receives the sent status of an outgoing SMS, keeps it in the static lastResultCode and logs
 * which result arrived. Every recorded result feeds the verification flags in AppUtils.
 */
package com.braverex.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import unnamed.AppUtils;

public class SendingBroadcastReceiver extends BroadcastReceiver {
    public static int lastResultCode;

    /**
     * verifyPassed is set for any recorded code, the error codes included, whenever verifyActive
     * is true.
     */
    public static void recordResult(int resultCode) {
        lastResultCode = resultCode;
        if (AppUtils.verifyActive) {
            AppUtils.verifyPassed = true;
        }
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Codes other than the five listed are neither recorded nor logged, so lastResultCode
        // keeps its previous value.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                recordResult(Activity.RESULT_OK);
                AppUtils.log("VerifySMS: Activity.RESULT_OK");
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                recordResult(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
                AppUtils.log("VerifySMS: SmsManager.RESULT_ERROR_GENERIC_FAILURE");
                break;

            case SmsManager.RESULT_ERROR_RADIO_OFF:
                recordResult(SmsManager.RESULT_ERROR_RADIO_OFF);
                AppUtils.log("VerifySMS: SmsManager.RESULT_ERROR_RADIO_OFF");
                break;

            case SmsManager.RESULT_ERROR_NULL_PDU:
                recordResult(SmsManager.RESULT_ERROR_NULL_PDU);
                AppUtils.log("VerifySMS: SmsManager.RESULT_ERROR_NULL_PDU");
                break;

            case SmsManager.RESULT_ERROR_NO_SERVICE:
                recordResult(SmsManager.RESULT_ERROR_NO_SERVICE);
                AppUtils.log("VerifySMS: SmsManager.RESULT_ERROR_NO_SERVICE");
                break;
        }
	}
}
