package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ErrorIntentFactory {

    public Intent getErrorIntent(Context context, int errorCode, String tag) {
        switch(errorCode) {
            case 1:
            case 2:
                if(context != null && ParcelHelper.isSecure(context)) {
                    return IntentHelper.defaultIntent();
                } else {
                    StringBuilder builder = StringUtils.joinBuilder("gcore_", 10298000, "-");
                    String packageName;
                    if(!TextUtils.isEmpty(tag)) {
                        builder.append(tag);
                    }

                    builder.append("-");
                    if(context != null) {
                        packageName = context.getPackageName();
                        builder.append(packageName);
                    }

                    builder.append("-");
                    if(context != null) {
                        try {
                            ContextWrapperHelper helper = ContextWrappers.wrap(context);
                            packageName = context.getPackageName();
                            int versionCode = helper.context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                            builder.append(versionCode);
                        } catch (PackageManager.NameNotFoundException e) {
                            ;
                        }
                    }

                    return IntentHelper.storeIntent("com.google.android.gms", builder.toString());
                }
            case 3:
                return IntentHelper.storeIntent("com.google.android.gms");
            default:
                return null;
        }
    }

    public PendingIntent getErrorPendingIntent(Context context, int errorCode, int requestCode, String tag) {
        Intent intent = this.getErrorIntent(context, errorCode, tag);
        return intent == null?null:PendingIntent.getActivity(context, requestCode, intent, 268435456);
    }
}
