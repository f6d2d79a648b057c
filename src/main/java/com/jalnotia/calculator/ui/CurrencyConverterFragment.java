/*
 * Converts an amount between two currencies using a table of USD-based quotes. Keypad presses
 * rewrite the amount field, and a text watcher then reformats what was typed and calls
 * convertAmount, which divides by the source quote and multiplies by the target quote. Rates come
 * from a JSON string saved in the "calc_pref" preferences. When none is saved, or the update panel
 * is tapped, an AsyncTask fetches them, saves them with a timestamp and reloads them.
 * onActivityCreated restores the saved currency pair and needs the views found in onCreateView, so
 * it must run after it; picks from the list dialog come back through onCurrencyPicked with code 13
 * for the source and 14 for the target.
 */
package com.jalnotia.calculator.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.api.client.ApiClient;
import com.jalnotia.calculator.api.model.RatesResponse;
import com.jalnotia.calculator.ui.dialogs.CurrencyListDialog;
import com.jalnotia.calculator.ui.dialogs.InfoDialog;
import util.NumberFormatter;
import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

public class CurrencyConverterFragment extends Fragment implements CurrencyListDialog.CurrencyPickListener {

    /**
     * Formats the converted result; onCreateView caps it at 2 fraction digits, with the default
     * locale's grouping and separator.
     */
    private final NumberFormat amountFormat = NumberFormat.getInstance();
    /**
     * Reformats the typed amount after each edit; onCreateView caps it at 6 fraction digits.
     */
    private final NumberFormat inputFormat = NumberFormat.getInstance();
    private String fromCurrency, toCurrency;
    private EditText amountInput;
    private TextView fromLabel, resultView, toLabel, dateLabel;
    private ProgressBar progressBar;
    /**
     * Whole parsed rates response; only its "quotes" and "timestamp" entries are read.
     */
    private LinkedTreeMap<String, Object> ratesData = new LinkedTreeMap<>();
    /**
     * Quotes keyed as "usd" plus a lowercase currency code, such as "usdeur", with numeric strings
     * as values; empty until rates are loaded.
     */
    private LinkedTreeMap<String, String> rates = new LinkedTreeMap<>();
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Most recently started fetch; onDestroyView uses it to dismiss that fetch's dialog.
     */
    private FetchRatesTask fetchTask;

    public static CurrencyConverterFragment newInstance() {
        return new CurrencyConverterFragment();
    }

    /**
     * Wires the ten digit buttons, the dot and delete to one listener; the dot button's label is
     * the same locale separator that keypadListener appends.
     */
    private void bindKeypadListeners(View.OnClickListener listener, View v) {
        v.findViewById(R.id.btn0).setOnClickListener(listener);
        v.findViewById(R.id.btn1).setOnClickListener(listener);
        v.findViewById(R.id.btn2).setOnClickListener(listener);
        v.findViewById(R.id.btn3).setOnClickListener(listener);
        v.findViewById(R.id.btn4).setOnClickListener(listener);
        v.findViewById(R.id.btn5).setOnClickListener(listener);
        v.findViewById(R.id.btn6).setOnClickListener(listener);
        v.findViewById(R.id.btn7).setOnClickListener(listener);
        v.findViewById(R.id.btn8).setOnClickListener(listener);
        v.findViewById(R.id.btn9).setOnClickListener(listener);
        Button dotBtn = (Button) v.findViewById(R.id.btnDot);
        dotBtn.setOnClickListener(listener);
        dotBtn.setText(String.valueOf(NumberFormatter.getDecimalSeparator()));
        v.findViewById(R.id.btnDel).setOnClickListener(listener);
    }

