package com.braverex.setup;

import android.app.Activity;

/** Placeholder so the licence panel compiles until the account issue (8) brings the real screen. */
public class VerifyPhoneNumberActivity extends Activity {
}
