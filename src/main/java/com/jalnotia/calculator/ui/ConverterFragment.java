/*
 * Shows a typed number in every unit of one measurement category at once. onCreateView finds the
 * views and must run before onActivityCreated, which loads the decimal count, fills the category
 * spinner and hooks the unit spinner and input field to convertByCategory. Picking a category runs
 * setConverterType, which swaps the unit list and the layout of result fields; every edit or unit
 * pick then dispatches to one convert method. Each convert method parses the input, turns it into
 * one base unit and fills every field, and where it keeps a conversionMap the chosen unit's field
 * shows the typed value as is. Nine categories compute with RationalNumber; speed and temperature
 * use double.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.SeekBarDialog;
import com.jalnotia.calculator.ui.uiUtils.NiceSpinner;
import com.beardedhen.androidbootstrap.BootstrapEditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import calc.math.number.exact.rational.RationalNumber;
import util.NumberFormatter;
import util.UnitConversions.AngleConversions;
import util.UnitConversions.AreaConversions;
import util.UnitConversions.DataSizeConversions;
import util.UnitConversions.EnergyConversions;
import util.UnitConversions.LengthConversions;
import util.UnitConversions.MassConversions;
import util.UnitConversions.PressureConversions;
import util.UnitConversions.SpeedConversions;
import util.UnitConversions.TemperatureConversions;
import util.UnitConversions.TimeConversions;
import util.UnitConversions.VolumeConversions;

/**
 * Registered as the target of the scale dialog opened from the toolbar, which is how a new decimal
 * count reaches onScaleSelected. All working state lives in the view fields below, so the
 * converters only work while the views from onCreateView exist and a category layout sits in
 * valueContainer.
 */
public class ConverterFragment extends Fragment implements SeekBarDialog.OnScaleSelectedListener {

    /**
     * One static parser shared by every instance, with symbols from the default locale at class
     * load. parseValue uses it only for input without a '.', so whole numbers such as "42" and
     * locale-specific forms go through it, while dot-decimal text takes the digit-splitting path.
     */
    private static final DecimalFormat formatter = new DecimalFormat();
    /**
     * The number to convert. Its TextWatcher runs a conversion on every non-empty change, so each
     * keystroke redraws all result fields of the current category.
     */
    private BootstrapEditText inputField;
    /**
     * Category picker filled from R.array.converter_type_array. convertByCategory reads its
     * selected item's text on every conversion and matches it against the category string
     * resources, so the array entries and those strings must be identical.
     */
    private Spinner operationSpinner;
    /**
     * Unit picker for the current category. The text watcher uses its selected index as a position
     * in unitList, so the two must always describe the same list.
     */
    private NiceSpinner unitSpinner;
    /**
     * Unit names for the current category. One LinkedList instance is created in onActivityCreated
     * and attached to unitSpinner; setConverterType clears and refills that same instance rather
     * than making a new one, then attaches it again.
     */
    private List<String> unitList;
    /**
     * Host for the result layout of the chosen category. setConverterType empties it before
     * inflating, so at most one category layout, and with it one set of result field ids, is
     * present at a time.
     */
    private LinearLayout valueContainer;
    /**
     * Holds the menu whose info item opens the scale dialog; found in onCreateView and given its
     * menu by setupToolbar.
     */
    private Toolbar toolbar;
    /**
     * Number of decimals handed to NumberFormatter for display; it is loaded from preferences in
     * onActivityCreated and changed by onScaleSelected. A new value only shows on the next
     * conversion, because nothing redraws the fields when it changes.
     */
    private int scale;
    /**
     * Root of the inflated fragment layout. Every convert method looks up its result fields
     * through it by id, so those ids must exist in the layout that setConverterType put into
     * valueContainer; lookups happen on every conversion because that layout is replaced whenever
     * the category changes.
     */
    private View rootView;

    /**
     * Display path for the two double-based converters, speed and temperature. BigDecimal.valueOf
     * goes through Double.toString, so a double such as 0.1 is formatted from "0.1" rather than
     * from its longer exact binary expansion; rounding then uses the same fixed 6 and current
     * scale as formatMeasure, so both paths round the same way.
     */
    private Spanned formatValue(double value) {
        String formatResult = NumberFormatter.formatRounded(BigDecimal.valueOf(value), 6, scale);
        return NumberFormatter.toSpanned(formatResult);
    }

    /**
     * Display path for the RationalNumber-based converters. The value is first set to 25 places
     * rounded half up, then NumberFormatter formats it with the fixed argument 6 and the current
     * scale.
     */
    private Spanned formatMeasure(RationalNumber measure) {
        // A fraction such as 1/3 has no finite decimal form, so a fixed number of places has to be
        // chosen before the value can become a BigDecimal; the later rounding to scale works from
        // those places.
        String formatResult = NumberFormatter.formatRounded(measure.bigDecimalValue(25, BigDecimal.ROUND_HALF_UP), 6, scale);
        return NumberFormatter.toSpanned(formatResult);
    }

    /**
     * Factory with no arguments bundle; all setup happens in onCreateView and onActivityCreated,
     * and scale comes from preferences rather than from arguments.
     */
    public static ConverterFragment newInstance() {
        return new ConverterFragment();
    }

    // fills the unit list and inflates the value layout for the chosen converter type
    private void setConverterType(String converterType) {
        // Rebuilds the unit picker and result layout for one category; called by the category
        // spinner's listener, including its first automatic selection. The inflater is built from
        // the activity, so inflated layouts use that context.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The index is set to 0 before the list is swapped and again after the new list is
        // attached, so unitSpinner's selected index stays inside unitList when the text watcher
        // later reads unitList.get(getSelectedIndex()).
        unitSpinner.setSelectedIndex(0);
        // Clearing keeps the same list object that unitSpinner already holds; if no category
        // string matches below, the list stays empty and the spinner is left with no units.
        unitList.clear();
        // Dropping the previous layout removes its result fields, so later id lookups through
        // rootView cannot reach fields of the old category.
        valueContainer.removeAllViews();

        View valueView;
        // Each branch follows one pattern: load the category's unit array, attach it, inflate the
        // category layout without attaching and add it. The chain matches the selected text
        // against the same string resources as convertByCategory, so a new category needs a branch
        // in both methods and a layout whose field ids match its convert method.
        if (converterType.equals(getString(R.string.length))) {
            unitList.addAll(Arrays.asList(getResources().getStringArray(R.array.converter_length_units)));
            unitSpinner.attachDataSource(unitList);
            // Passing the container with attachToRoot false gives the view layout params from
            // valueContainer while leaving the actual add to the next line.
            valueView = inflater.inflate(R.layout.convert_length, valueContainer, false);
            valueContainer.addView(valueView);
        } else if (converterType.equals(getString(R.string.area))) {
            unitList.addAll(Arrays.asList(getResources().getStringArray(R.array.converter_area_units)));
            unitSpinner.attachDataSource(unitList);
            valueView = inflater.inflate(R.layout.convert_area, valueContainer, false);
            valueContainer.addView(valueView);
        } else if (converterType.equals(getString(R.string.storage))) {
            unitList.addAll(Arrays.asList(getResources().getStringArray(R.array.converter_storage_units)));
            unitSpinner.attachDataSource(unitList);
            valueView = inflater.inflate(R.layout.convert_storage, valueContainer, false);
            valueContainer.addView(valueView);
        } else if (converterType.equals(getString(R.string.mass))) {
            unitList.addAll(Arrays.asList(getResources().getStringArray(R.array.converter_mass_units)));
            unitSpinner.attachDataSource(unitList);
            valueView = inflater.inflate(R.layout.convert_mass, valueContainer, false);
            valueContainer.addView(valueView);
        } else if (converterType.equals(getString(R.string.speed))) {
            unitList.addAll(Arrays.asList(getResources().getStringArray(R.array.converter_speed_units)));
            unitSpinner.attachDataSource(unitList);
            valueView = inflater.inflate(R.layout.convert_speed, valueContainer, false);
            valueContainer.addView(valueView);
        } else if (converterType.equals(getString(R.string.temperature))) {
            unitList.addAll(Arrays.asList(getResources().getStringArray(R.array.converter_temperature_units)));
            unitSpinner.attachDataSource(unitList);
            valueView = inflater.inflate(R.layout.convert_temperature, valueContainer, false);
            valueContainer.addView(valueView);
        } else if (converterType.equals(getString(R.string.time))) {
            unitList.addAll(Arrays.asList(getResources().getStringArray(R.array.converter_time_units)));
            unitSpinner.attachDataSource(unitList);
            valueView = inflater.inflate(R.layout.convert_time, valueContainer, false);
            valueContainer.addView(valueView);
        } else if (converterType.equals(getString(R.string.volume))) {
            unitList.addAll(Arrays.asList(getResources().getStringArray(R.array.converter_volume_units)));
            unitSpinner.attachDataSource(unitList);
            valueView = inflater.inflate(R.layout.convert_volume, valueContainer, false);
            valueContainer.addView(valueView);
        } else if (converterType.equals(getString(R.string.energy))) {
            unitList.addAll(Arrays.asList(getResources().getStringArray(R.array.converter_energy_units)));
            unitSpinner.attachDataSource(unitList);
            valueView = inflater.inflate(R.layout.convert_energy, valueContainer, false);
            valueContainer.addView(valueView);
        } else if (converterType.equals(getString(R.string.angle))) {
            unitList.addAll(Arrays.asList(getResources().getStringArray(R.array.converter_angle_units)));
            unitSpinner.attachDataSource(unitList);
            valueView = inflater.inflate(R.layout.convert_angle, valueContainer, false);
            valueContainer.addView(valueView);
        } else if (converterType.equals(getString(R.string.pressure))) {
            unitList.addAll(Arrays.asList(getResources().getStringArray(R.array.converter_pressure_units)));
            unitSpinner.attachDataSource(unitList);
            valueView = inflater.inflate(R.layout.convert_pressure, valueContainer, false);
            valueContainer.addView(valueView);
        }
        // Selects the first unit of the new list, so after a category change the next conversion
        // starts from that category's first unit.
        unitSpinner.setSelectedIndex(0);
        // Clears the old number; the text watcher ignores empty text, so this causes no conversion
        // and the new fields show whatever the layout defines until the user types.
        inputField.setText("");
    }

    /**
     * Dispatches to the convert method of the selected category. The category is read from
     * operationSpinner at call time, while the unit name comes from the caller: the unit spinner
     * passes its selected row's text and the text watcher passes unitList at the selected index. A
     * category text that matches no branch does nothing.
     */
    private void convertByCategory(String currentUnit) {
        String converterType = operationSpinner.getSelectedItem().toString();
        if (getString(R.string.length).equals(converterType)) {
            convertLength(currentUnit);
        } else if (getString(R.string.area).equals(converterType)) {
            convertArea(currentUnit);
        } else if (getString(R.string.storage).equals(converterType)) {
            convertStorage(currentUnit);
        } else if (getString(R.string.mass).equals(converterType)) {
            convertMass(currentUnit);
        } else if (getString(R.string.speed).equals(converterType)) {
            convertSpeed(currentUnit);
        } else if (getString(R.string.temperature).equals(converterType)) {
            convertTemperature(currentUnit);
        } else if (getString(R.string.time).equals(converterType)) {
            convertTime(currentUnit);
        } else if (getString(R.string.volume).equals(converterType)) {
            convertVolume(currentUnit);
        } else if (getString(R.string.energy).equals(converterType)) {
            convertEnergy(currentUnit);
        } else if (getString(R.string.angle).equals(converterType)) {
            convertAngle(currentUnit);
        } else if (getString(R.string.pressure).equals(converterType)) {
            convertPressure(currentUnit);
        }
    }

