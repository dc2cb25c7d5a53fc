// Stand-in for PDFTron's ViewerConfig: the viewer options PdfTron.kt sets, kept in a Bundle that
// DocumentActivity.IntentBuilder passes on with the intent (the stand-in viewer shows no tools).
package com.pdftron.pdf.config;

import android.os.Bundle;

/**
 * Unlike this stub, the real ViewerConfig is a Parcelable with many more builder options; here
 * each value only becomes a Bundle entry keyed by the method's name, and nothing checks it.
 */
public class ViewerConfig {
    private final Bundle options;

    private ViewerConfig(Bundle options) {
        this.options = options;
    }

    public Bundle toBundle() {
        return new Bundle(options);
    }

    public static class Builder {
        private final Bundle options = new Bundle();

        private Builder set(String key, boolean value) {
            options.putBoolean(key, value);
            return this;
        }

        public Builder multiTabEnabled(boolean value) { return set("multiTabEnabled", value); }

        public Builder openUrlCachePath(String path) {
            options.putString("openUrlCachePath", path);
            return this;
        }

        public Builder showAnnotationsList(boolean value) { return set("showAnnotationsList", value); }

        public Builder showAppBar(boolean value) { return set("showAppBar", value); }

        public Builder showBookmarksView(boolean value) { return set("showBookmarksView", value); }

        public Builder showCloseTabOption(boolean value) { return set("showCloseTabOption", value); }

        public Builder showEditPagesOption(boolean value) { return set("showEditPagesOption", value); }

        public Builder showOutlineList(boolean value) { return set("showOutlineList", value); }

        public Builder showPrintOption(boolean value) { return set("showPrintOption", value); }

        public Builder showSaveCopyOption(boolean value) { return set("showSaveCopyOption", value); }

        public Builder showToolbarSwitcher(boolean value) { return set("showToolbarSwitcher", value); }

        public Builder thumbnailViewEditingEnabled(boolean value) { return set("thumbnailViewEditingEnabled", value); }

        public ViewerConfig build() {
            return new ViewerConfig(new Bundle(options));
        }
    }
}
