/*
 * A scientific calculator screen: each key press appends a token to the expression field, and the
 * field is evaluated again at once so the result field shows a live value. The shifted, hyperbolic
 * and degree flags decide which token a function key appends, how the buttons are labelled and how
 * angles are read. Equals evaluates, animates the answer up into the expression line and saves the
 * expression in a colon-separated history list. Memory entries go into a separate "::"-separated
 * list in the same "calc_pref" preferences. Dialogs opened here report back through the callback
 * interfaces, which append text the same way keys do.
 */
package com.jalnotia.calculator.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.ConstantDialog;
import com.jalnotia.calculator.ui.dialogs.MemoryListDialog;
import com.jalnotia.calculator.ui.dialogs.MemoryRecallDialog;
import com.jalnotia.calculator.ui.dialogs.PermutationDialog;
import com.jalnotia.calculator.ui.dialogs.ScientificSettingDialog;
import com.jalnotia.calculator.ui.dialogs.SeekBarDialog;
import com.jalnotia.calculator.ui.uiUtils.CustomEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import util.ExpressionMath;
import util.NumberFormatter;

/**
 * Each dialog gets this fragment as its target through setTargetFragment, so it can reach these
 * callbacks.
 */
public class ScientificFragment extends Fragment implements
        PermutationDialog.PermutationCallback,
        ConstantDialog.ConstantCallback,
        MemoryListDialog.MemorySelectionCallback,
        ScientificSettingDialog.ScientificSettingCallback, MemoryRecallDialog.OnMemorySelectedListener, SeekBarDialog.OnScaleSelectedListener{

    /**
     * Holds the input in display symbols (÷, ×, √, π, " (rootOf) "), and evaluate reads the
     * expression from this field, so whatever is written here is what gets computed.
     */
    private CustomEditText expression;
    /**
     * Shows the live value or an error text; its text colour tells the two apart, and the
     * memory-plus button relies on that.
     */
    private CustomEditText result;
    private LinearLayout display;
    private TextView shiftLabel;
    private TextView degLabel;
    private TextView hypLabel;

    /**
     * Toggled by Shift; it picks inverse or alternate tokens in keyListener and the labels set by
     * refreshLabels.
     */
    private boolean shifted;
    /**
     * Passed to ExpressionMath.evaluateAngle; it starts as true each time bindFunctionButtons
     * runs.
     */
    private boolean degreeMode;
    /**
     * When set, it takes precedence over shifted for the sin, cos and tan keys in keyListener.
     */
    private boolean hyperbolic;
    /**
     * Passed to NumberFormatter.formatRounded after the fixed 15. It stays 0 until
     * onActivityCreated loads "scale_math" (default 8), and onScaleSelected replaces it without
     * writing it back here.
     */
    private int scale;

    /**
     * The trig, power, log and permutation buttons are kept as fields because refreshLabels and
     * the hyperbolic toggle relabel them after the view is built.
     */
    private Button degButton;
    private Button sinButton;
    private Button cosButton;
    private Button tanButton;
    private Button xToYButton;
    private Button squareButton;
    private Button lnButton;
    private Button logButton;
    private Button permButton;

    public ScientificFragment() {
        // Required empty public constructor
    }

    public static ScientificFragment newInstance() {
        return new ScientificFragment();
    }

    /**
     * Binds every digit, operator, bracket, percent, dot and exponent key to the one shared
     * listener, which tells keys apart by view id.
     */
    private void bindDigitButtons(OnClickListener onClickListener, View view) {

        Button onZero = (Button) view.findViewById(R.id.btn0);
        Button onOne = (Button) view.findViewById(R.id.btn1);
        Button onTwo = (Button) view.findViewById(R.id.btn2);
        Button onThree = (Button) view.findViewById(R.id.btn3);
        Button onFour = (Button) view.findViewById(R.id.btn4);
        Button onFive = (Button) view.findViewById(R.id.btn5);
        Button onSix = (Button) view.findViewById(R.id.btn6);
        Button onSeven = (Button) view.findViewById(R.id.btn7);
        Button onEight = (Button) view.findViewById(R.id.btn8);
        Button onNine = (Button) view.findViewById(R.id.btn9);

        Button onDiv = (Button) view.findViewById(R.id.btnDiv);
        Button onMul = (Button) view.findViewById(R.id.btnMun);
        Button onAdd = (Button) view.findViewById(R.id.btnAdd);
        Button onSub = (Button) view.findViewById(R.id.btnSub);
        Button onRight = (Button) view.findViewById(R.id.btnRB);
        Button onLeft = (Button) view.findViewById(R.id.btnLB);
        Button onPercent = (Button) view.findViewById(R.id.btnPercent);
        Button onDot = (Button) view.findViewById(R.id.btnDot);
        // The dot key shows the locale's decimal separator, which is the same character
        // keyListener appends for it.
        onDot.setText(String.valueOf(NumberFormatter.getDecimalSeparator()));
        Button onExp = (Button) view.findViewById(R.id.btnExp);

        onZero.setOnClickListener(onClickListener);
        onOne.setOnClickListener(onClickListener);
        onTwo.setOnClickListener(onClickListener);
        onThree.setOnClickListener(onClickListener);
        onFour.setOnClickListener(onClickListener);
        onFive.setOnClickListener(onClickListener);
        onSix.setOnClickListener(onClickListener);
        onSeven.setOnClickListener(onClickListener);
        onEight.setOnClickListener(onClickListener);
        onNine.setOnClickListener(onClickListener);

        onDiv.setOnClickListener(onClickListener);
        onMul.setOnClickListener(onClickListener);
        onAdd.setOnClickListener(onClickListener);
        onSub.setOnClickListener(onClickListener);

        onRight.setOnClickListener(onClickListener);
        onLeft.setOnClickListener(onClickListener);
        onPercent.setOnClickListener(onClickListener);

        onDot.setOnClickListener(onClickListener);
        onExp.setOnClickListener(onClickListener);
    }

    /**
     * Wires the keys that need their own behaviour rather than a token: constants, clear, delete,
     * equals, memory recall and memory plus.
     */
    private void bindActionButtons(View view) {

        Button onCnst = (Button) view.findViewById(R.id.btnCnst);
        onCnst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantDialog d = ConstantDialog.newInstance();
                d.setTargetFragment(ScientificFragment.this, 201);
                d.show(getActivity().getFragmentManager(), "");
            }
        });

        final Button clear = (Button) view.findViewById(R.id.btnClr);
        Button del = (Button) view.findViewById(R.id.btnDel);
        Button eq = (Button) view.findViewById(R.id.btnEq);


        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expression.setText("");
                result.setText("");
                // revealColor uses createCircularReveal and is marked for Lollipop, so older
                // devices only get the cleared fields.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    revealColor(clear, R.color.calc_btn_color_e);
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete removes the whole last token, so a function name goes in one press. For
                // example, "2×sin(" loses 4 characters and becomes "2×".
                StringBuilder text = new StringBuilder(expression.getText());
                if (text.length() > 0) {
                    int lastTokenLength = lastTokenLength(text);
                    text.delete(text.length() - lastTokenLength, text.length());
                    // An empty remainder clears both fields directly rather than evaluating.
                    // Otherwise evaluateAndShow writes the text back, and its true return means
                    // evaluation failed.
                    if (text.length() == 0) {
                        result.setText("");
                        expression.setText("");
                    } else if (evaluateAndShow(text)) {
                        result.setText("");
                    }
                }
            }
        });

        eq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // evaluate reads the expression field, so the answer is computed before the
                    // animation changes that field. The history gets the text after
                    // NumberFormatter.closeParentheses.
                    String ans = evaluate();
                    result.setTextColor(ContextCompat.getColor(getActivity(), R.color.icons));
                    String expr = expression.getText().toString();
                    animateResult(ans);
                    saveHistory(NumberFormatter.closeParentheses(expr));
                } catch (Exception e) {
                    // The two exception messages are matched ignoring case and shown as they are.
                    // Any other failure shows the generic error string.
                    if ("Division by zero!".equalsIgnoreCase(e.getMessage())) {
                        result.setText(e.getMessage());
                    } else if ("Infinity".equalsIgnoreCase(e.getMessage())) {
                        result.setText(e.getMessage());
                    } else {
                        result.setText(getString(R.string.error));
                    }
                    // The danger colour marks the result as an error, so memory plus will not
                    // store it.
                    result.setTextColor(ContextCompat.getColor(getActivity(), R.color.bootstrap_brand_danger));
                }
            }
        });

        Button onM = (Button) view.findViewById(R.id.btnM);
        onM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value picked here comes back through onMemorySelected, which appends it to the
                // expression.
                MemoryRecallDialog d = MemoryRecallDialog.newInstance();
                d.setTargetFragment(ScientificFragment.this, 6598);
                d.show(getActivity().getFragmentManager(), "");
            }
        });

        // The result is preferred. The expression is stored only when there is no result, and
        // nothing is stored when both are blank. An error shown in the danger colour is no result.
        Button onMP = (Button) view.findViewById(R.id.btnMP);
        onMP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result != null && !TextUtils.isEmpty(result.getText().toString())
                        && result.getCurrentTextColor() != ContextCompat.getColor(getActivity(), R.color.bootstrap_brand_danger)) {
                    saveMemory(result.getText().toString());
                    Toast.makeText(getActivity(), R.string.memory_added, Toast.LENGTH_SHORT).show();
                } else if (NumberFormatter.isNotBlank(expression.getText().toString())) {
                    saveMemory(expression.getText().toString());
                    Toast.makeText(getActivity(), R.string.memory_added, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds a coloured view to the window's decor overlay, bounded left, right and bottom by the
     * display's visible rect; its top is left at 0. The view grows as a circle from the centre of
     * the pressed button and is removed when the animation ends.
     */
    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private void revealColor(View v, int color) {
        final ViewGroupOverlay overlay = (ViewGroupOverlay) getActivity().getWindow().getDecorView().getOverlay();

        Rect rect = new Rect();
        display.getGlobalVisibleRect(rect);

        final View reveal = new View(getActivity());
        reveal.setBottom(rect.bottom);
        reveal.setLeft(rect.left);
        reveal.setRight(rect.right);
        reveal.setBackgroundColor(ContextCompat.getColor(getActivity(), color));
        overlay.add(reveal);

        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Shifts the button's window position to its centre, so the circle starts there.
        location[0] += v.getWidth() / 2;
        location[1] += v.getHeight() / 2;

        int x = location[0] - reveal.getLeft();
        int y = location[1] - reveal.getTop();

        // The radius is the larger distance from the centre to the overlay's two top corners. With
        // left 0, top 0, right 1080 and a centre of (900, 1200), the distances are 1500 and about
        // 1213, so the radius is 1500.
        final double distance1 = Math.sqrt(Math.pow(reveal.getLeft() - x, 2) + Math.pow(reveal.getTop() - y, 2));
        final double distance2 = Math.sqrt(Math.pow(reveal.getRight() - x, 2) + Math.pow(reveal.getTop() - y, 2));

        Animator anim = ViewAnimationUtils.createCircularReveal(reveal, x, y, 0f, (float) Math.max(distance1, distance2));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Without this removal the coloured view would stay drawn over the display after
                // the animation.
                overlay.remove(reveal);
            }
        });

        anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    /**
     * Returns true when evaluation throws. In that case the result is blanked rather than showing
     * an error, so half-typed input stays quiet. Blank text skips evaluation and leaves the result
     * unchanged.
     */
    private boolean evaluateAndShow(StringBuilder text) {
        String t = stripExponent(text);
        // The text must be written before evaluate runs, because evaluate reads this field and not
        // the builder.
        expression.setText(NumberFormatter.toSpanned(t));
        boolean error = false;
        try {
            if (NumberFormatter.isNotBlank(t)) {
                String ans = evaluate();
                result.setTextColor(ContextCompat.getColor(getActivity(), R.color.icons));
                if (ans != null)
                    result.setText(ans);
            }
        } catch (Exception ex) {
            result.setText("");
            error = true;
        }
        return error;
    }

    /**
     * The order of checks matters: the five-character names come first because "asin(" also ends
     * with "sin(". Checked the other way round, "asin(" would lose 4 characters and leave a stray
     * "a". Tokens such as "e^" and "10^" are not listed, so they are removed one character at a
     * time.
     */
    private int lastTokenLength(StringBuilder expression) {
        String expr = expression.toString();
        if (expr.endsWith("sinh(")) {
            return 5;
        } else if (expr.endsWith("asin(")) {
            return 5;
        } else if (expr.endsWith("cosh(")) {
            return 5;
        } else if (expr.endsWith("acos(")) {
            return 5;
        } else if (expr.endsWith("tanh(")) {
            return 5;
        } else if (expr.endsWith("atan(")) {
            return 5;
        } else if (expr.endsWith("sin(")) {
            return 4;
        } else if (expr.endsWith("cos(")) {
            return 4;
        } else if (expr.endsWith("tan(")) {
            return 4;
        } else if (expr.endsWith("log(")) {
            return 4;
        } else if (expr.endsWith("nPr(")) {
            return 4;
        } else if (expr.endsWith("nCr(")) {
            return 4;
        } else if (expr.endsWith("ln(")) {
            return 3;
        } else if (expr.endsWith(" (rootOf) ")) {
            return " (rootOf) ".length();
        } else {
            return 1;
        }
    }

    /**
     * Binds the mode toggles and function keys, and resets shift to off, degree mode to on and
     * hyperbolic to off each time the view is built.
     */
    private void bindFunctionButtons(OnClickListener onClickListener, View view) {
        final Button onShift = (Button) view.findViewById(R.id.btnShift);
        shifted = false;
        onShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shifted) {
                    shifted = false;
                    shiftLabel.setVisibility(View.INVISIBLE);
                } else {
                    shifted = true;
                    shiftLabel.setVisibility(View.VISIBLE);
                }
                // Only the shift toggle calls refreshLabels; the hyperbolic toggle relabels the
                // trig keys itself.
                refreshLabels();
            }
        });

        degButton = (Button) view.findViewById(R.id.btnDeg);
        degreeMode = true;
        degButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (degreeMode) {
                    degreeMode = false;
                    // The label shows the current angle mode, while the button shows the mode it
                    // switches to.
                    degLabel.setText(getString(R.string.rad));
                    degButton.setText(getString(R.string.deg));
                } else {
                    degreeMode = true;
                    degLabel.setText(getString(R.string.deg));
                    degButton.setText(getString(R.string.rad));
                }
            }
        });

        final Button onHyp = (Button) view.findViewById(R.id.btnHyp);
        hyperbolic = false;
        onHyp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hyperbolic) {
                    hyperbolic = false;
                    hypLabel.setVisibility(View.INVISIBLE);
                    // Trig labels change only while shifted. Unshifted, both modes show the plain
                    // names, and refreshLabels leaves trig labels alone while hyperbolic is on.
                    if (shifted) {
                        sinButton.setText(NumberFormatter.toSpanned(getString(R.string.sin_inverse)));
                        cosButton.setText(NumberFormatter.toSpanned(getString(R.string.cos_inverse)));
                        tanButton.setText(NumberFormatter.toSpanned(getString(R.string.tan_inverse)));
                    }
                } else {
                    hyperbolic = true;
                    hypLabel.setVisibility(View.VISIBLE);
                    if (shifted) {
                        sinButton.setText(getString(R.string.sin));
                        cosButton.setText(getString(R.string.cos));
                        tanButton.setText(getString(R.string.tan));
                    }
                }

            }
        });

        Button onRec = (Button) view.findViewById(R.id.btnRec);
        onRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reciprocal wraps the expression by prefixing "1/(" and leaves the closing
                // bracket to the user. For example, "4" becomes "1/(4". With an empty field it
                // only sets the prefix and does not evaluate.
                StringBuilder text = new StringBuilder(expression.getText().toString());
                if (text.length() == 0) {
                    expression.setText("1/(");
                } else {
                    text.insert(0, "1/(");
                    evaluateAndShow(text);
                }
            }
        });

        sinButton = (Button) view.findViewById(R.id.btnSin);
        sinButton.setOnClickListener(onClickListener);
        cosButton = (Button) view.findViewById(R.id.btnCos);
        cosButton.setOnClickListener(onClickListener);
        tanButton = (Button) view.findViewById(R.id.btnTan);
        tanButton.setOnClickListener(onClickListener);

        lnButton = (Button) view.findViewById(R.id.btnLn);
        lnButton.setOnClickListener(onClickListener);
        logButton = (Button) view.findViewById(R.id.btnLog);
        logButton.setOnClickListener(onClickListener);

        ImageButton settings = (ImageButton) view.findViewById(R.id.btnSetting);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });

        xToYButton = (Button) view.findViewById(R.id.btnXtoY);
        xToYButton.setOnClickListener(onClickListener);
        // The initial labels of the power, square and permutation keys are spanned, matching the
        // unshifted branch of refreshLabels.
        xToYButton.setText(NumberFormatter.toSpanned(getString(R.string.xtoy)));

        squareButton = (Button) view.findViewById(R.id.btnSquare);
        squareButton.setOnClickListener(onClickListener);
        squareButton.setText(NumberFormatter.toSpanned(getString(R.string.xSquare)));

        Button onFact = (Button) view.findViewById(R.id.btnFactorial);
        onFact.setOnClickListener(onClickListener);

        Button onPiE = (Button) view.findViewById(R.id.btnPiE);
        onPiE.setOnClickListener(onClickListener);

        permButton = (Button) view.findViewById(R.id.btnPerm);
        permButton.setOnClickListener(onClickListener);
        permButton.setText(NumberFormatter.toSpanned(getString(R.string.ncr)));
    }

    /**
     * Only the first "E" is checked. If a π or e comes right before it, that constant is deleted,
     * so "2πE" becomes "2E". An "E" at index 0 is left alone.
     */
    private String stripExponent(StringBuilder expression) {
        int eIndex = expression.indexOf("E");
        if (eIndex > 0) {
            if (expression.charAt(eIndex - 1) == 'π' || expression.charAt(eIndex - 1) == 'e')
                expression.deleteCharAt(--eIndex);
        }
        return expression.toString();
    }

    /**
     * Converts display symbols with translateExpression, normalizes the text, evaluates it in the
     * current angle mode and formats the answer with 15 and scale. It returns null for an empty
     * field, and exceptions go up to the caller.
     */
    private String evaluate() {
        StringBuilder text = new StringBuilder(expression.getText().toString());
        if (text.length() > 0) {
            String expr = translateExpression(text.toString());
            BigDecimal ans = ExpressionMath.evaluateAngle(NumberFormatter.normalizeExpression(expr), degreeMode);
            return NumberFormatter.formatRounded(ans, 15, scale);
        }
        return null;
    }

    /**
     * The history is one colon-joined string, newest first. An earlier copy of the same expression
     * is removed, so it moves to the front instead of appearing twice.
     */
    private void saveHistory(String expression) {
        SharedPreferences pref = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        String saved = pref.getString("sci_history_values", "");

        if (!TextUtils.isEmpty(saved)) {
            List<String> tokens = new ArrayList<>(Arrays.asList(saved.split(":")));
            for (int i = 0, h = tokens.size(); i < h; i++) {
                if (tokens.get(i).equals(expression)) {
                    tokens.remove(i);
                    break;
                }
            }
            // At exactly 50 stored entries the oldest is dropped before prepending, so a list
            // written only by this method never grows past 50.
            if (tokens.size() == 50) {
                tokens.remove(49);
            }
            expression += ":" + TextUtils.join(":", tokens);
        }

        SharedPreferences.Editor edit = pref.edit();
        edit.putString("sci_history_values", expression);
        edit.apply();
    }

    /**
     * Rewrites the button labels for the current shift state. Trig labels are skipped while
     * hyperbolic is on, because the hyperbolic toggle manages them then.
     */
    private void refreshLabels() {
        if (shifted) {
            if (!hyperbolic) {
                sinButton.setText(NumberFormatter.toSpanned(getString(R.string.sin_inverse)));
                cosButton.setText(NumberFormatter.toSpanned(getString(R.string.cos_inverse)));
                tanButton.setText(NumberFormatter.toSpanned(getString(R.string.tan_inverse)));
            }
            lnButton.setText(NumberFormatter.toSpanned(getString(R.string.ln_inverse)));
            logButton.setText(NumberFormatter.toSpanned(getString(R.string.log_inverse)));

            xToYButton.setText(NumberFormatter.toSpanned(getString(R.string.xRooty)));
            squareButton.setText(NumberFormatter.toSpanned(getString(R.string.xRoot)));
            permButton.setText(NumberFormatter.toSpanned(getString(R.string.npr)));
        } else {
            if (!hyperbolic) {
                sinButton.setText(getString(R.string.sin));
                cosButton.setText(getString(R.string.cos));
                tanButton.setText(getString(R.string.tan));
            }
            lnButton.setText(getString(R.string.ln));
            logButton.setText(getString(R.string.log));

            xToYButton.setText(NumberFormatter.toSpanned(getString(R.string.xtoy)));
            squareButton.setText(NumberFormatter.toSpanned(getString(R.string.xSquare)));
            permButton.setText(NumberFormatter.toSpanned(getString(R.string.ncr)));
        }
    }

    /**
     * Memory is a "::"-joined string, newest first and without a size limit. The LinkedHashSet
     * keeps the stored order and drops duplicates, and an existing copy of the value moves to the
     * front.
     */
    private void saveMemory(String expression) {
        SharedPreferences pref = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        String saved = pref.getString("memory_set", "");

        if (!TextUtils.isEmpty(saved)) {
            Set<String> set = new LinkedHashSet<>(Arrays.asList(saved.split("::")));
            if (set.contains(expression)) {
                set.remove(expression);
            }
            expression += "::" + TextUtils.join("::", set);
        }

        SharedPreferences.Editor edit = pref.edit();
        edit.putString("memory_set", expression);
        edit.apply();
    }

    /**
     * The order of replacements matters. "√e" is handled before "√", and "log(" becomes "log10("
     * before "ln(" becomes "log(". With these steps, "ln(2)+log(3)" turns into "log(2)+log10(3)",
     * whereas the reverse order would give "log10(2)+log10(3)". A percent sign turns "50%2" into
     * "50/100*2".
     */
    private String translateExpression(String expression) {
        return expression
                .replace("√e", "(e^.5)")
                .replace("÷", "/")
                .replace("×", "*")
                .replace("log(", "log10(")
                .replace("ln(", "log(")
                .replace(" (rootOf) ", "##")
                .replace("√", "(1###")
                .replace("%", "/100*");
    }

    private void openSettings() {
        ScientificSettingDialog d = ScientificSettingDialog.newInstance();
        d.setTargetFragment(this, 99);
        d.show(getFragmentManager(), "");
    }

    /**
     * The factor is the expression's text size for s divided by the result's text size. The result
     * is scaled and moved onto the expression line while the expression slides up out of view, and
     * then the texts are swapped.
     */
    private void animateResult(final String s) {
        final float factor = expression.getVariableTextSize(s) / result.getTextSize();
        final float scaleX = 1.0f * factor;
        final float scaleY = 1.0f * factor;
        // This offsets scaling about the view's centre so the right edge inside the padding stays
        // in place. With width 1000, no padding and factor 1.5, the shift is -250, which brings an
        // edge scaled out to 1250 back to 1000.
        final float translateX = (1.0f - factor) * (result.getWidth() / 2.0f - result.getPaddingRight());
        // The same bottom anchoring as for X, plus the gap between the two fields' bottoms and
        // paddings, lands the result on the expression's baseline.
        final float translateY = (1.0f - factor) * (result.getHeight() / 2.0f - result.getPaddingBottom()) + (expression.getBottom() - result.getBottom()) + (result.getPaddingBottom() - expression.getPaddingBottom());
        final float translateYExp = -expression.getBottom();

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                android.animation.ObjectAnimator.ofFloat(result, View.SCALE_X, scaleX),
                android.animation.ObjectAnimator.ofFloat(result, View.SCALE_Y, scaleY),
                android.animation.ObjectAnimator.ofFloat(result, View.TRANSLATION_X, translateX),
                android.animation.ObjectAnimator.ofFloat(result, View.TRANSLATION_Y, translateY),
                android.animation.ObjectAnimator.ofFloat(expression, View.TRANSLATION_Y, translateYExp));

        set.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(final Animator animation) {
                // The transforms must be reset here, or the result view would stay scaled and
                // moved for the next calculation.
                result.setScaleX(1.0f);
                result.setScaleY(1.0f);
                result.setTranslationX(0.0f);
                result.setTranslationY(0.0f);
                expression.setTranslationY(0.0f);
                // After the swap, the answer becomes the new expression, so later keys continue
                // from it.
                expression.setText(s);
                result.setText("");
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                // The result text is set only when the animation starts, so the value appears
                // together with the motion.
                result.setText(s);
            }
        });
        set.start();
    }

    /**
     * Dialog callbacks use this to append text. It re-evaluates the same way a key press does.
     */
    private void appendText(String text) {
        StringBuilder expr = new StringBuilder(expression.getText()).append(text);
        evaluateAndShow(expr);
    }

    @Override
    public void onScaleSelected(int scale) {
        this.scale = scale;
    }

    @Override
    public void appendDigits(String digits) {
        appendText(digits);
    }

    /**
     * The dialog's second value is appended first: nPr(n,r) or nCr(n,r). Shift picks permutation
     * over combination.
     */
    @Override
    public void appendPermutation(String r, String n) {
        StringBuilder text = new StringBuilder(expression.getText().toString());
        if (shifted) {
            text.append("nPr(").append(n).append(",").append(r).append(")");
        } else {
            text.append("nCr(").append(n).append(",").append(r).append(")");
        }
        evaluateAndShow(text);
    }

    @Override
    public void onHistoryClicked() {
        MemoryListDialog d = MemoryListDialog.newInstance("sci_history_values");
        d.setTargetFragment(this, 99);
        d.show(getFragmentManager(), "");
    }

    @Override
    public void onMemorySelected(String memory) {
        appendText(memory);
    }

    @Override
    public void onScaleClicked() {
        // Passes the same preference key and default that onActivityCreated reads for scale.
        SeekBarDialog d = SeekBarDialog.newInstance(0, 100, "scale_math", 8);
        d.setTargetFragment(this, 99);
        d.show(getFragmentManager(), "");
    }

    @Override
    public void onItemSelected(String text) {
        appendText(text);
    }


    //-------------------------------------FRAGMENT LIFECYCLE-----------------------------------//

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // In the platform fragment lifecycle this runs after onCreateView, so the scale is loaded
        // before any user input.
        super.onActivityCreated(savedInstanceState);
        SharedPreferences prefs = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        scale = prefs.getInt("scale_math", 8);
    }

    /**
     * A single listener appends the token for the pressed key and then always evaluates again. Its
     * tokens must match those handled in lastTokenLength and translateExpression.
     */
    private final OnClickListener keyListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            StringBuilder text = new StringBuilder(expression.getText().toString());
            switch (v.getId()) {
                case R.id.btn0:
                    text.append("0");
                    break;
                case R.id.btn1:
                    text.append("1");
                    break;
                case R.id.btn2:
                    text.append("2");
                    break;
                case R.id.btn3:
                    text.append("3");
                    break;
                case R.id.btn4:
                    text.append("4");
                    break;
                case R.id.btn5:
                    text.append("5");
                    break;
                case R.id.btn6:
                    text.append("6");
                    break;
                case R.id.btn7:
                    text.append("7");
                    break;
                case R.id.btn8:
                    text.append("8");
                    break;
                case R.id.btn9:
                    text.append("9");
                    break;
                case R.id.btnDiv:
                    text.append("÷");
                    break;
                case R.id.btnMun:
                    text.append("×");
                    break;
                case R.id.btnAdd:
                    text.append("+");
                    break;
                case R.id.btnSub:
                    text.append("-");
                    break;
                case R.id.btnSin:
                    if (hyperbolic)
                        text.append("sinh(");
                    else {
                        if (shifted) text.append("asin(");
                        else text.append("sin(");
                    }
                    break;
                case R.id.btnCos:
                    if (hyperbolic)
                        text.append("cosh(");
                    else {
                        if (shifted) text.append("acos(");
                        else text.append("cos(");
                    }
                    break;
                case R.id.btnTan:
                    if (hyperbolic)
                        text.append("tanh(");
                    else {
                        if (shifted) text.append("atan(");
                        else text.append("tan(");
                    }
                    break;
                case R.id.btnXtoY:
                    // The spaced " (rootOf) " token is removed whole by delete and mapped by
                    // translateExpression.
                    if (shifted)
                        text.append(" (rootOf) ");
                    else
                        text.append("^");
                    break;
                case R.id.btnSquare:
                    if (shifted)
                        text.append("√");
                    else
                        text.append("^2");
                    break;
                case R.id.btnFactorial:
                    text.append("!");
                    break;
                case R.id.btnLn:
                    if (shifted)
                        text.append("e^");
                    else
                        text.append("ln(");
                    break;
                case R.id.btnLog:
                    if (shifted)
                        text.append("10^");
                    else
                        text.append("log(");
                    break;
                case R.id.btnRB:
                    text.append(")");
                    break;
                case R.id.btnLB:
                    text.append("(");
                    break;
                case R.id.btnDot:
                    text.append(NumberFormatter.getDecimalSeparator());
                    break;
                case R.id.btnPercent:
                    text.append("%");
                    break;
                case R.id.btnExp:
                    text.append("E");
                    break;
                case R.id.btnPiE:
                    if (shifted)
                        text.append("e");
                    else
                        text.append("π");
                    break;
                case R.id.btnPerm:
                    // The permutation key appends nothing itself; the dialog's values arrive later
                    // through appendPermutation.
                    PermutationDialog permD = PermutationDialog.newInstance();
                    permD.setTargetFragment(ScientificFragment.this, 99);
                    permD.show(getActivity().getFragmentManager(), "");
                    break;
            }

            // This also runs for the permutation key, where the expression is unchanged and is
            // simply evaluated again.
            evaluateAndShow(text);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // All view fields are filled before the bind methods run, because their listeners and
        // refreshLabels use them.
        View view = inflater.inflate(R.layout.fragment_math_scientific, container, false);

        display = (LinearLayout) view.findViewById(R.id.display);
        expression = (CustomEditText) view.findViewById(R.id.expr);
        result = (CustomEditText) view.findViewById(R.id.result);

        expression.setText("");
        result.setText("");
        shiftLabel = (TextView) view.findViewById(R.id.shiftTv);
        shiftLabel.setVisibility(View.INVISIBLE);

        degLabel = (TextView) view.findViewById(R.id.degTv);
        // The "deg" label matches degreeMode starting as true in bindFunctionButtons.
        degLabel.setText(getString(R.string.deg));

        hypLabel = (TextView) view.findViewById(R.id.hypTv);
        hypLabel.setVisibility(View.INVISIBLE);

        bindDigitButtons(keyListener, view);
        bindActionButtons(view);
        // Function buttons are bound last; they set the button fields that refreshLabels and the
        // hyperbolic toggle rely on.
        bindFunctionButtons(keyListener, view);

        return view;
    }

}
