/*
 * Filters incoming text messages. onReceive accepts only plain SMS broadcasts and rebuilds each
 * message from its PDUs. It joins consecutive parts from the same sender into one body and drops a
 * repeat of the last sender and body within 9 seconds. Each message is judged on the application's
 * executor by an ordered chain of checks that yields a result code. The task then parses the
 * intent again to store the matching message and to notify. Every accepted message is also
 * rebroadcast inside the app with its sender and body.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.braverex.core.AntiSpamApplication;

import unnamed.AntiSpamDatabaseHelper;
import unnamed.AppUtils;
import unnamed.BlockRule;
import unnamed.NavigationUtils;
import unnamed.NotificationHelper;
import unnamed.PreferenceStore;
import unnamed.PreferenceWriter;
import unnamed.SmsFilter;
import unnamed.SmsHandler;
import unnamed.SpamSyncer;
import unnamed.StartupChecker;

public class SmsReceiver extends BroadcastReceiver {
	/**
	 * Hold the group most recently assembled in onReceive; both are overwritten for each sender
	 * group, and the background task works from final copies instead.
	 */
	public static String senderAddress;
	public static String messageBody;
	public static String lastRawText;
	/**
	 * Last body, wall-clock receive time and sender, compared with each new group to drop a
	 * duplicate that arrives within 9 seconds.
	 */
	public static String lastMessageBody = "";
	public static long lastReceivedTime;
	public static String lastSenderAddress = "";

	@Override
	public void onReceive(final Context context, final Intent intent) {
	    // When NavigationUtils.isEnabled returns false, incoming messages are neither filtered nor
	    // rebroadcast.
	    if (!NavigationUtils.isEnabled(context, false)) {
            return;
        }
        PreferenceStore prefs = PreferenceStore.getInstance(context);
		// Any exception while parsing or grouping ends the broadcast with no work done for the
		// remaining groups.
		try {
			SmsMessage[] messages = null;
			Bundle bundle = intent.getExtras();
			String action = intent.getAction();
			String type = intent.getType();
			// Rejects broadcasts with no action, non-MMS WAP pushes and anything typed as MMS, so
			// only SMS broadcasts continue.
			if (action == null
					|| (action
							.equals("android.provider.Telephony.WAP_PUSH_RECEIVED")
							&& type != null && !type
							.equals("application/vnd.wap.mms-message"))
					|| (type != null && type
							.equals("application/vnd.wap.mms-message"))) {
				return;
			}
			if (bundle == null) {
				return;
			}
			if (!(action.equals("android.provider.Telephony.SMS_RECEIVED") || action
							.equals("bkav.btalk.SMS_RECEIVED_ACTION"))) {
				return;
			}
			// From KitKat onward the second accepted SMS action is ignored; on older releases both
			// actions are handled.
			if (action.equals("bkav.btalk.SMS_RECEIVED_ACTION") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				return;
			}
			// Each PDU becomes one SmsMessage; a long message arrives as several PDUs in the same
			// array.
			Object[] pdus = (Object[]) bundle.get("pdus");

			if (pdus != null) {
				messages = new SmsMessage[pdus.length];
			}
			senderAddress = "";
			if (pdus != null) {
				for (int i = 0; i < pdus.length; i++) {
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
			}
			String body = "";
			if (pdus != null) {
				// Groups consecutive PDUs that share an originating address. The inner loop moves
				// i past the group, and i-- steps back one so the for loop's i++ lands on the
				// first PDU of the next group. For example, PDUs from A, A, B give body A1+A2 for
				// i = 0..1 and then B alone at i = 2. A null sender joins every PDU that follows
				// it.
				for (int i = 0; i < pdus.length; i++) {
					senderAddress = messages[i].getOriginatingAddress();
					body = "";
					while ((i < pdus.length)
							&& (senderAddress == null || senderAddress
									.equals(messages[i].getOriginatingAddress()))) {
						body += messages[i++].getMessageBody();
					}
					i--;
					messageBody = body;

					// ignore the same message from the same sender within 9 seconds
					if (messageBody.equals(lastMessageBody) && TextUtils.equals(senderAddress, lastSenderAddress)
                            && System.currentTimeMillis() - lastReceivedTime < 9 * 1000) {
					    // Returning here also drops any later sender groups in the same broadcast
					    // and skips their in-app rebroadcast.
					    return;
					}
					// The stamps are updated before the background task runs, so a duplicate that
					// arrives while the first copy is still being judged is already dropped.
					lastReceivedTime = System.currentTimeMillis();
					lastSenderAddress = senderAddress;
					lastMessageBody = messageBody;
					// Final copies are needed because the static fields are overwritten by the
					// next group or broadcast before the task runs.
					final String phoneNumber = senderAddress;
					final String smsBody = messageBody;

					((AntiSpamApplication) context.getApplicationContext())
					.getExecutor().execute(new Runnable() {

						@Override
						public void run() {
							int resultHandle = -1;
                            PreferenceStore prefs = PreferenceStore.getInstance(context);
                            // Verbose logging needs both the log preference and the verbose
                            // preference to be on.
                            boolean isVerbose = prefs.isLogEnabled(false) && prefs.isVerboseEnabled(false);
							// is log enabled
							if (isVerbose) {
								AppUtils.log("LOG::SmsUtils::handleSms()::mPhoneNumber = "
										+ phoneNumber);
							}
							
							SmsFilter smsFilter = SmsFilter.getInstance(context);

                            // For each link host in the body, with slashes removed: if SmsFilter
                            // lists the sender, the domain must match one of its rules. One
                            // mismatch makes the result 16. Unlisted senders pass, and a parsing
                            // failure leaves linksMatchBrand true.
                            boolean linksMatchBrand = true;
                            try {
                                for (String host : SmsHandler.parseLinkHosts(smsBody)) {
                                    String domain = host.replace("/", "");
                                    if (smsFilter.isSenderInList(phoneNumber) &&
                                            !smsFilter.isMatchingRule(phoneNumber, domain)) {
                                        linksMatchBrand = false;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // Result 16 is recorded here, and the task then ends at the
                            // resultHandle == 16 check, so such a message is never stored or
                            // notified by this task.
                            if (!linksMatchBrand) {
                                SmsHandler.recordSms(context, 16, phoneNumber,
                                        smsBody);
                                resultHandle = 16;
                            } else {
                                try {
                                    SpamSyncer db = new SpamSyncer();
                                    // Non-contacts are logged as an event with codes 1 and 10
                                    // under the raw number. For contacts isKnown comes from
                                    // db.isKnownNumber, and for everyone else from
                                    // db.isInDoNotSpamList.
                                    boolean isInContact = AppUtils.isKnownContact(phoneNumber);
                                    if (!isInContact) {
                                        AntiSpamDatabaseHelper.getInstance(context).logEvent(
                                                1, 10, phoneNumber);
                                    }
                                    String temp = AppUtils.formatNumber(
                                            context.getApplicationContext(), phoneNumber);
                                    boolean isKnown;
                                    if (isInContact) {
                                        isKnown = db.isKnownNumber(context, temp);
                                    } else {
                                        isKnown = db.isInDoNotSpamList(context, temp);
                                    }
                                    // The blocking checks run only when every gate passes: not
                                    // whitelisted, StartupChecker.isBlockedByRule false, body not
                                    // found by containsBody, SmsHandler.isTrusted true and not
                                    // prefix whitelisted. Failing any gate leaves the result at
                                    // -1.
                                    if (!db.isWhitelisted(context, temp)
                                            && !StartupChecker.isBlockedByRule(context,
                                                    temp, smsBody)
                                            && !AntiSpamDatabaseHelper.getInstance(context)
                                                    .containsBody(smsBody)
                                            && SmsHandler.isTrusted(context, phoneNumber, smsBody)
                                            && !db.isPrefixWhitelisted(context, temp)) {

                                        boolean isBlockedUnknown = false;
                                        // Bit 2 of the block mode blocks unknown senders: modes 2
                                        // and 6 have it set, mode 4 does not. A blocked unknown
                                        // sender gets result 0 and skips every check below.
                                        if ((prefs.getBlockMode() & 2) > 0) {
                                            if (prefs.isVerboseEnabled(false)) {
                                                AppUtils.log("LOG::SmsUtils::handleSms()::BLOCK_UNKNOWN = "
                                                        + prefs.getBlockMode());
                                            }
                                            if (!isKnown) {
                                                SmsHandler.recordSms(context, 0, phoneNumber,
                                                        smsBody);
                                                resultHandle = 0;
                                                isBlockedUnknown = true;
                                            }
                                        }

                                        if (!isBlockedUnknown) {
                                            // The first matching check sets the result: 1 for a
                                            // sender rule, an SmsHandler block or a StartupChecker
                                            // block; 2 for blocked text, unless auto-block is on
                                            // and the sender is known; 11 for an unknown
                                            // non-contact that no allow check covers and that
                                            // resolveAction maps to an action. A contact that is
                                            // neither known nor a known sender gets the action
                                            // code itself.
                                            if (AntiSpamDatabaseHelper.getInstance(context).hasRule(
                                                    phoneNumber, 1)
                                                    || SmsHandler.isBlocked(context, phoneNumber, smsBody)
                                                    || StartupChecker.isBlockedSms(context, phoneNumber,
                                                            smsBody)) {
                                                SmsHandler.recordSms(context, 1, phoneNumber,
                                                        smsBody);
                                                resultHandle = 1;
                                            } else if (!(prefs.isAutoBlockEnabled() && isKnown)
                                                    && AntiSpamDatabaseHelper.getInstance(context)
                                                            .isBlockedText(smsBody)) {
                                                SmsHandler.recordSms(context, 2,
                                                        phoneNumber, smsBody);
                                                resultHandle = 2;
                                            } else if (!isKnown
                                                    && !SpamSyncer.isInContacts(context, phoneNumber)
                                                    && !isInContact
                                                    && !db.isWhitelisted(context, temp)
                                                    && !db.isAllowedMessage(context.getApplicationContext(),
                                                            phoneNumber, smsBody)
                                                    && SmsHandler.resolveAction(context,
                                                            smsBody, phoneNumber, isInContact) != -1) {
                                                SmsHandler.recordSms(context, 11,
                                                        phoneNumber, smsBody);
                                                resultHandle = 11;
                                            } else if (isInContact
                                                    && !isKnown
                                                    && !AntiSpamDatabaseHelper.getInstance(context)
                                                            .isKnownSender(phoneNumber)
                                                    && (resultHandle = SmsHandler.resolveAction(context,
                                                            smsBody, phoneNumber, isInContact)) != -1) {
                                                // resultHandle was assigned inside the condition, so
                                                // the code returned by resolveAction is what gets
                                                // recorded; a -1 falls through to the rules branch
                                                // instead.
                                                SmsHandler.recordSms(context, resultHandle, phoneNumber,
                                                        smsBody);
                                            } else {
                                                // Only when no earlier check matched are pending
                                                // entries cleared and the time rules scanned.
                                                db.clearPending(context);
                                                resultHandle = -1;

                                                if (SpamSyncer.rules != null) {
                                                    boolean isBlocked = false;
                                                    BlockRule matchedRule = null;
                                                    int size = SpamSyncer.rules.size();
                                                    // Same scan as for calls: the first match wins,
                                                    // types 1 and 2 skip known numbers, and types 3 and
                                                    // 4 apply to every sender. A match gives result 9
                                                    // and reports the rule.
                                                    for (int index = 0; index < size; index++) {
                                                        matchedRule = SpamSyncer.rules.get(index);
                                                        switch (matchedRule.type) {
                                                            case 1:
                                                            case 2: {
                                                                // these rule types only apply to unknown numbers
                                                                if (db.isKnownNumber(context, temp)) {
                                                                    continue;
                                                                }
                                                                if (db.matchesRule(context,
                                                                        matchedRule.days,
                                                                        matchedRule.startMinute,
                                                                        matchedRule.endMinute, matchedRule.type)) {
                                                                    isBlocked = true;
                                                                }
                                                            }
                                                                break;
                                                            case 3:
                                                            case 4: {
                                                                if (db.matchesRule(context,
                                                                        matchedRule.days,
                                                                        matchedRule.startMinute,
                                                                        matchedRule.endMinute, matchedRule.type)) {
                                                                    isBlocked = true;
                                                                }
                                                            }
                                                                break;
                                                        }
                                                        if (isBlocked) {
                                                            break;
                                                        }
                                                    }
                                                    if (isBlocked) {
                                                        SmsHandler.recordSms(context, 9,
                                                                phoneNumber, smsBody);
                                                        StartupChecker
                                                                .reportBlock(context, SmsHandler.ITEM_SMS, matchedRule);
                                                        resultHandle = 9;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // A failed gate, like any exception below, leaves the
                                        // message unhandled with -1.
                                        resultHandle = -1;
                                    }
                                } catch (Exception e) {
                                    resultHandle = -1;
                                }
                            }
							if (resultHandle == 16) {
							    return;
							}
							

                            // From here the task reads the original intent again to find the group
                            // it judged and to act on the result.
                            boolean logOn = PreferenceStore.getInstance(
                                    context).isLogEnabled(false);
                            if (logOn) {
                                AppUtils.log("LOG::SmsReceiver::onReceive()");
                            }
                            try {
                                Bundle bundle = intent.getExtras();
                                String action = intent.getAction();
                                String type = intent.getType();
                                SmsMessage[] messages;

                                if (logOn
                                        && PreferenceStore.getInstance(
                                                context).isVerboseEnabled(
                                                false)) {
                                    AppUtils.log("LOG::SmsReceiver::onReceive()::ActionString:"
                                            + action);
                                }
                                if (action == null) {
                                    return;
                                }

                                if (action.equals("android.provider.Telephony.WAP_PUSH_RECEIVED")
                                        && type != null
                                        && !type.equals("application/vnd.wap.mms-message")) {
                                    if (PreferenceStore.getInstance(context)
                                            .isWapPushEnabled()
                                            && bundle != null) {
                                        SmsHandler.handleWapPush(context, intent);
                                    }
                                } else if (type != null
                                        && type.equals("application/vnd.wap.mms-message")) {
                                    if (logOn) {
                                        AppUtils.log("LOG::SmsReceiver::onReceive()::MMS_DATA_TYPE");
                                    }
                                } else if (bundle != null
                                        && (action
                                                .equals("android.provider.Telephony.SMS_RECEIVED") || action
                                                    .equals("bkav.btalk.SMS_RECEIVED_ACTION"))) {
                                    Object[] pdus = (Object[]) bundle.get("pdus");
                                    if (pdus != null) {
                                        messages = new SmsMessage[pdus.length];
                                    } else {
                                        messages = null;
                                    }

                                    if (pdus != null) {
                                        for (int i = 0; i < pdus.length; i++) {
                                            messages[i] = SmsMessage
                                                    .createFromPdu((byte[]) pdus[i]);
                                        }
                                    }

                                    // A missing PDU array ends the task after any recordSms call
                                    // above has already run.
                                    if (pdus == null)
                                    {
                                        return;
                                    }
                                    // Regroups the PDUs exactly as onReceive did; i advances only
                                    // inside the inner loop.
                                    for (int i = 0; i < pdus.length;) 
                                    {
                                        String senderAddress = messages[i]
                                                .getOriginatingAddress();
                                        StringBuilder bodyBuffer = new StringBuilder();
                                        while ((i < pdus.length)
                                                && (senderAddress == null || senderAddress
                                                        .equals(messages[i].getOriginatingAddress()))) {
                                            bodyBuffer.append(messages[i++].getMessageBody());
                                        }
                                        // only this task's sender was judged: the other senders' messages have tasks of their own
                                        if (!TextUtils.equals(senderAddress, phoneNumber)
                                                || !bodyBuffer.toString().equals(smsBody)) {
                                            continue;
                                        }
                                        
                                        // ignore the same message from the same sender within 2 seconds
                                        if(senderAddress != null && senderAddress.length() != 0 && 
                                                senderAddress.equals(SmsHandler.lastSender) &&
                                                bodyBuffer.toString().equals(SmsHandler.lastBody) && 
                                                SystemClock.elapsedRealtime() - SmsHandler.lastTime < 2 * 1000) {
                                            // This second check uses elapsed realtime and the last
                                            // values shared through SmsHandler, so changes to the
                                            // wall clock do not affect it.
                                            return;
                                        }
                                        
                                        SmsHandler.lastSender = senderAddress;
                                        SmsHandler.lastBody = bodyBuffer.toString();
                                        SmsHandler.lastTime = SystemClock.elapsedRealtime();
                                        
                                        // Result 9 from a time rule stores the message without a
                                        // notification broadcast. Any other result stores it and
                                        // notifies when notifications are on. A result of -1 marks
                                        // the message as not handled.
                                        if (resultHandle == 9) {
                                            SmsHandler.handled = true;
                                            SmsHandler.storeSms(resultHandle, context, intent,
                                                    bodyBuffer.toString(), senderAddress);
                                        } else if (resultHandle != -1) {
                                            SmsHandler.handled = true;
                                            SmsHandler.storeSms(resultHandle, context, intent,
                                                    bodyBuffer.toString(), senderAddress);

                                            if (AppUtils.isNotifyEnabled(context)) {
                                                Intent notifyIntent = new Intent(
                                                        "com.braverex.bms.action.notify");
                                                NotificationHelper.getInstance(
                                                        context.getApplicationContext()).send(notifyIntent);
                                            }
                                        } else {
                                            SmsHandler.handled = false;
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                if (logOn
                                        && PreferenceStore.getInstance(
                                                context).isVerboseEnabled(
                                                false)) {
                                    PreferenceWriter.logError(e,
                                            PreferenceWriter.newBuilder("LOG::SmsReceiver::onReceive()::Exception = "));
                                }
                            }
						
						}
					});

					// Every group that gets past the duplicate check is rebroadcast with its
					// sender and full body, whatever the task later decides. setPackage limits
					// delivery to this app, and the broadcast can go out before the task finishes.
					Bundle bundle1 = new Bundle();
					bundle1.putString("phoneNo", senderAddress);

					bundle1.putString("content", messageBody);

					Intent smsIntent = new Intent(
							"bkav.antispam.action.SMS_RECEIVED");
					smsIntent.putExtras(bundle1);
					smsIntent.setPackage(context.getPackageName());
					context.sendBroadcast(smsIntent);
				}
			}
		} catch (Exception e) {
		}
	}
}
