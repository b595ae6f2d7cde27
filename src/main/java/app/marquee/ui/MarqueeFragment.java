/*
 * Drives the main editing screen for a scrolling-text display: an edit box and a row of buttons
 * feed changes into a MarqueeSurfaceView preview, and picker dialogs return user choices into the
 * same view. Settings flow into the view when it is created, from the last saved record or a
 * default favorite. They flow back to storage in onPause and when a favorite slot is saved. A
 * main-thread handler delays opening the full-screen ScrollerActivity and restarting the preview.
 * Alongside, a consent check gates one-time ads setup, a persisted action counter decides when a
 * loaded interstitial is shown, and a rewarded ad grants the VIP status that unlocks borders,
 * masks, themes and saving VIP styles.
 */
package app.marquee.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evlanor.tool.runningtext.R;
import com.evlanor.tool.runningtext.ScrollerActivity;
import com.evlanor.tool.runningtext.SettingsActivity;
import com.evlanor.tool.runningtext.widget.MarqueeSurfaceView;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import consent.ConsentFormError;
import consent.ConsentInformation;
import consent.ConsentManager;
import consent.ConsentRequest;

import app.picker.BookmarkDialogFragment;
import app.picker.BorderDialogFragment;
import app.picker.ConfirmDialogFragment;
import app.picker.DirectionDialogFragment;
import app.picker.MaskDialogFragment;
import app.picker.SymbolPickerDialog;
import app.picker.TextColorDialog;
import app.picker.ThemeItem;
import app.picker.ThemePickerDialog;
import app.picker.VipRewardDialog;

/**
 * Acts as the listener for the picker dialogs it opens, so each picker reports back through one of
 * the interface methods below, and the fragment applies the result to marqueeView and to the
 * matching button state.
 */
