/*
 * Screens incoming calls from phone state broadcasts. On ringing, the caller's number goes through
 * a fixed sequence: the verification number, contacts, whitelist and prefix whitelist, the block
 * list, the block-unknown mode bit and finally the time rules in SpamSyncer.rules. The first step
 * that decides ends the check. The static callCheckEnabled flag limits this work to the first
 * ringing broadcast of a call and is reset when the line goes idle. On idle the receiver also
 * restores a muted ringer and removes the overlay view.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import unnamed.AntiSpamDatabaseHelper;
import unnamed.AppUtils;
import unnamed.BlockRule;
import unnamed.CallBlocker;
import unnamed.CallVerifyState;
import unnamed.NotificationHelper;
import unnamed.PreferenceStore;
import unnamed.SchedulerUtils;
import unnamed.SpamSyncer;
import unnamed.StartupChecker;
import unnamed.ViewUtils;

public class CallReceiver extends BroadcastReceiver {
    /**
     * Shared across broadcasts: false from the first checked ringing broadcast of a call until the
     * next idle broadcast, so repeated ringing broadcasts for the same call are skipped.
     */
    public static boolean callCheckEnabled = true;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Only ringing and idle are handled; off-hook broadcasts match neither branch and do
        // nothing.
        if (callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            if(!callCheckEnabled) return;

            // A null or empty number returns before callCheckEnabled is cleared, so a later
            // ringing broadcast that does carry the number still gets checked.
            String phoneNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (phoneNumber == null || phoneNumber.length() <= 0) {
                return;
            }
            
            callCheckEnabled = false;
            
            AppUtils.log("check call verify");
            boolean isSuccess = false;
            // A call from the stored verification number counts as a successful verification: it
            // logs an event with codes 5 and 2, sets the shared verify state to 21 and goes to
            // CallBlocker.handleVerifiedCall instead of any blocking.
            if (!TextUtils.isEmpty(phoneNumber)
                    && PreferenceStore.getInstance(context).getVerifyPhoneNumbers("").equals(phoneNumber)) {
                AntiSpamDatabaseHelper.getInstance(context).logEvent(5, 2, "");
                AppUtils.log("Call Verify: SUC");
                CallVerifyState.state = 21;
                isSuccess = true;
            }
            if(isSuccess) {
                CallBlocker.handleVerifiedCall(context);
                return;
            }
            // Callers found in contacts are never blocked; this lookup uses the raw number, before
            // any formatting.
            if(SpamSyncer.isInContacts(context, phoneNumber)) return;

            try {
                SpamSyncer db = new SpamSyncer();
                if (CallBlocker.logEnabled && CallBlocker.verboseEnabled) {
                    AppUtils.log("LOG::CallBlockUtils::initCallBlocked()");
                }
                // Reset first so the flag reflects only this call; each blocking branch below sets
                // it back to true.
                CallBlocker.blocking = false;
                String temp;
                // Numbers longer than 8 characters go through AppUtils.formatNumber before the
                // list lookups; a short code such as 12345 is looked up as received.
                if(phoneNumber.length() > 8) {
                    temp = AppUtils.formatNumber(context, phoneNumber);
                }
                else {
                    temp = phoneNumber;
                }
                // Whitelist and prefix whitelist are checked before every block rule, so a number
                // that is both whitelisted and blocked rings through.
                if (db.isWhitelisted(context, temp)
                        || db.isPrefixWhitelisted(context, temp)) {
                    return;
                }
                
                // A listed number is blocked. The block is logged with kind 0 under the raw number
                // and the blocked-call notice is shown. If notifications are on, a notify
                // broadcast is also sent.
                if (db.isBlockedNumber(context, temp)) {
                    CallBlocker.blocking = true;
                    CallBlocker.saveBlockLog(context, 0, phoneNumber);
                    CallBlocker.notifyBlocked(context, phoneNumber);
                    if (AppUtils.isNotifyEnabled(context)) {
                        Intent notifyIntent = new Intent("com.braverex.bms.action.notify");
                        NotificationHelper.getInstance(context.getApplicationContext()).send(notifyIntent);
                    }
                    return;
                }

                boolean isKnown = db.isKnownNumber(context, temp);
                // Bit 4 of the block mode turns on blocking of unknown callers: mode 6 (binary
                // 110) has it set, mode 3 does not. Known numbers go on to the rules.
                if ((PreferenceStore.getInstance(context).getBlockMode() & 4) > 0) {
                    if (CallBlocker.logEnabled && CallBlocker.verboseEnabled) {
                        AppUtils.log("LOG::CallBlockUtils::handleCallBlock()::BLOCK_UNKNOWN = "
                                + PreferenceStore.getInstance(context)
                                        .getBlockMode());
                    }
                    if (!isKnown) {
                        CallBlocker.blocking = true;
                        CallBlocker.saveBlockLog(context, 0, phoneNumber);
                        CallBlocker.notifyBlocked(context, phoneNumber);
                        if (AppUtils.isNotifyEnabled(context)) {
                            Intent notifyIntent = new Intent("com.braverex.bms.action.notify");
                            NotificationHelper.getInstance(context.getApplicationContext()).send(notifyIntent);
                        }
                        return;
                    }
                }
                
                // Rules are scanned in list order and the loop stops at the first match, so rule
                // then holds the matching rule. Types 1 and 2 are skipped for known numbers, types
                // 3 and 4 apply to every caller, and any other type never matches.
                if (SpamSyncer.rules != null) {
                    boolean isMatch = false;
                    BlockRule rule = null;
                    int size = SpamSyncer.rules.size();
                    for (int index = 0; index < size; index++) {
                        rule = SpamSyncer.rules.get(index);
                        switch (rule.type) {
                        case 1:
                        case 2: {
                            // these rule types only apply to unknown numbers
                            if(isKnown) continue;
                            if(db.matchesRule(context, rule.days, rule.startMinute, rule.endMinute, rule.type)) {
                                isMatch = true;
                            }
                        } break;
                        case 3:
                        case 4: {
                            if(db.matchesRule(context, rule.days, rule.startMinute, rule.endMinute, rule.type)) {
                                isMatch = true;
                            }
                        } break;
                        }
                        if(isMatch) break;
                    }
                    if (isMatch) {
                        CallBlocker.blocking = true;
                        // Rule blocks are logged with kind 2, unlike the kind 0 used above, and
                        // are reported together with the matching rule; this path sends no
                        // notification.
                        CallBlocker.saveBlockLog(context, 2, phoneNumber);
                        if(rule != null) {
                            StartupChecker.reportBlock(context, CallBlocker.ITEM_CALL, rule);
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                // A failure in any lookup leaves the call ringing; only a log line and the stack
                // trace record it.
                AppUtils.log("Error 0101");
                e.printStackTrace();
            }
        } else if (callState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            // Idle ends the call, so the next ringing broadcast is checked again.
            callCheckEnabled = true;
            // When AppUtils records a muted ringer, the normal ringer mode and the saved
            // notification volume are put back. The flag is cleared first, so this runs once per
            // mute even if restoring fails.
            if (AppUtils.ringerMuted) {
                AppUtils.ringerMuted = false;
                try {
                    AudioManager audioManager = (AudioManager) context
                            .getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                                AppUtils.savedVolume, 0);
                    }
                } catch (Exception e) {
                }
            }
            
            // The overlay is removed and released only while it is attached to a window; a view
            // that is set but not attached stays referenced.
            if (SchedulerUtils.overlayView != null) {
                if (ViewUtils.isAttached(SchedulerUtils.overlayView)) {
                    WindowManager wm = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    wm.removeView(SchedulerUtils.overlayView);
                    SchedulerUtils.overlayView = null;
                }
            }
        }
    }
}
