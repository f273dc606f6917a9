/*
 * Stand-in for Crashlytics' core (com.crashlytics.sdk.android:crashlytics-core), which no registry
 * here serves. The builder keeps the disabled flag it is given; nothing is reported either way.
 */
package com.crashlytics.android.core;

public class CrashlyticsCore {

    final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {

        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
