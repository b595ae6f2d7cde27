/*
 * Stand-in for the consent service's consent information (the consent SDK is not served here).
 * It answers as for a user who has already consented where consent is required: the update
 * succeeds, ads may be requested and privacy options are required.
 */
package consent;

import android.app.Activity;

public class ConsentInformation {

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED,
        REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(ConsentFormError error);
    }

    public void requestUpdate(Activity activity, ConsentRequest request,
                              OnConsentInfoUpdateSuccessListener onSuccess,
                              OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return true;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