    /**
     * Each press replaces the whole field with setText, which fires the text watcher from
     * initCurrencyViews; that watcher does the reformatting and conversion.
     */
    private final View.OnClickListener keypadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String oldText = amountInput.getText().toString();
            String newText = oldText;
            // A lone "0" is replaced by the first typed digit
            if (oldText.length() == 1 && oldText.charAt(0) == '0') {
                newText = "";
            }
            switch (v.getId()) {
                case R.id.btn0:
                    amountInput.setText(newText + "0");
                    break;
                case R.id.btn1:
                    amountInput.setText(newText + "1");
                    break;
                case R.id.btn2:
                    amountInput.setText(newText + "2");
                    break;
                case R.id.btn3:
                    amountInput.setText(newText + "3");
                    break;
                case R.id.btn4:
                    amountInput.setText(newText + "4");
                    break;
                case R.id.btn5:
                    amountInput.setText(newText + "5");
                    break;
                case R.id.btn6:
                    amountInput.setText(newText + "6");
                    break;
                case R.id.btn7:
                    amountInput.setText(newText + "7");
                    break;
                case R.id.btn8:
                    amountInput.setText(newText + "8");
                    break;
                case R.id.btn9:
                    amountInput.setText(newText + "9");
                    break;
                case R.id.btnDel:
                    // Delete rules: empty text (also the case for a lone "0", emptied above) and
                    // any single non-zero digit such as "7" both give "0"; anything longer loses
                    // its last character, so "12.5" becomes "12.".
                    if (newText.length() == 0) {
                        amountInput.setText("0");
                    } else if (newText.length() == 1 && !newText.equals("0")) {
                        amountInput.setText("0");
                    } else {
                        newText = newText.substring(0, newText.length() - 1);
                        amountInput.setText(newText);
                    }
                    break;
                case R.id.btnDot:
                    amountInput.setText(newText + String.valueOf(NumberFormatter.getDecimalSeparator()));
                    break;
            }
        }
    };

    /**
     * Parses the JSON into a generic map, then takes the string form of its "quotes" entry and
     * parses that again with a TypeToken into the string-to-string quotes map.
     */
    private void loadRatesJson(String json) {
        Gson gson = new Gson();
        ratesData = gson.fromJson(json, LinkedTreeMap.class);
        Type type = new TypeToken<LinkedTreeMap<String, String>>() {
        }.getType();
        rates = gson.fromJson(ratesData.get("quotes").toString(), type);
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
            // A stored time of 0 means rates were never fetched, so the date label is left blank.
            long lastUpdate = prefs.getLong("currency_updated", 0);
            if (lastUpdate == 0) {
                dateLabel.setText("");
            } else {
                SimpleDateFormat format = new SimpleDateFormat("dd-MMM hh:mma", Locale.getDefault());
                dateLabel.setText(getString(R.string.last_updated) + " " + format.format(new Date(lastUpdate)));
            }
        } catch (Exception e) {
            // Any failure here, such as the fragment having no activity, blanks the label rather
            // than showing a stale date.
            e.printStackTrace();
            dateLabel.setText("");
        }
    }

    /**
     * Worked example with usdeur=0.9 and usdgbp=0.8, converting 100 EUR to GBP: 100 / 0.9 gives
     * 111.11111 (5 places, rounded down), times 0.8 gives 88.888888, cut to 88.888, shown as
     * "88.89". With no rates loaded nothing changes.
     */
    private void convertAmount(BigDecimal amount) {
        try {
            // Quotes are USD based: amount / usdFrom * usdTo
            if (rates.size() > 0) {
                // Codes are lowercased to match the quote keys; a code with no quote leaves a null
                // here and the parse fails into the toast below, as does a zero quote on division.
                final BigDecimal usdFrom = new BigDecimal(rates.get("usd" + fromCurrency.toLowerCase())), usdTo = new BigDecimal(rates.get("usd" + toCurrency.toLowerCase()));
                final BigDecimal converted = amount.divide(usdFrom, 5, BigDecimal.ROUND_DOWN).multiply(usdTo);
                // The result is cut to 3 decimals here. amountFormat then keeps at most 2 with its
                // own rounding, so 111.11111 is shown as "111.11".
                resultView.setText(amountFormat.format(converted.setScale(3, BigDecimal.ROUND_DOWN)));
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.error_generic, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The starting "0" is set before the watcher is added, so it triggers no conversion.
     */
    private void initCurrencyViews() {
        amountInput.setText("0");
        fromLabel.setText(fromCurrency.toUpperCase());
        resultView.setText("0");
        toLabel.setText(toCurrency.toUpperCase());
        amountInput.addTextChangedListener(new TextWatcher() {
            // Guards against re-entry when the formatted text is written back
            boolean converting = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored and the result keeps its last value; the flag stops the
                // write-back below from starting a second pass.
                if (!TextUtils.isEmpty(s) && !converting) {
                    converting = true;
                    // The stripped text must parse as a BigDecimal with '.' as its decimal point,
                    // which the checks below rely on.
                    final String stripped = NumberFormatter.plainAmount(s);
                    try {
                        final BigDecimal amount = new BigDecimal(stripped);
                        convertAmount(amount);
                        StringBuilder amountText = null;
                        try {
                            // Formatting drops a trailing separator and trailing fraction zeros,
                            // so "12." becomes "12" and "1.2300" becomes "1.23"; the block below
                            // puts them back.
                            amountText = new StringBuilder(inputFormat.format(amount));
                            if (stripped.contains(".")) {
                                int toAppend = 0;
                                // Restores the separator when the format removed it, so "12."
                                // stays "12" plus the separator while the user types decimals.
                                if (!amountText.toString().contains(String.valueOf(NumberFormatter.getDecimalSeparator()))) {
                                    amountText.append(String.valueOf(NumberFormatter.getDecimalSeparator()));
                                }
                                // Keep the trailing zeros typed after the decimal point
                                for (int i = stripped.indexOf('.') + 1; i < stripped.length(); ++i) {
                                    char nextChar = stripped.charAt(i);
                                    if (nextChar == '0') {
                                        ++toAppend;
                                    } else {
                                        toAppend = 0;
                                    }
                                }
                                if (toAppend > 0) {
                                    for (int i = 0; i < toAppend; ++i) {
                                        amountText.append('0');
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Writing back fires afterTextChanged again, but with the flag still set
                        // that nested call returns at once.
                        amountInput.setText(amountText);
                        converting = false;
                    } catch (Exception e) {
                        // On a parse failure the flag is reset so later edits are still handled,
                        // and the result is cleared.
                        converting = false;
                        resultView.setText("");
                    }
                }
            }
        });
    }

    /**
     * Decodes Base64 with the DEFAULT flag and turns the bytes into characters using the platform
     * default charset.
     */
    private char[] decodeBase64Chars(String input) {
        return new String(Base64.decode(input, Base64.DEFAULT)).toCharArray();
    }

    /**
     * Uses saved rates without a network call when present; only a first run with nothing saved
     * fetches automatically.
     */
    private void loadSavedRates() {
        final SharedPreferences prefs = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        String jsonSet = prefs.getString("currency_set", "");
        if (TextUtils.isEmpty(jsonSet)) {
            fetchRates();
        } else {
            loadRatesJson(jsonSet);
        }
    }

    /**
     * Same as decodeBase64Chars but decodes with the NO_PADDING flag; both are used only to build
     * the request header.
     */
    private char[] decodeBase64Bytes(String input) {
        return new String(Base64.decode(input.getBytes(), Base64.NO_PADDING)).toCharArray();
    }

    /**
     * A new task is created each time because an AsyncTask instance can be executed only once.
     */
    private void fetchRates() {
        try {
            fetchTask = new FetchRatesTask();
            fetchTask.execute(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the info item opens something (an InfoDialog with request code 98); every item click is
     * reported as handled.
     */
    private void setupMenu() {
        toolbar.inflateMenu(R.menu.gen_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.info:
                        final InfoDialog info = InfoDialog.newInstance(getText(R.string.cur_conv), getText(R.string.curr_info));
                        info.setTargetFragment(CurrencyConverterFragment.this, 98);
                        info.show(getFragmentManager(), "");
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Code 13 sets the source and 14 the target, each saved so it is restored next launch; any
     * other code only reruns the conversion.
     */
    @Override
    public void onCurrencyPicked(String input, int requestCode) {
        SharedPreferences prefs = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (requestCode == 13) {
            fromCurrency = input;
            fromLabel.setText(fromCurrency.toUpperCase());
            editor.putString("currency_last_from", input);
        } else if (requestCode == 14) {
            toCurrency = input;
            toLabel.setText(toCurrency.toUpperCase());
            editor.putString("currency_last_to", input);
        }
        editor.apply();
        // Converts the current field text with the new pair; if the text does not parse, the
        // result is left as it was.
        try {
            convertAmount(new BigDecimal(NumberFormatter.plainAmount(amountInput.getText())));
        } catch (Exception ignored) {
        }
    }

    /**
     * Falls back to the default locale's currency for the source and to US dollars for the target
     * when nothing is saved.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupMenu();
        SharedPreferences prefs = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        fromCurrency = prefs.getString("currency_last_from", "");
        if (TextUtils.isEmpty(fromCurrency)) {
            fromCurrency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        }
        toCurrency = prefs.getString("currency_last_to", "");
        if (TextUtils.isEmpty(toCurrency)) {
            toCurrency = Currency.getInstance(Locale.US).getCurrencyCode();
        }
        // Views are set up with the chosen codes before rates load; no conversion is needed yet
        // because the amount starts at "0".
        initCurrencyViews();
        loadSavedRates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_finance_currency, container, false);
        coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.mainCvr);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        bindKeypadListeners(keypadListener, v);
        AwesomeTextView flip = (AwesomeTextView) v.findViewById(R.id.flipIcon);
        final GradientDrawable backDrawable = (GradientDrawable) flip.getBackground();
        backDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.icons));
        // Swaps the pair: the old target is kept first, then the target becomes the old source
        // (14) and the source the old target (13), so USD to EUR becomes EUR to USD; each call
        // saves and reconverts.
        flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp = toCurrency;
                onCurrencyPicked(fromCurrency, 14);
                onCurrencyPicked(temp, 13);
            }
        });
        amountInput = (EditText) v.findViewById(R.id.fromET);
        resultView = (TextView) v.findViewById(R.id.toET);
        fromLabel = (TextView) v.findViewById(R.id.fromTv);
        toLabel = (TextView) v.findViewById(R.id.toTv);
        LinearLayout updateCvr = (LinearLayout) v.findViewById(R.id.updateCvr);
        progressBar = (ProgressBar) v.findViewById(R.id.progressWheel);
        dateLabel = (TextView) v.findViewById(R.id.dateTv);
        updateCvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchRates();
            }
        });
        LinearLayout fromCvr = (LinearLayout) v.findViewById(R.id.fromCvr);
        fromCvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> options = new ArrayList<>();
                // Options come from the loaded quote keys with the "usd" prefix removed, so
                // "usdeur" becomes "EUR" and "usdusd" becomes "USD"; with no rates the list is
                // empty.
                for (String s : rates.keySet()) {
                    options.add(s.replaceFirst("usd", "").toUpperCase());
                }
                // Code 13 is handed back through onCurrencyPicked to mean the source side; 1040 is
                // only the target-fragment request code.
                final CurrencyListDialog d = CurrencyListDialog.newInstance(options, 13);
                d.setTargetFragment(CurrencyConverterFragment.this, 1040);
                d.show(getActivity().getFragmentManager(), "");
            }
        });
        LinearLayout toCvr = (LinearLayout) v.findViewById(R.id.toCvr);
        toCvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> options = new ArrayList<>();
                for (String s : rates.keySet()) {
                    options.add(s.replaceFirst("usd", "").toUpperCase());
                }
                // Same list as the source picker, but code 14 marks the pick as the target side.
                final CurrencyListDialog d = CurrencyListDialog.newInstance(options, 14);
                d.setTargetFragment(CurrencyConverterFragment.this, 1040);
                d.show(getActivity().getFragmentManager(), "");
            }
        });
        // Limits are set here, before onActivityCreated adds the watcher that uses them.
        amountFormat.setMaximumFractionDigits(2);
        inputFormat.setMaximumFractionDigits(6);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A fetch still running keeps its full-panel dialog up; it goes with the screen's window.
        if (fetchTask != null) fetchTask.progressDialog.dismiss();
    }

    // Value of the "dot" request header sent to the rates API
    private String buildDotHeader() {
        // Joins two decoded parts in a fixed order, the first decoded with NO_PADDING and the
        // second with DEFAULT.
        return new StringBuilder().append(decodeBase64Bytes("ODk4MDlAI1ZWbmNic0RkZGZnYk5DTjY3OCZeKl5KSktMREpTbm1jbmFzbQ==")).
                append(decodeBase64Chars("Ym5iaGpINTRAIzU2Tk5uR0dIISZeKihOSktK")).toString();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the network call in
     * doInBackground. The constructor and the field initialisers call getActivity, so the task
     * must be created while the fragment is attached.
     */
    private class FetchRatesTask extends AsyncTask<Context, Integer, RatesResponse> {
        Dialog progressDialog;
        /**
         * Built lazily on first use; since each task runs once, every fetch builds its own client.
         */
        private ApiClient apiClient = null;
        // The service root comes from the setting "currency_root_url", so a run can point it at
        // another server.
        private final String rootUrl = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE)
                .getString("currency_root_url", "https://currency-rates.example/_ah/api/");
        private String devRootUrl = "http://192.168.0.103:8080/_ah/api/";

        private FetchRatesTask() {
            progressDialog = new Dialog(getActivity(), android.R.style.Theme_Panel);
        }

        /**
         * Every request gets a 20 s connect timeout, a 10 s read timeout and the "dot" header; any
         * failure of the call returns null, which onRatesLoaded reports as an update error.
         */
        protected RatesResponse fetchRatesFromApi(Context... ctx) {
            if (apiClient == null) {
                ApiClient.ApiClientBuilder apiBuilder = new ApiClient.ApiClientBuilder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), new HttpRequestInitializer() {
                    @Override
                    public void initialize(HttpRequest request) {
                        request.setConnectTimeout(20000);
                        request.setReadTimeout(10000);
                        request.getHeaders().set("dot", buildDotHeader());
                    }
                }).setRootUrl(rootUrl).setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                    @Override
                    public void initialize(AbstractGoogleClientRequest<?> request) {
                    }
                });
                apiClient = apiBuilder.build();
            }
            RatesResponse response = null;
            try {
                response = apiClient.getRates().execute();
            } catch (Exception e) {
            }
            return response;
        }

        protected void onRatesLoaded(RatesResponse result) {
            // When the fragment is detached nothing happens here, and the dialog stays up until
            // onDestroyView dismisses it.
            if (getActivity() != null) {
                // The result is handled only after the progress bar has faded out over 300 ms,
                // when the bar is hidden and the panel dialog closed.
                progressBar.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressBar.setVisibility(View.GONE);
                        progressDialog.dismiss();
                        if (result != null) {
                            try {
                                Gson gson = new Gson();
                                final String converted = gson.toJson(result);
                                // Skips saving when the response serialises to the JSON literal
                                // null.
                                if (!"null".equals(converted)) {
                                    // A matching timestamp means the loaded rates are current, so
                                    // only a notice is shown and nothing is saved; a null
                                    // timestamp throws into the error toast below.
                                    if (result.getTimestamp().equals(ratesData.get("timestamp"))) {
                                        Snackbar.make(coordinatorLayout, R.string.curr_already_update, Snackbar.LENGTH_LONG).show();
                                    } else {
                                        Snackbar.make(coordinatorLayout, R.string.curr_update_success, Snackbar.LENGTH_LONG).show();
                                        final SharedPreferences prefs = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        // Saves the new JSON and the fetch time, reloads the
                                        // quotes, then reconverts the current amount with them.
                                        editor.putString("currency_set", converted);
                                        editor.putLong("currency_updated", System.currentTimeMillis());
                                        editor.apply();
                                        loadRatesJson(converted);
                                        convertAmount(new BigDecimal(NumberFormatter.plainAmount(amountInput.getText())));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), R.string.curr_update_error, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.curr_update_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }

        @Override
        protected RatesResponse doInBackground(Context... ctx) {
            return fetchRatesFromApi(ctx);
        }

        @Override
        protected void onPostExecute(RatesResponse result) {
            onRatesLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            // The panel dialog cannot be cancelled, which blocks the screen until the result is
            // handled; the progress bar fades in over 600 ms.
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate().alpha(1f).setDuration(600).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
        }
    }
}