    /**
     * A string that contains '.' is split into its digits and a power of ten, which avoids
     * locale-dependent parsing of the dot. For example, "12.50" gives the digits 1250 over 100,
     * which is 12.50. Any other string goes to the shared DecimalFormat parser.
     * Both paths may throw, and every caller catches that and returns without changing the fields.
     */
    private RationalNumber parseValue(String input) throws ParseException {
        RationalNumber result;
        // Only the presence of a dot picks the path: "12.5" and "0.75" go through the digit split,
        // "12" and "7" through DecimalFormat.
        if (input.contains(".")) {
            result = new RationalNumber(NumberFormatter.parseUnscaledLong(input), NumberFormatter.powerOfTenForScale(input));
        } else {
            // This branch parses the field's current text, which is the same string every caller
            // passes as input. DecimalFormat.parse reads a leading number and ignores trailing
            // characters, and throws ParseException when no number starts the text.
            result = new RationalNumber(formatter.parse(inputField.getText().toString()).doubleValue());
        }
        return result;
    }

    /*
    processes the measures and calls the fields to update the value entries
     */
    private void convertLength(String cUnit) {
        // Records the typed value under the chosen unit's name. Each field then checks the map and
        // shows the typed value unchanged for the chosen unit instead of a round trip through
        // metres; for example 3 miles shows exactly 3 in the mile field. Each branch adds one
        // entry, so the map never holds more than one.
        Map<String, RationalNumber> conversionMap = new HashMap<>();
        RationalNumber provisionalVal;
        // Holds the typed value for most units and an inch count for foot and yard input; only the
        // inch branch below reads it.
        RationalNumber sizeBeforeScale;

        // Empty input does nothing and leaves the previous results on screen; the text watcher
        // already skips empty text, but the unit spinner does not.
        if (!TextUtils.isEmpty(inputField.getText())) {
            try {
                // Any failure, not only ParseException, ends the conversion silently, so a partly
                // typed number leaves all fields showing the previous result.
                provisionalVal = parseValue(inputField.getText().toString());
            } catch (Exception e) {
                return;
            }

            // Result fields of the length layout; these lookups only find views while that layout
            // is the one in valueContainer, which holds as long as the category spinner still
            // shows the category that setConverterType last inflated.
            TextView mmValue = (TextView) rootView.findViewById(R.id.mmValue);
            TextView cmValue = (TextView) rootView.findViewById(R.id.cmValue);
            TextView mValue = (TextView) rootView.findViewById(R.id.mValue);
            TextView kmValue = (TextView) rootView.findViewById(R.id.kmValue);
            TextView mileValue = (TextView) rootView.findViewById(R.id.mileValue);
            TextView inchValue = (TextView) rootView.findViewById(R.id.inchValue);
            TextView footValue = (TextView) rootView.findViewById(R.id.footValue);
            TextView yardValue = (TextView) rootView.findViewById(R.id.yardValue);
            TextView nautValue = (TextView) rootView.findViewById(R.id.nautValue);

            // The metre value from which every non-imperial field is derived. It stays zero only
            // if cUnit matches no branch, and then every field is computed from zero.
            RationalNumber mUnit = RationalNumber.ZERO;
            sizeBeforeScale = RationalNumber.ZERO;
            // Set for inch, foot and yard. In that case the imperial fields are computed from an
            // inch count (sizeBeforeScale) instead of from metres, which keeps the inch/foot/yard
            // ratios exact. For example, 2 feet gives 24 inches and 24 / 36 = 0.666… yards.
            boolean inch = false;

            // Metre input needs no conversion and no inch count; the metre field is written from
            // mUnit below either way.
            if (cUnit.equals(getString(R.string.metre))) {
                conversionMap.put(getString(R.string.metre), provisionalVal);
                mUnit = provisionalVal;
            } else if (cUnit.equals(getString(R.string.kilometre))) {
                mUnit = LengthConversions.km(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.kilometre), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.centimetre))) {
                mUnit = LengthConversions.cm(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.centimetre), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.millimetre))) {
                mUnit = LengthConversions.mm(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.millimetre), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.mile))) {
                mUnit = LengthConversions.mi(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.mile), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.inch))) {
                inch = true;
                mUnit = LengthConversions.in(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.inch), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.foot))) {
                inch = true;
                mUnit = LengthConversions.ft(provisionalVal);
                // For foot and yard the inch count is derived while the map keeps the typed foot
                // or yard value, so that field still shows the input itself rather than the inch
                // count converted back.
                sizeBeforeScale = LengthConversions.inFromFt(provisionalVal);
                conversionMap.put(getString(R.string.foot), provisionalVal);
            } else if (cUnit.equals(getString(R.string.yard))) {
                inch = true;
                mUnit = LengthConversions.yd(provisionalVal);
                sizeBeforeScale = LengthConversions.inFromYd(provisionalVal);
                conversionMap.put(getString(R.string.yard), provisionalVal);
            } else if (cUnit.equals(getString(R.string.nautical))) {
                mUnit = LengthConversions.nmi(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.nautical), sizeBeforeScale);
            }
            // Same check for each metric, mile and nautical field: use the typed value when this
            // unit was chosen, otherwise derive it from mUnit. Since the map holds one entry, at
            // most one of these fields takes the map branch.
            if (!conversionMap.containsKey(getString(R.string.millimetre))) {
                mmValue.setText(formatMeasure(LengthConversions.mmFromM(mUnit)));
            } else {
                mmValue.setText(formatMeasure(conversionMap.get(getString(R.string.millimetre))));
            }

            if (!conversionMap.containsKey(getString(R.string.centimetre))) {
                cmValue.setText(formatMeasure(LengthConversions.cmFromM(mUnit)));
            } else {
                cmValue.setText(formatMeasure(conversionMap.get(getString(R.string.centimetre))));
            }

            // The metre field never consults the map; for metre input mUnit is the typed value
            // itself, so the result is the same.
            mValue.setText(formatMeasure(mUnit));

            if (!conversionMap.containsKey(getString(R.string.kilometre))) {
                kmValue.setText(formatMeasure(LengthConversions.kmFromM(mUnit)));
            } else {
                kmValue.setText(formatMeasure(conversionMap.get(getString(R.string.kilometre))));
            }

            if (!conversionMap.containsKey(getString(R.string.mile))) {
                mileValue.setText(formatMeasure(LengthConversions.miFromM(mUnit)));
            } else {
                mileValue.setText(formatMeasure(conversionMap.get(getString(R.string.mile))));
            }

            if (!conversionMap.containsKey(getString(R.string.nautical))) {
                nautValue.setText(formatMeasure(LengthConversions.nmiFromM(mUnit)));
            } else {
                nautValue.setText(formatMeasure(conversionMap.get(getString(R.string.nautical))));
            }

            // switching rules for Imperial : Inch-foot-yard
            if (inch) {
                // For inch input the inch count is the typed value; for foot and yard it is the
                // derived count, so the inch field needs no map check here.
                inchValue.setText(formatMeasure(sizeBeforeScale));

                if (!conversionMap.containsKey(getString(R.string.foot))) {
                    footValue.setText(formatMeasure(LengthConversions.ftFromIn(sizeBeforeScale)));
                } else {
                    footValue.setText(formatMeasure(conversionMap.get(getString(R.string.foot))));
                }

                if (!conversionMap.containsKey(getString(R.string.yard))) {
                    yardValue.setText(formatMeasure(LengthConversions.ydFromIn(sizeBeforeScale)));
                } else {
                    yardValue.setText(formatMeasure(conversionMap.get(getString(R.string.yard))));
                }

            } else {
                // Metric, mile and nautical input reach the imperial fields through metres, so
                // inch, foot and yard are converted from mUnit.
                if (!conversionMap.containsKey(getString(R.string.inch))) {
                    inchValue.setText(formatMeasure(LengthConversions.inFromM(mUnit)));
                } else {
                    inchValue.setText(formatMeasure(conversionMap.get(getString(R.string.inch))));
                }

                if (!conversionMap.containsKey(getString(R.string.foot))) {
                    footValue.setText(formatMeasure(LengthConversions.ftFromM(mUnit)));
                } else {
                    footValue.setText(formatMeasure(conversionMap.get(getString(R.string.foot))));
                }

                if (!conversionMap.containsKey(getString(R.string.yard))) {
                    yardValue.setText(formatMeasure(LengthConversions.ydFromM(mUnit)));
                } else {
                    yardValue.setText(formatMeasure(conversionMap.get(getString(R.string.yard))));
                }
            }
        }
    }

    /**
     * Same scheme as convertLength with square metres as the base and a square-inch count for the
     * imperial family. Example: 2 square feet sets squareInchCount from in2FromFt2(2), fills
     * square inch, square yard, acre and cent from that count, while the square foot field shows
     * the typed 2 from the map.
     */
    private void convertArea(String cUnit) {
        Map<String, RationalNumber> conversionMap = new HashMap<>();
        RationalNumber provisionalVal;
        RationalNumber sizeBeforeScale;

        if (!TextUtils.isEmpty(inputField.getText())) {
            try {
                // A parse failure returns before any field lookup, so nothing on screen changes.
                provisionalVal = parseValue(inputField.getText().toString());
            } catch (Exception e) {
                return;
            }

            TextView sqmValue = (TextView) rootView.findViewById(R.id.sqmValue);
            TextView hectareValue = (TextView) rootView.findViewById(R.id.hectareValue);
            TextView sqkmValue = (TextView) rootView.findViewById(R.id.sqkmValue);
            TextView sqinchValue = (TextView) rootView.findViewById(R.id.sqinchValue);
            TextView sqfootValue = (TextView) rootView.findViewById(R.id.sqfootValue);
            TextView sqyardValue = (TextView) rootView.findViewById(R.id.sqyardValue);
            TextView acreValue = (TextView) rootView.findViewById(R.id.acreValue);
            TextView centValue = (TextView) rootView.findViewById(R.id.centValue);
            TextView sqmileValue = (TextView) rootView.findViewById(R.id.sqmileValue);

            // Square-metre base for the metric fields, and for the imperial fields when the input
            // was not imperial.
            RationalNumber sqmUnit = RationalNumber.ZERO;
            sizeBeforeScale = RationalNumber.ZERO;
            RationalNumber squareInchCount = RationalNumber.ZERO;

            // Set for square inch, square foot, square yard, acre and cent input. In that case
            // squareInchCount holds the area in square inches, and the imperial fields are
            // derived from it.
            boolean squareInch = false;
            // Set only by the acre branch below.
            boolean cent = false;

            if (cUnit.equals(getString(R.string.squaremetre))) {
                conversionMap.put(getString(R.string.squaremetre), provisionalVal);
                sqmUnit = provisionalVal;
            } else if (cUnit.equals(getString(R.string.squarekilometre))) {
                sqmUnit = AreaConversions.m2FromKm2(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.squarekilometre), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.hectare))) {
                sqmUnit = AreaConversions.m2FromHa(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.hectare), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.squaremile))) {
                sqmUnit = AreaConversions.m2FromMi2(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.squaremile), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.squareinch))) {
                squareInch = true;
                sqmUnit = AreaConversions.m2FromIn2(provisionalVal);
                squareInchCount = provisionalVal;
                conversionMap.put(getString(R.string.squareinch), squareInchCount);
            } else if (cUnit.equals(getString(R.string.squarefoot))) {
                squareInch = true;
                sqmUnit = AreaConversions.m2FromFt2(provisionalVal);
                // Square foot, square yard, acre and cent input all turn the typed value into
                // square inches first, and the map keeps the typed value for that unit's own
                // field.
                squareInchCount = AreaConversions.in2FromFt2(provisionalVal);
                conversionMap.put(getString(R.string.squarefoot), provisionalVal);
            } else if(cUnit.equals(getString(R.string.squareyard))) {
                squareInch = true;
                sqmUnit = AreaConversions.m2FromYd2(provisionalVal);
                squareInchCount = AreaConversions.in2FromYd2(provisionalVal);
                conversionMap.put(getString(R.string.squareyard), provisionalVal);
            } else if(cUnit.equals(getString(R.string.acre))) {
                squareInch = true;
                sqmUnit = AreaConversions.m2FromAcre(provisionalVal);
                squareInchCount = AreaConversions.in2FromAcre(provisionalVal);
                cent = true;
                conversionMap.put(getString(R.string.acre), provisionalVal);
            } else if (cUnit.equals(getString(R.string.cent))) {
                squareInch = true;
                sqmUnit = AreaConversions.m2FromCent(provisionalVal);
                squareInchCount = AreaConversions.in2FromCent(provisionalVal);
                conversionMap.put(getString(R.string.cent), provisionalVal);
            }

            // The square metre field always comes from sqmUnit, which for square-metre input is
            // the typed value.
            sqmValue.setText(formatMeasure(sqmUnit));

            // Hectare, square kilometre and square mile use the map only when their own unit was
            // typed; otherwise they come from square metres, whatever the input family.
            if (!conversionMap.containsKey(getString(R.string.hectare))) {
                hectareValue.setText(formatMeasure(AreaConversions.haFromM2(sqmUnit)));
            } else {
                hectareValue.setText(formatMeasure(conversionMap.get(getString(R.string.hectare))));
            }

            if (!conversionMap.containsKey(getString(R.string.squarekilometre))) {
                sqkmValue.setText(formatMeasure(AreaConversions.km2FromM2(sqmUnit)));
            } else {
                sqkmValue.setText(formatMeasure(conversionMap.get(getString(R.string.squarekilometre))));
            }

            if (!conversionMap.containsKey(getString(R.string.squaremile))) {
                sqmileValue.setText(formatMeasure(AreaConversions.mi2FromM2(sqmUnit)));
            } else {
                sqmileValue.setText(formatMeasure(conversionMap.get(getString(R.string.squaremile))));
            }

            if (squareInch) {
                // imperial units are derived from the square-inch value
                sqinchValue.setText(formatMeasure(squareInchCount));

                // Each imperial field prefers the typed value for its own unit; the rest are
                // derived from the square-inch count rather than from square metres.
                if (!conversionMap.containsKey(getString(R.string.squareyard))) {
                    sqyardValue.setText(formatMeasure(AreaConversions.yd2FromIn2(squareInchCount)));
                } else {
                    sqyardValue.setText(formatMeasure(conversionMap.get(getString(R.string.squareyard))));
                }

                if (!conversionMap.containsKey(getString(R.string.squarefoot))) {
                    sqfootValue.setText(formatMeasure(AreaConversions.ft2FromIn2(squareInchCount)));
                } else {
                    sqfootValue.setText(formatMeasure(conversionMap.get(getString(R.string.squarefoot))));
                }

                if (!conversionMap.containsKey(getString(R.string.acre))) {
                    acreValue.setText(formatMeasure(AreaConversions.acreFromIn2(squareInchCount)));
                } else {
                    acreValue.setText(formatMeasure(conversionMap.get(getString(R.string.acre))));
                }

                if (!conversionMap.containsKey(getString(R.string.cent))) {
                    centValue.setText(formatMeasure(AreaConversions.centFromIn2(squareInchCount)));
                } else {
                    centValue.setText(formatMeasure(conversionMap.get(getString(R.string.cent))));
                }

            } else {
                // Metric or square-mile input: the imperial fields, square inch included, are
                // converted from square metres.
                if (!conversionMap.containsKey(getString(R.string.squareinch))) {
                    sqinchValue.setText(formatMeasure(AreaConversions.in2FromM2(sqmUnit)));
                } else {
                    sqinchValue.setText(formatMeasure(conversionMap.get(getString(R.string.squareinch))));
                }

                if (!conversionMap.containsKey(getString(R.string.squareyard))) {
                    sqyardValue.setText(formatMeasure(AreaConversions.yd2FromM2(sqmUnit)));
                } else {
                    sqyardValue.setText(formatMeasure(conversionMap.get(getString(R.string.squareyard))));
                }

                if (!conversionMap.containsKey(getString(R.string.squarefoot))) {
                    sqfootValue.setText(formatMeasure(AreaConversions.ft2FromM2(sqmUnit)));
                } else {
                    sqfootValue.setText(formatMeasure(conversionMap.get(getString(R.string.squarefoot))));
                }

                if (!conversionMap.containsKey(getString(R.string.acre))) {
                    acreValue.setText(formatMeasure(AreaConversions.acreFromM2(sqmUnit)));
                } else {
                    acreValue.setText(formatMeasure(conversionMap.get(getString(R.string.acre))));
                }

                if (!conversionMap.containsKey(getString(R.string.cent))) {
                    centValue.setText(formatMeasure(AreaConversions.centFromM2(sqmUnit)));
                } else {
                    centValue.setText(formatMeasure(conversionMap.get(getString(R.string.cent))));
                }
            }

            // Runs last on purpose, so it overrides the cent value written in the squareInch branch
            // above.
            if (cent) {
                centValue.setText(formatMeasure(AreaConversions.dm2FromM2(provisionalVal)));
            }
        }
    }

    /**
     * Converts every input to bytes and derives all eleven fields from that byte value, the byte
     * field directly. There is no map, so the typed unit's field shows the input after a round
     * trip through bytes. An unknown unit leaves byteUnit at zero.
     */
    private void convertStorage(String cUnit) {
        RationalNumber provisionalVal;

        if (!TextUtils.isEmpty(inputField.getText())) {
            try {
                // A parse failure returns before any field is looked up or written.
                provisionalVal = parseValue(inputField.getText().toString());
            } catch (Exception e) {
                return;
            }

            TextView bitValue = (TextView) rootView.findViewById(R.id.bitValue);
            TextView kilobitValue = (TextView) rootView.findViewById(R.id.kilobitValue);
            TextView megabitValue = (TextView) rootView.findViewById(R.id.megabitValue);
            TextView gigabitValue = (TextView) rootView.findViewById(R.id.gigabitValue);
            TextView terabitValue = (TextView) rootView.findViewById(R.id.terabitValue);

            TextView byteValue = (TextView) rootView.findViewById(R.id.byteValue);
            TextView kilobyteValue = (TextView) rootView.findViewById(R.id.kilobyteValue);
            TextView megabyteValue = (TextView) rootView.findViewById(R.id.megabyteValue);
            TextView gigabyteValue = (TextView) rootView.findViewById(R.id.gigabyteValue);
            TextView terabyteValue = (TextView) rootView.findViewById(R.id.terabyteValue);
            TextView petabyteValue = (TextView) rootView.findViewById(R.id.petabyteValue);

            RationalNumber byteUnit = RationalNumber.ZERO;

            // Byte input is the base itself and needs no conversion.
            if (cUnit.equals(getString(R.string.byteR))) {
                byteUnit = provisionalVal;
            } else if (cUnit.equals(getString(R.string.bit))) {
                byteUnit = DataSizeConversions.bytesFromBits(provisionalVal);
            } else if (cUnit.equals(getString(R.string.kilobit))) {
                byteUnit = DataSizeConversions.bytesFromKilobits(provisionalVal);
            } else if (cUnit.equals(getString(R.string.megabit))) {
                byteUnit = DataSizeConversions.bytesFromMegabits(provisionalVal);
            } else if (cUnit.equals(getString(R.string.gigabit))) {
                byteUnit = DataSizeConversions.bytesFromGigabits(provisionalVal);
            } else if (cUnit.equals(getString(R.string.terabit))) {
                byteUnit = DataSizeConversions.bytesFromTerabits(provisionalVal);
            } else if (cUnit.equals(getString(R.string.kilobyte))) {
                byteUnit = DataSizeConversions.bytesFromKilobytes(provisionalVal);
            } else if (cUnit.equals(getString(R.string.megabyte))) {
                byteUnit = DataSizeConversions.bytesFromMegabytes(provisionalVal);
            } else if (cUnit.equals(getString(R.string.gigabyte))) {
                byteUnit = DataSizeConversions.bytesFromGigabytes(provisionalVal);
            } else if (cUnit.equals(getString(R.string.terabyte))) {
                byteUnit = DataSizeConversions.bytesFromTerabytes(provisionalVal);
            } else if (cUnit.equals(getString(R.string.petabyte))) {
                byteUnit = DataSizeConversions.bytesFromPetabytes(provisionalVal);
            }

            // Bit-based fields first, then byte-based; the order has no effect since each reads
            // only byteUnit.
            bitValue.setText(formatMeasure(DataSizeConversions.bitsFromBytes(byteUnit)));
            kilobitValue.setText(formatMeasure(DataSizeConversions.kilobitsFromBytes(byteUnit)));
            megabitValue.setText(formatMeasure(DataSizeConversions.megabitsFromBytes(byteUnit)));
            gigabitValue.setText(formatMeasure(DataSizeConversions.gigabitsFromBytes(byteUnit)));
            terabitValue.setText(formatMeasure(DataSizeConversions.terabitsFromBytes(byteUnit)));

            byteValue.setText(formatMeasure(byteUnit));
            kilobyteValue.setText(formatMeasure(DataSizeConversions.kilobytesFromBytes(byteUnit)));
            megabyteValue.setText(formatMeasure(DataSizeConversions.megabytesFromBytes(byteUnit)));
            gigabyteValue.setText(formatMeasure(DataSizeConversions.gigabytesFromBytes(byteUnit)));
            terabyteValue.setText(formatMeasure(DataSizeConversions.terabytesFromBytes(byteUnit)));
            petabyteValue.setText(formatMeasure(DataSizeConversions.petabytesFromBytes(byteUnit)));
        }
    }

    /**
     * Grams are the base for metric fields; ounce, pound, stone and both ton inputs first become
     * an ounce count, from which the other imperial fields are derived. Example: 3 pounds gives
     * sizeBeforeScale = ozFromLb(3); the ounce, stone and ton fields come from that count, and the
     * pound field shows the typed 3 from the map.
     */
    private void convertMass(String cUnit) {
        Map<String, RationalNumber> conversionMap = new HashMap<>();
        RationalNumber provisionalVal;
        RationalNumber sizeBeforeScale;

        if (!TextUtils.isEmpty(inputField.getText())) {
            try {
                provisionalVal = parseValue(inputField.getText().toString());
            } catch (Exception e) {
                return;
            }

            TextView mgValue = (TextView) rootView.findViewById(R.id.mgValue);
            TextView gmValue = (TextView) rootView.findViewById(R.id.gmValue);
            TextView kgValue = (TextView) rootView.findViewById(R.id.kgValue);
            TextView tonneValue = (TextView) rootView.findViewById(R.id.tonneValue);
            TextView imperialtonValue = (TextView) rootView.findViewById(R.id.imperialtonValue);
            TextView ustonValue = (TextView) rootView.findViewById(R.id.ustonValue);
            TextView stoneValue = (TextView) rootView.findViewById(R.id.stoneValue);
            TextView poundValue = (TextView) rootView.findViewById(R.id.poundValue);
            TextView ounceValue = (TextView) rootView.findViewById(R.id.ounceValue);

            RationalNumber gmUnit;

            gmUnit = RationalNumber.ZERO;
            sizeBeforeScale = RationalNumber.ZERO;

            // True for ounce, pound, stone, imperial ton and US ton input; decides whether the
            // imperial fields come from the ounce count or from grams.
            boolean imperial = false;

            if (cUnit.equals(getString(R.string.gram))) {
                gmUnit = provisionalVal;
                conversionMap.put(getString(R.string.gram), gmUnit);
            } else if (cUnit.equals(getString(R.string.milligram))) {
                gmUnit = MassConversions.gFromMg(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.milligram), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.kilogram))) {
                gmUnit = MassConversions.gFromKg(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.kilogram), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.tonne))) {
                gmUnit = MassConversions.gFromT(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.tonne), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.ounce))) {
                imperial = true;
                gmUnit = MassConversions.gFromOz(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.ounce), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.pound))) {
                imperial = true;
                gmUnit = MassConversions.gFromLb(provisionalVal);
                sizeBeforeScale = MassConversions.ozFromLb(provisionalVal);
                conversionMap.put(getString(R.string.pound), provisionalVal);
            } else if (cUnit.equals(getString(R.string.stone))) {
                imperial = true;
                gmUnit = MassConversions.gFromSt(provisionalVal);
                sizeBeforeScale = MassConversions.ozFromSt(provisionalVal);
                conversionMap.put(getString(R.string.stone), provisionalVal);
            } else if (cUnit.equals(getString(R.string.imperialton))) {
                imperial = true;
                gmUnit = MassConversions.gFromLongTon(provisionalVal);
                sizeBeforeScale = MassConversions.ozFromLongTon(provisionalVal);
                conversionMap.put(getString(R.string.imperialton), provisionalVal);
            } else if (cUnit.equals(getString(R.string.uston))) {
                imperial = true;
                gmUnit = MassConversions.gFromShortTon(provisionalVal);
                sizeBeforeScale = MassConversions.ozFromShortTon(provisionalVal);
                conversionMap.put(getString(R.string.uston), provisionalVal);
            }

            // The gram field always shows gmUnit; the metric fields below use the map only for
            // their own unit.
            gmValue.setText(formatMeasure(gmUnit));

            if (!conversionMap.containsKey(getString(R.string.milligram))) {
                mgValue.setText(formatMeasure(MassConversions.mgFromG(gmUnit)));
            } else {
                mgValue.setText(formatMeasure(conversionMap.get(getString(R.string.milligram))));
            }

            if (!conversionMap.containsKey(getString(R.string.kilogram))) {
                kgValue.setText(formatMeasure(MassConversions.kgFromG(gmUnit)));
            } else {
                kgValue.setText(formatMeasure(conversionMap.get(getString(R.string.kilogram))));
            }

            if (!conversionMap.containsKey(getString(R.string.tonne))) {
                tonneValue.setText(formatMeasure(MassConversions.tFromG(gmUnit)));
            } else {
                tonneValue.setText(formatMeasure(conversionMap.get(getString(R.string.tonne))));
            }

            if (imperial) {
                // The ounce count is the typed value for ounce input and a derived count
                // otherwise, so no map check is needed for this field.
                ounceValue.setText(formatMeasure(sizeBeforeScale));

                if(!conversionMap.containsKey(getString(R.string.pound))) {
                    poundValue.setText(formatMeasure(MassConversions.lbFromOz(sizeBeforeScale)));
                } else {
                    poundValue.setText(formatMeasure(conversionMap.get(getString(R.string.pound))));
                }

                if(!conversionMap.containsKey(getString(R.string.stone))) {
                    stoneValue.setText(formatMeasure(MassConversions.stFromOz(sizeBeforeScale)));
                } else {
                    stoneValue.setText(formatMeasure(conversionMap.get(getString(R.string.stone))));
                }

                if(!conversionMap.containsKey(getString(R.string.imperialton))) {
                    imperialtonValue.setText(formatMeasure(MassConversions.longTonFromOz(sizeBeforeScale)));
                } else {
                    imperialtonValue.setText(formatMeasure(conversionMap.get(getString(R.string.imperialton))));
                }

                if(!conversionMap.containsKey(getString(R.string.uston))) {
                    ustonValue.setText(formatMeasure(MassConversions.shortTonFromOz(sizeBeforeScale)));
                } else {
                    ustonValue.setText(formatMeasure(conversionMap.get(getString(R.string.uston))));
                }

            } else {
                // Metric input: the imperial fields are converted from grams, each still
                // preferring the map for its own unit.
                if(!conversionMap.containsKey(getString(R.string.ounce))) {
                    ounceValue.setText(formatMeasure(MassConversions.ozFromG(gmUnit)));
                } else {
                    ounceValue.setText(formatMeasure(conversionMap.get(getString(R.string.ounce))));
                }

                if(!conversionMap.containsKey(getString(R.string.pound))) {
                    poundValue.setText(formatMeasure(MassConversions.lbFromG(gmUnit)));
                } else {
                    poundValue.setText(formatMeasure(conversionMap.get(getString(R.string.pound))));
                }

                if(!conversionMap.containsKey(getString(R.string.stone))) {
                    stoneValue.setText(formatMeasure(MassConversions.stFromG(gmUnit)));
                } else {
                    stoneValue.setText(formatMeasure(conversionMap.get(getString(R.string.stone))));
                }

                if(!conversionMap.containsKey(getString(R.string.imperialton))) {
                    imperialtonValue.setText(formatMeasure(MassConversions.longTonFromG(gmUnit)));
                } else {
                    imperialtonValue.setText(formatMeasure(conversionMap.get(getString(R.string.imperialton))));
                }

                if(!conversionMap.containsKey(getString(R.string.uston))) {
                    ustonValue.setText(formatMeasure(MassConversions.shortTonFromG(gmUnit)));
                } else {
                    ustonValue.setText(formatMeasure(conversionMap.get(getString(R.string.uston))));
                }
            }
        }
    }

    /**
     * Works in double rather than RationalNumber: Double.parseDouble reads the text, accepting a
     * dot decimal point in any locale and exponent forms such as "1e3", and throwing on a comma
     * decimal point. The base is metres per second; the map again lets the chosen unit's field
     * show the typed number. Results go through formatValue.
     */
    private void convertSpeed(String cUnit) {
        Map<String, Double> conversionMap = new HashMap<>();
        double provisionalVal;
        double sizeBeforeScale;

        if (!TextUtils.isEmpty(inputField.getText())) {
            try {
                provisionalVal = Double.parseDouble(inputField.getText().toString());
            } catch (Exception e) {
                return;
            }

            TextView msecValue = (TextView) rootView.findViewById(R.id.msecValue);
            TextView kmhrValue = (TextView) rootView.findViewById(R.id.kmhrValue);
            TextView milehrValue = (TextView) rootView.findViewById(R.id.milehrValue);
            TextView footsecValue = (TextView) rootView.findViewById(R.id.footsecValue);
            TextView knotValue = (TextView) rootView.findViewById(R.id.knotValue);


            // Stays 0 when cUnit matches no branch, and every field is then derived from 0.
            double msecUnit = 0;

            sizeBeforeScale = 0;

            if (cUnit.equals(getString(R.string.msec))) {
                msecUnit = provisionalVal;
                conversionMap.put(getString(R.string.msec), msecUnit);
            } else if (cUnit.equals(getString(R.string.kmhr))) {
                msecUnit = SpeedConversions.ms(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.kmhr), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.milehr))) {
                msecUnit = SpeedConversions.mphToMs(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.milehr), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.footsec))) {
                msecUnit = SpeedConversions.ftsToMs(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.footsec), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.knot))) {
                msecUnit = SpeedConversions.knToMs(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.knot), sizeBeforeScale);
            }

            // The m/s field always comes from msecUnit, which is the typed value for m/s input.
            msecValue.setText(formatValue(msecUnit));

            // km/h, mph, ft/s and knots each convert from metres per second and are bypassed only
            // when their own unit was typed.
            if (!conversionMap.containsKey(getString(R.string.kmhr))) {
                kmhrValue.setText(formatValue(SpeedConversions.kmh(msecUnit)));
            } else {
                kmhrValue.setText(formatValue(conversionMap.get(getString(R.string.kmhr))));
            }

            if (!conversionMap.containsKey(getString(R.string.milehr))) {
                milehrValue.setText(formatValue(SpeedConversions.mph(msecUnit)));
            } else {
                milehrValue.setText(formatValue(conversionMap.get(getString(R.string.milehr))));
            }

            if (!conversionMap.containsKey(getString(R.string.footsec))) {
                footsecValue.setText(formatValue(SpeedConversions.fts(msecUnit)));
            } else {
                footsecValue.setText(formatValue(conversionMap.get(getString(R.string.footsec))));
            }

            if (!conversionMap.containsKey(getString(R.string.knot))) {
                knotValue.setText(formatValue(SpeedConversions.kn(msecUnit)));
            } else {
                knotValue.setText(formatValue(conversionMap.get(getString(R.string.knot))));
            }
        }
    }

    /**
     * Converts the typed value to Celsius in place and derives all three fields from that Celsius
     * value. There is no map, so for Kelvin or Fahrenheit input the typed unit's field shows the
     * value after a round trip through Celsius in double precision. The initial 0 is always
     * overwritten by the parse or the method returns.
     */
    private void convertTemperature(String cUnit) {
        double celsius = 0;

        if (!TextUtils.isEmpty(inputField.getText())) {
            try {
                celsius = Double.parseDouble(inputField.getText().toString());
            } catch (Exception e) {
                return;
            }

            TextView celsiusValue = (TextView) rootView.findViewById(R.id.celsiusValue);
            TextView kelvinValue = (TextView) rootView.findViewById(R.id.kelvinValue);
            TextView fhValue = (TextView) rootView.findViewById(R.id.fhValue);

            // Celsius input is used as parsed; an unrecognised unit name resets the value to 0, so
            // all fields then show the conversions of 0 °C.
            if (!cUnit.equals(getString(R.string.celsius))) {
                if (cUnit.equals(getString(R.string.kelvin))) {
                    celsius = TemperatureConversions.celsiusFromKelvin(celsius);
                } else if (cUnit.equals(getString(R.string.fahrenheit))) {
                    celsius = TemperatureConversions.celsiusFromFahrenheit(celsius);
                } else {
                    celsius = 0;
                }
            }

            // celsius holds its final value here, and the Kelvin and Fahrenheit fields are both
            // derived from it.
            celsiusValue.setText(formatValue(celsius));
            kelvinValue.setText(formatValue(TemperatureConversions.kelvinFromCelsius(celsius)));
            fhValue.setText(formatValue(TemperatureConversions.fahrenheitFromCelsius(celsius)));
        }
    }

    /*
    processes the measures and calls the fields to update the value entries
     */
    private void convertTime(String cUnit) {
        // Seconds are the base; every other unit converts to seconds, and the typed unit's field
        // shows the input through the map. Example: 90 minutes sets secUnit = sFromMin(90); the
        // minute field shows 90, and hours, days and the rest come from secUnit.
        Map<String, RationalNumber> conversionMap = new HashMap<>();
        RationalNumber provisionalVal;
        RationalNumber sizeBeforeScale;

        if (!TextUtils.isEmpty(inputField.getText())) {
            try {
                provisionalVal = parseValue(inputField.getText().toString());
            } catch (Exception e) {
                return;
            }

            TextView microsecValue = (TextView) rootView.findViewById(R.id.microsecValue);
            TextView millisecValue = (TextView) rootView.findViewById(R.id.millisecValue);
            TextView secValue = (TextView) rootView.findViewById(R.id.secValue);
            TextView minuteValue = (TextView) rootView.findViewById(R.id.minuteValue);
            TextView hrValue = (TextView) rootView.findViewById(R.id.hrValue);
            TextView dayValue = (TextView) rootView.findViewById(R.id.dayValue);
            TextView weekValue = (TextView) rootView.findViewById(R.id.weekValue);
            TextView monthValue = (TextView) rootView.findViewById(R.id.monthValue);
            TextView yearValue = (TextView) rootView.findViewById(R.id.yearValue);
            TextView decadeValue = (TextView) rootView.findViewById(R.id.decadeValue);
            TextView centuryValue = (TextView) rootView.findViewById(R.id.centuryValue);

            RationalNumber secUnit = RationalNumber.ZERO;
            sizeBeforeScale = RationalNumber.ZERO;

            if (cUnit.equals(getString(R.string.sec))) {
                secUnit = provisionalVal;
                conversionMap.put(getString(R.string.sec), provisionalVal);
            } else if (cUnit.equals(getString(R.string.microsec))) {
                secUnit = TimeConversions.sFromUs(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.microsec), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.millisec))) {
                secUnit = TimeConversions.sFromMs(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.millisec), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.minute))) {
                secUnit = TimeConversions.sFromMin(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.minute), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.hour))) {
                secUnit = TimeConversions.sFromH(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.hour), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.day))) {
                secUnit = TimeConversions.sFromDay(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.day), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.week))) {
                secUnit = TimeConversions.sFromWeek(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.week), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.month))) {
                secUnit = TimeConversions.sFromMonth(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.month), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.year))) {
                secUnit = TimeConversions.sFromYear(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.year), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.decade))) {
                secUnit = TimeConversions.sFromDecade(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.decade), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.century))) {
                secUnit = TimeConversions.sFromCentury(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.century), sizeBeforeScale);
            }

            // The seconds field always uses secUnit, which is the typed value for seconds input.
            secValue.setText(formatMeasure(secUnit));

            // Each field from microseconds to centuries follows the same rule: the typed value if
            // this unit was chosen, otherwise converted from seconds.
            if(!conversionMap.containsKey(getString(R.string.microsec))) {
                microsecValue.setText(formatMeasure(TimeConversions.us(secUnit)));
            } else {
                microsecValue.setText(formatMeasure(conversionMap.get(getString(R.string.microsec))));
            }

            if(!conversionMap.containsKey(getString(R.string.millisec))) {
                millisecValue.setText(formatMeasure(TimeConversions.ms(secUnit)));
            } else {
                millisecValue.setText(formatMeasure(conversionMap.get(getString(R.string.millisec))));
            }

            if(!conversionMap.containsKey(getString(R.string.minute))) {
                minuteValue.setText(formatMeasure(TimeConversions.min(secUnit)));
            } else {
                minuteValue.setText(formatMeasure(conversionMap.get(getString(R.string.minute))));
            }

            if(!conversionMap.containsKey(getString(R.string.hour))) {
                hrValue.setText(formatMeasure(TimeConversions.h(secUnit)));
            } else {
                hrValue.setText(formatMeasure(conversionMap.get(getString(R.string.hour))));
            }

            if(!conversionMap.containsKey(getString(R.string.day))) {
                dayValue.setText(formatMeasure(TimeConversions.day(secUnit)));
            } else {
                dayValue.setText(formatMeasure(conversionMap.get(getString(R.string.day))));
            }

            if(!conversionMap.containsKey(getString(R.string.week))) {
                weekValue.setText(formatMeasure(TimeConversions.week(secUnit)));
            } else {
                weekValue.setText(formatMeasure(conversionMap.get(getString(R.string.week))));
            }

            if(!conversionMap.containsKey(getString(R.string.month))) {
                monthValue.setText(formatMeasure(TimeConversions.month(secUnit)));
            } else {
                monthValue.setText(formatMeasure(conversionMap.get(getString(R.string.month))));
            }

            if(!conversionMap.containsKey(getString(R.string.year))) {
                yearValue.setText(formatMeasure(TimeConversions.year(secUnit)));
            } else {
                yearValue.setText(formatMeasure(conversionMap.get(getString(R.string.year))));
            }

            if(!conversionMap.containsKey(getString(R.string.decade))) {
                decadeValue.setText(formatMeasure(TimeConversions.decade(secUnit)));
            } else {
                decadeValue.setText(formatMeasure(conversionMap.get(getString(R.string.decade))));
            }

            if(!conversionMap.containsKey(getString(R.string.century))) {
                centuryValue.setText(formatMeasure(TimeConversions.century(secUnit)));
            } else {
                centuryValue.setText(formatMeasure(conversionMap.get(getString(R.string.century))));
            }
        }
    }

    /**
     * Litres are the base. US units pivot on US pints, imperial units on imperial pints and cubic
     * feet and cubic inches on cubic feet, so within one family the derived values come from a
     * count in that family rather than from litres. Example: 2 US quarts gives sizeBeforeScale =
     * usPtFromUsQt(2); the quart field shows 2 and gallons, cups and spoons come from the pint
     * count.
     */
    private void convertVolume(String cUnit) {
        Map<String, RationalNumber> conversionMap = new HashMap<>();
        RationalNumber provisionalVal;
        RationalNumber litreUnit;
        RationalNumber sizeBeforeScale;

        if (!TextUtils.isEmpty(inputField.getText())) {
            try {
                provisionalVal = parseValue(inputField.getText().toString());
            } catch (Exception e) {
                return;
            }

            TextView usLiquidGallonValue = (TextView) rootView.findViewById(R.id.usLiquidGallonValue);
            TextView usLiquidQuartValue = (TextView) rootView.findViewById(R.id.usLiquidQuartValue);
            TextView usLiquidPintValue = (TextView) rootView.findViewById(R.id.usLiquidPintValue);
            TextView usLegalCupValue = (TextView) rootView.findViewById(R.id.usLegalCupValue);
            TextView usFluidOunceValue = (TextView) rootView.findViewById(R.id.usFluidOunceValue);
            TextView usTablespoonValue = (TextView) rootView.findViewById(R.id.usTablespoonValue);
            TextView usTeaspoonValue = (TextView) rootView.findViewById(R.id.usTeaspoonValue);
            TextView cubicmetreValue = (TextView) rootView.findViewById(R.id.cubicmetreValue);
            TextView litreValue = (TextView) rootView.findViewById(R.id.litreValue);
            TextView millilitreValue = (TextView) rootView.findViewById(R.id.millilitreValue);
            TextView imGallonValue = (TextView) rootView.findViewById(R.id.imGallonValue);
            TextView imQuartValue = (TextView) rootView.findViewById(R.id.imQuartValue);
            TextView imPintValue = (TextView) rootView.findViewById(R.id.imPintValue);
            TextView imCupValue = (TextView) rootView.findViewById(R.id.imCupValue);
            TextView imFluidOunceValue = (TextView) rootView.findViewById(R.id.imFluidOunceValue);
            TextView imTablespoonValue = (TextView) rootView.findViewById(R.id.imTablespoonValue);
            TextView imTeaspoonValue = (TextView) rootView.findViewById(R.id.imTeaspoonValue);
            TextView cubicfootValue = (TextView) rootView.findViewById(R.id.cubicfootValue);
            TextView cubicinchValue = (TextView) rootView.findViewById(R.id.cubicinchValue);

            litreUnit = RationalNumber.ZERO;
            sizeBeforeScale = RationalNumber.ZERO;
            RationalNumber cubicFootCount = RationalNumber.ZERO;

            // At most one of these three flags is set, since each branch sets at most one; litre,
            // cubic metre and millilitre input set none.
            boolean us = false;
            boolean imperial = false;
            boolean cubic = false;

            if (cUnit.equals(getString(R.string.litre))) {
                litreUnit = provisionalVal;
                conversionMap.put(getString(R.string.litre), litreUnit);
            } else if (cUnit.equals(getString(R.string.usLiquidGallon))) {
                us = true;
                litreUnit = VolumeConversions.lFromUsGal(provisionalVal);
                sizeBeforeScale = VolumeConversions.usPtFromUsGal(provisionalVal);
                conversionMap.put(getString(R.string.usLiquidGallon), provisionalVal);
            } else if (cUnit.equals(getString(R.string.usLiquidQuart))) {
                us = true;
                litreUnit = VolumeConversions.lFromUsQt(provisionalVal);
                sizeBeforeScale = VolumeConversions.usPtFromUsQt(provisionalVal);
                conversionMap.put(getString(R.string.usLiquidQuart), provisionalVal);
            } else if (cUnit.equals(getString(R.string.usLiquidPint))) {
                us = true;
                litreUnit = VolumeConversions.lFromUsPt(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.usLiquidPint), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.usLegalCup))) {
                us = true;
                litreUnit = VolumeConversions.lFromUsCup(provisionalVal);
                sizeBeforeScale = VolumeConversions.usPtFromUsCup(provisionalVal);
                conversionMap.put(getString(R.string.usLegalCup), provisionalVal);
            } else if (cUnit.equals(getString(R.string.usFluidOunce))) {
                us = true;
                litreUnit = VolumeConversions.lFromUsFlOz(provisionalVal);
                sizeBeforeScale = VolumeConversions.usPtFromUsFlOz(provisionalVal);
                conversionMap.put(getString(R.string.usFluidOunce), provisionalVal);
            } else if (cUnit.equals(getString(R.string.usTablespoon))) {
                us = true;
                litreUnit = VolumeConversions.lFromUsTbsp(provisionalVal);
                sizeBeforeScale = VolumeConversions.usPtFromUsTbsp(provisionalVal);
                conversionMap.put(getString(R.string.usTablespoon), provisionalVal);

            } else if (cUnit.equals(getString(R.string.usTeaspoon))) {
                us = true;
                litreUnit = VolumeConversions.lFromUsTsp(provisionalVal);
                sizeBeforeScale = VolumeConversions.usPtFromUsTsp(provisionalVal);
                conversionMap.put(getString(R.string.usTeaspoon), provisionalVal);

            }
            // metric starts from here.....
            else if (cUnit.equals(getString(R.string.cubicmetre))) {
                litreUnit = VolumeConversions.lFromM3(provisionalVal);
                conversionMap.put(getString(R.string.cubicmetre), provisionalVal);

            } else if (cUnit.equals(getString(R.string.millilitre))) {
                litreUnit = VolumeConversions.lFromMl(provisionalVal);
                conversionMap.put(getString(R.string.millilitre), provisionalVal);

            }
            // imperial starts from here....
            else if (cUnit.equals(getString(R.string.imGallon))) {
                imperial = true;
                litreUnit = VolumeConversions.lFromUkGal(provisionalVal);
                sizeBeforeScale = VolumeConversions.ukPtFromUkGal(provisionalVal);
                conversionMap.put(getString(R.string.imGallon), provisionalVal);

            } else if (cUnit.equals(getString(R.string.imQuart))) {
                imperial = true;
                litreUnit = VolumeConversions.lFromUkQt(provisionalVal);
                sizeBeforeScale = VolumeConversions.ukPtFromUkQt(provisionalVal);
                conversionMap.put(getString(R.string.imQuart), provisionalVal);

            } else if (cUnit.equals(getString(R.string.imPint))) {
                imperial = true;
                litreUnit = VolumeConversions.lFromUkPt(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.imPint), sizeBeforeScale);

            } else if (cUnit.equals(getString(R.string.imCup))) {
                imperial = true;
                litreUnit = VolumeConversions.lFromUkCup(provisionalVal);
                sizeBeforeScale = VolumeConversions.ukPtFromUkCup(provisionalVal);
                conversionMap.put(getString(R.string.imCup), provisionalVal);

            } else if (cUnit.equals(getString(R.string.imFluidOunce))) {
                imperial = true;
                litreUnit = VolumeConversions.lFromUkFlOz(provisionalVal);
                sizeBeforeScale = VolumeConversions.ukPtFromUkFlOz(provisionalVal);
                conversionMap.put(getString(R.string.imFluidOunce), provisionalVal);

            } else if (cUnit.equals(getString(R.string.imTablespoon))) {
                imperial = true;
                litreUnit = VolumeConversions.lFromUkTbsp(provisionalVal);
                sizeBeforeScale = VolumeConversions.ukPtFromUkTbsp(provisionalVal);
                conversionMap.put(getString(R.string.imTablespoon), provisionalVal);
            } else if (cUnit.equals(getString(R.string.imTeaspoon))) {
                imperial = true;
                litreUnit = VolumeConversions.lFromUkTsp(provisionalVal);
                sizeBeforeScale = VolumeConversions.ukPtFromUkTsp(provisionalVal);
                conversionMap.put(getString(R.string.imTeaspoon), provisionalVal);

            } else if (cUnit.equals(getString(R.string.cubicfoot))) {
                cubic = true;
                litreUnit = VolumeConversions.lFromFt3(provisionalVal);
                cubicFootCount = provisionalVal;
                conversionMap.put(getString(R.string.cubicfoot), cubicFootCount);
            } else if (cUnit.equals(getString(R.string.cubicinch))) {
                cubic = true;
                litreUnit = VolumeConversions.lFromIn3(provisionalVal);
                cubicFootCount = VolumeConversions.ft3FromIn3(provisionalVal);
                conversionMap.put(getString(R.string.cubicinch), provisionalVal);
            }

            // The litre field always comes from litreUnit, which for litre input is the typed
            // value.
            litreValue.setText(formatMeasure(litreUnit));

            // US input: the pint field shows the pint count directly and each other US field is
            // derived from it unless it is the typed unit.
            if (us) {
                usLiquidPintValue.setText(formatMeasure(sizeBeforeScale));

                if (!conversionMap.containsKey(getString(R.string.usLiquidGallon))) {
                    usLiquidGallonValue.setText(formatMeasure(VolumeConversions.usGalFromUsPt(sizeBeforeScale)));
                } else {
                    usLiquidGallonValue.setText(formatMeasure(conversionMap.get(getString(R.string.usLiquidGallon))));
                }

                if (!conversionMap.containsKey(getString(R.string.usLiquidQuart))) {
                    usLiquidQuartValue.setText(formatMeasure(VolumeConversions.usQtFromUsPt(sizeBeforeScale)));
                } else {
                    usLiquidQuartValue.setText(formatMeasure(conversionMap.get(getString(R.string.usLiquidQuart))));
                }

                if (!conversionMap.containsKey(getString(R.string.usLegalCup))) {
                    usLegalCupValue.setText(formatMeasure(VolumeConversions.usCupFromUsPt(sizeBeforeScale)));
                } else {
                    usLegalCupValue.setText(formatMeasure(conversionMap.get(getString(R.string.usLegalCup))));
                }

                if (!conversionMap.containsKey(getString(R.string.usFluidOunce))) {
                    usFluidOunceValue.setText(formatMeasure(VolumeConversions.usFlOzFromUsPt(sizeBeforeScale)));
                } else {
                    usFluidOunceValue.setText(formatMeasure(conversionMap.get(getString(R.string.usFluidOunce))));
                }

                if (!conversionMap.containsKey(getString(R.string.usTablespoon))) {
                    usTablespoonValue.setText(formatMeasure(VolumeConversions.usTbspFromUsPt(sizeBeforeScale)));
                } else {
                    usTablespoonValue.setText(formatMeasure(conversionMap.get(getString(R.string.usTablespoon))));
                }

                if (!conversionMap.containsKey(getString(R.string.usTeaspoon))) {
                    usTeaspoonValue.setText(formatMeasure(VolumeConversions.usTspFromUsPt(sizeBeforeScale)));
                } else {
                    usTeaspoonValue.setText(formatMeasure(conversionMap.get(getString(R.string.usTeaspoon))));
                }
            } else {
                // Non-US input: the US fields, pint included, are converted from litres, with the
                // map still taking precedence.
                if (!conversionMap.containsKey(getString(R.string.usLiquidPint))) {
                    usLiquidPintValue.setText(formatMeasure(VolumeConversions.usPtFromL(litreUnit)));
                } else {
                    usLiquidPintValue.setText(formatMeasure(conversionMap.get(getString(R.string.usLiquidPint))));
                }

                if (!conversionMap.containsKey(getString(R.string.usLiquidGallon))) {
                    usLiquidGallonValue.setText(formatMeasure(VolumeConversions.usGalFromL(litreUnit)));
                } else {
                    usLiquidGallonValue.setText(formatMeasure(conversionMap.get(getString(R.string.usLiquidGallon))));
                }

                if (!conversionMap.containsKey(getString(R.string.usLiquidQuart))) {
                    usLiquidQuartValue.setText(formatMeasure(VolumeConversions.usQtFromL(litreUnit)));
                } else {
                    usLiquidQuartValue.setText(formatMeasure(conversionMap.get(getString(R.string.usLiquidQuart))));
                }

                if (!conversionMap.containsKey(getString(R.string.usLegalCup))) {
                    usLegalCupValue.setText(formatMeasure(VolumeConversions.usCupFromL(litreUnit)));
                } else {
                    usLegalCupValue.setText(formatMeasure(conversionMap.get(getString(R.string.usLegalCup))));
                }

                if (!conversionMap.containsKey(getString(R.string.usFluidOunce))) {
                    usFluidOunceValue.setText(formatMeasure(VolumeConversions.usFlOzFromL(litreUnit)));
                } else {
                    usFluidOunceValue.setText(formatMeasure(conversionMap.get(getString(R.string.usFluidOunce))));
                }

                if (!conversionMap.containsKey(getString(R.string.usTablespoon))) {
                    usTablespoonValue.setText(formatMeasure(VolumeConversions.usTbspFromL(litreUnit)));
                } else {
                    usTablespoonValue.setText(formatMeasure(conversionMap.get(getString(R.string.usTablespoon))));
                }

                if (!conversionMap.containsKey(getString(R.string.usTeaspoon))) {
                    usTeaspoonValue.setText(formatMeasure(VolumeConversions.usTspFromL(litreUnit)));
                } else {
                    usTeaspoonValue.setText(formatMeasure(conversionMap.get(getString(R.string.usTeaspoon))));
                }
            }

            // Imperial family, same rule as the US block but with imperial pints as the pivot.
            if (imperial) {
                imPintValue.setText(formatMeasure(sizeBeforeScale));

                if (!conversionMap.containsKey(getString(R.string.imGallon))) {
                    imGallonValue.setText(formatMeasure(VolumeConversions.ukGalFromUkPt(sizeBeforeScale)));
                } else {
                    imGallonValue.setText(formatMeasure(conversionMap.get(getString(R.string.imGallon))));
                }

                if (!conversionMap.containsKey(getString(R.string.imQuart))) {
                    imQuartValue.setText(formatMeasure(VolumeConversions.ukQtFromUkPt(sizeBeforeScale)));
                } else {
                    imQuartValue.setText(formatMeasure(conversionMap.get(getString(R.string.imQuart))));
                }

                if (!conversionMap.containsKey(getString(R.string.imCup))) {
                    imCupValue.setText(formatMeasure(VolumeConversions.ukCupFromUkPt(sizeBeforeScale)));
                } else {
                    imCupValue.setText(formatMeasure(conversionMap.get(getString(R.string.imCup))));
                }

                if (!conversionMap.containsKey(getString(R.string.imFluidOunce))) {
                    imFluidOunceValue.setText(formatMeasure(VolumeConversions.ukFlOzFromUkPt(sizeBeforeScale)));
                } else {
                    imFluidOunceValue.setText(formatMeasure(conversionMap.get(getString(R.string.imFluidOunce))));
                }

                if (!conversionMap.containsKey(getString(R.string.imTablespoon))) {
                    imTablespoonValue.setText(formatMeasure(VolumeConversions.ukTbspFromUkPt(sizeBeforeScale)));
                } else {
                    imTablespoonValue.setText(formatMeasure(conversionMap.get(getString(R.string.imTablespoon))));
                }

                if (!conversionMap.containsKey(getString(R.string.imTeaspoon))) {
                    imTeaspoonValue.setText(formatMeasure(VolumeConversions.ukTspFromUkPt(sizeBeforeScale)));
                } else {
                    imTeaspoonValue.setText(formatMeasure(conversionMap.get(getString(R.string.imTeaspoon))));
                }
            } else {
                if (!conversionMap.containsKey(getString(R.string.imPint))) {
                    imPintValue.setText(formatMeasure(VolumeConversions.ukPtFromL(litreUnit)));
                } else {
                    imPintValue.setText(formatMeasure(conversionMap.get(getString(R.string.imPint))));
                }

                if (!conversionMap.containsKey(getString(R.string.imGallon))) {
                    imGallonValue.setText(formatMeasure(VolumeConversions.ukGalFromL(litreUnit)));
                } else {
                    imGallonValue.setText(formatMeasure(conversionMap.get(getString(R.string.imGallon))));
                }

                if (!conversionMap.containsKey(getString(R.string.imQuart))) {
                    imQuartValue.setText(formatMeasure(VolumeConversions.ukQtFromL(litreUnit)));
                } else {
                    imQuartValue.setText(formatMeasure(conversionMap.get(getString(R.string.imQuart))));
                }

                if (!conversionMap.containsKey(getString(R.string.imCup))) {
                    imCupValue.setText(formatMeasure(VolumeConversions.ukCupFromL(litreUnit)));
                } else {
                    imCupValue.setText(formatMeasure(conversionMap.get(getString(R.string.imCup))));
                }

                if (!conversionMap.containsKey(getString(R.string.imFluidOunce))) {
                    imFluidOunceValue.setText(formatMeasure(VolumeConversions.ukFlOzFromL(litreUnit)));
                } else {
                    imFluidOunceValue.setText(formatMeasure(conversionMap.get(getString(R.string.imFluidOunce))));
                }

                if (!conversionMap.containsKey(getString(R.string.imTablespoon))) {
                    imTablespoonValue.setText(formatMeasure(VolumeConversions.ukTbspFromL(litreUnit)));
                } else {
                    imTablespoonValue.setText(formatMeasure(conversionMap.get(getString(R.string.imTablespoon))));
                }

                if (!conversionMap.containsKey(getString(R.string.imTeaspoon))) {
                    imTeaspoonValue.setText(formatMeasure(VolumeConversions.ukTspFromL(litreUnit)));
                } else {
                    imTeaspoonValue.setText(formatMeasure(conversionMap.get(getString(R.string.imTeaspoon))));
                }
            }

            // Cubic input keeps cubic feet as the pivot; for cubic inch input the cubic foot count
            // is derived and the cubic inch field shows the typed value through the map.
            if (cubic) {
                cubicfootValue.setText(formatMeasure(cubicFootCount));

                if (!conversionMap.containsKey(getString(R.string.cubicinch))) {
                    cubicinchValue.setText(formatMeasure(VolumeConversions.in3FromFt3(cubicFootCount)));
                } else {
                    cubicinchValue.setText(formatMeasure(conversionMap.get(getString(R.string.cubicinch))));
                }
            } else {
                if (!conversionMap.containsKey(getString(R.string.cubicfoot))) {
                    cubicfootValue.setText(formatMeasure(VolumeConversions.ft3FromL(litreUnit)));
                } else {
                    cubicfootValue.setText(formatMeasure(conversionMap.get(getString(R.string.cubicfoot))));
                }

                if (!conversionMap.containsKey(getString(R.string.cubicinch))) {
                    cubicinchValue.setText(formatMeasure(VolumeConversions.in3FromL(litreUnit)));
                } else {
                    cubicinchValue.setText(formatMeasure(conversionMap.get(getString(R.string.cubicinch))));
                }
            }

            // Cubic metre and millilitre sit outside every family block, so they are always
            // handled here: typed value when chosen, otherwise converted from litres.
            if (!conversionMap.containsKey(getString(R.string.cubicmetre))) {
                cubicmetreValue.setText(formatMeasure(VolumeConversions.m3FromL(litreUnit)));
            } else {
                cubicmetreValue.setText(formatMeasure(conversionMap.get(getString(R.string.cubicmetre))));
            }

            if(!conversionMap.containsKey(getString(R.string.millilitre))) {
                millilitreValue.setText(formatMeasure(VolumeConversions.mlFromL(litreUnit)));
            } else {
                millilitreValue.setText(formatMeasure(conversionMap.get(getString(R.string.millilitre))));
            }
        }
    }

    /**
     * Joules are the base; calorie and kilocalorie input keep a calorie count so the two calorie
     * fields are derived from each other by a factor of 1000 rather than through joules. Every
     * other unit converts through joules, with the typed unit's field taken from the map.
     */
    private void convertEnergy(String cUnit) {
        Map<String, RationalNumber> conversionMap = new HashMap<>();
        RationalNumber provisionalVal;
        RationalNumber jouleUnit;
        RationalNumber sizeBeforeScale;

        if (!TextUtils.isEmpty(inputField.getText())) {
            try {
                provisionalVal = parseValue(inputField.getText().toString());
            } catch (Exception e) {
                return;
            }


            TextView calorieValue = (TextView) rootView.findViewById(R.id.calorieValue);
            TextView kilocalorieValue = (TextView) rootView.findViewById(R.id.kilocalorieValue);
            TextView jouleValue = (TextView) rootView.findViewById(R.id.jouleValue);
            TextView kilojouleValue = (TextView) rootView.findViewById(R.id.kilojouleValue);
            TextView watthourValue = (TextView) rootView.findViewById(R.id.watthourValue);
            TextView kilowatthourValue = (TextView) rootView.findViewById(R.id.kilowatthourValue);
            TextView evValue = (TextView) rootView.findViewById(R.id.evValue);
            TextView btuValue = (TextView) rootView.findViewById(R.id.btuValue);
            TextView footpoundValue = (TextView) rootView.findViewById(R.id.footpoundValue);


            jouleUnit = RationalNumber.ZERO;
            sizeBeforeScale = RationalNumber.ZERO;


            // True only for calorie and kilocalorie input.
            boolean cal = false;

            if (cUnit.equals(getString(R.string.joule))) {
                jouleUnit = provisionalVal;
                conversionMap.put(getString(R.string.joule), jouleUnit);
            } else if (cUnit.equals(getString(R.string.calorie))) {
                cal = true;
                jouleUnit = EnergyConversions.joulesFromCal(provisionalVal);
                sizeBeforeScale = provisionalVal;
                conversionMap.put(getString(R.string.calorie), sizeBeforeScale);
            } else if (cUnit.equals(getString(R.string.kilocalorie))) {
                cal = true;
                jouleUnit = EnergyConversions.joulesFromKcal(provisionalVal);
                // Kilocalories become calories by multiplying by 1000, e.g. 2.5 kcal gives a count
                // of 2500 calories, which the calorie field then shows.
                sizeBeforeScale = provisionalVal.multiplyInt(1000);
                conversionMap.put(getString(R.string.kilocalorie), provisionalVal);
            } else if (cUnit.equals(getString(R.string.kilojoule))) {
                jouleUnit = EnergyConversions.joulesFromKj(provisionalVal);
                conversionMap.put(getString(R.string.kilojoule), provisionalVal);
            } else if (cUnit.equals(getString(R.string.watthour))) {
                jouleUnit = EnergyConversions.joulesFromWh(provisionalVal);
                conversionMap.put(getString(R.string.watthour), provisionalVal);
            } else if (cUnit.equals(getString(R.string.kilowatthour))) {
                jouleUnit = EnergyConversions.joulesFromKwh(provisionalVal);
                conversionMap.put(getString(R.string.kilowatthour), provisionalVal);
            } else if (cUnit.equals(getString(R.string.eV))) {
                jouleUnit = EnergyConversions.joulesFromEv(provisionalVal);
                conversionMap.put(getString(R.string.eV), provisionalVal);
            } else if (cUnit.equals(getString(R.string.btu))) {
                jouleUnit = EnergyConversions.joulesFromBtu(provisionalVal);
                conversionMap.put(getString(R.string.btu), provisionalVal);
            } else if (cUnit.equals(getString(R.string.footpound))) {
                jouleUnit = EnergyConversions.joulesFromFtlb(provisionalVal);
                conversionMap.put(getString(R.string.footpound), provisionalVal);
            }

            // The joule field always shows jouleUnit, the typed value for joule input.
            jouleValue.setText(formatMeasure(jouleUnit));

            if (cal) {
                if(!conversionMap.containsKey(getString(R.string.calorie))) {
                    // For calorie input the map branch runs and shows the typed value; for
                    // kilocalorie input this line shows the calorie count.
                    calorieValue.setText(formatMeasure(sizeBeforeScale));
                } else {
                    calorieValue.setText(formatMeasure(conversionMap.get(getString(R.string.calorie))));
                }

                if(!conversionMap.containsKey(getString(R.string.kilocalorie))) {
                    // Divides the calorie count back by 1000: 1500 typed calories give 1500 ×
                    // 1/1000 = 1.5 kilocalories. Kilocalorie input takes the map branch instead
                    // and shows the typed value.
                    kilocalorieValue.setText(formatMeasure(sizeBeforeScale.multiply(new RationalNumber(1, 1000))));
                } else {
                    kilocalorieValue.setText(formatMeasure(conversionMap.get(getString(R.string.kilocalorie))));
                }

            } else {
                // Other input: both calorie fields are converted from joules.
                if(!conversionMap.containsKey(getString(R.string.calorie))) {
                    calorieValue.setText(formatMeasure(EnergyConversions.cal(jouleUnit)));
                } else {
                    calorieValue.setText(formatMeasure(conversionMap.get(getString(R.string.calorie))));
                }

                if(!conversionMap.containsKey(getString(R.string.kilocalorie))) {
                    kilocalorieValue.setText(formatMeasure(EnergyConversions.kcal(jouleUnit)));
                } else {
                    kilocalorieValue.setText(formatMeasure(conversionMap.get(getString(R.string.kilocalorie))));
                }
            }

            // The remaining units each convert from joules unless they were the typed unit.
            if(!conversionMap.containsKey(getString(R.string.kilojoule))) {
                kilojouleValue.setText(formatMeasure(EnergyConversions.kj(jouleUnit)));
            } else {
                kilojouleValue.setText(formatMeasure(conversionMap.get(getString(R.string.kilojoule))));
            }

            if(!conversionMap.containsKey(getString(R.string.watthour))) {
                watthourValue.setText(formatMeasure(EnergyConversions.wh(jouleUnit)));
            } else {
                watthourValue.setText(formatMeasure(conversionMap.get(getString(R.string.watthour))));
            }

            if(!conversionMap.containsKey(getString(R.string.kilowatthour))) {
                kilowatthourValue.setText(formatMeasure(EnergyConversions.kwh(jouleUnit)));
            } else {
                kilowatthourValue.setText(formatMeasure(conversionMap.get(getString(R.string.kilowatthour))));
            }

            if(!conversionMap.containsKey(getString(R.string.eV))) {
                evValue.setText(formatMeasure(EnergyConversions.ev(jouleUnit)));
            } else {
                evValue.setText(formatMeasure(conversionMap.get(getString(R.string.eV))));
            }

            if(!conversionMap.containsKey(getString(R.string.btu))) {
                btuValue.setText(formatMeasure(EnergyConversions.btu(jouleUnit)));
            } else {
                btuValue.setText(formatMeasure(conversionMap.get(getString(R.string.btu))));
            }

            if(!conversionMap.containsKey(getString(R.string.footpound))) {
                footpoundValue.setText(formatMeasure(EnergyConversions.ftlb(jouleUnit)));
            } else {
                footpoundValue.setText(formatMeasure(conversionMap.get(getString(R.string.footpound))));
            }
        }
    }

    /**
     * Degrees are the base for the radian, gradian, arcminute and arcsecond fields, and the typed
     * unit's field shows the input via the map. Example: 30 arcminutes gives degreeUnit =
     * degFromArcminutes(30); the arcminute field shows 30 and the others are derived from the
     * degree value.
     */
    private void convertAngle(String cUnit) {
        Map<String, RationalNumber> conversionMap = new HashMap<>();
        RationalNumber provisionalVal;
        RationalNumber degreeUnit;

        if (!TextUtils.isEmpty(inputField.getText())) {
            try {
                provisionalVal = parseValue(inputField.getText().toString());
            } catch (Exception e) {
                return;
            }

            TextView degreeValue = (TextView) rootView.findViewById(R.id.degreeValue);
            TextView radianValue = (TextView) rootView.findViewById(R.id.radianValue);
            TextView gradianValue = (TextView) rootView.findViewById(R.id.gradianValue);
            // The angle and time layouts both use the id minuteValue; since valueContainer holds
            // only one category layout, this lookup finds the arcminute field of the angle layout.
            TextView minuteValue = (TextView) rootView.findViewById(R.id.minuteValue);
            TextView secondValue = (TextView) rootView.findViewById(R.id.secondValue);

            // Stays zero for an unmatched unit, so every field then shows the conversion of zero.
            degreeUnit = RationalNumber.ZERO;

            if (cUnit.equals(getString(R.string.degree))) {
                degreeUnit = provisionalVal;
                conversionMap.put(getString(R.string.degree), provisionalVal);
            } else if (cUnit.equals(getString(R.string.radian))) {
                degreeUnit = AngleConversions.degFromRad(provisionalVal);
                conversionMap.put(getString(R.string.radian), provisionalVal);
            } else if (cUnit.equals(getString(R.string.gradian))) {
                degreeUnit = AngleConversions.degFromGrad(provisionalVal);
                conversionMap.put(getString(R.string.gradian), provisionalVal);
            } else if (cUnit.equals(getString(R.string.minuteOfArc))) {
                degreeUnit = AngleConversions.degFromArcminutes(provisionalVal);
                conversionMap.put(getString(R.string.minuteOfArc), provisionalVal);
            } else if (cUnit.equals(getString(R.string.secondofArc))) {
                degreeUnit = AngleConversions.degFromArcseconds(provisionalVal);
                conversionMap.put(getString(R.string.secondofArc), provisionalVal);
            }

            // The degree field always shows degreeUnit, the typed value for degree input.
            degreeValue.setText(formatMeasure(degreeUnit));

            if(!conversionMap.containsKey(getString(R.string.radian))) {
                radianValue.setText(formatMeasure(AngleConversions.rad(degreeUnit)));
            } else {
                radianValue.setText(formatMeasure(conversionMap.get(getString(R.string.radian))));
            }

            if(!conversionMap.containsKey(getString(R.string.gradian))) {
                gradianValue.setText(formatMeasure(AngleConversions.grad(degreeUnit)));
            } else {
                gradianValue.setText(formatMeasure(conversionMap.get(getString(R.string.gradian))));
            }

            if(!conversionMap.containsKey(getString(R.string.minuteOfArc))) {
                minuteValue.setText(formatMeasure(AngleConversions.arcminutes(degreeUnit)));
            } else {
                minuteValue.setText(formatMeasure(conversionMap.get(getString(R.string.minuteOfArc))));
            }

            if(!conversionMap.containsKey(getString(R.string.secondofArc))) {
                secondValue.setText(formatMeasure(AngleConversions.arcseconds(degreeUnit)));
            } else {
                secondValue.setText(formatMeasure(conversionMap.get(getString(R.string.secondofArc))));
            }
        }
    }

    /**
     * Atmospheres are the base for the bar, torr and pascal fields; the typed unit's field shows
     * the input via the map and the others are converted from atmospheres.
     */
    private void convertPressure(String cUnit) {
        Map<String, RationalNumber> conversionMap = new HashMap<>();
        RationalNumber provisionalVal;
        RationalNumber atmosUnit;

        if (!TextUtils.isEmpty(inputField.getText())) {
            try {
                provisionalVal = parseValue(inputField.getText().toString());
            } catch (Exception e) {
                return;
            }

            TextView barValue = (TextView) rootView.findViewById(R.id.barValue);
            TextView torrValue = (TextView) rootView.findViewById(R.id.torrValue);
            TextView atmosValue = (TextView) rootView.findViewById(R.id.atmosValue);
            TextView pascalValue = (TextView) rootView.findViewById(R.id.pascalValue);

            atmosUnit = RationalNumber.ZERO;

            if (cUnit.equals(getString(R.string.atmos))) {
                atmosUnit = provisionalVal;
                conversionMap.put(getString(R.string.atmos), atmosUnit);
            } else if (cUnit.equals(getString(R.string.bar))) {
                atmosUnit = PressureConversions.atmFromBar(provisionalVal);
                conversionMap.put(getString(R.string.bar), provisionalVal);
            } else if (cUnit.equals(getString(R.string.torr))) {
                atmosUnit = PressureConversions.atmFromMmHg(provisionalVal);
                conversionMap.put(getString(R.string.torr), provisionalVal);
            } else if (cUnit.equals(getString(R.string.pascal))) {
                atmosUnit = PressureConversions.atmFromPa(provisionalVal);
                conversionMap.put(getString(R.string.pascal), provisionalVal);
            }

            // The atmosphere field always shows atmosUnit, the typed value for atmosphere input.
            atmosValue.setText(formatMeasure(atmosUnit));

            // Bar, torr and pascal each fall back to conversion from atmospheres when not the
            // typed unit.
            if(!conversionMap.containsKey(getString(R.string.bar))) {
                barValue.setText(formatMeasure(PressureConversions.barFromAtm(atmosUnit)));
            } else {
                barValue.setText(formatMeasure(conversionMap.get(getString(R.string.bar))));
            }

            if(!conversionMap.containsKey(getString(R.string.torr))) {
                torrValue.setText(formatMeasure(PressureConversions.mmHgFromAtm(atmosUnit)));
            } else {
                torrValue.setText(formatMeasure(conversionMap.get(getString(R.string.torr))));
            }

            if(!conversionMap.containsKey(getString(R.string.pascal))) {
                pascalValue.setText(formatMeasure(PressureConversions.paFromAtm(atmosUnit)));
            } else {
                pascalValue.setText(formatMeasure(conversionMap.get(getString(R.string.pascal))));
            }
        }
    }

    /**
     * Called through the dialog set up in setupToolbar. This method writes no preference and
     * redraws nothing; onActivityCreated reads the preference again when the fragment is set up
     * anew.
     */
    @Override
    public void onScaleSelected(int scale) {
        this.scale = scale;
    }

    /**
     * Hides the category picker and frees its layout space. showWithAnimation makes it visible
     * again, so a caller wanting it hidden must call this after the entry animation has started.
     */
    public void hideOperationSpinner() {
        operationSpinner.setVisibility(View.GONE);
    }

    /**
     * Runs after onCreateView, so every view field is already set. Spinner selection callbacks
     * arrive later on the main thread, not during setAdapter, so unitList is created below before
     * the first callback reaches setConverterType and clears it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // on Lollipop and later the entry animation starts after a short delay
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWithAnimation();
                }
            }, 300);
        } else {
            showWithAnimation();
        }

        setupToolbar();

        // Reads the decimal count from the private preferences "calc_pref" under "scale_conv",
        // defaulting to 3; the scale dialog is created with the same key and default.
        SharedPreferences preferences =
                getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        scale = preferences.getInt("scale_conv", 3);

        // Category names come from a resource array shown with the toolbar spinner item layouts;
        // these names are what convertByCategory and setConverterType compare against.
        ArrayAdapter<CharSequence> convTypeAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.converter_type_array, R.layout.toolbar_spinner_item);
        convTypeAdapter.setDropDownViewResource(R.layout.toolbar_spinner_item_dropdown);
        operationSpinner.setAdapter(convTypeAdapter);
        // Each category choice, including the spinner's first automatic selection, rebuilds the
        // unit list and result layout through setConverterType.
        operationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter: after a recreation the restored selection is
                // reported before the item view exists, with a null view.
                setConverterType(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Starts with the length units so the unit spinner has content before the category
        // listener first runs; that first callback then clears and refills this same list for the
        // selected category.
        unitList = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.converter_length_units)));
        unitSpinner.attachDataSource(unitList);
        // Picking a unit reconverts the current input in that unit; with empty input the converter
        // returns without changing anything.
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The unit name is read from the selected row's view, cast to TextView, and passed
                // straight to the converter.
                convertByCategory(((TextView) view).getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Converts on every edit, so results follow the input as it is typed; the converters
        // themselves return early on text that does not parse.
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, which keeps setConverterType's setText("") from
                // triggering a conversion.
                if(s.length() != 0 ) {
                    // The unit is looked up by the spinner's index in unitList rather than from a
                    // view, so the index and list must stay in step, as setConverterType arranges.
                    convertByCategory(unitList.get(unitSpinner.getSelectedIndex()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Pops the input field, both spinners and the result container in from zero scale over 300 ms
     * each, all started together. setListener(null) clears any listener left on each view's
     * animator from an earlier animation. The input field uses a plain accelerating curve, the
     * other three accelerate then decelerate.
     */
    private void showWithAnimation() {
        AccelerateInterpolator interpolator = new AccelerateInterpolator();

        inputField.setVisibility(View.VISIBLE);
        inputField.setScaleX(0f);
        inputField.setScaleY(0f);
        inputField.animate()
                .scaleX(1f).scaleY(1f)
                .setInterpolator(interpolator)
                .setListener(null)
                .setDuration(300)
                .start();

        operationSpinner.setVisibility(View.VISIBLE);
        operationSpinner.setScaleX(0f);
        operationSpinner.setScaleY(0f);
        operationSpinner.animate()
                .scaleX(1.0f).scaleY(1.0f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null)
                .setDuration(300)
                .start();

        unitSpinner.setVisibility(View.VISIBLE);
        unitSpinner.setScaleX(0f);
        unitSpinner.setScaleY(0f);
        unitSpinner.animate()
                .scaleX(1.0f).scaleY(1.0f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null)
                .setDuration(300)
                .start();

        valueContainer.setVisibility(View.VISIBLE);
        valueContainer.setScaleX(0f);
        valueContainer.setScaleY(0f);
        valueContainer.animate()
                .scaleX(1.0f).scaleY(1.0f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(null)
                .setDuration(300)
                .start();
    }

    /**
     * Adds the shared menu and renames its first item to the scale label. Every menu click returns
     * true and so counts as handled, but only the item with id info opens the dialog.
     */
    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.gen_menu);
        toolbar.getMenu().getItem(0).setTitle(R.string.set_scale);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.info:
                        // The dialog gets 0, 20, the preference key "scale_conv" and 3; the key
                        // and the 3 match those read in onActivityCreated.
                        SeekBarDialog scaleDialog = SeekBarDialog.newInstance(0, 20, "scale_conv", 3);
                        // The target fragment links the dialog back to this fragment, which
                        // implements OnScaleSelectedListener; 99 is the request code passed with
                        // it.
                        scaleDialog.setTargetFragment(ConverterFragment.this, 99);
                        // Shown with the fragment manager under an empty tag.
                        scaleDialog.show(getFragmentManager(), "");
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Inflates the fragment layout and resolves every view field that the rest of the class uses;
     * nothing is converted or animated here, which waits for onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_conv_home, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ImageButton backBtn = (ImageButton) rootView.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button hands control to the activity's own back handling.
                getActivity().onBackPressed();
            }
        });
        inputField = (BootstrapEditText) rootView.findViewById(R.id.inputEtv);
        operationSpinner = (Spinner) rootView.findViewById(R.id.opSpinner);
        unitSpinner = (NiceSpinner) rootView.findViewById(R.id.unitSpinner);
        valueContainer = (LinearLayout) rootView.findViewById(R.id.valueCvr);
        return rootView;
    }


}
