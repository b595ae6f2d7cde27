/*
 * Stand-in for the consent service's entry point (the consent SDK is not served here). Consent is
 * already given, so no consent form is needed; the privacy-options form is a plain dialog that
 * reports back when it is dismissed.
 */
package consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class ConsentManager {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(ConsentFormError error);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public static void checkConsent(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy options")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }
}
