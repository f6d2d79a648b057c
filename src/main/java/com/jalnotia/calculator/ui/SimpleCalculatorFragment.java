/*
 * Runs a basic calculator screen. Key taps append symbols to the expression buffer, and after each
 * change updateDisplay shows the expression along with a live result, or a blank result when
 * evaluation fails. evaluateExpression swaps the calculator symbols for ASCII operators,
 * normalizes the string, evaluates it to a BigDecimal and rounds it to the scale loaded from the
 * calc_pref preferences. Equals animates the result into the expression field, replaces the buffer
 * with it and saves the expression to a history list, while memory plus saves a value to a memory
 * list; both lists are delimited strings in the same preferences. Dialogs opened here report back
 * through the implemented callbacks, which change the scale or append a picked value.
 */
package com.jalnotia.calculator.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.MemoryListDialog;
import com.jalnotia.calculator.ui.dialogs.MemoryRecallDialog;
import com.jalnotia.calculator.ui.dialogs.ScientificSettingDialog;
import com.jalnotia.calculator.ui.dialogs.SeekBarDialog;
import com.jalnotia.calculator.ui.uiUtils.CustomEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import util.ExpressionMath;
import util.NumberFormatter;

public class SimpleCalculatorFragment extends Fragment implements MemoryListDialog.MemorySelectionCallback,
        ScientificSettingDialog.ScientificSettingCallback, MemoryRecallDialog.OnMemorySelectedListener,
        SeekBarDialog.OnScaleSelectedListener{


    /**
     * exprField mirrors the buffer, and resultField shows the live result, the red error text
     * after equals, or nothing.
     */
    private CustomEditText exprField;
    private CustomEditText resultField;
    private Button memoryPlusBtn;
    private Button memoryBtn;
    private Button clearBtn;
    private Button deleteBtn;
    private Button equalsBtn;
    private LinearLayout displayLayout;
    /**
     * Set in the field so a fragment the system recreates through its empty constructor has a
     * buffer too.
     */
    private StringBuilder expression = new StringBuilder();
    /**
     * Decimal places handed to formatRounded; it is loaded in onActivityCreated and replaced by
     * onScaleSelected.
     */
    private int scale;
    /**
     * Kept so that setupButtons can find the settings button after onCreateView has inflated the
     * layout.
     */
    private View rootView;


    public static SimpleCalculatorFragment newInstance(){
        return new SimpleCalculatorFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences settings = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        // Uses the same key and default, scale_math and 8, that onScaleClicked passes to
        // SeekBarDialog.
        scale = settings.getInt("scale_math", 8);
    }

    /*
        Get UI elements reference
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_math_simple, container, false);

        displayLayout = (LinearLayout) rootView.findViewById(R.id.display);
        exprField = (CustomEditText) rootView.findViewById(R.id.expr);
        resultField = (CustomEditText) rootView.findViewById(R.id.result);

        exprField.setText("");
        resultField.setText("");

        memoryPlusBtn = (Button) rootView.findViewById(R.id.btnMP);
        memoryBtn = (Button) rootView.findViewById(R.id.btnM);

        clearBtn = (Button) rootView.findViewById(R.id.btnClr);
        deleteBtn = (Button) rootView.findViewById(R.id.btnDel);
        equalsBtn = (Button) rootView.findViewById(R.id.btnEq);


        // Digit and operator buttons
        bindKeys(keyClickListener, rootView);

        setupButtons();
        return rootView;
    }


    /******************
     * CLICK LISTENER *
     ******************/

    private final View.OnClickListener keyClickListener = new View.OnClickListener() {
        // One handler serves every key bound in bindKeys and dispatches on the view id. An id with
        // no case appends nothing but still refreshes the display.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn1:
                    expression.append("1");
                    break;
                case R.id.btn2:
                    expression.append("2");
                    break;
                case R.id.btn3:
                    expression.append("3");
                    break;
                case R.id.btn4:
                    expression.append("4");
                    break;
                case R.id.btn5:
                    expression.append("5");
                    break;
                case R.id.btn6:
                    expression.append("6");
                    break;
                case R.id.btn7:
                    expression.append("7");
                    break;
                case R.id.btn8:
                    expression.append("8");
                    break;
                case R.id.btn9:
                    expression.append("9");
                    break;
                case R.id.btn0:
                    expression.append("0");
                    break;
                case R.id.btnDot:
                    // Appends the separator NumberFormatter reports, which is the same character
                    // bindKeys writes on the dot button's label.
                    expression.append(String.valueOf(NumberFormatter.getDecimalSeparator()));
                    break;
                case R.id.btnRB:
                    expression.append(")");
                    break;
                case R.id.btnLB:
                    expression.append("(");
                    break;
                case R.id.btnPercent:
                    expression.append("%");
                    break;
                case R.id.btnAdd:
                    expression.append("+");
                    break;
                case R.id.btnSub:
                    expression.append("-");
                    break;
                case R.id.btnMun:
                    // The buffer keeps the display symbols × and ÷; translateExpression turns them
                    // into * and / only when the buffer is evaluated.
                    expression.append("×");
                    break;
                case R.id.btnDiv:
                    expression.append("÷");
                    break;
            }
            // Re-evaluates the whole buffer on every key, so the result shown always matches the
            // full current expression.
            updateDisplay(expression);
        }
    };

    /**
     * Attach click listener to each button
     */
    private void bindKeys(View.OnClickListener l, View rootView) {
        ((Button) rootView.findViewById(R.id.btn0)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btn1)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btn2)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btn3)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btn4)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btn5)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btn6)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btn7)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btn8)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btn9)).setOnClickListener(keyClickListener);


        ((Button) rootView.findViewById(R.id.btnDiv)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btnMun)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btnAdd)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btnSub)).setOnClickListener(keyClickListener);

        ((Button) rootView.findViewById(R.id.btnRB)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btnLB)).setOnClickListener(keyClickListener);
        ((Button) rootView.findViewById(R.id.btnPercent)).setOnClickListener(keyClickListener);

        // Labelling the button at runtime keeps the shown character equal to the one the handler
        // appends.
        Button dotButton = (Button) rootView.findViewById(R.id.btnDot);
        dotButton.setOnClickListener(keyClickListener);
        dotButton.setText(String.valueOf(NumberFormatter.getDecimalSeparator()));
    }

    /**
     * Draws a coloured flash over the display. A plain view is added to the window's decor
     * overlay, which draws above the content without changing layout. A circular reveal grows on
     * it from the centre of the tapped view, and the view is removed when the animation ends.
     */
    @TargetApi(21)
    private void animateReveal(View shrinkView, int backgroundColor) {

        final ViewGroupOverlay overlay = (ViewGroupOverlay) getActivity().getWindow().getDecorView().getOverlay();
        Rect displayRect = new Rect();
        displayLayout.getGlobalVisibleRect(displayRect);
        final View circularReveal = new View(getActivity());
        // Top is never set, so it stays 0 and the flash spans from the top of the window down to
        // the display's bottom, between the display's left and right edges.
        circularReveal.setBottom(displayRect.bottom);
        circularReveal.setLeft(displayRect.left);
        circularReveal.setRight(displayRect.right);
        circularReveal.setBackgroundColor(ContextCompat.getColor(getActivity(), backgroundColor));

        overlay.add(circularReveal);

        int[] buttonPosition = new int[2];
        shrinkView.getLocationInWindow(buttonPosition);
        // Centre of the tapped view in window coordinates: position plus half the width and half
        // the height.
        int x =  buttonPosition[0] + shrinkView.getWidth() / 2;
        int y =  buttonPosition[1] + shrinkView.getHeight() / 2;
        //point to center

        x = x - circularReveal.getLeft();
        // Shifts the centre into the flash view's own coordinates, which is what
        // createCircularReveal expects; because the top is 0, y is unchanged.
        y = y - circularReveal.getTop();

        //Radius of the resulting circle
        double dx = Math.pow(circularReveal.getLeft() - x, 2);
        // The radius is the larger distance from the centre to the two top corners. With left 0,
        // right 1000 and centre (800, 600), the distances are sqrt(800²+600²) = 1000 and
        // sqrt(200²+600²) ≈ 632, so the radius is 1000.
        double dxRight = Math.pow(circularReveal.getRight() - x, 2);
        double dy = Math.pow(circularReveal.getTop() - y, 2);
        float revealRadius = (float) Math.max(Math.sqrt(dx + dy), Math.sqrt(dxRight + dy));

        //Reveal animation
        Animator revealAnim = ViewAnimationUtils.createCircularReveal(circularReveal, x, y, 0, revealRadius);
        Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the view at the end keeps the overlay from holding on to the finished
                // flash.
                overlay.remove(circularReveal);
            }
        };
        revealAnim.addListener(listener);

        // Duration comes from the platform's medium animation time resource.
        revealAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new AccelerateDecelerateInterpolator());
        revealAnim.start();
    }


    private void setupButtons() {

        // Empties the buffer and both fields. The reveal runs only on API 21 and above, where
        // ViewAnimationUtils.createCircularReveal exists.
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expression.setLength(0);
                exprField.setText("");
                resultField.setText("");

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    animateReveal(clearBtn, R.color.calc_btn_color_e);
                }
            }
        });


        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length check keeps deleteCharAt from being called with index -1 on an empty
                // buffer; only the last character is removed.
                if (expression.length() > 0) {
                    expression.deleteCharAt(expression.length() - 1);
                    updateDisplay(expression);
                }
            }
        });


        equalsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // evaluateExpression returns null for an empty buffer, so in that case nothing
                    // is animated or saved.
                    String exprRes = evaluateExpression();
                    resultField.setTextColor(ContextCompat.getColor(getActivity(), R.color.icons));

                    if (!TextUtils.isEmpty(exprRes)) {
                        // The expression text is read now, before animateResult's end listener
                        // replaces the field's content with the result.
                        String expr = exprField.getText().toString();
                        animateResult(exprRes);
                        // saving expression in history
                        saveHistory(NumberFormatter.closeParentheses(expr));
                    }
                } catch (Exception e) {
                    // The messages Division by zero! and Infinity are shown as they are, and any
                    // other failure shows the generic error string. The danger colour set below is
                    // what memory plus checks to skip error text.
                    if ("Division by zero!".equalsIgnoreCase(e.getMessage())) {
                        resultField.setText(e.getMessage());
                    }else if("Infinity".equalsIgnoreCase(e.getMessage())){
                        resultField.setText(e.getMessage());
                    }else{
                        resultField.setText(getString(R.string.error));
                    }
                    resultField.setTextColor(ContextCompat.getColor(getActivity(), R.color.bootstrap_brand_danger));
                }
            }
        });


        memoryPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A shown result is stored first; the raw expression is stored only when there is
                // no result and it parses as valid. An error shown in the danger colour is no result.
                if (!TextUtils.isEmpty(resultField.getText())
                        && resultField.getCurrentTextColor() != ContextCompat.getColor(getActivity(), R.color.bootstrap_brand_danger)) {
                    saveMemory(resultField.getText().toString());
                    Toast.makeText(getActivity(), resultField.getText().toString() + " " + getString(R.string.memory_added), Toast.LENGTH_LONG).show();
                } else if (NumberFormatter.isNotBlank(exprField.getText().toString())) {
                    saveMemory(exprField.getText().toString());
                    Toast.makeText(getActivity(), exprField.getText().toString() + " " + getString(R.string.memory_added), Toast.LENGTH_LONG).show();
                }
            }
        });


        memoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting this fragment as the target lets the dialog reach onMemorySelected; the
                // request code is passed as given.
                MemoryRecallDialog dialog = MemoryRecallDialog.newInstance();
                dialog.setTargetFragment(SimpleCalculatorFragment.this, 6598);
                dialog.show(getActivity().getFragmentManager(), "");

            }
        });

        ImageButton settingButton = (ImageButton) rootView.findViewById(R.id.btnSetting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });

    }


    /**
     *************
     * FUNCTIONS *
     *************
     */
    private String evaluateExpression() {
        // Worked example: a buffer of 12÷4 becomes 12/4, is normalized, evaluates to 3 and is
        // formatted with the current scale. Exceptions from normalizing or evaluating are not
        // caught here; both callers catch them.
        String result = null;
        if (expression.length() > 0) {
            result = translateExpression(expression.toString());
            // Order matters: the calculator symbols are swapped for ASCII operators before
            // normalizeExpression and evaluate see the string.
            result = NumberFormatter.normalizeExpression(result);
            BigDecimal d = ExpressionMath.evaluate(result);
            result = NumberFormatter.formatRounded(d, 10, scale);
        }
        return result;
    }

    /**
     * Percent becomes division by 100 followed by multiplication, so 50%200 reads as 50/100*200,
     * which is 100.
     */
    private String translateExpression(String expression) {
        return expression
                .replace("÷", "/")
                .replace("×", "*")
                .replace("%", "/100*");
    }

    /**
     * History is one string joined by colons, newest first. A matching entry is removed so that
     * the saved expression moves to the front, and at 50 remaining entries the last one is
     * dropped. For example, with a stored value of a:b, saving b gives b:a.
     */
    private void saveHistory(String expressionStr) {

        SharedPreferences settings = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        String lastSaved = settings.getString("simple_history_values", "");

        if(!TextUtils.isEmpty(lastSaved)) {
            List<String> historyList = new ArrayList<>(Arrays.asList(lastSaved.split(":")));
            Iterator<String> ite = historyList.iterator();
            while (ite.hasNext()) {
                String val = ite.next();
                if (val.equals(expressionStr)) {
                    ite.remove();
                    break;
                }
            }

            if(historyList.size() == 50) {
                historyList.remove(49);
            }

            lastSaved = TextUtils.join(":", historyList);
            expressionStr = expressionStr + ":" + lastSaved;
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("simple_history_values", expressionStr);
        editor.apply();
    }

    /**
     * Memory is one string joined by double colons, newest first. The LinkedHashSet keeps the
     * stored order and drops duplicate entries, and a matching entry is moved to the front; there
     * is no size cap. For example, with a stored value of 5::7, saving 7 gives 7::5.
     */
    private void saveMemory(String memory) {

        SharedPreferences settings = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        String lastSaved = settings.getString("memory_set", "");

        if(!TextUtils.isEmpty(lastSaved)) {
            Set<String> memSet =new LinkedHashSet<>(Arrays.asList(lastSaved.split("::")));

            if(memSet.contains(memory)){
                memSet.remove(memory);
            }

            lastSaved = TextUtils.join("::", memSet);
            memory = memory + "::" + lastSaved;
        }

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("memory_set", memory);
        editor.apply();
    }


    /**
     * Shows the buffer in spanned form and re-evaluates it. Any failure, such as one an unfinished
     * expression may cause, blanks the result instead of showing error text; the return value
     * reports whether this happened.
     */
    private boolean updateDisplay(StringBuilder s) {
        String expr = s.toString();
        exprField.setText(NumberFormatter.toSpanned(expr));
        boolean errorOccurred = false;
        // Clearing the result when the expression is empty
        if (expr.length() == 0) {
            resultField.setText("");
        }
        try {
            if (NumberFormatter.isNotBlank(expr)) {
                String result = evaluateExpression();
                // Displaying result
                resultField.setTextColor(ContextCompat.getColor(getActivity(), R.color.icons));
                // The result is null only for an empty buffer, and that case was already blanked
                // above.
                if (result != null) {
                    resultField.setText(result);
                }
            }
        } catch (Exception e) {
            // Clearing
            resultField.setText("");
            errorOccurred = true;
        }
        return errorOccurred;
    }

    /*
        Open Settings
    */
    private void openSettings() {
        // The dialog reports back through the settings callbacks below, such as onHistoryClicked
        // and onScaleClicked.
        ScientificSettingDialog dialog = ScientificSettingDialog.newInstance();
        dialog.setTargetFragment(SimpleCalculatorFragment.this, 99);
        dialog.show(getFragmentManager(), "");
    }


    /*
        Animation on '=' button click
    */
    private void animateResult(final String result) {

        // Calculating how much we need to scale result view
        final float sourceTextSize = exprField.getVariableTextSize(result);
        // The ratio is the text size the expression field would use for this result divided by the
        // result field's text size. With 48 and 24, the ratio is 2, and the result grows to twice
        // its size while moving up.
        final float targetTextSize = resultField.getTextSize();
        final float scaleRatio = sourceTextSize / targetTextSize;
        // Calculating where result view's final horizontal position must be
        final float targetResultTransX = (1.0F - scaleRatio) *
                (resultField.getWidth() / 2.0F - resultField.getPaddingRight());
        // Calculating where result view's final top position must be
        final float targetResultTransY = (1.0F - scaleRatio) *
                (resultField.getHeight() / 2.0F - resultField.getPaddingBottom()) +
                (exprField.getBottom() - resultField.getBottom()) +
                (resultField.getPaddingBottom() - exprField.getPaddingBottom());
        // Moving the expression view up by its bottom position
        final float targetExprPaddingB = exprField.getBottom();

        // Making animations for all necessary view properties
        final AnimatorSet set = new AnimatorSet();
        // The expression field slides up by its own bottom position, moving it out of view while
        // the result takes its place.
        set.playTogether(
                ObjectAnimator.ofFloat(resultField, View.SCALE_X, scaleRatio),
                ObjectAnimator.ofFloat(resultField, View.SCALE_Y, scaleRatio),
                ObjectAnimator.ofFloat(resultField, View.TRANSLATION_X, targetResultTransX),
                ObjectAnimator.ofFloat(resultField, View.TRANSLATION_Y, targetResultTransY),
                ObjectAnimator.ofFloat(exprField, View.TRANSLATION_Y, -targetExprPaddingB));
        // Duration comes from the platform's long animation time resource.
        set.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // Showing the result in the result view as the animation starts
                resultField.setText(result);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After animation is finished, scale properties and text of result view will stay the same,
                // so we need to return them to their default values
                resultField.setScaleX(1);
                resultField.setScaleY(1);
                resultField.setTranslationX(0);
                resultField.setTranslationY(0);
                // Translating back expression view
                exprField.setTranslationY(0);
                // Transferring small result in large expression view (which should look as if result view was transferred)
                exprField.setText(result);
                // Clearing data holders (which now hold data of expression view, not result view)
                expression.setLength(0);
                expression.append(result);
                // Clearing result view (or more precisely - setting its value to "")
                resultField.setText("");
            }
        });
        set.start();
    }



    /**
     * SETTINGS_CALLBACK
     */
    @Override
    public void onHistoryClicked() {
        // Opens the list on the history key, so a picked entry returns through onItemSelected and
        // is appended to the buffer.
        MemoryListDialog dialog = MemoryListDialog.newInstance("simple_history_values");
        dialog.setTargetFragment(SimpleCalculatorFragment.this, 99);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Only later evaluations use the new scale; the result already shown is not recomputed here.
     */
    @Override
    public void onScaleSelected(int scale) {
        this.scale = scale;
    }

    @Override
    public void onScaleClicked() {
        // The scale range is 0 to 100, and the key and default match those read in
        // onActivityCreated.
        SeekBarDialog dialog = SeekBarDialog.newInstance(0, 100, "scale_math", 8);
        dialog.setTargetFragment(SimpleCalculatorFragment.this, 99);
        dialog.show(getFragmentManager(), "");
    }


    /**
     * MEMORY_CALLBACK
     */
    @Override
    public void onItemSelected(String item) {
        // History picks and memory picks take the same path, so both append to the buffer.
        onMemorySelected(item);
    }
    /**
     * The value is appended with no operator in between, so a buffer of 2+ plus 5 gives 2+5, but a
     * buffer of 2 plus 5 gives 25.
     */
    @Override
    public void onMemorySelected(String memory) {
        expression.append(memory);
        updateDisplay(expression);
    }


}
