// Stand-in for Google's sign-in screen: an email field and a sign-in button, made in code. Sign-in
// returns RESULT_OK with the email and, when the options asked for one, an id token: an unsigned
// JWT-shaped token (header.payload.) whose payload names the issuer "stub-google-sign-in", the
// audience (server client id) and the email. Back cancels (RESULT_CANCELED, no data).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class SignInActivity extends Activity {
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID_TOKEN = "idToken";
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";

    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        email = new EditText(this);
        email.setHint("Email");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> signIn());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(email);
        layout.addView(signIn);
        setContentView(layout);
    }

    private void signIn() {
        String address = email.getText().toString().trim();
        if (address.isEmpty()) {
            email.setError("Enter an email");
            return;
        }
        Intent result = new Intent().putExtra(EXTRA_EMAIL, address);
        String audience = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
        if (audience != null) {
            result.putExtra(EXTRA_ID_TOKEN, idToken(audience, address));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static String idToken(String audience, String address) {
        try {
            JSONObject payload = new JSONObject()
                    .put("iss", "stub-google-sign-in")
                    .put("aud", audience)
                    .put("email", address);
            return encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(payload.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
