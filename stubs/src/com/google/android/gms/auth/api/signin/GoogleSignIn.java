// Stand-in for Google Play services' GoogleSignIn: no sign-in service is reached. The last signed-in
// account is kept on the device (SharedPreferences file "googlesignin"); the sign-in screen is
// SignInActivity in this package.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String STORE = "googlesignin";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_ID_TOKEN = "idToken";

    /** The app's context, kept from the last call that had one, for getSignedInAccountFromIntent. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(appContext, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences store = appContext.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        String email = store.getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email, store.getString(KEY_ID_TOKEN, null));
    }

    /** The account SignInActivity returned, now the last signed-in account; cancelled when none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_EMAIL);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(email, data.getStringExtra(SignInActivity.EXTRA_ID_TOKEN));
        if (appContext != null) {
            appContext.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                    .putString(KEY_EMAIL, account.getEmail())
                    .putString(KEY_ID_TOKEN, account.getIdToken())
                    .apply();
        }
        return Tasks.forResult(account);
    }
}