public class MarqueeFragment extends Fragment implements View.OnClickListener ,
        TextWatcher,
        SymbolPickerDialog.OnSymbolPickedListener,
        SeekBar.OnSeekBarChangeListener,
        DirectionDialogFragment.DirectionListener,
        ConfirmDialogFragment.ConfirmListener,
        BorderDialogFragment.BorderDialogListener,
        MaskDialogFragment.MaskDialogListener,
        BookmarkDialogFragment.BookmarkDialogListener ,
        TextColorDialog.TextColorListener,
        VipRewardDialog.OnRewardCollectListener,
        ThemePickerDialog.OnThemeChosenListener {

    /**
     * A new random id is made in each onCreate and sent as the request id when a collapsible
     * banner is requested, so it must be set before onCreateView runs loadBannerAd.
     */
    private String sessionId;

    /**
     * Text passed to the one-argument constructor, which applySettings shows in place of the
     * stored message. A fragment rebuilt by the framework goes through the no-argument
     * constructor, so this field stays null then.
     */
    private String initialMessage = null;

    private ImageView clearTextBtn;
    private EditText messageEdit;
    private MarqueeSurfaceView marqueeView;

    /**
     * Created in onCreateView on the main looper; the start button and onResume post delayed
     * messages to it.
     */
    private MessageHandler handler;

    /**
     * Holds the favorite slots and builds default settings; loadSettings, the bookmark dialogs and
     * saveFavorite all go through it.
     */
    private FavoriteManager settingsStore;
    private ImageButton directionBtn;
    private ImageButton maskBtn;

    /**
     * Set only between a successful load and the ad's dismissal; while it is null,
     * maybeShowInterstitial shows nothing.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set when a rewarded ad finishes loading and cleared when that ad is dismissed; onCollect
     * does nothing while it is null.
     */
    private RewardedAd rewardedAd;
    private VipRewardDialog vipDialog;
    /**
     * Cached VIP flag, read in onCreate and set by grantVip. It decides whether the border and
     * mask dialogs are editable, whether VIP themes can be chosen and whether VIP styles can be
     * saved.
     */
    private boolean isVip;

    private ImageButton boldBtn;
    private ImageButton shadowBtn;

    private SeekBar speedBar;
    private TextView textSizeLabel;

    /**
     * The last permission alert, kept so that opening a new one can dismiss it first.
     */
    private AlertDialog alertDialog;

    private SymbolPickerDialog symbolDialog;

    /**
     * Request code that handlePermissionResult matches against.
     */
    private static final int REQ_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Counts user actions across sessions through AppSettings; maybeShowInterstitial resets it to
     * 0 after showing an ad.
     */
    private int actionCount = 0;

    private DirectionDialogFragment directionDialog;
    private ConfirmDialogFragment confirmDialog;
    private BorderDialogFragment borderDialog;
    private MaskDialogFragment maskDialog;
    private BookmarkDialogFragment bookmarkSaveDialog;
    private BookmarkDialogFragment bookmarkLoadDialog;

    private ImageButton borderBtn;
    private ImageButton blinkBtn;
    private ImageButton italicBtn;
    /**
     * Copies of the view's colors and shadow size, kept so the color and shadow dialogs open with
     * the current values; the setters and dialog callbacks here update them alongside the view.
     */
    private int backgroundColor, textColor, shadowColor, shadowFactor;

    /**
     * Runs on the main looper, so delayed starts touch views on the UI thread. Message 101 opens
     * the scroller, 102 restarts the preview, and any other code is ignored.
     */
    private class MessageHandler extends Handler {

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    launchScroller();
                    break;

                case 102:
                    resumeMarquee();
                    break;

                default:
                    break;
            }
        }
    }

    public MarqueeFragment() {
    }

    /**
     * Seeds the editor with a message that applySettings shows in place of the stored one.
     */
    public MarqueeFragment(String message) {
        super();
        this.initialMessage = message;
    }

    /**
     * actionCount resumes from its stored value, and isVip is read here once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(requireContext());
        sessionId = UUID.randomUUID().toString();
        actionCount = AppSettings.getActionCount(requireContext());
        isVip = AppSettings.isVip(requireContext());
        // Consent setup must come after isVip is read, because initAdsOnce may run at once and
        // uses isVip to decide whether to load a rewarded ad.
        initConsent();
    }

    private ConsentInformation consentInfo;
    private FirebaseAnalytics analytics;
    /**
     * Asks the consent manager to refresh its state. On success, requestConsent calls
     * checkConsent, which reports to onConsentUpdated; errors go to onConsentError. The immediate
     * canRequestAds check lets ads start right away when the current consent state already allows
     * it.
     */
    private void initConsent() {
        ConsentRequest params = new ConsentRequest.ConsentRequestBuilder()
                .setTagForUnderAgeOfConsent(false).build();
        consentInfo = ConsentManager.getInstance(requireContext());
        consentInfo.requestUpdate(requireActivity(), params, this::requestConsent, MarqueeFragment::onConsentError);
        if (consentInfo.canRequestAds()) {
            initAdsOnce();
        }
    }

    /**
     * Guards initAdsOnce, which can be reached both from initConsent and from onConsentUpdated.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    /**
     * Ignores the form error and only checks again whether ads may now be requested.
     */
    private void onConsentUpdated(@Nullable ConsentFormError error) {
        if (consentInfo.canRequestAds()) {
            initAdsOnce();
        }
    }

    /**
     * getAndSet returns the old value, so only the first caller gets past the check even if
     * consent reports more than once. The rewarded ad is skipped for VIP users because its reward
     * only grants VIP.
     */
    private void initAdsOnce() {
        if (adsInitialized.getAndSet(true)) return;
        initAds();
        loadInterstitial();
        if (!isVip) {
            loadRewardedAd();
        }
    }

    private static void onConsentError(@NonNull ConsentFormError error) {
        // Failure is ignored.
    }
    private void requestConsent() {
        ConsentManager.checkConsent(requireActivity(), this::onConsentUpdated);
    }
    /**
     * Public so the host can pass on the result of requestStoragePermission. A denial, or an empty
     * result array for an interrupted request, opens the settings dialog only when the system says
     * no rationale should be shown, as after the user chose not to be asked again; otherwise
     * nothing happens.
     */
    public void handlePermissionResult(int requestCode, String[] permissions,
                                       int[] grantResults) {
        if (requestCode == REQ_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDialog(true);
                }
            }
        }
    }

    /**
     * Order matters here. The banner needs sessionId from onCreate, settingsStore must exist
     * before applySettings reads favorites, and bindViews must run before applySettings writes
     * into the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, null);
        loadBannerAd(view);
        handler = new MessageHandler(Looper.getMainLooper());
        settingsStore = new FavoriteManager(requireContext());
        bindViews(view);
        applySettings();
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private AdSize getBannerAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // Converts the screen width from pixels to density-independent units: 1080 px at density
        // 2.625 gives 411 after truncation. An anchored adaptive banner of that width is then
        // requested.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireContext(), adWidth);
    }

    /**
     * Picks the starting settings in order. First comes the record saved by onPause. If there is
     * none, the reset favorites are used, but only when consumeFirstLaunch returns true. As a last
     * resort it uses a fresh favorite with an empty message.
     */
    private MarqueeSettings loadSettings() {
        MarqueeSettings settings = AppSettings.loadLastRecord(requireContext());
        if (settings == null) {
            if(AppSettings.consumeFirstLaunch(requireContext())) {
                settings =   settingsStore.resetFavorites();
            }
        }
        if (settings == null) {
            settings = settingsStore.createFavorite("");
        }
        return settings;
    }
    /**
     * The completion listener is empty; initAdsOnce starts the ad loads right after this call
     * without waiting for it.
     */
    private void initAds() {
        MobileAds.initialize(requireContext(), initializationStatus -> {});
    }
    /**
     * Builds a banner in code inside the ad_layout container, using the ad unit id from
     * AppSettings.
     */
    private void loadBannerAd(View view) {
        LinearLayout adContainer = view.findViewById(R.id.ad_layout);
        BaseAdView adView = new AdView(requireContext());
        adView.setAdUnitId(AppSettings.getBannerAdUnitId(requireContext()));
        adContainer.addView(adView);
        Bundle extras = new Bundle();
        // Occasionally request a collapsible banner.
        if (System.currentTimeMillis() % 100 > 90) {
            // This branch runs when the clock value modulo 100 is 91 to 99, which is 9 of the 100
            // possible values. The session id is sent as the collapsible request id.
            extras.putString("collapsible", "bottom");
            extras.putString("collapsible_request_id", this.sessionId);
        }

        // The extras bundle is always attached; it is empty when the collapsible branch was not
        // taken.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // The size is set before loadAd, because the ad view needs a size before it can load.
        adView.setAdSize(getBannerAdSize());
        adView.loadAd(adRequest);
    }
    /**
     * Pushes the starting settings into the preview and the controls. Each setText on messageEdit
     * fires afterTextChanged, which also updates the preview and the clear button.
     */
    private void applySettings() {
        MarqueeSettings settings = loadSettings();
        AppSettings.applyMarqueeSettings(marqueeView, settings);
        if (!TextUtils.isEmpty(initialMessage)){
            // The message is read back from the edit box instead of using initialMessage directly,
            // because setText passes through the input filters and may change the text. A
            // 2000-character message, for example, keeps only its first 1024 characters.
            messageEdit.setText(initialMessage);
            settings.message = messageEdit.getText().toString();
            marqueeView.setMessage(settings.message);
        }
        if (!TextUtils.isEmpty(settings.message)) {
            marqueeView.setMessage(settings.message);
            messageEdit.setText(settings.message);
        } else {
            // An empty message makes the preview show the edit hint string, while the edit box
            // itself stays empty.
            marqueeView.setMessage(getString(R.string.edit_hint));
        }
        // Cached for the color and shadow dialogs.
        backgroundColor = settings.backgroundColor;
        textColor = settings.foregroundColor;
        shadowColor = settings.shadowColor;
        shadowFactor = settings.shadowFactor;
        moveCursorToEnd();
        // Setting the seek bar also calls onProgressChanged when the value changes, which sets the
        // speed on the view again.
        setSpeedProgress(settings.speed);
        setDirectionIcon(settings.direction);
        setMaskSelected(settings.maskStyle);
        setBorderSelected(settings.borderStyle);
        setBlinkSelected(settings.blink);
        setItalicSelected(settings.italic);
        setBoldSelected(settings.bold);
        setShadowSelected(settings.shadowEnabled);
        // The label here is read back from the view after applyMarqueeSettings, while
        // applySettingsToUi takes it from settings.messageSize.
        updateTextSizeLabel(marqueeView.getMessageSize());
    }

    /**
     * Finds the controls, connects their click or change listeners to this fragment and sets fixed
     * limits on them.
     */
    private void bindViews(View view) {
        messageEdit = view.findViewById(R.id.message);
        messageEdit.addTextChangedListener(this);
        // The filters run in order on every edit and on every setText: SeparatorCharFilter first,
        // then a cap of 1024 characters.
        messageEdit.setFilters(new InputFilter[]{new SeparatorCharFilter(),
                new InputFilter.LengthFilter(1024)
        });
        marqueeView = view.findViewById(R.id.marquee_view);
        clearTextBtn = view.findViewById(R.id.clear_text_btn);
        clearTextBtn.setOnClickListener(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The preview height is the width times the width-to-height ratio. On a 1080 by 2400
        // screen that is 1080 × 0.45 = 486 px, so in portrait the preview is wider than it is
        // tall.
        marqueeView.setLayoutSize(metrics.widthPixels, (int)(metrics.widthPixels * ((double)metrics.widthPixels/metrics.heightPixels)));

        view.findViewById(R.id.increase_textsize).setOnClickListener(this);
        view.findViewById(R.id.decrease_textsize).setOnClickListener(this);
        textSizeLabel = view.findViewById(R.id.textsize_label);
        speedBar = view.findViewById(R.id.speed_bar);
        // Progress runs from 0 to 9 and maps to speeds 1 to 10 through onProgressChanged and
        // setSpeedProgress.
        speedBar.setMax(9);
        speedBar.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.settings).setOnClickListener(this);
        directionBtn = view.findViewById(R.id.direction_dialog);
        directionBtn.setOnClickListener(this);
        maskBtn = view.findViewById(R.id.mask_btn);
        maskBtn.setOnClickListener(this);

        borderBtn = view.findViewById(R.id.border_btn);
        borderBtn.setOnClickListener(this);

        blinkBtn = view.findViewById(R.id.blink_btn);
        blinkBtn.setOnClickListener(this);

        italicBtn = view.findViewById(R.id.italic_btn);
        italicBtn.setOnClickListener(this);

        boldBtn = view.findViewById(R.id.bold_btn);
        boldBtn.setOnClickListener(this);

        view.findViewById(R.id.start_btn).setOnClickListener(this);
        view.findViewById(R.id.save_favorite_btn).setOnClickListener(this);
        view.findViewById(R.id.load_favorite_btn).setOnClickListener(this);
        TextView symbolPicker = view.findViewById(R.id.symbol_picker_btn);
        symbolPicker.setText("♘");
        symbolPicker.setOnClickListener(this);
        view.findViewById(R.id.text_color_btn).setOnClickListener(this);
        shadowBtn = view.findViewById(R.id.shadow_color_btn);
        shadowBtn.setOnClickListener(this);
        view.findViewById(R.id.theme_btn).setOnClickListener(this);
    }

    /**
     * Loads one interstitial. When it is dismissed, the field is cleared and this method runs
     * again, so a new ad is requested after each display. Nothing else is requested after a failed
     * load, and the field stays null.
     */
    private void loadInterstitial() {
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        interstitialAd = null;
                        loadInterstitial();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                };


        InterstitialAd.load(
                requireContext(),
                AppSettings.getFullPageAdUnitId(requireContext()),
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The outer field is named explicitly because the callback parameter has
                        // the same name and hides it.
                        MarqueeFragment.this.interstitialAd = interstitialAd;
                        MarqueeFragment.this.interstitialAd.setFullScreenContentCallback(
                                fullScreenContentCallback
                        );
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                });
    }

    /**
     * Loads one rewarded ad into rewardedAd. Dismissal only clears the field. A new ad is
     * requested from the reward callback in onCollect, and with no failure callback, a failed load
     * leaves the field null.
     */
    private void loadRewardedAd() {
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                };


        RewardedAd.load(
                requireContext(),
                AppSettings.getRewardAdUnitId(requireContext()),
                new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        rewardedAd = ad;
                        rewardedAd.setFullScreenContentCallback(
                                fullScreenContentCallback
                        );
                    }
                });
    }
    /**
     * Saves the view's settings together with the raw edit text as the last record, which
     * loadSettings reads the next time the view is created.
     */
    @Override
    public void onPause() {
        super.onPause();
        MarqueeSettings settings = AppSettings.getMarqueeSettingsFromView(marqueeView);
        settings.message = messageEdit.getText().toString();
        AppSettings.saveLastRecord(requireContext(), settings);
    }


    /**
     * Restarts a stopped preview, such as one paused by launchScroller, by posting message 102
     * with a 50 ms delay.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!marqueeView.isRunning()) {
            handler.sendEmptyMessageDelayed(102, 50);
        }
    }

    /**
     * Turns the shadow off and sets the cached color back to white. shadowFactor is left as it
     * was, so the shadow dialog reopens with the last size.
     */
    private void resetShadow(){
        shadowColor = Color.WHITE;
        marqueeView.setShadowEnabled(false);
        marqueeView.setShadowColor(shadowColor);
        setShadowSelected(false);
    }

    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(requireActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQ_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Converts a 1-based speed to 0-based progress, so speed 5 becomes progress 4; SeekBar clamps
     * values outside 0 to 9.
     */
    private void setSpeedProgress(int speed) {
        speedBar.setProgress(speed - 1);
    }

    private void dismissAlert() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Replaces any alert that is already open. With showSetting true, the positive button opens
     * this app's system details page, where the permission can be granted by hand; otherwise that
     * button asks for the permission again.
     */
    private void showPermissionDialog(boolean showSetting) {
        dismissAlert();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.dialog_message_storage_permission)
                .setNegativeButton(R.string.label_cancel, null);
        if (showSetting) {
            builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", requireActivity().getPackageName(), null));
                    // NEW_TASK makes the settings page open in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        } else {
            builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    requestStoragePermission();
                }
            });
        }

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The null check lets this run before the views are bound.
     */
    private void pauseMarquee() {
        if (marqueeView != null) {
            marqueeView.setActive(false);
        }
    }

    /**
     * Called for message 102; setActive is skipped when the preview is already running.
     */
    private void resumeMarquee() {
        if (!marqueeView.isRunning()) {
            marqueeView.setActive(true);
        }
    }

    /**
     * Returns quietly if the preview is not bound yet.
     */
    private void setSpeed(int speed) {
        if (marqueeView == null) {
            return;
        }
        marqueeView.setSpeed(speed);
    }

    /**
     * Builds a new dialog each time, seeded with the cached text and background colors; the result
     * comes back through onTextColorConfirmed.
     */
    private void showTextColorDialog() {
        TextColorDialog dialog = new TextColorDialog(requireContext(), 1);
        dialog.setListener(this);
        dialog.setTextColors(textColor, backgroundColor);
        dialog.show(getParentFragmentManager(), "TextColor");
    }

    /**
     * Uses the same dialog class as the text color picker, with a different mode argument and the
     * cached shadow values; a confirmed shadow arrives in onShadowConfirmed.
     */
    private void showShadowDialog() {
        TextColorDialog dialog = new TextColorDialog(requireContext(), 3);
        dialog.setTextColors(textColor, backgroundColor);
        dialog.setShadow(shadowColor, shadowFactor);
        dialog.setListener(this);
        dialog.show(getParentFragmentManager(), "ShadowDialog");
    }

    /**
     * Keeps the cached text color in step with the view.
     */
    private void setTextColor(int color) {
        textColor = color;
        marqueeView.setForegroundColor(color);
    }

    private void setBackgroundColor(int color) {
        backgroundColor = color;
        marqueeView.setBackgroundColor(color);
    }

    /**
     * Any non-zero mask style marks the button as selected.
     */
    private void setMaskSelected(int maskStyle) {
        if (maskStyle != 0) {
            maskBtn.setSelected(true);
        } else {
            maskBtn.setSelected(false);
        }
    }


    /**
     * A null or empty border name means no border is set.
     */
    private void setBorderSelected(String borderStyle) {
        if (TextUtils.isEmpty(borderStyle)) {
            borderBtn.setSelected(false);
        } else {
            borderBtn.setSelected(true);
        }
    }
    private void setBlinkSelected(boolean blink) {
        if (blink) {
            blinkBtn.setSelected(true);
        } else {
            blinkBtn.setSelected(false);
        }
    }
    private void setItalicSelected(boolean italic) {
        if (italic) {
            italicBtn.setSelected(true);
        } else {
            italicBtn.setSelected(false);
        }
    }
    private void setBoldSelected(boolean bold) {
        if (bold) {
            boldBtn.setSelected(true);
        } else {
            boldBtn.setSelected(false);
        }
    }

    private void setShadowSelected(boolean enabled) {
        shadowBtn.setSelected(enabled);
    }

    /**
     * Stores the chosen color and size, pushes both to the view, then turns the shadow on and
     * marks the button as selected.
     */
    private void applyShadow(int color, int size){
        shadowColor = color;
        shadowFactor = size;
        marqueeView.setShadowColor(shadowColor);
        marqueeView.setShadowFactor(shadowFactor);
        marqueeView.setShadowEnabled(true);
        setShadowSelected(true);
    }
    /**
     * Clears only when there is text, so no needless text-change event fires. afterTextChanged
     * then updates the preview and hides the clear button.
     */
    private void clearText() {
        if (messageEdit != null && !TextUtils.isEmpty(messageEdit.getText().toString())) {
            messageEdit.setText("");
        }
    }

    /**
     * Sends a snapshot of the current view style to Firebase Analytics as the run_led event. The
     * border key is added only when a border is set, so a missing key means no border.
     */
    private void logRunEvent() {
        if(analytics != null && this.marqueeView != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("direction", this.marqueeView.getDirection());
            bundle.putInt("speed", this.marqueeView.getSpeed());
            bundle.putBoolean("bold", this.marqueeView.getBold());
            bundle.putBoolean("italic", this.marqueeView.getItalic());
            bundle.putBoolean("blink", this.marqueeView.getBlink());
            bundle.putInt("line_count", this.marqueeView.getLineCount());
            bundle.putInt("mask_style", this.marqueeView.getMaskStyle());
            bundle.putBoolean("shadow", this.marqueeView.getShadowEnabled());
            bundle.putInt("theme_id", AppSettings.getThemeId(requireContext()));
            if (!TextUtils.isEmpty(this.marqueeView.getBorderStyle())) {
                bundle.putString("border", this.marqueeView.getBorderStyle());
            }
            analytics.logEvent("run_led", bundle);
        }
    }
    /**
     * Stops the preview, then hands the view's data bundle to ScrollerActivity under the
     * bundle_data key. The action is counted without showing an interstitial, and onResume
     * restarts the preview afterwards.
     */
    private void launchScroller() {
        pauseMarquee();
        Bundle bundleData = marqueeView.getDataBundle();

        Intent intent = new Intent();
        intent.setClass(requireContext(), ScrollerActivity.class);
        intent.putExtra("bundle_data", bundleData);
        logRunEvent();
        recordAction(false);
        startActivity(intent);
    }

    /**
     * Shows the size truncated to an int, so 300.7 gives "T:300". Values above 255 use the
     * highlight color, and 255 itself uses the normal one.
     */
    private void updateTextSizeLabel(float px) {
        if (textSizeLabel != null) {
            textSizeLabel.setText("T:" + (int) (px));
            if (px > 255) {
                textSizeLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.evlanor_textsize_label_big_color));
            } else {
                textSizeLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.evlanor_secondary_text));
            }
        }
    }

    /**
     * The argument is true when the text is empty. INVISIBLE keeps the button's space in the
     * layout.
     */
    private void setClearButtonVisible(boolean emptyMessage) {
        clearTextBtn.setVisibility(emptyMessage ? View.INVISIBLE : View.VISIBLE);
    }

    private void setDirectionIcon(int direction) {
        directionBtn.setImageResource(AppSettings.getDirectionIcon(direction));
    }

    /**
     * Applies a loaded favorite. The text watcher is removed around setText so afterTextChanged
     * does not fire in the middle of the update, which is why the preview message and the clear
     * button are set by hand below.
     */
    private void applySettingsToUi(MarqueeSettings settings) {
        messageEdit.removeTextChangedListener(this);
        messageEdit.setText(settings.message);
        messageEdit.addTextChangedListener(this);
        marqueeView.reload();
        marqueeView.setMessage(settings.message);
        // Colors go through the setters so the cached fields follow along. The shadow values are
        // cached directly, and applyMarqueeSettings sets the rest on the view.
        setTextColor(settings.foregroundColor);
        setBackgroundColor(settings.backgroundColor);
        shadowColor = settings.shadowColor;
        shadowFactor = settings.shadowFactor;
        AppSettings.applyMarqueeSettings(marqueeView, settings);
        moveCursorToEnd();
        setSpeedProgress(settings.speed);
        setDirectionIcon(settings.direction);
        setMaskSelected(settings.maskStyle);
        setBlinkSelected(settings.blink);
        setItalicSelected(settings.italic);
        setBoldSelected(settings.bold);
        setShadowSelected(settings.shadowEnabled);
        setBorderSelected(settings.borderStyle);
        setClearButtonVisible(TextUtils.isEmpty(settings.message));
        // The label uses the stored size here instead of reading it back from the view.
        updateTextSizeLabel(settings.messageSize);
    }

    /**
     * Puts the caret after the last character so typing continues the message; an empty edit box
     * is left alone.
     */
    private void moveCursorToEnd() {
        String message = messageEdit.getText().toString();
        if (!TextUtils.isEmpty(message)) {
            messageEdit.setSelection(message.length());
        }
    }

    /**
     * Progress 0 to 9 becomes speed 1 to 10, so progress 4 gives speed 5. This runs both for user
     * drags and for setSpeedProgress calls.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int speed = progress + 1;
        setSpeed(speed);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The confirm dialog hands back the slot index it was built with, and that slot is
     * overwritten.
     */
    @Override
    public void onConfirm(int index) {
        saveFavorite(index);
    }

    /**
     * Maps the dialog's choice to the view's direction value: 2 and 4 pass through, 3 becomes 0, 5
     * becomes 3, and any other value becomes 1. Choosing 5, for example, sets direction 3 and its
     * icon.
     */
    @Override
    public void onDirectionSelected(int direction) {
        switch (direction) {
            case 2:
                marqueeView.setDirection(2);
                setDirectionIcon(2);
                break;
            case 3:
                marqueeView.setDirection(0);
                setDirectionIcon(0);
                break;
            case 4:
                marqueeView.setDirection(4);
                setDirectionIcon(4);
                break;
            case 5:
                marqueeView.setDirection(3);
                setDirectionIcon(3);
                break;
            default:
                marqueeView.setDirection(1);
                setDirectionIcon(1);
                break;
        }
        // Blink is read back from the view after the direction change, so the button matches what
        // the view now reports.
        setBlinkSelected(marqueeView.getBlink());
        // Counts toward the interstitial threshold and may show one.
        recordAction(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Every edit, including a setText from code while the watcher is attached, updates the preview
     * and the clear button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        marqueeView.setMessage(text);
        setClearButtonVisible(TextUtils.isEmpty(text));
    }

    /**
     * The dialog is created once and reused on later clicks.
     */
    private void showSymbolDialog() {

        if (symbolDialog == null) {
            symbolDialog = new SymbolPickerDialog(requireContext(), this);
        }
        symbolDialog.show(getParentFragmentManager(), "Content");
    }

    /**
     * Empty or null picks are ignored. The symbol is inserted at the selection end without
     * replacing anything, so any selected text is kept and the symbol goes after it.
     */
    @Override
    public void onSymbolPicked(String characters) {
        if (!TextUtils.isEmpty(characters)) {
            Editable edit = messageEdit.getEditableText();
            edit.insert(messageEdit.getSelectionEnd(), characters);
        }
    }

    /**
     * Dispatches by view id. Each style toggle flips the view's flag and then syncs the button
     * from the view instead of from the flipped value.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.increase_textsize) {
            marqueeView.increaseTextSize();
            updateTextSizeLabel(marqueeView.getMessageSize());
        } else if (id == R.id.decrease_textsize) {
            marqueeView.decreaseTextSize();
            updateTextSizeLabel(marqueeView.getMessageSize());
        } else if (id == R.id.direction_dialog) {
            showDirectionDialog();
        } else if (id == R.id.blink_btn) {
            // Blink and the direction icon are both read back from the view after the toggle.
            marqueeView.setBlink(!marqueeView.getBlink());
            setBlinkSelected(marqueeView.getBlink());
            setDirectionIcon(marqueeView.getDirection());
        } else if (id == R.id.italic_btn) {
            marqueeView.setItalic(!marqueeView.getItalic());
            setItalicSelected(marqueeView.getItalic());
        } else if (id == R.id.bold_btn) {
            marqueeView.setBold(!marqueeView.getBold());
            setBoldSelected(marqueeView.getBold());
        } else if (id == R.id.start_btn) {
            // The start is delayed 75 ms through message 101 and is not counted here;
            // launchScroller counts it.
            handler.sendEmptyMessageDelayed(101, 75);
        } else if (id == R.id.text_color_btn) {
            showTextColorDialog();
        } else if (id == R.id.shadow_color_btn) {
            showShadowDialog();
        }else if (id == R.id.theme_btn) {
            showThemeDialog();
        } else if (id == R.id.mask_btn) {
            showMaskDialog();
        } else if (id == R.id.border_btn) {
            showBorderDialog();
        } else if (id == R.id.save_favorite_btn) {
            showSaveFavorite();
        } else if (id == R.id.load_favorite_btn) {
            showLoadFavorite();
        } else if (id == R.id.symbol_picker_btn) {
            showSymbolDialog();
        } else if (id == R.id.clear_text_btn) {
            clearText();
        } else if (id == R.id.settings) {
            openSettings();
        }
    }


    /**
     * isAdded stops a click that arrives after the fragment is detached, when requireContext would
     * throw.
     */
    private void showDirectionDialog() {
        if (!isAdded()) return;
        if (directionDialog == null) {
            directionDialog = new DirectionDialogFragment(requireContext());
            directionDialog.setListener(this);
        }

        directionDialog.show(getParentFragmentManager(), "Direction");
    }

    private void showConfirmDialog(int index) {
        if (!isAdded()) return;
        // The index is fixed when the dialog is created, so each request gets its own instance.
        confirmDialog = new ConfirmDialogFragment(index);
        confirmDialog.setListener(this);
        confirmDialog.show(getParentFragmentManager(), "Confirm");
    }

    /**
     * Editability is set again on every show, because isVip can change after the dialog is first
     * built.
     */
    private void showBorderDialog() {
        if (borderDialog == null) {
            borderDialog = new BorderDialogFragment(requireContext(), MarqueeSurfaceView.getBorderList());
            borderDialog.setListener(this);
        }
        borderDialog.setEditable(isVip);
        borderDialog.show(getParentFragmentManager(), "Border");
    }

    private void showMaskDialog() {
        if (maskDialog == null) {
            maskDialog = new MaskDialogFragment(requireContext(), MarqueeSurfaceView.getMaskSampleResIdList());
            maskDialog.setListener(this);
        }
        maskDialog.setEditable(isVip);
        maskDialog.show(getParentFragmentManager(), "Mask");
    }

    /**
     * Saving and loading use separate dialog instances over the same settingsStore, told apart by
     * the boolean argument.
     */
    private void showSaveFavorite() {
        if (bookmarkSaveDialog == null) {
            bookmarkSaveDialog = new BookmarkDialogFragment(requireContext(), settingsStore, true);
            bookmarkSaveDialog.setListener(this);
        }
        bookmarkSaveDialog.show(getParentFragmentManager(), "Bookmark");
    }

    private void showLoadFavorite() {
        if (bookmarkLoadDialog == null) {
            bookmarkLoadDialog = new BookmarkDialogFragment(requireContext(), settingsStore, false);
            bookmarkLoadDialog.setListener(this);
        }
        bookmarkLoadDialog.show(getParentFragmentManager(), "Bookmark");
    }

    /**
     * The button state is read back from the view after the style is set.
     */
    @Override
    public void onMaskPicked(int maskType) {
        marqueeView.setMaskStyle(maskType);
        setMaskSelected(marqueeView.getMaskStyle());
        recordAction(true);
    }

    @Override
    public void onBorderPicked(String borderStyle) {
        marqueeView.setBorderStyle(borderStyle);
        setBorderSelected(borderStyle);
        recordAction(true);
    }
    /**
     * A request to clear the border opens the VIP reward dialog.
     */
    @Override
    public void onClearBorder() {
        showVipDialog();
    }

    @Override
    public void onShadowConfirmed(int color, int size) {
        applyShadow(color, size);
        recordAction(true);
    }

    /**
     * Resetting the shadow counts as an action, like any other style change.
     */
    @Override
    public void onClear() {
        resetShadow();
        recordAction(true);
    }

    /**
     * Updates the cached colors and the view directly, with the same effect as calling
     * setTextColor and setBackgroundColor.
     */
    @Override
    public void onTextColorConfirmed(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        marqueeView.setForegroundColor(textColor);
        marqueeView.setBackgroundColor(backgroundColor);
        recordAction(true);
    }

    /**
     * Checks the stored VIP flag instead of the cached one, and shows the rewarded ad only if one
     * is loaded; otherwise the click does nothing. Earning the reward grants VIP and starts
     * loading the next ad.
     */
    @Override
    public void onCollect() {
        if (!AppSettings.isVip(requireContext()) && rewardedAd != null) {
            rewardedAd.show(requireActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    // Handle the reward.
                    grantVip();
                    loadRewardedAd();

                }
            });
        }
    }

    /**
     * Updates the cached flag at once so dialogs opened afterwards are unlocked, and records a VIP
     * trial in AppSettings.
     */
    private void grantVip() {
        isVip = true;
        AppSettings.activateVipTrial(requireContext());
        Toast.makeText(requireContext(), R.string.toast_is_vip_now, Toast.LENGTH_LONG).show();
    }

    /**
     * The action is counted and may trigger an interstitial even when the save is still waiting on
     * the confirm dialog.
     */
    @Override
    public void onBookmarkSave(int index) {
        saveOrConfirm(index);
        recordAction(true);
    }

    @Override
    public void onBookmarkLoad(MarqueeSettings settings) {
        applySettingsToUi(settings);
        recordAction(true);
    }

    /**
     * An empty slot is written at once; a filled slot asks first, and onConfirm later calls
     * saveFavorite with the index the confirm dialog was built with.
     */
    private void saveOrConfirm(int index) {
        if (settingsStore.isEmptySlot(index)) {
            saveFavorite(index);
        } else {
            showConfirmDialog(index);
        }
    }

    /**
     * With text, the slot receives the view's current settings plus that text; with no text, it
     * receives a blank favorite. A non-VIP user whose view has a VIP style gets the reward dialog
     * instead, and nothing is written.
     */
    private void saveFavorite(int index) {
        String message = messageEdit.getText().toString();
        MarqueeSettings settings;
        if (!TextUtils.isEmpty(message)) {
            settings = AppSettings.getMarqueeSettingsFromView(marqueeView);
            settings.message = message;

        } else {
            settings = settingsStore.createFavorite("");
            settings.message = "";
        }
        if (!isVip && marqueeView.isVipStyle()) {
            showVipDialog();
            return;
        }
        settingsStore.setFavorite(requireContext(), settings, index);
    }

    /**
     * Created once and reused.
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipRewardDialog(requireContext());
            vipDialog.setListener(this);
        }
        vipDialog.show(getParentFragmentManager(), "VIP");
    }

    /**
     * Builds a new picker each time, unlocked according to isVip and with the stored theme id
     * preselected.
     */
    private void showThemeDialog() {
        ThemePickerDialog dialog = new ThemePickerDialog(requireContext());
        dialog.setListener(this);
        dialog.setUnlocked(isVip);
        dialog.setSelectedId(AppSettings.getThemeId(requireContext()));
        dialog.show(getParentFragmentManager(), "ThemePickerDialog");
    }

    private void logThemeEvent() {
        if(analytics != null && this.marqueeView != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("theme_id", AppSettings.getThemeId(requireContext()));
            analytics.logEvent("theme_selection", bundle);
        }
    }

    /**
     * A VIP theme chosen without VIP opens the reward dialog and is not counted. Otherwise the
     * action is counted, and a theme that differs from the stored one is saved and the activity is
     * recreated so the theme takes effect; picking the current theme only counts the action.
     */
    @Override
    public void onThemeChosen(ThemeItem item) {
        if (item.vip && !isVip) {
            showVipDialog();
            return;
        }
        recordAction(true);
        if (AppSettings.getThemeId(requireContext()) != item.id) {
            logThemeEvent();
            AppSettings.setThemeId(requireContext(), item.id);
            requireActivity().recreate();
        }

    }

    /**
     * Each counted action is persisted at once so the count survives restarts; only callers that
     * pass true can trigger an interstitial.
     */
    private void recordAction(boolean isShowAd) {
        actionCount++;
        AppSettings.setActionCount(requireContext(), actionCount);
        if (isShowAd) {
            maybeShowInterstitial();
        }
    }

    /**
     * Shows nothing until 60 actions have been counted. On the 60th counted action with an ad
     * ready, the ad is shown and the count resets to 0. Without a loaded ad the count keeps
     * rising, and the next call that passes true tries again.
     */
    private void maybeShowInterstitial() {
        if (actionCount < 60) {
            return;
        }
        if (interstitialAd != null) {
            actionCount = 0;
            AppSettings.setActionCount(requireContext(), 0);
            interstitialAd.show(requireActivity());
        }
    }
    /**
     * Counts the action without an ad, then opens SettingsActivity.
     */
    private void openSettings() {
        recordAction(false);
        Intent intent = new Intent();
        intent.setClass(requireContext(), SettingsActivity.class);
        startActivity(intent);
    }
}
