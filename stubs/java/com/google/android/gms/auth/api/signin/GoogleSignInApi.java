// Stand-in for Google Play services' sign-in service. The device's signed-in account is kept in
// shared preferences of its own: silent sign-in succeeds only for an account that signed in
// through the picker and has not signed out since. The picker is the Intent of getSignInIntent;
// it answers with the account's display name and email in the extras EXTRA_NAME and EXTRA_EMAIL.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_PICK_ACCOUNT = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";

    private Context pickerContext;

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        SharedPreferences account = account(client.getContext());
        return new OptionalPendingResult<>(result(account.getString(EXTRA_NAME, null),
                account.getString(EXTRA_EMAIL, null), Status.SIGN_IN_REQUIRED));
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        pickerContext = client.getContext().getApplicationContext();
        return new Intent(ACTION_PICK_ACCOUNT);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_NAME);
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        // The account is kept for silent sign-in only if getSignInIntent ran first on this
        // instance. The real service does not require that.
        if (email != null && pickerContext != null) {
            account(pickerContext).edit().putString(EXTRA_NAME, name).putString(EXTRA_EMAIL, email).commit();
        }
        return result(name, email, Status.CANCELED);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        account(client.getContext()).edit().clear().commit();
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return signOut(client);
    }

    private static SharedPreferences account(Context context) {
        return context.getSharedPreferences("gms_signed_in_account", Context.MODE_PRIVATE);
    }

    private static GoogleSignInResult result(String name, String email, int failureCode) {
        if (email == null) {
            return new GoogleSignInResult(new Status(failureCode), null);
        }
        return new GoogleSignInResult(new Status(Status.SUCCESS), new GoogleSignInAccount(name, email));
    }
}
