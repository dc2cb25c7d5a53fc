// Stand-in for Google Play services' GoogleSignInClient: silentSignIn answers from the account kept on
// the device, getSignInIntent opens the stand-in sign-in screen (SignInActivity). The options are the
// real GoogleSignInOptions of play-services-base; an id token is made only when they request one.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_SERVER_CLIENT_ID,
                        options.isIdTokenRequested() ? options.getServerClientId() : null);
    }
}
