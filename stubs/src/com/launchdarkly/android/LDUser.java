// Stand-in for LaunchDarkly's LDUser: a user known by its key.
package com.launchdarkly.android;

public class LDUser {
    private final String key;

    private LDUser(String key) {
        this.key = key;
    }

    public static class Builder {
        private final String key;

        public Builder(String key) {
            this.key = key;
        }

        public LDUser build() {
            return new LDUser(key);
        }
    }
}
