/*
 * Stand-in for Google's consent SDK (no consent server here): load reports the form loaded; show
 * offers the options that the builder enabled in a plain dialog; a choice closes it with that
 * status, dismissing it closes it with UNKNOWN.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final List<ConsentStatus> options;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
        options = builder.options;
    }

    /**
     * Unlike the SDK, which fetches the form over the network and can report onConsentFormError,
     * this stub always reports it loaded, without any request.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(listener::onConsentFormLoaded);
    }

    /**
     * Unlike the SDK, show here does not need an earlier load, and a choice always reports
     * userPrefersAdFree as false.
     */
    public void show() {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = options.get(i) == ConsentStatus.PERSONALIZED ? "Personalized ads" : "Non-personalized ads";
        }
        new AlertDialog.Builder(context)
                .setTitle(privacyUrl == null ? "Ads" : "Ads: " + privacyUrl)
                .setItems(labels, (dialog, which) -> listener.onConsentFormClosed(options.get(which), false))
                .setOnCancelListener(dialog -> listener.onConsentFormClosed(ConsentStatus.UNKNOWN, false))
                .show();
        listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener() {
        };
        private final List<ConsentStatus> options = new ArrayList<>();

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            options.add(ConsentStatus.PERSONALIZED);
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            options.add(ConsentStatus.NON_PERSONALIZED);
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
