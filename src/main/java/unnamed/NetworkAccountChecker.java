/*
 * Checks the stored phone number's account on the server and mirrors the reply into local
 * settings. run() reads the number from preferenceStore, form-encodes it with the device IMEI and
 * model, and posts it to a primary URL, retrying once on a backup URL when the first post returns
 * null. parseResponse splits the reply into key/value items, which are written back through
 * preferenceStore setters. Each outcome is reported to handler as a Message whose Bundle holds a
 * string code under "data", and one reply can produce several messages, for example one for
 * "result" and one for "date_end".
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.braverex.core.AntiSpamApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class NetworkAccountChecker implements Runnable {
   public final PreferenceStore preferenceStore;
   public final Context context;
   /**
    * May be null; every send checks it first, so with no handler the outcome is stored but never
    * reported.
    */
   public final Handler handler;

   public NetworkAccountChecker(PreferenceStore preferenceStore, Context context, Handler handler) {
        this.preferenceStore = preferenceStore;
        this.context = context;
        this.handler = handler;
   }

   // Parses "key:value" lines; lines that do not split into exactly two parts are skipped.
   public final List<KeyValueItem> parseResponse(String response) {
        List<KeyValueItem> list = new ArrayList<>();
        StringTokenizer stringtokenizer = new StringTokenizer(response, "\n");

        while(stringtokenizer.hasMoreElements()) {
           String line = stringtokenizer.nextToken();
           StringTokenizer tokenizer = new StringTokenizer(line, ":");
           KeyValueItem item = tokenizer.countTokens() != 2 ? null : new KeyValueItem(tokenizer.nextToken(), tokenizer.nextToken());
           if(item != null) {
              list.add(item);
           }
        }

        return list;
   }

   @Override
   public void run() {
      try {
         String params = "";

         try {
            StringBuilder builder = new StringBuilder();
            String phoneNumber = this.preferenceStore.preferences.getString("HavePhoneNumber", "");
            // A leading plus is dropped, so "+123" is sent as "123".
            if(phoneNumber.startsWith("+")) {
               phoneNumber = phoneNumber.substring(1);
            }

            // Builds username=..&imei=..&model=.. with each value URL-encoded as UTF-8; if
            // encoding throws, params keeps its initial value and the post below still runs.
            params = builder.append("username=" + URLEncoder.encode(phoneNumber, "utf-8")).append("&imei=" + URLEncoder.encode(AppUtils.getImei(this.context), "utf-8")).append("&model=" + URLEncoder.encode(Build.MODEL, "utf-8")).toString();
         } catch (UnsupportedEncodingException e) {
            AppUtils.log("AccountUtility::doCheckExistUser: Exception: " + e.getLocalizedMessage());
         }

         AppUtils.log("AccountUtility::doCheckExistUser: Check Thong thuong");
         // Each URL is decoded only on first use and cached in a static BillingKeys field for
         // later runs.
         if (BillingKeys.primaryUrl == null) {
            BillingKeys.primaryUrl = ParcelHelper.decode("");
         }

         // A null reply counts as failure and triggers one retry on the backup URL.
         String responseData = AppUtils.post(this.context, BillingKeys.primaryUrl, params);
         if(responseData == null) {
            AppUtils.log("AccountUtility::doCheckExistUser: Check thong thuong du phong");
            if (BillingKeys.backupUrl == null) {
               BillingKeys.backupUrl = ParcelHelper.decode("");
            }

            responseData = AppUtils.post(this.context, BillingKeys.backupUrl, params);
         }

          // Both posts failed, so "-1" is reported and no stored setting is touched.
          if(responseData == null) {
              Message message = new Message();
              Bundle data = new Bundle();
              data.putCharSequence("data", "-1");
              message.setData(data);
              if(this.handler != null) {
                  this.handler.sendMessage(message);
              }
              return;
          }
         AppUtils.log("AccountUtility::doCheckExistUser: response khac null");
         List<KeyValueItem> list = this.parseResponse(responseData);

         // A reply with no well-formed lines also reports "-1".
         if(list.isEmpty()) {
            Message message = new Message();
            Bundle data = new Bundle();
            data.putCharSequence("data", "-1");
            message.setData(data);
            if(this.handler != null) {
               this.handler.sendMessage(message);
               return;
            }
         }

         // Items are handled in reply order, so a later duplicate key overwrites an earlier one
         // and each matching "result" or "date_end" line sends its own message.
         for(int i = 0; i < list.size(); ++i) {
            KeyValueItem keyValueItem = list.get(i);
            String value = keyValueItem.value;
            // Maps the result value to a code: 1 marks the account existing and registered and
            // sends "3", 2 marks it existing and sends "6", 0 marks it existing with status 3 and
            // sends "-2", 9 flags a wrong cooperate state and sends "wrong_cooperate"; any other
            // value sends nothing.
            if("result".equalsIgnoreCase(keyValueItem.key)) {
               AppUtils.log("AccountUtility::doCheckExistUser: value = " + value);
               if(value.equals("1")) {
                  this.preferenceStore.setHaveAccount(Boolean.valueOf(true));
                  this.preferenceStore.setRegistered(true);
                  Message message = new Message();
                  Bundle bundle = new Bundle();
                  bundle.putCharSequence("data", "3");
                  message.setData(bundle);
                  if(this.handler != null) {
                     this.handler.sendMessage(message);
                  }
               } else if(value.equals("2")) {
                  this.preferenceStore.setHaveAccount(Boolean.valueOf(true));
                  Message message = new Message();
                  Bundle bundle = new Bundle();
                  bundle.putCharSequence("data", "6");
                  message.setData(bundle);
                  if(this.handler != null) {
                     this.handler.sendMessage(message);
                  }
               } else if(value.equals("0")) {
                  this.preferenceStore.setHaveAccount(Boolean.valueOf(true));
                  this.preferenceStore.setStatus(3);
                  Message message = new Message();
                  Bundle bundle = new Bundle();
                  bundle.putCharSequence("data", "-2");
                  message.setData(bundle);
                  if(this.handler != null) {
                     this.handler.sendMessage(message);
                  }
               } else if(value.equals("9")) {
                  this.preferenceStore.setCooperateWrong(Boolean.valueOf(true));
                  Message message = new Message();
                  Bundle bundle = new Bundle();
                  bundle.putCharSequence("data", "wrong_cooperate");
                  message.setData(bundle);
                  if(this.handler != null) {
                     this.handler.sendMessage(message);
                  }
               }
            }

            // Second, independent dispatch on the same key: "emei" stores the IMEI, "password" is
            // ignored, and keys such as "result" match no branch here.
            if(!"emei".equalsIgnoreCase(keyValueItem.key)) {
               if("custommer_name".equalsIgnoreCase(keyValueItem.key)) {
                  this.preferenceStore.setCustomerName(value);
               } else if(!"password".equalsIgnoreCase(keyValueItem.key)) {
                  if("email".equalsIgnoreCase(keyValueItem.key)) {
                     this.preferenceStore.setEmail(value);
                  } else if(!"date_end".equalsIgnoreCase(keyValueItem.key)) {
                     // Only the exact value "1" activates; any other value, including "true",
                     // deactivates, and activation also calls AppUtils.onAccountActive with the
                     // application context.
                     if("active".equalsIgnoreCase(keyValueItem.key)) {
                        if(value.equals("1")) {
                           this.preferenceStore.setActive(true);
                           AppUtils.onAccountActive(AntiSpamApplication.appContext);
                        } else {
                           this.preferenceStore.setActive(false);
                        }
                     } else if("phone_flag".equalsIgnoreCase(keyValueItem.key)) {
                        // A set phone flag also forces the account active and clears the
                        // phone-verified flag.
                        if(keyValueItem.value.equals("1")) {
                           this.preferenceStore.setPhoneFlag(true);
                           this.preferenceStore.setActive(true);
                           this.preferenceStore.setPhoneVerified(false);
                        } else {
                           this.preferenceStore.setPhoneFlag(false);
                        }
                     }
                  } else {
                     try {
                        // date_end must be a whole number; on a parse failure the trace is printed
                        // and neither the date is stored nor "10" sent.
                        long date = Long.parseLong(value);
                        this.preferenceStore.setDateEnd(date);
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putCharSequence("data", "10");
                        message.setData(bundle);
                        if(this.handler != null) {
                           this.handler.sendMessage(message);
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
               }
            } else {
               this.preferenceStore.setImei(value);
            }
         }
      } catch(RuntimeException e) {
         // Unchecked exceptions are rethrown; only checked exceptions from the block are logged
         // and reported as "-1".
         throw e;
      } catch(Exception e) {
         AppUtils.log(PreferenceWriter.newBuilder("AccountUtility::doCheckExistUser: Exception: ").append(e.getLocalizedMessage()).toString());
         Message message = new Message();
         Bundle bundle = new Bundle();
         bundle.putCharSequence("data", "-1");
         message.setData(bundle);
         if(this.handler != null) {
            this.handler.sendMessage(message);
         }
      }

   }
}
