// Stand-in for PDFTron's DocumentActivity: no renderer. It opens the file its intent names and shows
// the file's name in a TextView made in code. A plain Activity, so any theme passed to usingTheme fits.
package com.pdftron.pdf.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.pdftron.pdf.config.ViewerConfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * onCreate reads only the theme extra and never the EXTRA_CONFIG bundle, so no ViewerConfig option
 * changes what this stub shows, unlike the real viewer, which applies them to its toolbars, tabs
 * and menus.
 */
public class DocumentActivity extends Activity {
    public static final String EXTRA_CONFIG = "com.pdftron.pdf.controls.CONFIG";
    public static final String EXTRA_THEME = "com.pdftron.pdf.controls.THEME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        String name = uri == null ? null : uri.getLastPathSegment();
        TextView text = new TextView(this);
        text.setText(name != null && canOpen(uri) ? name : "Unable to open " + name);
        setContentView(text);
    }

    private boolean canOpen(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    public static class IntentBuilder {
        private final Intent intent;

        private IntentBuilder(Context context, Class<? extends DocumentActivity> activityClass) {
            intent = new Intent(context, activityClass);
        }

        public static IntentBuilder fromActivityClass(Context context, Class<? extends DocumentActivity> activityClass) {
            return new IntentBuilder(context, activityClass);
        }

        public IntentBuilder withUri(Uri uri) {
            intent.setData(uri);
            return this;
        }

        public IntentBuilder usingConfig(ViewerConfig config) {
            intent.putExtra(EXTRA_CONFIG, config.toBundle());
            return this;
        }

        public IntentBuilder usingTheme(int theme) {
            intent.putExtra(EXTRA_THEME, theme);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
