/*
 * A preference screen that shows the app version and trial status, opens store pages, and adds a
 * privacy options entry when the consent library reports one is required. onCreatePreferences
 * inflates the XML and reads the encrypted store once to fix isVip. It then fills the about
 * summaries and starts the consent request. The privacy entry is added later from the consent
 * callback chain, into the about category found during binding. Clicks are routed by preference
 * key.
 */
package app.marquee.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.evlanor.tool.runningtext.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import consent.ConsentFormError;
import consent.ConsentInformation;
import consent.ConsentManager;
import consent.ConsentRequest;

public class SettingsFragment extends PreferenceFragmentCompat {
    private SharedPreferences prefs;
    private boolean isVip;
    private PreferenceCategory aboutCategory;
    private ConsentInformation consentInformation;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.settings, rootKey);

        // prefs may be null; checkVipStatus then returns false, so getVipEndTime, which runs only
        // when isVip is true, never reads a null store.
        prefs = AppSettings.getSecurePreferences(requireContext());
        isVip = AppSettings.checkVipStatus(prefs);

        // Binding sets aboutCategory, which addPrivacyOption needs, so it comes before the consent
        // request.
        bindAboutPreferences();

        requestConsentInfo();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        final String key = preference.getKey();
        // Each handled key returns true to mark the click as consumed; any other key falls through
        // to the default handling.
        switch (key) {
            case "about_rate_this_app":
                // Builds a market: link from this app's own package name.
                Uri uri = Uri.parse("market://details?id=" + requireActivity().getPackageName());
                openStoreLink(uri);
                return true;
            case "about_privacy_option":
                showPrivacyOptions();
                return true;
            case "other_morsegen":
                openStoreLink(Uri.parse("market://details?id=com.example.tool.morsegen"));
                return true;
            case "other_idiom":
                openStoreLink(Uri.parse("market://details?id=com.example.tool.idiom"));
                return true;
            case "other_qrcodegen":
                openStoreLink(Uri.parse("market://details?id=com.example.tool.qrcodegen"));
                return true;
            case "other_sweetcup":
                openStoreLink(Uri.parse("market://details?id=com.example.game.sweetcup"));
                return true;
            default:
                return super.onPreferenceTreeClick(preference);
        }
    }

    /**
     * 以下为打开应用商店
     */
    private void openStoreLink(Uri uri) {
        Intent intent = new Intent();
        // The package set below targets the Play Store app only. If no activity can handle the
        // intent, startActivity throws and the exception is caught, so the click simply does
        // nothing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setPackage("com.android.vending");
        try {
            startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 以下为广告 consent 处理
     */
    private void requestConsentInfo() {
        // Builds the request with the under-age tag off. On an update, requestConsentUpdate runs,
        // and consentInformation is kept for isPrivacyOptionsRequired.
        ConsentRequest params = new ConsentRequest.ConsentRequestBuilder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = ConsentManager.getInstance(requireContext());
        consentInformation.requestUpdate(requireActivity(), params, this::requestConsentUpdate, null);
    }

    private void requestConsentUpdate() {
        ConsentManager.checkConsent(requireActivity(), this::onConsentInfoUpdated);
    }

    private void onConsentInfoUpdated(ConsentFormError consentError) {
        // The error argument is not inspected; the entry is added whenever the status reports that
        // privacy options are required.
        if (isPrivacyOptionsRequired()) {
            addPrivacyOption();
        }
    }

    /**
     * Does nothing when the privacy options form closes.
     */
    private static void onConsentFormDismissed(ConsentFormError formError) {
    }

    private void addPrivacyOption() {
        // 添加隐私选项
        Preference privacyPrefs = new Preference(requireContext());
        privacyPrefs.setTitle(getString(R.string.pref_about_privacy_option_title));
        privacyPrefs.setKey("about_privacy_option");
        // Order 0 puts the entry at the top of the about category, and its key matches the case
        // handled in onPreferenceTreeClick.
        privacyPrefs.setOrder(0);
        aboutCategory.addPreference(privacyPrefs);
    }

    private void showPrivacyOptions() {
        ConsentManager.showPrivacyOptionsForm(requireActivity(), SettingsFragment::onConsentFormDismissed);
    }

    /**
     * Reads consentInformation, so it only works after requestConsentInfo has assigned it.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * 以下为 about 相关设置处理
     */
    private void bindAboutPreferences() {
        aboutCategory = findPreference("about_category");

        final Preference appVersion = findPreference("about_app_version");
        updateVersionSummary(appVersion);

        final Preference accountStatus = findPreference("about_account");
        updateAccountSummary(accountStatus);
    }

    private void updateVersionSummary(Preference appVersion) {
        String version = null;
        try {
            PackageInfo packageInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        // If the package lookup fails, version stays null and the summary is left blank.
        appVersion.setSummary(version);
    }

    private void updateAccountSummary(Preference accountStatus) {
        if (isVip) {
            long vipEnd = getVipEndTime();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(vipEnd);
            // The English locale fixes the digit and text format, while Calendar.getInstance
            // supplies the device's time zone for the end time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);
            accountStatus.setSummary(getString(R.string.setting_account_vip) + ": " + formatter.format(cal.getTime()));
        } else {
            accountStatus.setSummary(R.string.setting_account_normal);
        }
    }

    private long getVipEndTime() {
        // Long.MIN_VALUE is the same empty value checkVipStatus writes for a window that no longer
        // holds.
        return prefs.getLong(AppSettings.KEY_IS_VIP_END, Long.MIN_VALUE);
    }
}
