/*
 * Runs a calculator screen whose expression and results appear in Latin or Arabic-Indic digits,
 * depending on each view's script, together with a unit and currency conversion panel and a memory
 * register. Key handlers such as press, negateLast, delete, answer and memPress edit inputString,
 * and parseStream trims and splits it so that getCalc can evaluate the tokens into totalFloat,
 * using one operator stack and one value stack per parenthesis depth. displayVals formats any
 * BigDecimal for a result view, choosing how many digits to keep by whether the conversion panel
 * is open and in currency mode. convertUnit and convertCurrency derive transformFloat from
 * totalFloat. State passes between calls only through the shared fields, so edit paths re-render
 * place and re-run parseStream to keep totalFloat in step with the text. onCreate also shows a
 * disclaimer once per build value and starts an ad consent flow whose choice is stored in
 * preferences and applied to the banner request.
 */
package com.selvivel.AdlamKiimirgal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    public ViewPager mViewPager;
    /**
     * Banner ad view; onCreate finds it and loads it with the stored ad preference, and the
     * consent form listener reloads it when the form closes.
     */
    private AdView mAdView;
    SectionsPagerAdapter pagerAdapter;
    ConsentForm consentForm;
    public TextView eula;
    public FrameLayout mask;
    public Toolbar toolbar;
    public View extra;
    public ScrollView sv;
    public ImageButton currency_button, distance_button, area_button, volume_button, weight_button;
    public TextView from_field, to_field;
    /**
     * Result views: total shows totalFloat, transform shows transformFloat and memory shows
     * memoryFloat, each rendered by displayVals in that view's own script.
     */
    public Conversion total, transform, memory;
    /**
     * Expression view showing inputString converted for its script. negateLast and delete use its
     * length as the length of inputString, which holds because switchNko and switchArabic replace
     * characters one for one and only reorder them.
     */
    public Equation place;
    public View butt, total2, transform2, selectors, buttons, stub, result;
    // tf is the Adlam font, tf2 the Latin font
    public Typeface tf, tf2;
    /**
     * inputString holds the expression in ASCII digits with the symbols ×, ÷, ^, √, %, parentheses
     * and signs; place only shows a converted copy of it. transformString keeps the last rate text
     * read from the web service.
     */
    public String inputString = "", transformString = "";
    /**
     * totalFloat is the value of the latest evaluation, transformFloat is its converted value and
     * memoryFloat is the memory register. All start at zero, and answer, convertUnit and
     * convertCurrency treat zero as nothing to show or convert.
     */
    public BigDecimal totalFloat = BigDecimal.ZERO, transformFloat = BigDecimal.ZERO, memoryFloat = BigDecimal.ZERO;
    /**
     * toggle records whether the extra panel is slid in and toggle2 whether the conversion panel
     * is; the slide methods flip them so that the next call slides the other way.
     */
    public Boolean toggle = false, toggle2 = false;
    /**
     * Spinner positions of the source and target; they index unit for units and the currencycode
     * array for currencies.
     */
    public int from, to;
    /**
     * For units, unit_type holds pair names in the form "from_to" and rates holds the multiplier
     * at the same index, while unit lists unit names in spinner order. unit_conversion replaces
     * all three together.
     */
    public String[] unit_type = new String[]{}, rates = new String[]{}, unit = new String[]{};
    /**
     * Selected unit names or currency codes; convertUnit and convertCurrency join them with "_" to
     * look up a rate.
     */
    public String from_id, to_id;
    public int getScale;
    public Spinner spinnerin, spinnerout;
    /**
     * Set after =, after a result is copied in and after a spinner change. While it is set, the
     * next digit key replaces inputString instead of appending to it.
     */
    public boolean equaltoggle = false;
    /**
     * Set by parseStream: false when trailing operators had to be trimmed or the parentheses do
     * not balance. displayVals then greys the results, and equal refuses to commit.
     */
    public boolean completeexpression = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Create the adapter that will return a fragment for each section of the activity.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        // Selecting a page re-renders the expression, results and memory in script 2 and lays the
        // panels out right to left. The adapter's getCount returns 1, so position 0 is the only
        // page that can be selected.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    place.setScript(2);
                    String nko = switchNko(inputString);
                    place.setText(nko);
                    place.setElegantTextHeight(true);
                    place.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                    total.setScript(2);
                    // displayVals reads the target view's script, so setScript has to run before
                    // it for the digits to switch.
                    displayVals(totalFloat, total);

                    transform.setScript(2);
                    displayVals(transformFloat, transform);

                    memory.setScript(2);
                    memory.setElegantTextHeight(true);
                    displayVals(memoryFloat, memory);

                    result.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    total.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    transform.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    butt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    buttons.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    memory.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    extra.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both fonts are loaded from the app assets. tf is applied to the disclaimer text and tf2
        // to the from and to labels.
        tf = Typeface.createFromAsset(getAssets(), "fonts/adlamjpandroid_regular.otf");
        tf2 = Typeface.createFromAsset(getAssets(), "fonts/latinjp_regular.otf");
        place = findViewById(R.id.equation);
        sv = findViewById(R.id.spacer);
        total = findViewById(R.id.total);
        result = findViewById(R.id.result);
        transform = findViewById(R.id.transform);
        to_field = findViewById(R.id.to);
        from_field = findViewById(R.id.from);
        from_field.setTypeface(tf2);
        to_field.setTypeface(tf2);
        butt = findViewById(R.id.butt);
        // Posted so that it runs after layout, when the measured width is known. The conversion
        // panel is parked one width to the left of the screen and hidden, ready for
        // toggleConversion to slide it to x = 0.
        butt.post(new Runnable() {
            @Override
            public void run() {
                int width = butt.getMeasuredWidth();
                butt.setX(-width);
                butt.setVisibility(View.GONE);
            }
        });
        extra = findViewById(R.id.extra);
        extra.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // The extra panel is parked off screen the same way but stays VISIBLE, so extra() only has
        // to animate it in.
        extra.post(new Runnable() {
            @Override
            public void run() {
                int width = extra.getMeasuredWidth();
                extra.setX(-width);
                extra.setVisibility(View.VISIBLE);
            }
        });
        transform2 = findViewById(R.id.transform2);
        total2 = findViewById(R.id.total2);
        buttons = findViewById(R.id.convert_buttons);
        selectors = findViewById(R.id.selectors);
        mask = findViewById(R.id.dimmedmask);
        currency_button = findViewById(R.id.currency);
        distance_button = findViewById(R.id.distance);
        area_button = findViewById(R.id.area);
        volume_button = findViewById(R.id.volume);
        weight_button = findViewById(R.id.weight);
        memory = findViewById(R.id.memory);
        stub = findViewById(R.id.stub);
        // The stub starts at x = 0 and hidden; toggleConversion moves it right by the panel width
        // when the panel opens.
        stub.post(new Runnable() {
            @Override
            public void run() {
                stub.setX(0);
                stub.setVisibility(View.GONE);
            }
        });
        spinnerin = findViewById(R.id.currencyin);
        spinnerout = findViewById(R.id.currencyout);
        // Distance is the starting category, so the spinners, unit, unit_type and rates are filled
        // before any input arrives.
        unit_conversion(distance_button);

        final SharedPreferences prefs = this.getSharedPreferences("MyAPP", Context.MODE_PRIVATE);
        // The disclaimer appears whenever the stored build differs from 11. On a first run the
        // default 0 never matches, and accepting stores 11, so it is shown once per build value.
        int oldAppVersion = prefs.getInt("app_build", 0);
        Integer appVersion = 11;
        Log.d("APPVERSIONCURR", appVersion.toString());
        Log.d("APPVERSIONLAST", Integer.toString(oldAppVersion));
        if (oldAppVersion != appVersion) {
            // The disclaimer layout is inflated fresh for each dialog, and eula is repointed to
            // the new text view every time.
            View popup = getLayoutInflater().inflate(R.layout.eula, null);
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setView(popup);
            eula = popup.findViewById(R.id.eula);
            eula.setTypeface(tf);
            alertDialog.setTitle("Disclaimer");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ACCEPT", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // apply() writes in the background; the stored build is what the next launch
                    // compares against.
                    prefs.edit().putInt("app_build", appVersion).apply();

                    // The first consent request is made only after the disclaimer is accepted.
                    // chooser's GDPR Settings button is the other way to reach it.
                    requestConsentInfoUpdate();
                }
            });
            alertDialog.show();
        }
        // A missing preference counts as PERSONALIZED. Only the exact string NON_PERSONALIZED,
        // which the consent form listener writes, adds the npa=1 extra that asks AdMob for
        // non-personalized ads; any other stored status gets a plain request.
        String gdpr = prefs.getString("adPref", "PERSONALIZED");
        Log.d("STOREPREF", gdpr);
        if (gdpr.equals("NON_PERSONALIZED")) {
            mAdView = findViewById(R.id.adView);
            Bundle extras2 = new Bundle();
            extras2.putString("npa", "1");
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras2)
                    .build();
            mAdView.setBackgroundColor(Color.WHITE);
            mAdView.loadAd(adRequest);
        } else {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.setBackgroundColor(Color.WHITE);
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Slides the conversion panel in or out according to toggle2. Opening makes transform2 visible
     * before calling equal, because equal, displayVals and getCalc choose currency or unit
     * behaviour only while transform2 is visible. equal then commits the current total and fills
     * transformFloat.
     */
    void toggleConversion(View v) {
        if (!toggle2) {

            transform2.setVisibility(View.VISIBLE);
            from_field.setVisibility(View.VISIBLE);
            butt.setVisibility(View.VISIBLE);
            stub.setVisibility(View.VISIBLE);
            butt.animate().x(0);
            // butt.getWidth() is read before the animation starts, so the stub moves to where the
            // panel's right edge will end up.
            stub.animate().x(butt.getWidth());
            total.setPadding(20, 0, 20, 0);
            equal(total);
            displayVals(totalFloat, total);
            displayVals(transformFloat, transform);
            toggle2 = true;
        } else if (toggle2) {
            // Hiding transform2 returns displayVals to general 11-digit formatting for the
            // redisplay that follows.
            transform2.setVisibility(View.GONE);
            from_field.setVisibility(View.INVISIBLE);
            butt.animate().x(-butt.getWidth());
            stub.animate().x(0);
            total.setPadding(40, 0, 20, 0);
            displayVals(totalFloat, total);
            displayVals(transformFloat, transform);
            toggle2 = false;
        }

    }

    /**
     * Slides the conversion panel out without hiding transform2, so conversions stay active. It
     * does nothing when toggle2 shows the panel already closed. press, equal, answer and
     * parseStream call it to move the panel out of the way.
     */
    public void lock(View v) {
        if (toggle2) {
            butt.animate().x(-butt.getWidth());
            stub.animate().x(0);
            displayVals(totalFloat, total);
            displayVals(transformFloat, transform);
            toggle2 = false;
        }

    }

    /**
     * Shows the disclaimer on demand. The GDPR Settings button is added only when the last consent
     * update stored euzone as true, so before any update the dialog offers just ACCEPT.
     */
    public void chooser(View v) {
        boolean euzone = this.getSharedPreferences("MyAPP", Context.MODE_PRIVATE).getBoolean("euzone", false);
        View popup = getLayoutInflater().inflate(R.layout.eula, null);
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setView(popup);
        eula = popup.findViewById(R.id.eula);
        eula.setTypeface(tf);
        alertDialog.setTitle("Disclaimer");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "ACCEPT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (euzone) {
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "GDPR Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestConsentInfoUpdate();
                }
            });
        }
        alertDialog.show();

    }

    /**
     * Asks the consent SDK for the user's status. The answer stores euzone for chooser, and inside
     * the EEA, or where the location is unknown, it builds a consent form and starts loading it;
     * the form's listener shows it once loaded. Outside the EEA nothing further happens, and a
     * failed update is only logged.
     */
    private void requestConsentInfoUpdate() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String[] publisherIds = {"pub-0000000000000000"};
        SharedPreferences prefs = this.getSharedPreferences("MyAPP", Context.MODE_PRIVATE);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // The location is known only once the update has answered.
                final boolean inEea = consentInformation.isRequestLocationInEeaOrUnknown();
                // euzone is kept in the MyAPP file, where chooser reads it later.
                prefs.edit().putBoolean("euzone", inEea).apply();
                Log.d("getEEA", Boolean.toString(inEea));

                if (inEea) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                        case NON_PERSONALIZED:
                            Log.e("Log", consentStatus.toString());
                            // The form is stored in consentForm before load() is called, because
                            // onConsentFormLoaded shows it through that field.
                            consentForm = makeConsentForm(MainActivity.this);
                            consentForm.load();
                            break;
                        default:
                            consentForm = makeConsentForm(MainActivity.this);
                            consentForm.load();
                            break;
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                Log.e("Log", s);
            }
        });
    }

    /**
     * Builds a consent form that offers both personalized and non-personalized ads. If the privacy
     * address fails to parse, the exception is printed and privacyUrl stays null when it is handed
     * to the builder.
     */
    private ConsentForm makeConsentForm(Context context) {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.app-developer.example/app-privacy-policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d("CONSENT", consentStatus.toString());
                        SharedPreferences prefs = MainActivity.this.getSharedPreferences("MyAPP", Context.MODE_PRIVATE);
                        String adPref = consentStatus.toString();
                        prefs.edit().putString("adPref", adPref).apply();
                        AdRequest adRequest;
                        Bundle extras2 = new Bundle();
                        if (consentStatus.toString().equals("NON_PERSONALIZED")) {
                            extras2.putString("npa", "1");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras2)
                                    .build();
                            mAdView.loadAd(adRequest);
                        } else {
                            adRequest = new AdRequest.Builder()
                                    .build();
                            mAdView.loadAd(adRequest);
                        }

                    }

                    @Override
                    public void onConsentFormError(String s) {
                        Log.e("Log", s);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        return form;
    }

    /**
     * Handles the distance, area, volume and weight buttons, choosing by the view's tag. It marks
     * the tapped button selected and raised, clears the other four, loads the names, pair list and
     * rate list for that category, and gives both spinners one adapter over the names, so a
     * spinner position indexes unit directly.
     */
    public void unit_conversion(View v) {
        MyArrayAdapter adapter = null;
        // Elevation 8 raises the selected button; the other buttons are lowered to 0 below.
        v.setSelected(true);
        v.setElevation(8);
        ImageButton vectorImageView = (ImageButton) v;
        Resources resources = vectorImageView.getResources();
        // The tint list follows the selected state, so the icon colour changes along with
        // setSelected.
        ColorStateList colorAsStateList = resources.getColorStateList(R.color.panel_buttons);
        Drawable drawableCompact = DrawableCompat.wrap(vectorImageView.getDrawable());
        DrawableCompat.setTintList(drawableCompact, colorAsStateList);

        if (v.getTag().equals("distance")) {
            adapter = new MyArrayAdapter<String>(this,
                    R.layout.spinner_dropdown_item, getResources().getStringArray(R.array.distanceunits));
            unit_type = getResources().getStringArray(R.array.distancepairs);
            rates = getResources().getStringArray(R.array.distancerates);
            unit = getResources().getStringArray(R.array.distanceunits);
            v.getRootView().findViewWithTag("area").setSelected(false);
            v.getRootView().findViewWithTag("area").setElevation(0);
            v.getRootView().findViewWithTag("volume").setSelected(false);
            v.getRootView().findViewWithTag("volume").setElevation(0);
            v.getRootView().findViewWithTag("currency").setSelected(false);
            v.getRootView().findViewWithTag("currency").setElevation(0);
            v.getRootView().findViewWithTag("weight").setSelected(false);
            v.getRootView().findViewWithTag("weight").setElevation(0);

        } else if (v.getTag().equals("area")) {
            adapter = new MyArrayAdapter<String>(this,
                    R.layout.spinner_dropdown_item, getResources().getStringArray(R.array.areaunits));
            unit_type = getResources().getStringArray(R.array.areapairs);
            rates = getResources().getStringArray(R.array.arearates);
            unit = getResources().getStringArray(R.array.areaunits);
            v.getRootView().findViewWithTag("distance").setSelected(false);
            v.getRootView().findViewWithTag("distance").setElevation(0);
            v.getRootView().findViewWithTag("volume").setSelected(false);
            v.getRootView().findViewWithTag("volume").setElevation(0);
            v.getRootView().findViewWithTag("currency").setSelected(false);
            v.getRootView().findViewWithTag("currency").setElevation(0);
            v.getRootView().findViewWithTag("weight").setSelected(false);
            v.getRootView().findViewWithTag("weight").setElevation(0);


        } else if (v.getTag().equals("volume")) {
            adapter = new MyArrayAdapter<String>(this,
                    R.layout.spinner_dropdown_item, getResources().getStringArray(R.array.volumeunits));
            unit_type = getResources().getStringArray(R.array.volumepairs);
            rates = getResources().getStringArray(R.array.volumerates);
            unit = getResources().getStringArray(R.array.volumeunits);
            v.getRootView().findViewWithTag("area").setSelected(false);
            v.getRootView().findViewWithTag("area").setElevation(0);
            v.getRootView().findViewWithTag("distance").setSelected(false);
            v.getRootView().findViewWithTag("distance").setElevation(0);
            v.getRootView().findViewWithTag("currency").setSelected(false);
            v.getRootView().findViewWithTag("currency").setElevation(0);
            v.getRootView().findViewWithTag("weight").setSelected(false);
            v.getRootView().findViewWithTag("weight").setElevation(0);


        } else if (v.getTag().equals("weight")) {
            adapter = new MyArrayAdapter<String>(this,
                    R.layout.spinner_dropdown_item, getResources().getStringArray(R.array.weightunits));
            unit_type = getResources().getStringArray(R.array.weightpairs);
            rates = getResources().getStringArray(R.array.weightrates);
            unit = getResources().getStringArray(R.array.weightunits);
            v.getRootView().findViewWithTag("area").setSelected(false);
            v.getRootView().findViewWithTag("area").setElevation(0);
            v.getRootView().findViewWithTag("distance").setSelected(false);
            v.getRootView().findViewWithTag("distance").setElevation(0);
            v.getRootView().findViewWithTag("currency").setSelected(false);
            v.getRootView().findViewWithTag("currency").setElevation(0);
            v.getRootView().findViewWithTag("volume").setSelected(false);
            v.getRootView().findViewWithTag("volume").setElevation(0);


        }
        // Both spinners share the adapter. The new listeners replace any currency listeners and
        // send selections to convertUnit.
        spinnerin.setAdapter(adapter);
        spinnerout.setAdapter(adapter);
        spinnerin.setOnItemSelectedListener(new spinSet_unit(1));
        spinnerout.setOnItemSelectedListener(new spinSet_unit(2));
        displayVals(totalFloat, total);
        displayVals(transformFloat, transform);

    }

    /**
     * Spinner listener for units; side 1 sets the source end and side 2 the target end.
     */
    private class spinSet_unit implements AdapterView.OnItemSelectedListener {
        int side;

        spinSet_unit(int side) {
            this.side = side;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {

            // Stores the position and the unit name at that position and labels it, then
            // recomputes transformFloat and sets equaltoggle so that the next digit starts a new
            // expression.
            if (this.side == 1) {
                from = index;
                // The adapter and unit come from the same string array, so the spinner position is
                // a valid index into unit.
                from_id = unit[from];
                from_field.setText(from_id);

            } else if (this.side == 2) {
                to = index;
                to_id = unit[to];
                to_field.setText(to_id);

            }

            convertUnit();
            equaltoggle = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Converts totalFloat with the rate of the selected pair. A linear search looks for the name
     * "from_to" in unit_type, and the rate is read from rates at the same index. When no name
     * matches, index stays 0 and the first rate is used.
     */
    void convertUnit() {
        if (totalFloat.compareTo(BigDecimal.ZERO) != 0) {
            String pair = String.format("%s_%s", from_id, to_id);
            Log.d("PAIR", pair);
            int index = 0;
            for (int i = 0; i < unit_type.length; i++) {
                if (unit_type[i].equals(pair)) {
                    index = i;
                    break;
                }
            }
            String rate = rates[index];
            // The rate passes through double, so the BigDecimal holds the double's exact binary
            // value: 0.1 becomes 0.1000000000000000055511151231257827…, and displayVals rounds it
            // back for display.
            BigDecimal ratefloat = new BigDecimal(Double.parseDouble(rate));
            transformFloat = totalFloat.multiply(ratefloat);
            Log.d("CONVERTB", transformFloat.toString());
            displayVals(transformFloat, transform);
        } else {
            // A zero total skips the lookup and shows 0.
            transformFloat = BigDecimal.ZERO;
            displayVals(transformFloat, transform);
        }

    }

    /**
     * Currency button handler: selects this button, clears the four unit buttons, fills both
     * spinners with currency names and points their listeners at convertCurrency.
     */
    public void currency(View v) {
        v.setSelected(true);
        v.setElevation(8);
        ImageButton vectorImageView = (ImageButton) v;
        Resources resources = vectorImageView.getResources();
        ColorStateList colorAsStateList = resources.getColorStateList(R.color.panel_buttons);
        Drawable drawableCompact = DrawableCompat.wrap(vectorImageView.getDrawable());
        DrawableCompat.setTintList(drawableCompact, colorAsStateList);

        v.getRootView().findViewWithTag("area").setSelected(false);
        v.getRootView().findViewWithTag("area").setElevation(0);
        v.getRootView().findViewWithTag("volume").setSelected(false);
        v.getRootView().findViewWithTag("volume").setElevation(0);
        v.getRootView().findViewWithTag("distance").setSelected(false);
        v.getRootView().findViewWithTag("distance").setElevation(0);
        v.getRootView().findViewWithTag("weight").setSelected(false);
        v.getRootView().findViewWithTag("weight").setElevation(0);


        MyArrayAdapter adapter = new MyArrayAdapter<String>(this,
                R.layout.spinner_dropdown_item, getResources().getStringArray(R.array.currencyname));
        spinnerin.setAdapter(adapter);
        spinnerout.setAdapter(adapter);
        // Both ends start at the code MGA until a spinner selection replaces them, so a conversion
        // made before any selection looks up the pair MGA_MGA.
        from_id = "MGA";
        to_id = "MGA";
        spinnerin.setOnItemSelectedListener(new spinSet(1));
        spinnerout.setOnItemSelectedListener(new spinSet(2));
        displayVals(totalFloat, total);
        displayVals(transformFloat, transform);


    }

    /**
     * Spinner listener for currencies. The position is used as an index into currencycode, so that
     * array has to list its codes in the same order as the currencyname entries shown in the
     * spinner.
     */
    private class spinSet implements AdapterView.OnItemSelectedListener {
        int side;

        spinSet(int side) {
            this.side = side;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {

            if (this.side == 1) {
                from = index;
                String[] currencies = getResources().getStringArray(R.array.currencycode);
                from_id = currencies[from];
                Log.d("CURRF", currencies[from]);
                from_field.setText(from_id);

            } else if (this.side == 2) {
                to = index;
                String[] currencies = getResources().getStringArray(R.array.currencycode);
                to_id = currencies[to];
                Log.d("CURRT", currencies[to]);
                to_field.setText(to_id);

            }

            convertCurrency();
            equaltoggle = true;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Fetches the rate for pair, caches it and converts totalFloat. task.get() makes the calling
     * thread wait until getData finishes. The response is read as an object holding pair, with the
     * rate under "val". The rate text is stored in prefs under pair and the time under pair plus
     * "_TIME", and convertCurrency checks that time to judge the rate's age.
     */
    public void getConversion(String pair, String storeRate, SharedPreferences prefs) {
        // pair goes into the query as q, in the form FROM_TO.
        String url = String.format("http://free.currencyconverterapi.com/api/v3/convert?q=%s&compact=y", pair);
        AsyncTask task = new getData().execute(new String[]{url});
        try {
            String json = task.get().toString();
            JSONObject jobject = new JSONObject(json);
            JSONObject list = jobject.getJSONObject(pair);
            String rate = (list.getString("val"));

            // The raw rate text is both kept in transformString and written to the cache.
            transformString = rate;
            // The timestamp is wall-clock milliseconds, which convertCurrency later subtracts from
            // the current time.
            Long ttl = Calendar.getInstance().getTimeInMillis();
            String timePair = pair.concat("_TIME");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(pair, transformString);
            editor.putLong(timePair, ttl);

            editor.apply();
            BigDecimal ratefloat = new BigDecimal(Double.parseDouble(rate));
            transformFloat = totalFloat.multiply(ratefloat);
            displayVals(transformFloat, transform);

        } catch (JSONException e) {
            // A response that is not the expected JSON falls back to storeRate. With the default
            // "0" the result is totalFloat × 0 = 0 and a No Internet Connection toast appears; a
            // cached rate is used without any notice.
            BigDecimal ratefloat = new BigDecimal(Double.parseDouble(storeRate));
            if (!storeRate.equals("0")) {

                transformFloat = totalFloat.multiply(ratefloat);
                displayVals(transformFloat, transform);

            } else if (storeRate.equals("0")){
                transformFloat = totalFloat.multiply(ratefloat);
                displayVals(transformFloat, transform);
                Log.d("CURRRATE", storeRate);
                Toast error_message = Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT);
                error_message.setGravity(Gravity.TOP, 0, 50);
                error_message.show();
            }

            e.printStackTrace();
        } catch (InterruptedException e) {
            // An interrupted or failed task is only logged, and transformFloat keeps its previous
            // value.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }


    }

    /**
     * Converts totalFloat with a rate cached in the activity's own preferences, which
     * getPreferences keeps in a different file from the MyAPP file used for ads. A missing rate,
     * or one past the age limit, is fetched through getConversion; a fresh one is applied
     * directly.
     */
    void convertCurrency() {
        String pair = String.format("%s_%s", from_id, to_id);
        String timePair = pair.concat("_TIME");
        if (totalFloat.compareTo(BigDecimal.ZERO) != 0) {
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            String storeRate = prefs.getString(pair, "0");
            Log.d("STOREDRATE", storeRate);
            if (!storeRate.equals("0")) {
                Long storetime = prefs.getLong(timePair, 0);
                Long dt = Calendar.getInstance().getTimeInMillis();
                Long difference = (dt - storetime);
                // Integer division truncates to whole hours: 3 h 59 min gives 3 and keeps the
                // cached rate, and the first refetch comes at 4 full hours.
                int deltametric = (int) (difference / 1000 / 60 / 60);
                Log.d("DELTA", Integer.toString(deltametric));
                // Cached rates older than three hours are fetched again
                if (deltametric > 3) {

                    getConversion(pair, storeRate, prefs);
                } else {
                    BigDecimal ratefloat = new BigDecimal(Double.parseDouble(storeRate));
                    transformFloat = totalFloat.multiply(ratefloat);
                    displayVals(transformFloat, transform);
                }

            } else {
                getConversion(pair, storeRate, prefs);
            }
        } else {
            // A zero total skips both the cache and the network.
            transformFloat = BigDecimal.ZERO;
            displayVals(transformFloat, transform);

        }

    }

    /**
     * Shows the script chooser popup. The row for the current page is hidden, each other row
     * switches the pager to its page, and the info row opens the disclaimer. The dim mask shows
     * while the popup is open and is hidden both on row clicks and on dismiss.
     */
    private void displayPopupWindow(View anchorView) {
        final PopupWindow popup = new PopupWindow(this);
        View layout = getLayoutInflater().inflate(R.layout.chooser_dialog, null);
        popup.setContentView(layout);
        popup.setElevation(5.0f);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(anchorView.getWidth());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setAnimationStyle(android.R.style.Animation_InputMethod);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup));
        popup.setClippingEnabled(true);
        // The popup is placed at the window's end edge, with a vertical offset of the anchor's
        // height minus 50 pixels.
        popup.showAtLocation(anchorView, Gravity.END, 0, anchorView.getHeight()-50);

        final LinearLayout latin_row = layout.findViewById(R.id.latin_row);
        final LinearLayout nko_row = layout.findViewById(R.id.nko_row);
        final LinearLayout adlam_row = layout.findViewById(R.id.adlam_row);
        final LinearLayout arabic_row = layout.findViewById(R.id.arabic_row);
        final LinearLayout info_row = layout.findViewById(R.id.info_row);
        // The mask dims the screen behind the popup; the dismiss listener hides it again when the
        // user taps outside.
        mask.setVisibility(View.VISIBLE);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mask.setVisibility(View.GONE);
            }
        });

        // Pages 0 to 3 go with latin_row, nko_row, adlam_row and arabic_row in that order, both
        // for hiding and for the click targets below.
        int pos = mViewPager.getCurrentItem();


        if (pos == 0) {
            latin_row.setVisibility(View.GONE);
        } else if (pos == 1) {
            nko_row.setVisibility(View.GONE);
        } else if (pos == 2) {
            adlam_row.setVisibility(View.GONE);
        } else if (pos == 3) {
            arabic_row.setVisibility(View.GONE);
        }

        latin_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
                popup.dismiss();
                mask.setVisibility(View.GONE);
            }
        });
        nko_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
                popup.dismiss();
                mask.setVisibility(View.GONE);
            }
        });
        adlam_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
                popup.dismiss();
                mask.setVisibility(View.GONE);
            }
        });
        arabic_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(3);
                popup.dismiss();
                mask.setVisibility(View.GONE);
            }
        });

        // The info row builds a new disclaimer dialog whose only button, ACCEPT, closes it.
        info_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View popup = getLayoutInflater().inflate(R.layout.eula, null);
                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                alertDialog.setView(popup);
                eula = popup.findViewById(R.id.eula);
                eula.setTypeface(tf);
                alertDialog.setTitle("Disclaimer");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "ACCEPT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Memory keys: +M adds totalFloat to memory, -M subtracts it and MM clears it, while any other
     * text leaves memory as it is but still redisplays it. With memory 5 and total 3, +M gives 8
     * and -M gives 2.
     */
    public void memPress(View view) {
        Button button = (Button) view;

        button.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        BigDecimal sum = memoryFloat;
        BigDecimal totalbuffer = totalFloat;
        Log.d("TOTALFLOAT2", totalbuffer.toString());

        if (button.getText().equals("+M")) {
            memoryFloat = sum.add(totalbuffer);
        } else if (button.getText().equals("-M")) {
            memoryFloat = sum.subtract(totalbuffer);
        } else if (button.getText().equals("MM")) {
            memoryFloat = BigDecimal.ZERO;
        }
        Log.d("MEMFLOAT2", memoryFloat.toString());
        displayVals(memoryFloat, memory);

    }

    public void open(View v) {

        toggleConversion(v);


    }

    /**
     * Slides the extra panel in to x = 0 with the tab moved to its right edge, or back out by its
     * width with the tab at 0. toggle decides the direction and flips each time.
     */
    public void extra(View v) {

        if (!toggle) {
            View view = v.getRootView().findViewById(R.id.extra);
            View view2 = v.getRootView().findViewById(R.id.tab);
            view.setVisibility(View.VISIBLE);
            view.animate().x(0);
            view2.animate().x(view.getWidth());
            toggle = true;

        } else if (toggle) {
            View view = v.getRootView().findViewById(R.id.extra);
            View view2 = v.getRootView().findViewById(R.id.tab);
            view.animate().x(-view.getWidth());
            view2.animate().x(0);
            toggle = false;
        }


    }

    /**
     * Folds the pending additions on one depth's stacks, newest first: each "+" pops two values
     * and pushes their sum. With values [2, 3, 4] and operators [+, +], 3+4 = 7 is folded first
     * and then 2+7 = 9 remains. Each sum is also written to totalFloat, but callers read the final
     * value from the stack.
     */
    private void getComp(Stack<String> OpIn, Stack<BigDecimal> ValIn) {
        int opSize = OpIn.size();
        Log.d("OPS", Integer.toString(opSize));
        for (int j = 0; j < opSize; j++) {
            String lastOp = OpIn.pop();
            BigDecimal lastVal = ValIn.pop();
            Log.d("LASTVAL", lastVal.toString());
            if (lastOp.equals("+")) {
                totalFloat = ValIn.pop().add(lastVal);
                ValIn.push(totalFloat);
                Log.d("SOL", totalFloat.toString());
                Log.d("OPSP5", Integer.toString(OpIn.size()));
                Log.d("OPS2", Integer.toString(j));
            }
        }
    }

    /**
     * Applies the newest operator to the top value, the right operand, and the value below it, the
     * left operand, leaving one result: [6, 3] with × gives [18]. ÷ keeps 14 decimal places,
     * rounding half up, so 1÷3 is 0.33333333333333, and dividing by zero throws
     * ArithmeticException. ^ is computed in double precision.
     */
    private static void getPrecedence(Stack<String> OpIn, Stack<BigDecimal> ValIn) {

        Log.d("OPS", Integer.toString(OpIn.size()));
        String lastOp = OpIn.pop();
        BigDecimal lastVal = ValIn.pop();
        if (lastOp.equals("\u00d7")) {
            lastVal = ValIn.pop().multiply(lastVal);
            ValIn.push(lastVal);
        } else if (lastOp.equals("\u00f7")) {
            lastVal = ValIn.pop().divide(lastVal, 14, BigDecimal.ROUND_HALF_UP);
            ValIn.push(lastVal);
        } else if (lastOp.equals("^")) {
            BigDecimal base = ValIn.pop();
            BigDecimal power = new BigDecimal(Math.pow(base.doubleValue(), lastVal.doubleValue()));
            // A base that reads as negative has a positive result negated, so -2^2 evaluates to -4
            // and -2^3 to -8, with the minus kept outside the power.
            if (base.toString().contains("-") && power.signum() > 0) {
                ValIn.push(power.negate());
            } else {
                ValIn.push(power);
            }

        } else if (lastOp.equals("\u221a")) {
            // √ uses only the top value and leaves the value below it in place; the root is taken
            // in double precision.
            BigDecimal root = new BigDecimal(Math.sqrt(lastVal.doubleValue()));
            ValIn.push(root);
        }
    }


    /**
     * Evaluates the tokens from parseStream. Entering a group pushes a placeholder on the outer
     * depth, and the group's ")" replaces the placeholder with the group's result. ×, ÷ and ^ are
     * applied as soon as their right operand is known, subtraction arrives as negative numbers
     * joined by "+", and getComp folds the remaining additions at each ")" and at the end. The
     * result becomes totalFloat and is shown, and an open conversion panel is refreshed.
     */
    public void getCalc(String[] calcStringOrig) {
        int i;
        int len = calcStringOrig.length;
        Stack<String> curOps;
        Stack<BigDecimal> curVals;
        Stack<String> operQ = new Stack<String>();
        Stack<BigDecimal> valQ = new Stack<BigDecimal>();
        // One operator stack and one value stack per parenthesis depth
        ArrayList<Stack<String>> operQ_arr = new ArrayList<>();
        ArrayList<Stack<BigDecimal>> valQ_arr = new ArrayList<>();
        operQ_arr.add(0, operQ);
        valQ_arr.add(0, valQ);
        // Depths 0 to 10 exist. An eleventh nested level indexes past the lists, and the
        // IndexOutOfBoundsException ends up as the Error toast in parseStream.
        for (int q = 0; q < 10; q++) {
            operQ_arr.add(new Stack<String>());
            valQ_arr.add(new Stack<BigDecimal>());
        }
        Log.d("ENTER0", calcStringOrig[0]);


        boolean negTrick = false;
        boolean squarePtr = false;
        int scope = 0;
        Log.d("LENGTH", Integer.toString(len));

        curOps = operQ_arr.get(scope);
        curVals = valQ_arr.get(scope);
        Log.d("LENGTH2", Integer.toString(len));

        // A leading empty token is skipped when more tokens follow it.
        if (calcStringOrig.length > 1 && calcStringOrig[0].isEmpty()) {
            i = 1;
        } else {
            i = 0;
        }

        while (i < len) {
            Log.d("FUCK", calcStringOrig[i]);
            switch (calcStringOrig[i]) {
                // Worked case "2+(3)": the tokens are 2, +, (, 3, ). Here before is the "+", so a
                // zero placeholder goes on depth 0 and evaluation moves to depth 1; the ")" puts 3
                // in its place, and the final fold gives 2+3 = 5.
                case "(":
                    // Token before the parenthesis, skipping a pending minus sign
                    int before = (negTrick ? i - 1 : i) - 1;
                    // After a lone "-", as in "2-(3)", a "+" is pushed along with the placeholder.
                    // The pending negTrick negates the group at ")", so the fold gives 2 + -3 =
                    // -1.
                    if (calcStringOrig[i - 1].equals("-")) {
                        curOps.push("+");
                        curVals.push(BigDecimal.ZERO);
                        scope += 1;
                        curOps = operQ_arr.get(scope);
                        curVals = valQ_arr.get(scope);
                        Log.d("STACKS1", Integer.toString((valQ_arr.size())));
                        Log.d("STACKS2", Integer.toString((operQ_arr.size())));
                    } else if (calcStringOrig[before].equals("+")) {
                        curVals.push(BigDecimal.ZERO);
                        scope += 1;
                        curOps = operQ_arr.get(scope);
                        curVals = valQ_arr.get(scope);
                        Log.d("STACKS1", Integer.toString((valQ_arr.size())));
                        Log.d("STACKS2", Integer.toString((operQ_arr.size())));
                    } else if (calcStringOrig[before].equals("(")) {
                        // For "((" the outer group's depth gets a "+" and two zeros: the second
                        // zero is the inner group's placeholder and the first pairs with the "+".
                        // The padded "0+((2))" folds to 0+2 at depth 1 and then to 2.
                        curOps.push("+");
                        curVals.push(BigDecimal.ZERO);
                        curVals.push(BigDecimal.ZERO);
                        scope += 1;
                        curOps = operQ_arr.get(scope);
                        curVals = valQ_arr.get(scope);

                    }

                    break;
                case ")":

                    // Closing a group folds its additions, takes its value as righta, steps back
                    // one depth and swaps that value in for the placeholder pushed at "(". The
                    // power, root, sign and operator steps that follow all work on the swapped
                    // value.
                    getComp(curOps, curVals);
                    BigDecimal righta = curVals.pop();
                    scope -= 1;
                    curOps = operQ_arr.get(scope);
                    curVals = valQ_arr.get(scope);
                    curVals.pop();
                    curVals.push(righta);
                    // A power right after the group consumes two more tokens: (1+2)^2 gives 3^2 =
                    // 9. A bracketed exponent is left to the "^" case.
                    if (len > i + 2 && calcStringOrig[i + 1].equals("^") && !calcStringOrig[i + 2].equals("(") && !(len > i + 3 && calcStringOrig[i + 3].equals("("))) {
                        String holder = calcStringOrig[i + 2];
                        curOps.push("^");
                        curVals.push(new BigDecimal(holder));
                        getPrecedence(curOps, curVals);
                        i += 2;
                    }
                    // For a √( group, the value just placed is replaced by the root of righta, so
                    // √(9) gives 3. The root comes before the negation, so -√(9) gives -3.
                    if (squarePtr) {
                        curVals.pop();
                        BigDecimal rooted = new BigDecimal(Math.sqrt(righta.doubleValue()));
                        curVals.push(rooted);
                        squarePtr = false;
                        Log.d("SQROOT", rooted.toString());
                    }
                    if (negTrick) {
                        curVals.push((curVals.pop()).negate());
                        negTrick = false;
                    }
                    // If the group was the right operand of ×, ÷ or ^, those operators are applied
                    // now: 2×(3+1) gives 2×4 = 8, and 2×3^(1+1) gives 2×9 = 18.
                    while (!curOps.isEmpty() && (curOps.peek().equals("\u00d7") || curOps.peek().equals("\u00f7") || curOps.peek().equals("^"))) {
                        getPrecedence(curOps, curVals);
                    }

                    break;
                // ×, ÷ and ^ look at the tokens ahead and consume their right operand here when
                // they can, moving i past it.
                case "^":
                case "\u00d7":
                case "\u00f7":
                    // Operator followed by -(: push the operator with a placeholder of one, open a
                    // group marked for negation, and skip both tokens. "2×-(3)" gives 2 × -3 = -6
                    // once the ")" applies ×.
                    if (calcStringOrig[i + 1].equals("-") && calcStringOrig[i + 2].equals("(")) {
                        curOps.push(calcStringOrig[i]);
                        curVals.push(BigDecimal.ONE);
                        scope += 1;
                        curOps = operQ_arr.get(scope);
                        curVals = valQ_arr.get(scope);
                        negTrick = true;
                        i += 2;

                    } else if (calcStringOrig[i + 1].equals("\u221a") && calcStringOrig[i + 2].equals("(")) {
                        // Operator followed by √(: the group is rooted at ")" before the operator
                        // is applied, so "2×√(9)" gives 2×3 = 6.
                        curOps.push(calcStringOrig[i]);
                        curVals.push(BigDecimal.ZERO);
                        scope += 1;
                        curOps = operQ_arr.get(scope);
                        curVals = valQ_arr.get(scope);
                        squarePtr = true;
                        i += 2;

                    } else if (calcStringOrig[i + 1].equals("-\u221a") && calcStringOrig[i + 2].equals("(")) {
                        // Operator followed by -√(: both the root and the negation apply, so
                        // "2×-√(9)" gives 2 × -3 = -6.
                        curOps.push(calcStringOrig[i]);
                        curVals.push(BigDecimal.ZERO);
                        scope += 1;
                        curOps = operQ_arr.get(scope);
                        curVals = valQ_arr.get(scope);
                        negTrick = true;
                        squarePtr = true;
                        i += 2;

                    } else if (calcStringOrig[i + 1].equals("(")) {
                        // Operator followed by a plain group: the placeholder is replaced at ")",
                        // and the operator is applied there.
                        curOps.push(calcStringOrig[i]);
                        curVals.push(BigDecimal.ONE);
                        scope += 1;
                        curOps = operQ_arr.get(scope);
                        curVals = valQ_arr.get(scope);
                        i += 1;

                    } else if (len > i + 3 && calcStringOrig[i + 2].equals("^")) {
                        // An operand that is raised to a power binds tighter: "2×3^2" pushes 3 and
                        // 2, applies ^ to get 9 and then × to get 18, skipping three tokens. A
                        // result written by equal as 1.5×10^20 is read this way.
                        Log.d("WORKS", "Yay");
                        curOps.push(calcStringOrig[i]);
                        String numer = calcStringOrig[i + 1];
                        String exp = calcStringOrig[i + 3];
                        curVals.push(new BigDecimal(numer));
                        // A bracketed exponent is left to the "^" case; its ")" applies both.
                        if (exp.equals("(") || (len > i + 4 && calcStringOrig[i + 4].equals("("))) {
                            i += 1;
                            break;
                        }
                        curVals.push(new BigDecimal(exp));
                        curOps.push("^");
                        getPrecedence(curOps, curVals);
                        getPrecedence(curOps, curVals);
                        i += 3;
                    } else {

                        // Otherwise the next token is the right operand and the operator is
                        // applied at once, which keeps × and ÷ left to right: "8÷2×2" gives 4 and
                        // then 8. A leading "-" stays on the number, so "2×-3" gives -6, and the
                        // tokens "√9", "-√9" and "10%" become 3, -3 and 0.1.
                        curOps.push(calcStringOrig[i]);

                        String holder = calcStringOrig[i + 1];
                        Log.d("NEXT", holder);
                        if (holder.contains("\u221a") && holder.contains("-")) {
                            String screen3 = holder.substring(2);
                            BigDecimal nextfloat2 = new BigDecimal(screen3);
                            BigDecimal lastfloat2 = new BigDecimal(Math.sqrt(nextfloat2.doubleValue()));
                            curVals.push(lastfloat2.negate());
                        } else if (holder.contains("\u221a")) {
                            String screen3 = holder.substring(1);
                            BigDecimal nextfloat2 = new BigDecimal(screen3);
                            BigDecimal lastfloat2 = new BigDecimal(Math.sqrt(nextfloat2.doubleValue()));
                            curVals.push(lastfloat2);
                        } else if (holder.contains("%")) {
                            String screen3 = holder.substring(0, (holder.length() - 1));
                            BigDecimal nextfloat2 = new BigDecimal(screen3);
                            BigDecimal lastfloat2 = nextfloat2.divide(BigDecimal.valueOf(100));
                            curVals.push(lastfloat2);

                        } else {
                            curVals.push(new BigDecimal(holder));
                        }
                        getPrecedence(curOps, curVals);
                        i += 1;
                    }
                    break;
                // A % right after a group divides the group's value by 100, so "(50)%" gives 0.5.
                // A % attached to a number is handled inside that number's token instead.
                case "%":
                    if (calcStringOrig[i - 1].equals(")")) {
                        BigDecimal percentage = curVals.pop();
                        percentage = percentage.divide(BigDecimal.valueOf(100));
                        curVals.push(percentage);
                    }
                    break;
                // "-√(" opens a group that is both rooted and negated at ")". In "2-√(9)", a "+"
                // and a placeholder go beside 2, the ")" swaps in 9, roots it to 3 and negates it,
                // and the fold gives 2 + -3 = -1.
                case "-\u221a":
                    if (calcStringOrig[i + 1].equals("(")) {
                        Log.d("SQUAREPAREN", "success");
                        curOps.push("+");
                        curVals.push(BigDecimal.ZERO);
                        scope += 1;
                        curOps = operQ_arr.get(scope);
                        curVals = valQ_arr.get(scope);
                        negTrick = true;
                        squarePtr = true;
                    }

                    break;

                // A √ after "(" pushes itself as an operator with a placeholder of one, opens a
                // further depth and skips the next token. A √ before "(" opens a group whose value
                // is rooted at ")": "2+√(9)" gives 2+3 = 5, and no "+" is pushed here because the
                // "+" token already pushed one.
                case "\u221a":
                    if (calcStringOrig[i - 1].equals("(")) {
                        curOps.push(calcStringOrig[i]);
                        curVals.push(BigDecimal.ONE);
                        scope += 1;
                        curOps = operQ_arr.get(scope);
                        curVals = valQ_arr.get(scope);
                        i++;
                    } else if (calcStringOrig[i + 1].equals("(")) {
                        Log.d("SQUAREPAREN", "success");
                        curVals.push(BigDecimal.ZERO);
                        scope += 1;
                        curOps = operQ_arr.get(scope);
                        curVals = valQ_arr.get(scope);
                        squarePtr = true;
                    }

                    break;

                // The "+" waits on the stack for getComp, and its right operand arrives as the
                // next value.
                case "+":

                    curOps.push(calcStringOrig[i]);

                    break;
                // A lone "-" token arises when the minus is followed by "(", because the split
                // otherwise keeps a minus attached to the number after it. The flag negates the
                // next group at its ")".
                case "-":

                    negTrick = true;
                    break;

                default:

                    // A "-√n" token after an existing value pushes a "+", so it is added as a
                    // negative root: "10-√9" gives 10 + -3 = 7.
                    if (calcStringOrig[i].contains("\u221a") && calcStringOrig[i].contains("-")) {
                        if (!curVals.isEmpty()) {
                            curOps.push("+");
                        }
                        String screen3 = calcStringOrig[i].substring(2);
                        BigDecimal nextfloat2 = new BigDecimal(screen3);
                        BigDecimal lastfloat2 = new BigDecimal(Math.sqrt(nextfloat2.doubleValue()));
                        curVals.push(lastfloat2.negate());
                    } else if (calcStringOrig[i].contains("\u221a")) {
                        String screen3 = calcStringOrig[i].substring(1);
                        BigDecimal nextfloat2 = new BigDecimal(screen3);
                        Log.d("LAST2", screen3);
                        BigDecimal lastfloat2 = new BigDecimal(Math.sqrt(nextfloat2.doubleValue()));
                        curVals.push(lastfloat2);
                    } else if (calcStringOrig[i].contains("%")) {
                        String screen3 = calcStringOrig[i].substring(0, (calcStringOrig[i].length() - 1));
                        BigDecimal nextfloat2 = new BigDecimal(screen3);
                        Log.d("LAST2", screen3);
                        BigDecimal lastfloat2 = nextfloat2.divide(BigDecimal.valueOf(100));
                        // With an operator pending, a percentage is taken of the previous value:
                        // 200+10% gives 200 + 20 = 220. The single token -10% pushes its own "+":
                        // 200-10% gives 200 + -20 = 180, and 2+3-10% gives 2 + 3 + -0.3 = 4.7.
                        // Standing alone, 10% is 0.1.
                        if (!curOps.isEmpty() && !calcStringOrig[i].contains("-")) {
                            curVals.push((curVals.peek()).multiply(lastfloat2));
                        } else if (calcStringOrig[i].contains("-") && !curVals.isEmpty()) {
                            curVals.push(curVals.peek().multiply(lastfloat2));
                            curOps.push("+");
                        } else {
                            curVals.push(lastfloat2);
                        }
                    } else if (calcStringOrig[i].contains("-")) {
                        // A negative number after an existing value is added: "5-3" arrives as 5
                        // and -3 with a pushed "+" and gives 2. A leading "-3" has nothing before
                        // it, so no operator is pushed.
                        if (!curVals.isEmpty()) {
                            curOps.push("+");
                        }
                        curVals.push(new BigDecimal(calcStringOrig[i]));
                    } else {

                        curVals.push(new BigDecimal(calcStringOrig[i]));
                        Log.d("HERE", curVals.peek().toString());
                    }
                    break;
            }
            i++;
        }

        // Only depth 0 is folded here, and its last value is the result.
        getComp(operQ, valQ);
        totalFloat = valQ.pop();
        displayVals(totalFloat, total);
        // The conversion is refreshed only while transform2 is visible; a selected currency button
        // picks currency conversion over unit conversion.
        if (transform2.getVisibility() == View.VISIBLE && currency_button.isSelected()) {
            convertCurrency();
        } else if (transform2.getVisibility() == View.VISIBLE) {
            convertUnit();
        }
    }


    /**
     * Handles calculator key presses. A key that cannot follow the last character shows an Error
     * toast and changes nothing. Otherwise the key is appended, or becomes a sign flip, a memory
     * recall or a fresh start; then sign pairs are simplified, the text is rendered in place's
     * script and parseStream re-evaluates the total.
     */
    public void press(View v) {
        Button button = (Button) v;

        button.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        String lastchar = "";

        if (inputString.length() > 0) {
            lastchar = inputString.substring(inputString.length() - 1);
        }

        // An empty expression cannot start with +, ×, ÷, ^, % or ")"; "-", "(", √, digits and "."
        // may start it.
        if (inputString.length() == 0 && (button.getText().toString()).matches("\\+|\\\u00d7|\\\u00f7|\\^|\\%|\\)")) {
            inputString = "";
            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            return;
        } else if (inputString.length() > 0 && lastchar.equals("+") && (button.getText().toString()).matches("\\+|\\\u00d7|\\\u00f7|\\^|\\%|\\)")) {
            // The rejections below depend on the last character. After +, ×, ÷, - or "(" there can
            // be no +, ×, ÷, ^, % or ")". After ^ √ is also barred, and after √ or "." both "-"
            // and √ are. After % there can be no %, ^, "(", √ or digit; after a digit no √ or "(";
            // after ")" no √, "(" or digit.
            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            return;
        } else if (inputString.length() > 0 && lastchar.equals("\u00d7") && (button.getText().toString()).matches("\\+|\\\u00d7|\\\u00f7|\\^|\\%|\\)")) {
            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            return;
        } else if (inputString.length() > 0 && lastchar.equals("\u00f7") && (button.getText().toString()).matches("\\+|\\\u00d7|\\\u00f7|\\^|\\%|\\)")) {
            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            return;
        } else if (inputString.length() > 0 && lastchar.equals("^") && (button.getText().toString()).matches("\\+|\\\u00d7|\\\u00f7|\\^|\\%|\\)|\\\u221a")) {
            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            return;
        } else if (inputString.length() > 0 && lastchar.equals("-") && (button.getText().toString()).matches("\\+|\\\u00d7|\\\u00f7|\\^|\\%|\\)")) {
            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            return;
        } else if (inputString.length() > 0 && lastchar.equals("\u221a") && (button.getText().toString()).matches("\\+|\\\u00d7|\\\u00f7|\\^|\\%|\\-|\\)|\\\u221a")) {
            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            return;
        } else if (inputString.length() > 0 && lastchar.equals(".") && (button.getText().toString()).matches("\\+|\\\u00d7|\\\u00f7|\\^|\\%|\\-|\\)|\\\u221a")) {
            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            return;
        } else if (inputString.length() > 0 && lastchar.equals("%") && (button.getText().toString()).matches("\\%|\\^|\\(|\\\u221a|[0-9]")) {
            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            return;
        } else if (inputString.length() > 0 && lastchar.matches("[0-9]") && (button.getText().toString()).matches("\\\u221a|\\(")) {
            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            return;
        } else if (inputString.length() > 0 && lastchar.matches("\\)") && (button.getText().toString()).matches("\\\u221a|\\(|[0-9]")) {
            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            return;
        } else if (inputString.length() > 0 && lastchar.matches("\\(") && (button.getText().toString()).matches("\\+|\\\u00d7|\\\u00f7|\\^|\\%|\\)")) {
            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            return;

        } else if (inputString.length() == 0 && (button.getText().toString()).equals("+/-")) {
            // +/- on an empty input starts a negative number.
            inputString = "-";
        } else if (inputString.length() == 0 && (button.getText().equals("."))) {
            // A decimal point with no digit before it gets a leading zero: "." gives "0.", and
            // "2+" followed by "." gives "2+0.".
            inputString = "0.";
        } else if (inputString.length() > 0 && (button.getText().equals("."))) {
            if (lastchar.equals("+") || lastchar.equals("\u00d7") || lastchar.equals("\u00f7") || lastchar.equals("^") || lastchar.equals("\u221a") || lastchar.equals("(") || lastchar.equals("-")) {
                inputString = inputString.concat("0.");
            } else {
                inputString = inputString.concat(button.getText().toString());
            }
        } else if (inputString.length() > 0 && (button.getText().equals("("))) {
            // "(" is accepted only after an operator, √, "(" or "-". Anywhere else, for example
            // after "2.", it is dropped without a toast.
            if (lastchar.equals("+") || lastchar.equals("\u00d7") || lastchar.equals("\u00f7") || lastchar.equals("^") || lastchar.equals("-") || lastchar.equals("\u221a") || lastchar.equals("(")) {
                inputString = inputString.concat(button.getText().toString());
            } else {
                return;
            }

        } else if (!(button.getText().equals(")") && !inputString.contains("("))) {
            // This point is reached for any key except a ")" typed when the expression holds no
            // "("; parseStream checks the actual balance later.
            if ((button.getText()).equals("+/-")) {
                negateLast();
            } else if (button.getText().equals("NM")) {


                // Memory recall inserts memoryFloat. It is appended after +, ×, ÷ or -, replaces
                // the whole expression otherwise, and is ignored when memory is zero.
                Log.d("MEMFTEXT", memory.getText().toString());
                if (memoryFloat.compareTo(BigDecimal.ZERO) == 0) {
                    return;
                } else if (inputString.length() > 0 && lastchar.matches("\\+|\\\u00d7|\\\u00f7|\\-")) {
                    Log.d("MEMFLOAT1", memoryFloat.toString());


                    String memFT = memory.getText().toString();
                    Log.d("MEMFTEXT2", memFT);
                    String[] parts = memFT.split("\\.");
                    // When the memory view shows exactly two decimals and no exponent, as in
                    // currency mode, the inserted text uses two decimal places too. The
                    // contains(".") test runs first, so parts[1] is read only when a decimal point
                    // exists.
                    if (memory.getText().toString().contains(".") && parts[1].length() == 2 && !parts[1].contains("e")) {
                        BigDecimal clean = memoryFloat.setScale(2, RoundingMode.HALF_UP);
                        inputString = inputString.concat(clean.toString());
                    } else {
                        int mempoint2 = 11;

                        // Rescales to 11 significant digits; the new scale is scale + 11 −
                        // precision. 1234.5678 (scale 4, precision 8) gets scale 7 and strips back
                        // to 1234.5678, and 1/3 at scale 14 becomes 0.33333333333.
                        int memscale2 = (memoryFloat.scale() + mempoint2) - memoryFloat.precision();
                        BigDecimal memset2 = memoryFloat.setScale(memscale2, BigDecimal.ROUND_HALF_UP);
                        // Plain text is used for multiples of ten below 10,000,000, which
                        // stripTrailingZeros would otherwise print in exponent form: 1000 gives
                        // "1000", while 20000000 prints as "2E+7". Other values keep toString,
                        // which uses an exponent only for very large or very small magnitudes.
                        if (memset2.divide(BigDecimal.TEN).stripTrailingZeros().scale() <= 0 && memset2.abs().compareTo(BigDecimal.valueOf(10000000)) < 0) {
                            inputString = inputString.concat(memset2.stripTrailingZeros().toPlainString());
                        } else {
                            inputString = inputString.concat(memset2.stripTrailingZeros().toString());
                        }
                        // The exponent becomes input the parser can read: "2E+7" turns into
                        // "2×10^+7", and the "^+" is reduced to "^" further down in this method.
                        inputString = inputString.replace("E", "\u00d710^");
                        inputString = inputString.replace("E-", "\u00d710^-");
                    }

                    extra(extra);
                    lock(butt);
                } else {

                    String memFT = memory.getText().toString();
                    Log.d("MEMFTEXT2", memFT);
                    String[] parts = memFT.split("\\.");
                    if (memory.getText().toString().contains(".") && parts[1].length() == 2 && !parts[1].contains("e")) {
                        BigDecimal clean = memoryFloat.setScale(2, RoundingMode.HALF_UP);
                        inputString = clean.toString();
                    } else {
                        int mempoint2 = 11;

                        int memscale2 = (memoryFloat.scale() + mempoint2) - memoryFloat.precision();
                        BigDecimal memset2 = memoryFloat.setScale(memscale2, BigDecimal.ROUND_HALF_UP);
                        if (memset2.divide(BigDecimal.TEN).stripTrailingZeros().scale() <= 0 && memset2.abs().compareTo(BigDecimal.valueOf(10000000)) < 0) {
                            inputString = (memset2).stripTrailingZeros().toPlainString();
                        } else {
                            inputString = (memset2).stripTrailingZeros().toString();
                        }
                        inputString = inputString.replace("E", "\u00d710^");
                        inputString = inputString.replace("E-", "\u00d710^-");
                    }
                    extra(extra);
                    lock(butt);
                }


            } else if (equaltoggle && !inputString.startsWith("0.") && (button.getText().toString()).matches("[0-9]")) {
                // After equaltoggle has been set, a digit starts a new expression instead of
                // extending the shown result; input that begins with "0." keeps appending.
                equaltoggle = false;
                inputString = button.getText().toString();

            } else {
                inputString = inputString.concat(button.getText().toString());
                Log.d("INPUT", inputString);
            }
        } else {
            return;
        }

        // Any accepted key closes the extra panel if it is open.
        if (toggle) {
            extra(extra);
        }

        // Sign pairs are simplified in this order, so "5×-" followed by "-" becomes "5×--", then
        // "5×+" and then "5×".
        inputString = inputString.replace("+-", "-");
        inputString = inputString.replace("--", "+");
        inputString = inputString.replace("\u00d7+", "\u00d7");
        inputString = inputString.replace("\u00f7+", "\u00f7");
        inputString = inputString.replace("^+", "^");


        // Scripts 1 and 2 use the reversed Arabic-Indic form, script 0 the plain text and any
        // other value Arabic-Indic digits without reversal; every path then re-evaluates.
        if (place.getScript() == 1 || place.getScript() == 2) {
            String arText2 = switchNko(inputString);
            place.setText(arText2);
            parseStream();
        } else if (place.getScript() == 0) {
            place.setText(inputString);
            parseStream();
        } else {
            String arText = switchArabic(inputString);
            place.setText(arText);
            parseStream();
        }

        Log.d("SCRIPT", String.valueOf(place.getScript()));
        sv.fullScroll(ScrollView.FOCUS_DOWN);


    }

    /**
     * Commits the current total as the new expression text. An incomplete expression only shows a
     * toast and closes the conversion panel. Otherwise totalFloat goes into inputString with two
     * decimals rounded half even in currency mode (2.345 gives 2.34, 2.355 gives 2.36), as "0"
     * when zero, and at 11 significant digits in all other cases. parseStream is not run, so
     * totalFloat stays the value just evaluated.
     */
    public void equal(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (!completeexpression) {
            Toast error_message = Toast.makeText(getApplicationContext(), "Incomplete Equation", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
            lock(butt);
            return;
        }
        if (transform2.getVisibility() == View.VISIBLE && currency_button.isSelected() && totalFloat.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal aprox = totalFloat.setScale(2, RoundingMode.HALF_EVEN);
            inputString = aprox.toString();
        } else if (totalFloat.compareTo(BigDecimal.ZERO) == 0) {
            inputString = BigDecimal.ZERO.toString();

        } else {
            int point2 = 11;
            int scale2 = (totalFloat.scale() + point2) - totalFloat.precision();
            BigDecimal set2 = totalFloat.setScale(scale2, BigDecimal.ROUND_HALF_UP);
            // Multiples of ten below 10^11 print plainly instead of in exponent form: 5000 gives
            // "5000" rather than "5E+3".
            if (set2.divide(BigDecimal.TEN).stripTrailingZeros().scale() <= 0 && set2.compareTo(BigDecimal.valueOf(100000000000L)) < 0) {
                inputString = (set2).stripTrailingZeros().toPlainString();
            } else {
                inputString = (set2).stripTrailingZeros().toString();
            }
        }
        // The exponent becomes "×10^" in the input text, the form the parser reads.
        inputString = inputString.replace("E", "\u00d710^");
        inputString = inputString.replace("E-", "\u00d710^-");

        if (place.getScript() == 1 || place.getScript() == 2) {
            String arText2 = switchNko(inputString);
            place.setText(arText2);
        } else if (place.getScript() == 0) {
            place.setText(inputString);
        } else {
            String arText = switchArabic(inputString);
            place.setText(arText);
        }
        // The next digit key then starts a new expression.
        equaltoggle = true;
        Log.d("EQUAL", Boolean.toString(equaltoggle));

        if (transform2.getVisibility() == View.VISIBLE && currency_button.isSelected()) {
            convertCurrency();
        } else if (transform2.getVisibility() == View.VISIBLE) {
            convertUnit();
        }
    }

    /**
     * Copies a result into the expression. Tag "1" takes totalFloat at 11 significant digits and
     * tag "2" takes transformFloat, which in currency mode is rounded to two places with trailing
     * zeros stripped. Nothing happens when totalFloat is zero, whichever tag is pressed. The copy
     * closes the conversion panel, sets equaltoggle and is parsed again.
     */
    public void answer(View v) {

        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (totalFloat.compareTo(BigDecimal.ZERO) == 0) {
            return;
        } else if (v.getTag().equals("1")) {
            int point2 = 11;
            int scale2 = (totalFloat.scale() + point2) - totalFloat.precision();
            BigDecimal set2 = totalFloat.setScale(scale2, BigDecimal.ROUND_HALF_UP);
            if (set2.divide(BigDecimal.TEN).stripTrailingZeros().scale() <= 0 && set2.compareTo(BigDecimal.valueOf(100000000000L)) < 0) {
                inputString = set2.stripTrailingZeros().toPlainString();
            } else {
                inputString = set2.stripTrailingZeros().toString();
            }
            lock(butt);
        } else if (v.getTag().equals("2") && currency_button.isSelected()) {
            // Rounding to two places and then stripping zeros turns 12.50 into "12.5" and 7.00
            // into "7".
            inputString = transformFloat.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            lock(butt);
        } else if (v.getTag().equals("2")) {
            int point2 = 11;
            int scale2 = (transformFloat.scale() + point2) - transformFloat.precision();
            BigDecimal set2 = transformFloat.setScale(scale2, BigDecimal.ROUND_HALF_UP);
            if (set2.divide(BigDecimal.TEN).stripTrailingZeros().scale() <= 0 && set2.compareTo(BigDecimal.valueOf(100000000000L)) < 0) {
                inputString = set2.stripTrailingZeros().toPlainString();
            } else {
                inputString = set2.stripTrailingZeros().toString();
            }
            lock(butt);

        } else {
            return;
        }

        equaltoggle = true;

        inputString = inputString.replace("E", "\u00d710^");
        inputString = inputString.replace("E-", "\u00d710^-");

        if (place.getScript() == 1 || place.getScript() == 2) {
            String arText2 = switchNko(inputString);
            place.setText(arText2);
            parseStream();
        } else if (place.getScript() == 0) {
            place.setText(inputString);
            parseStream();
        } else {
            String arText = switchArabic(inputString);
            place.setText(arText);
            parseStream();
        }


    }

    /**
     * Formats a value for a result view. Zero shows as "0"; with the conversion panel open the
     * value is rounded to two places in currency mode and kept at 7 significant digits in unit
     * mode, and otherwise at 11. Values of magnitude at least 1 without an exponent get US
     * grouping, so 1234.5 in currency mode shows "1,234.50" while 0.5 shows "0.50". Both result
     * views are then coloured by completeexpression.
     */
    public void displayVals(BigDecimal passed, Conversion value) {
        // Locale.US fixes "." as the decimal mark and "," for grouping. The formatter keeps at
        // most 10 fraction digits unless the currency branch narrows it to exactly 2.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
        formatter.setParseBigDecimal(true);
        formatter.setMaximumFractionDigits(10);
        symbols.setGroupingSeparator(',');
        formatter.setDecimalFormatSymbols(symbols);
        String set;

        if (passed.compareTo(BigDecimal.ZERO) == 0) {
            set = "0";
        } else if (transform2.getVisibility() == View.VISIBLE && currency_button.isSelected()) {
            // Values between -1 and 1 skip the formatter and keep BigDecimal's own text, so 0.5
            // stays "0.50".
            BigDecimal total = passed.setScale(2, RoundingMode.HALF_UP);
            BigDecimal count = total.abs();
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
            set = total.toString();
            if (!set.contains("E") && count.compareTo(BigDecimal.ONE) >= 0) {
                set = formatter.format(total);
            }
        } else if (transform2.getVisibility() == View.VISIBLE) {
            int point2 = 7;
            // Unit mode example: 1234567.891 (scale 3, precision 10) is rescaled to 0 decimals,
            // giving 1234568, and is printed as "1,234,568".
            int scale2 = (passed.scale() + point2) - passed.precision();
            BigDecimal set2 = passed.setScale(scale2, BigDecimal.ROUND_HALF_UP);
            BigDecimal count = set2.abs();
            // Multiples of ten below 10^7 go through toPlainString, so they do not print as
            // exponents after stripping: 500 shows as "500" rather than "5E+2".
            if (set2.divide(BigDecimal.TEN).stripTrailingZeros().scale() <= 0 && set2.abs().compareTo(BigDecimal.valueOf(10000000)) < 0) {
                set = (set2).stripTrailingZeros().toPlainString();
                if (!set.contains("E") && count.compareTo(BigDecimal.ONE) >= 0) {
                    set = formatter.format(set2);
                }
            } else {
                set = (set2).stripTrailingZeros().toString();
                if (!set.contains("E") && count.compareTo(BigDecimal.ONE) >= 0) {
                    Log.d("KNOW", "please");
                    set = formatter.format(set2);
                }

            }
        } else {
            // General mode keeps 11 significant digits by the same rescaling, so 1/3 computed at
            // scale 14 shows as 0.33333333333.
            int point = 11;
            int scale = (passed.scale() + point) - passed.precision();
            BigDecimal set2 = passed.setScale(scale, BigDecimal.ROUND_HALF_UP);
            if (set2.divide(BigDecimal.TEN).stripTrailingZeros().scale() <= 0 && set2.abs().compareTo(BigDecimal.valueOf(100000000000L)) < 0) {
                set = (set2).stripTrailingZeros().toPlainString();
                Log.d("TRIP", "trip");
                if (!set.contains("E") && set2.abs().compareTo(BigDecimal.ONE) >= 0) {
                    set = formatter.format(set2);
                }
            } else {
                set = (set2).stripTrailingZeros().toString();
                if (!set.contains("E") && set2.abs().compareTo(BigDecimal.ONE) >= 0) {
                    set = formatter.format(set2);

                }
            }
            Log.d("SCALE", Integer.toString(passed.scale()));
            Log.d("PRECISION", Integer.toString(passed.precision()));
            Log.d("CALCSCALE", Integer.toString(passed.scale() + 10 - passed.precision()));
            Log.d("TRUNCDSCALE", Integer.toString((set2.scale())));
        }
        Log.d("DISPLAY", set);
        // The exponent text follows the script: with scripts 1 and 2, and with any script other
        // than 0, "E" becomes the Arabic letter alef after the digits are converted, while script
        // 0 shows a lowercase "e".
        if (value.getScript() == 1 || value.getScript() == 2) {
            set = switchNko(set);
            set = set.replace("E", "\u0627");
            value.setText(set);

        } else if (value.getScript() == 0) {
            set = set.replace("E", "e");
            value.setText(set);
        } else {
            set = switchArabic(set);
            set = set.replace("E", "\u0627");
            value.setText(set);

        }
        Log.d("TOTALFLOAT", totalFloat.toString());
        // Both result views are recoloured on every call, whichever view was passed in.
        if (completeexpression) {
            total.setTextColor(getResources().getColor(R.color.text));
            transform.setTextColor(getResources().getColor(R.color.text));

        } else {
            total.setTextColor(getResources().getColor(R.color.text_light));
            transform.setTextColor(getResources().getColor(R.color.text_light));

        }
        value.invalidate();
    }

    /**
     * Converts ASCII digits to Arabic-Indic digits (U+0660 to U+0669) and "." to the Arabic
     * decimal separator. It then splits around operators, parentheses, %, √ and E and reverses the
     * characters of each piece while keeping the pieces in order, so "12+3.5" comes out as the
     * Arabic-Indic digits of "21+5.3". The length does not change.
     */
    public String switchNko(String input) {
        StringBuilder nko_string = new StringBuilder();
        input = input.replace("1", "\u0661");
        input = input.replace("2", "\u0662");
        input = input.replace("3", "\u0663");
        input = input.replace("4", "\u0664");
        input = input.replace("5", "\u0665");
        input = input.replace("6", "\u0666");
        input = input.replace("7", "\u0667");
        input = input.replace("8", "\u0668");
        input = input.replace("9", "\u0669");
        input = input.replace("0", "\u0660");
        input = input.replace(".", "\u066b");
        String[] segmentsNKO = input.split("((?<=\\()|(?=\\()|(?<=\\+)|(?=\\+)|(?<=\u00d7)|(?=\u00d7)|(?<=\u00f7)|(?=\u00f7)|(?<=\\^)|(?=\\^)|(?<=\\))|(?=\\))|(?<=\\-)|(?=\\-)|(?<=\\%)|(?=\\%)|(?<=\\\u221a)|(?=\\\u221a)|(?<=E)|(?=E))");
        for (int i = 0; i < segmentsNKO.length; i++) {
            Log.d("SEGMENT", segmentsNKO[i]);
            StringBuilder elementsNKO = new StringBuilder(segmentsNKO[i]);
            nko_string.append(elementsNKO.reverse().toString());
        }
        return nko_string.toString();
    }

    /**
     * Uses the same digit and decimal-mark substitution as switchNko, without any reversal.
     */
    public String switchArabic(String input) {
        input = input.replace("1", "\u0661");
        input = input.replace("2", "\u0662");
        input = input.replace("3", "\u0663");
        input = input.replace("4", "\u0664");
        input = input.replace("5", "\u0665");
        input = input.replace("6", "\u0666");
        input = input.replace("7", "\u0667");
        input = input.replace("8", "\u0668");
        input = input.replace("9", "\u0669");
        input = input.replace("0", "\u0660");
        input = input.replace(".", "\u066b");
        return input;

    }

    /**
     * Flips the sign of the last number, or turns a trailing operator into a signed one: "2×"
     * becomes "2×-", a trailing "+" and a trailing "-" swap, and a final "(", ")" or √ leaves the
     * input alone.
     */
    private void negateLast() {
        String holder = inputString;
        int last = inputString.length() - 1;
        String current = inputString.substring(last);
        if (current.equals("\u00d7") || current.equals("\u00f7") || current.equals("^")) {
            inputString = inputString.concat("-");
        } else if (current.equals("(") || current.equals(")") || current.equals("\u221a")) {
            return;
        } else if (current.equals("+")) {
            // The last character is cut by place's length, which matches inputString's; "5+"
            // becomes "5-".
            inputString = inputString.substring(0, place.length() - 1).concat("-");
        } else if (current.equals("-")) {
            inputString = inputString.substring(0, place.length() - 1).concat("+");
        } else {
            String lastNum = "";
            String beforeLast;
            // Uses the same tokenizer as parseStream. beforeLast is the token before the last
            // number and is empty when the input is a single number.
            String[] arr = holder.split("((?<=\\()|(?=\\()|(?<=\\+)|(?=\\+)|(?<=\u00d7)|(?=\u00d7)|(?<=\u00f7)|(?=\u00f7)|(?<=\\^)|(?=\\^)|(?<=\\))|(?=\\))|(?<=\\d%)|(?=\\d\u221a)|(?=\\-))");
            if (arr.length >= 2) {
                beforeLast = arr[arr.length - 2];
            } else {
                beforeLast = "";
            }

            lastNum = arr[arr.length - 1];

            Log.d("LASTNUM", lastNum);
            // A "+" before the last number becomes a minus on it: "5+3" becomes "5-3".
            if (beforeLast.equals("+")) {
                inputString = inputString.substring(0, (inputString.length() - (lastNum.length() + beforeLast.length()))).concat("-").concat(lastNum);
            } else if ((!beforeLast.isEmpty()) && !beforeLast.matches("\\+|\\\u00d7|\\\u00f7|\\-|\\(") && lastNum.startsWith("-")) {
                // A negative number that follows a value is made positive with a "+": "5-3" splits
                // into 5 and -3 and becomes "5+3".
                String first = inputString.substring(0, inputString.length() - lastNum.length());
                String second = lastNum.substring(1, lastNum.length());
                inputString = (first).concat("+").concat(second);
            } else if (beforeLast.matches("\\\u00d7|\\\u00f7|\\^|\\(") && lastNum.startsWith("-")) {
                // After ×, ÷, ^ or "(", the sign toggles in place: "2×-3" becomes "2×3" here, and
                // in the next branch "2×3" becomes "2×-3".
                inputString = inputString.substring(0, (inputString.length() - lastNum.length())).concat(lastNum.substring(1, lastNum.length()));

            } else if (beforeLast.matches("\\\u00d7|\\\u00f7|\\^|\\(")) {
                inputString = inputString.substring(0, (inputString.length() - lastNum.length())).concat("-").concat(lastNum);


            } else if (beforeLast.equals("")) {
                // A lone number toggles its own sign: "7" becomes "-7", and "-7" becomes "7".
                if (lastNum.contains("-")) {
                    lastNum = lastNum.substring(1, lastNum.length());
                } else {
                    lastNum = "-" + lastNum;
                }
                inputString = lastNum;

            } else {
                // Any other shape clears the expression. "(2)%" splits with "%" last and ")"
                // before it, and ends up here.
                inputString = "";
            }


        }

    }

    /**
     * Prepares inputString for evaluation without changing it. It trims trailing operators, pads a
     * leading group so that getCalc sees an operand before it, splits the text into tokens,
     * records completeness and calls getCalc. Any exception during evaluation, such as dividing by
     * zero, shows an Error toast.
     */
    private void parseStream() {
        String stream2 = inputString;
        // Strip trailing operators so the remaining expression can be evaluated
        for (int i = (stream2.length() - 1); i > 0; i--) {
            String score;
            if ((stream2).length() > 1) {
                score = stream2.substring((stream2.length() - 1));
            } else {
                score = "";
            }
            Log.d("FINALCHAR", score);

            // Each trailing ^, √, "(", +, -, × or ÷ is cut, so "2×-(" becomes "2". The first
            // character is never cut, because a one-character string gives an empty score. Any cut
            // also closes the conversion panel and clears equaltoggle.
            if (score.matches("\\^|\u221a|\\(|\\+|\\-|\u00d7|\u00f7")) {

                stream2 = stream2.substring(0, (stream2.length() - 1));
                lock(butt);
                equaltoggle = false;

            }
        }
        boolean startParen = false;
        String paddedString = inputString;
        // A lone "-" or √ evaluates as 0.
        if (stream2.equals("-") || stream2.equals("\u221a")) {
            stream2 = "0";
        } else if (stream2.startsWith("(") || stream2.startsWith("\u221a(")) {
            // A "(" or "√(" at the start gets "0+" in front so that the "(" case finds a "+"
            // before it: "(2)" is evaluated as "0+(2)". "-(" and "-√(" get a "0" in front so that
            // the minus follows a value.
            paddedString = 0 + "+" + stream2;
            startParen = true;
        } else if (stream2.startsWith("-(") || stream2.startsWith("-\u221a(")) {
            paddedString = 0 + stream2;
            startParen = true;
        }
        String calcString = stream2;
        Log.d("CALCSTRING", calcString);
        String[] calcStringOrig;
        if (startParen) {
            // Splits happen before and after (, +, ×, ÷, ^ and ), after a digit followed by %,
            // before a digit followed by √ and before each "-". A minus therefore stays on the
            // number after it: "2×(3-1)%" gives 2, ×, (, 3, -1, ), %.
            calcStringOrig = paddedString.split("((?<=\\()|(?=\\()|(?<=\\+)|(?=\\+)|(?<=\u00d7)|(?=\u00d7)|(?<=\u00f7)|(?=\u00f7)|(?<=\\^)|(?=\\^)|(?<=\\))|(?=\\))|(?<=\\d%)|(?=\\d\u221a)|(?=\\-))");
        } else {
            calcStringOrig = calcString.split("((?<=\\()|(?=\\()|(?<=\\+)|(?=\\+)|(?<=\u00d7)|(?=\u00d7)|(?<=\u00f7)|(?=\u00f7)|(?<=\\^)|(?=\\^)|(?<=\\))|(?=\\))|(?<=\\d%)|(?=\\d\u221a)|(?=\\-))");
        }
        // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
        // is the count: "((2)" has 2 opening and 1 closing.
        int OpenParen = calcString.split("\\(", -1).length - 1;
        int ClosedParen = calcString.split("\\)", -1).length - 1;
        // The expression counts as complete only when nothing was trimmed and the counts match;
        // "2+" is evaluated as 2 with the results greyed.
        if (inputString.length() == calcString.length() && OpenParen == ClosedParen) {
            completeexpression = true;

        } else {
            completeexpression = false;
        }

        try {
            Log.d("GONECALC", "gone calcing");
            getCalc(calcStringOrig);
        } catch (Throwable e) {

            Toast error_message = Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT);
            error_message.setGravity(Gravity.TOP, 0, 50);
            error_message.show();
        }


    }

    /**
     * Slides the extra panel out whatever toggle says, and records it as closed.
     */
    public void retract(View v) {
        View view = v.getRootView().findViewById(R.id.extra);
        view.animate().x(-view.getWidth());
        toggle = false;

    }

    /**
     * Removes the last character, using place's length, which equals inputString's because the
     * script conversions keep lengths. With one character or none left, the expression and the
     * total reset to empty and zero. Either way, an open conversion panel is refreshed.
     */
    public void delete(View v) {

        if (place.length() > 1) {
            inputString = inputString.substring(0, place.length() - 1);
            Log.d("STRING", inputString);
            Log.d("LENGTH", String.valueOf(inputString.length()));
            if (place.getScript() == 1 || place.getScript() == 2) {
                String arText2 = switchNko(inputString);
                place.setText(arText2);
                parseStream();
            } else if (place.getScript() == 0) {
                place.setText(inputString);
                parseStream();
            } else {
                String arText = switchArabic(inputString);
                place.setText(arText);
                parseStream();
            }

        } else if (place.length() <= 1) {
            inputString = "";
            place.setText("");
            totalFloat = BigDecimal.ZERO;
            displayVals(totalFloat, total);
        }

        if (currency_button.isSelected() && transform2.getVisibility() == View.VISIBLE) {
            convertCurrency();
        } else if (transform2.getVisibility() == View.VISIBLE) {
            convertUnit();
        }

        sv.fullScroll(ScrollView.FOCUS_DOWN);

    }

    /**
     * Result menu for a result view. The equal row copies the anchor's value into the expression
     * through answer, which chooses by the anchor's tag. The memory rows add or subtract
     * transformFloat for the transform2 anchor, totalFloat for total2 and zero for any other view.
     */
    public void displayResultOptions(View anchorView) {
        final PopupWindow popup = new PopupWindow(this);
        View layout = getLayoutInflater().inflate(R.layout.results_dialog, null);
        popup.setContentView(layout);
        popup.setElevation(5.0f);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is half the scroll view's width and hangs below the anchor, aligned to its end
        // edge.
        popup.setWidth(sv.getWidth() / 2);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup));
        popup.setClippingEnabled(true);
        popup.showAsDropDown(anchorView, 0, 0, Gravity.END);

        mask.setVisibility(View.VISIBLE);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mask.setVisibility(View.GONE);
            }
        });


        final LinearLayout equal = layout.findViewById(R.id.resultEqual);
        final LinearLayout memPlus = layout.findViewById(R.id.resultMemPlus);
        final LinearLayout memMinus = layout.findViewById(R.id.resultMemMinus);
        // Memory is read once, when the popup opens, and the rows add to or subtract from that
        // snapshot: with memory 5 and total 3, the plus row gives 8.
        final BigDecimal sum = memoryFloat;
        equal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // answer receives the anchor view, so the anchor's tag decides which value is
                // copied.
                answer(anchorView);
                popup.dismiss();
                mask.setVisibility(View.GONE);
            }

        });

        memPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BigDecimal holder = BigDecimal.ZERO;
                if (anchorView.getId() == R.id.transform2) {
                    holder = transformFloat;
                } else if (anchorView.getId() == R.id.total2) {
                    holder = totalFloat;
                }
                memoryFloat = sum.add(holder);
                displayVals(memoryFloat, memory);
                popup.dismiss();
                mask.setVisibility(View.GONE);
            }

        });

        memMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BigDecimal holder = BigDecimal.ZERO;
                if (anchorView.getId() == R.id.transform2) {
                    holder = transformFloat;
                } else if (anchorView.getId() == R.id.total2) {
                    holder = totalFloat;
                }
                memoryFloat = sum.subtract(holder);
                displayVals(memoryFloat, memory);
                popup.dismiss();
                mask.setVisibility(View.GONE);
            }

        });

    }


    /**
     * Pager adapter with a single page; every position yields the CalcFrag built for "Adlam".
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            if (position == 0) {
                return CalcFrag.newInstance("Adlam");
            } else {
                return CalcFrag.newInstance("Adlam");
            }

        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager rebuild its fragments whenever the adapter reports
            // a data change.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 1;
        }


    }
}
