/*
 * A geometry calculator screen: a spinner picks one of fourteen shapes, and the matching layout of
 * input fields is animated into a scrolling container. Pressing Calculate reads the text of the
 * shown layout's fields and passes it to the matching ShapeSolver method, then checks the result
 * with ShapeSolver.isValid. Valid results are rounded to the current scale and written back over
 * the same fields; otherwise an error dialog is shown. The shape index is shared by the spinner,
 * inflateShape and calculate, so all three must agree on the same order of shapes. onCreateView
 * binds the views and listeners, and onActivityCreated then sets up the toolbar, shows the
 * cylinder layout and loads the saved scale.
 */
package com.jalnotia.calculator.ui;

import android.animation.Animator;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.InfoDialog;
import com.jalnotia.calculator.ui.dialogs.MessageDialog;
import com.jalnotia.calculator.ui.dialogs.SeekBarDialog;
import com.jalnotia.calculator.ui.uiUtils.NiceSpinner;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import com.beardedhen.androidbootstrap.BootstrapEditText;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import util.NumberFormatter;
import util.ShapeSolver;

/**
 * The fragment acts as the SeekBarDialog callback target, so a scale picked in that dialog lands
 * in onScaleSelected.
 */
public class GeometryFragment extends Fragment implements SeekBarDialog.OnScaleSelectedListener {

    /**
     * Bound in onCreateView; setupToolbar, which runs later from onActivityCreated, adds its menu,
     * navigation icon and click handlers.
     */
    private Toolbar toolbar;

    /**
     * Number of digits each result is rounded to before it is displayed. It is read from
     * preferences under "scale_geo" (default 3) in onActivityCreated and replaced by
     * onScaleSelected.
     */
    private int scale;

    /**
     * Root of the inflated fragment layout; onActivityCreated also uses it to post the delayed
     * first shape switch.
     */
    private View rootView;

    /**
     * Layout of the shape currently shown, or null before the first inflate. switchShape checks it
     * to choose between shrinking the old layout first and inflating at once.
     */
    private ViewGroup shapeView = null;

    /**
     * A ScrollView holds at most one direct child, which is why every new shape layout first
     * clears it before being added.
     */
    private ScrollView shapeContainer;

    /**
     * Its selected index picks both the layout in inflateShape and the solver branch in calculate.
     */
    private NiceSpinner shapeSpinner;

    /**
     * No arguments or state are passed; the scale and the starting shape are set up later in
     * onActivityCreated.
     */
    public static GeometryFragment newInstance() {
        return new GeometryFragment();
    }

    /**
     * Walks the view tree depth first and empties every BootstrapEditText it finds. Other views,
     * such as the triangle formula spinner, keep their state. Visibility is not checked, so fields
     * in hidden sections are cleared too.
     */
    private void clearInputs(ViewGroup parent) {
        for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
            View child = parent.getChildAt(i);
            // Fields sit inside nested groups (for example the triangle's two formula sections),
            // so group children are searched recursively rather than skipped.
            if (child instanceof ViewGroup) {
                clearInputs((ViewGroup) child);
            } else if (child != null && child instanceof BootstrapEditText) {
                ((BootstrapEditText) child).setText("");
            }
        }
    }

    /**
     * Every failed calculation in this fragment goes through here, with a warning icon. The dialog
     * is shown under an empty tag.
     */
    private void showError(String error) {
        MessageDialog infoDialog = MessageDialog.newInstance(error, false, true);
        infoDialog.setIcon("fa_warning");
        infoDialog.show(getFragmentManager(), "");
    }

    /**
     * Rounds in place. Callers then read the same array when setting the fields, so the rounded
     * text is what reaches the screen. With scale 3, each entry becomes roundString(entry, 3).
     */
    private void formatResults(String[] results) {
        for (int i = 0; i < results.length; ++i) {
            results[i] = NumberFormatter.roundString(results[i], scale);
        }
    }

    /**
     * Returns true only when every argument is non-null. It stops at the first null, and with no
     * arguments it returns true.
     */
    private boolean allNotNull(BootstrapEditText... items) {
        for (BootstrapEditText item : items) {
            if (item == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the fields of whichever shape layout is showing, passes their text to the matching
     * ShapeSolver solver and writes the returned values back into the same fields. Each case's
     * index must match inflateShape, and each solver's result array order must match the order of
     * setText calls in that case. If any looked-up field is missing, for example because the
     * layout has not finished inflating, the case does nothing.
     */
    private void calculate() {
        // Selected index 0 to 13 picks the shape. Any other index falls to the default branch,
        // which empties the container.
        switch (shapeSpinner.getSelectedIndex()) {
            case 0: {
                // findViewById may return null here, and the following check handles that case.
                @SuppressWarnings("ConstantConditions")
                Spinner formulaSpinner = ((Spinner) shapeContainer.findViewById(R.id.formula_spinner));
                // The formula spinner exists only in the triangle layout, so a null here means no
                // triangle fields are showing and nothing is calculated.
                if (formulaSpinner != null) {
                    // Position 0 is the base-and-height formula and position 1 is Heron's formula,
                    // matching the visibility toggling set up in inflateShape. Both field sets
                    // stay in the layout; this position alone decides which set is read.
                    if (formulaSpinner.getSelectedItemPosition() == 0) {
                        // Base, height and area; the solver receives them in this order and
                        // returns them in the same order.
                        BootstrapEditText baseTv = (BootstrapEditText) shapeContainer.findViewById(R.id.tBaseTv);
                        BootstrapEditText heightTv = (BootstrapEditText) shapeContainer.findViewById(R.id.tHeightTv);
                        BootstrapEditText areaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.tAreaTv);
                        if (baseTv != null && heightTv != null && areaTv != null) {
                            // The base-height branch catches solver exceptions itself. It shows
                            // the same error dialog and also logs the message under the tag
                            // "MathsGeoFragment".
                            try {
                                String[] triangle = ShapeSolver.solveTriangle(
                                        baseTv.getText().toString(),
                                        heightTv.getText().toString(),
                                        areaTv.getText().toString()
                                );
                                // Fields are overwritten only when the solver's array passes
                                // isValid; otherwise the user's input stays as typed.
                                if (ShapeSolver.isValid(triangle)) {
                                    formatResults(triangle);
                                    baseTv.setText(triangle[0]);
                                    heightTv.setText(triangle[1]);
                                    areaTv.setText(triangle[2]);
                                } else {
                                    showError(getString(R.string.geometry_error));
                                }
                            } catch (Exception e) {
                                showError(getString(R.string.geometry_error));
                                Log.e("MathsGeoFragment", e.getMessage());
                            }
                        }
                    } else if (formulaSpinner.getSelectedItemPosition() == 1) {
                        // Heron's formula works from the three side lengths a, b and c plus the
                        // area; four values go in and come back in the same order.
                        BootstrapEditText aTv = (BootstrapEditText) shapeContainer.findViewById(R.id.htATv);
                        BootstrapEditText bTv = (BootstrapEditText) shapeContainer.findViewById(R.id.htBTv);
                        BootstrapEditText cTv = (BootstrapEditText) shapeContainer.findViewById(R.id.htCTv);
                        BootstrapEditText heron_areaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.htAreaTv);
                        if (aTv != null && bTv != null && cTv != null && heron_areaTv != null) {
                            try {
                                String[] triangle = ShapeSolver.solveTriangleSides(
                                        aTv.getText().toString(),
                                        bTv.getText().toString(),
                                        cTv.getText().toString(),
                                        heron_areaTv.getText().toString());
                                // Result indexes 0 to 3 map to a, b, c and area, in the order the
                                // arguments were passed.
                                if (ShapeSolver.isValid(triangle)) {
                                    formatResults(triangle);
                                    aTv.setText(triangle[0]);
                                    bTv.setText(triangle[1]);
                                    cTv.setText(triangle[2]);
                                    heron_areaTv.setText(triangle[3]);
                                } else {
                                    showError(getString(R.string.geometry_error));
                                }
                            } catch (Exception e) {
                                showError(getString(R.string.geometry_error));
                                Log.e("MathsGeoFragment", e.getMessage());
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                // Rectangle fields are length, breadth, area, perimeter and diagonal.
                BootstrapEditText rLengthTv = (BootstrapEditText) shapeContainer.findViewById(R.id.rLengthTv);
                BootstrapEditText rBreadthTv = (BootstrapEditText) shapeContainer.findViewById(R.id.rBreadthTv);
                BootstrapEditText rAreaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.rAreaTv);
                BootstrapEditText rPeryTv = (BootstrapEditText) shapeContainer.findViewById(R.id.rPeriTv);
                BootstrapEditText rDiagonalTv = (BootstrapEditText) shapeContainer.findViewById(R.id.rDiagonalTv);
                // The diagonal field is not part of this check and is not passed to the solver. It
                // is only written from the fifth result entry.
                if (rLengthTv != null && rBreadthTv != null && rAreaTv != null && rPeryTv != null) {
                    // Starts as null so that, if the solver throws, null rather than a partial
                    // array goes to isValid below.
                    String[] rectangle = null;
                    try {
                        rectangle = ShapeSolver.solveRectangle(
                                rLengthTv.getText().toString(),
                                rBreadthTv.getText().toString(),
                                rAreaTv.getText().toString(),
                                rPeryTv.getText().toString()
                        );
                    } catch (Exception ignored) {
                        //Error. Ignore it.
                    }

                    // The rectangle result has five entries: the four inputs in argument order,
                    // then the diagonal.
                    if (ShapeSolver.isValid(rectangle)) {
                        formatResults(rectangle);
                        rLengthTv.setText(rectangle[0]);
                        rBreadthTv.setText(rectangle[1]);
                        rAreaTv.setText(rectangle[2]);
                        rPeryTv.setText(rectangle[3]);
                        rDiagonalTv.setText(rectangle[4]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            case 2: {
                // Square fields are side, area, perimeter and diagonal; they go in and come back
                // in this order.
                BootstrapEditText sSideTv = (BootstrapEditText) shapeContainer.findViewById(R.id.sSideTv);
                BootstrapEditText sAreaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.sAreaTv);
                BootstrapEditText sPeriTv = (BootstrapEditText) shapeContainer.findViewById(R.id.sPeriTv);
                BootstrapEditText sDiagonalTv = (BootstrapEditText) shapeContainer.findViewById(R.id.sDiagonalTv);
                if (sSideTv != null && sAreaTv != null && sPeriTv != null && sDiagonalTv != null) {
                    // Stays null when solveSquare throws, and isValid then decides whether the
                    // error dialog appears.
                    String[] square = null;
                    try {
                        square = ShapeSolver.solveSquare(
                                sSideTv.getText().toString(),
                                sAreaTv.getText().toString(),
                                sPeriTv.getText().toString(),
                                sDiagonalTv.getText().toString());
                    } catch (Exception ignored) {
                        //Error. Ignore it.
                    }

                    if (ShapeSolver.isValid(square)) {
                        formatResults(square);
                        sSideTv.setText(square[0]);
                        sAreaTv.setText(square[1]);
                        sPeriTv.setText(square[2]);
                        sDiagonalTv.setText(square[3]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            case 3: {
                // Trapezoid fields are base, top, height and area; the result array uses the same
                // order.
                BootstrapEditText tBaseTv = (BootstrapEditText) shapeContainer.findViewById(R.id.trBaseTv);
                BootstrapEditText tTopTv = (BootstrapEditText) shapeContainer.findViewById(R.id.trTopTv);
                BootstrapEditText tHeightTv = (BootstrapEditText) shapeContainer.findViewById(R.id.trHeightTv);
                BootstrapEditText tAreaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.trAreaTv);
                if (tBaseTv != null && tTopTv != null && tHeightTv != null && tAreaTv != null) {
                    // Same null-on-exception pattern as the rectangle and square branches.
                    String[] trapezoid = null;
                    try {
                        trapezoid = ShapeSolver.solveTrapezoid(
                                tBaseTv.getText().toString(),
                                tTopTv.getText().toString(),
                                tHeightTv.getText().toString(),
                                tAreaTv.getText().toString());
                    } catch (Exception ignored) {
                        //Error. Ignore it.
                    }

                    if (ShapeSolver.isValid(trapezoid)) {
                        formatResults(trapezoid);
                        tBaseTv.setText(trapezoid[0]);
                        tTopTv.setText(trapezoid[1]);
                        tHeightTv.setText(trapezoid[2]);
                        tAreaTv.setText(trapezoid[3]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            case 4: {
                // The parallelogram layout reuses the rectangle-area solver with base, height and
                // area. The local names are reused from the trapezoid branch but point at the
                // parallelogram's own fields.
                BootstrapEditText tBaseTv = (BootstrapEditText) shapeContainer.findViewById(R.id.pBaseTv);
                BootstrapEditText tHeightTv = (BootstrapEditText) shapeContainer.findViewById(R.id.pHeightTv);
                BootstrapEditText tAreaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.pAreaTv);
                if (tBaseTv != null && tHeightTv != null && tAreaTv != null) {
                    String[] tParallogram = null;
                    try {
                        // Three values in and three out: result index 0 is base, 1 is height and 2
                        // is area.
                        tParallogram = ShapeSolver.solveRectangleArea(
                                tBaseTv.getText().toString(),
                                tHeightTv.getText().toString(),
                                tAreaTv.getText().toString());
                    } catch (Exception ignored) {
                        //Error. Ignore it.
                    }

                    if (ShapeSolver.isValid(tParallogram)) {
                        formatResults(tParallogram);
                        tBaseTv.setText(tParallogram[0]);
                        tHeightTv.setText(tParallogram[1]);
                        tAreaTv.setText(tParallogram[2]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            case 5: {
                // Hexagon fields are side, area and perimeter, in that argument and result order.
                BootstrapEditText hSideTv = (BootstrapEditText) shapeContainer.findViewById(R.id.hSideTv);
                BootstrapEditText hAreaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.hAreaTv);
                BootstrapEditText hPeriTv = (BootstrapEditText) shapeContainer.findViewById(R.id.hPeriTv);
                if (hSideTv != null && hAreaTv != null && hPeriTv != null) {
                    // Stays null if solveHexagon throws; the validity check below handles that
                    // path.
                    String[] hexagon = null;
                    try {
                        hexagon = ShapeSolver.solveHexagon(
                                hSideTv.getText().toString(),
                                hAreaTv.getText().toString(),
                                hPeriTv.getText().toString());
                    } catch (Exception ignored) {
                        //Error. Ignore it.
                    }

                    if (ShapeSolver.isValid(hexagon)) {
                        formatResults(hexagon);
                        hSideTv.setText(hexagon[0]);
                        hAreaTv.setText(hexagon[1]);
                        hPeriTv.setText(hexagon[2]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            case 6: {
                // Circle fields are radius, area and perimeter; this branch checks them with
                // allNotNull instead of a chained condition.
                BootstrapEditText radiusTv = (BootstrapEditText) shapeContainer.findViewById(R.id.radiusTv);
                BootstrapEditText areaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.circleAreaTv);
                BootstrapEditText perimeterTv = (BootstrapEditText) shapeContainer.findViewById(R.id.circlePerTv);
                if (allNotNull(radiusTv, areaTv, perimeterTv)) {
                    // From here on the solvers are called without a try/catch of their own; an exception
                    // they throw is caught where the Calculate button calls this method.
                    String[] circle = ShapeSolver.solveCircle(
                            radiusTv.getText().toString(),
                            areaTv.getText().toString(),
                            perimeterTv.getText().toString());

                    if (ShapeSolver.isValid(circle)) {
                        formatResults(circle);
                        radiusTv.setText(circle[0]);
                        areaTv.setText(circle[1]);
                        perimeterTv.setText(circle[2]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            case 7: {
                // Ellipse fields are the two axes a and b, the area and the perimeter.
                BootstrapEditText aTv = (BootstrapEditText) shapeContainer.findViewById(R.id.eAxisATv);
                BootstrapEditText bTv = (BootstrapEditText) shapeContainer.findViewById(R.id.eAxisBTv);
                BootstrapEditText areaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.eAreaTv);
                BootstrapEditText perTv = (BootstrapEditText) shapeContainer.findViewById(R.id.ePerTv);
                if (aTv != null && bTv != null && areaTv != null && perTv != null) {
                    String[] ellipse = ShapeSolver.solveEllipse(
                            aTv.getText().toString(),
                            bTv.getText().toString(),
                            areaTv.getText().toString(),
                            perTv.getText().toString());

                    if (ShapeSolver.isValid(ellipse)) {
                        formatResults(ellipse);
                        aTv.setText(ellipse[0]);
                        bTv.setText(ellipse[1]);
                        areaTv.setText(ellipse[2]);
                        // The perimeter is shown with a leading "~" to mark it as approximate. On
                        // a later Calculate that text, tilde included, is what solveEllipse
                        // receives for the perimeter.
                        perTv.setText("~" + ellipse[3]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            case 8: {
                // Cube fields are side, surface area, volume and diagonal, in argument and result
                // order.
                BootstrapEditText sideTv = (BootstrapEditText) shapeContainer.findViewById(R.id.cubeSideTv);
                BootstrapEditText areaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.cubeAreaTv);
                BootstrapEditText volumeTv = (BootstrapEditText) shapeContainer.findViewById(R.id.cubeVolumeTv);
                BootstrapEditText diagonalTv = (BootstrapEditText) shapeContainer.findViewById(R.id.cubeDiagonalTv);
                if (sideTv != null && areaTv != null && volumeTv != null && diagonalTv != null) {
                    String[] cube = ShapeSolver.solveCube(
                            sideTv.getText().toString(),
                            areaTv.getText().toString(),
                            volumeTv.getText().toString(),
                            diagonalTv.getText().toString());

                    if (ShapeSolver.isValid(cube)) {
                        formatResults(cube);
                        sideTv.setText(cube[0]);
                        areaTv.setText(cube[1]);
                        volumeTv.setText(cube[2]);
                        diagonalTv.setText(cube[3]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            case 9: {
                // Sphere fields are read as radius, volume, area. Unlike most other shapes, volume
                // comes before area, and the result indexes follow that order.
                BootstrapEditText radiusTv = (BootstrapEditText) shapeContainer.findViewById(R.id.spRadiusTv);
                BootstrapEditText volumeTv = (BootstrapEditText) shapeContainer.findViewById(R.id.spVolumeTv);
                BootstrapEditText areaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.spAreaTv);
                if (radiusTv != null && volumeTv != null && areaTv != null) {
                    String[] sphere = ShapeSolver.solveSphere(
                            radiusTv.getText().toString(),
                            volumeTv.getText().toString(),
                            areaTv.getText().toString());

                    if (ShapeSolver.isValid(sphere)) {
                        formatResults(sphere);
                        radiusTv.setText(sphere[0]);
                        volumeTv.setText(sphere[1]);
                        areaTv.setText(sphere[2]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            case 10: {
                // Cylinder fields: radius, height, volume, total area, lateral area and base area.
                // All six are passed in and all six come back in this order.
                BootstrapEditText radiusTv = (BootstrapEditText) shapeContainer.findViewById(R.id.cyRadiusTv);
                BootstrapEditText heightTv = (BootstrapEditText) shapeContainer.findViewById(R.id.cyHeightTv);
                BootstrapEditText volumeTv = (BootstrapEditText) shapeContainer.findViewById(R.id.cyVolumeTv);
                BootstrapEditText areaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.cyAreaTv);
                BootstrapEditText lateralTv = (BootstrapEditText) shapeContainer.findViewById(R.id.cyLateralAreaTv);
                BootstrapEditText baseAreaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.cyBaseAreaTv);
                if (radiusTv != null && heightTv != null && volumeTv != null && areaTv != null
                        && lateralTv != null && baseAreaTv != null) {
                    String[] cylinder = ShapeSolver.solveCylinder(
                            radiusTv.getText().toString(),
                            heightTv.getText().toString(),
                            volumeTv.getText().toString(),
                            areaTv.getText().toString(),
                            lateralTv.getText().toString(),
                            baseAreaTv.getText().toString());

                    // A six-entry result maps index by index onto the six fields in the order they
                    // were passed.
                    if (ShapeSolver.isValid(cylinder)) {
                        formatResults(cylinder);
                        radiusTv.setText(cylinder[0]);
                        heightTv.setText(cylinder[1]);
                        volumeTv.setText(cylinder[2]);
                        areaTv.setText(cylinder[3]);
                        lateralTv.setText(cylinder[4]);
                        baseAreaTv.setText(cylinder[5]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            case 11: {
                // Triangular prism fields are the three base sides, the height, the volume and the
                // area; all six are passed in and written back in that order.
                BootstrapEditText aTv = (BootstrapEditText) shapeContainer.findViewById(R.id.trpBaseATv);
                BootstrapEditText bTv = (BootstrapEditText) shapeContainer.findViewById(R.id.trpBaseBTv);
                BootstrapEditText cTv = (BootstrapEditText) shapeContainer.findViewById(R.id.trpBaseCTv);
                BootstrapEditText heightTv = (BootstrapEditText) shapeContainer.findViewById(R.id.trpHeightTv);
                BootstrapEditText volumeTv = (BootstrapEditText) shapeContainer.findViewById(R.id.trpVolumeTv);
                BootstrapEditText areaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.trpAreaTv);
                if (aTv != null && bTv != null && cTv != null && heightTv != null && volumeTv != null && areaTv != null) {
                    String[] prism = ShapeSolver.solveTriangularPrism(
                            aTv.getText().toString(),
                            bTv.getText().toString(),
                            cTv.getText().toString(),
                            heightTv.getText().toString(),
                            volumeTv.getText().toString(),
                            areaTv.getText().toString());

                    if (ShapeSolver.isValid(prism)) {
                        formatResults(prism);
                        aTv.setText(prism[0]);
                        bTv.setText(prism[1]);
                        cTv.setText(prism[2]);
                        heightTv.setText(prism[3]);
                        volumeTv.setText(prism[4]);
                        areaTv.setText(prism[5]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            case 12: {
                // Box fields are length, breadth, height, volume, area and diagonal, with the same
                // order for arguments and results.
                BootstrapEditText lengthTv = (BootstrapEditText) shapeContainer.findViewById(R.id.recLengthTv);
                BootstrapEditText breadthTv = (BootstrapEditText) shapeContainer.findViewById(R.id.recBreadthTv);
                BootstrapEditText heightTv = (BootstrapEditText) shapeContainer.findViewById(R.id.recHeightTv);
                BootstrapEditText volumeTv = (BootstrapEditText) shapeContainer.findViewById(R.id.recVolumeTv);
                BootstrapEditText areaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.recAreaTv);
                BootstrapEditText diagonalTv = (BootstrapEditText) shapeContainer.findViewById(R.id.recDiagonalTv);
                if (lengthTv != null && breadthTv != null && heightTv != null && volumeTv != null
                        && areaTv != null && diagonalTv != null) {
                    String[] box = ShapeSolver.solveBox(
                            lengthTv.getText().toString(),
                            breadthTv.getText().toString(),
                            heightTv.getText().toString(),
                            volumeTv.getText().toString(),
                            areaTv.getText().toString(),
                            diagonalTv.getText().toString());

                    if (ShapeSolver.isValid(box)) {
                        formatResults(box);
                        lengthTv.setText(box[0]);
                        breadthTv.setText(box[1]);
                        heightTv.setText(box[2]);
                        volumeTv.setText(box[3]);
                        areaTv.setText(box[4]);
                        diagonalTv.setText(box[5]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            case 13: {
                // Cone fields mirror the cylinder's: radius, height, volume, total area, lateral
                // area and base area.
                BootstrapEditText radiusTv = (BootstrapEditText) shapeContainer.findViewById(R.id.coRadiusTv);
                BootstrapEditText heightTv = (BootstrapEditText) shapeContainer.findViewById(R.id.coHeightTv);
                BootstrapEditText volumeTv = (BootstrapEditText) shapeContainer.findViewById(R.id.coVolumeTv);
                BootstrapEditText areaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.coAreaTv);
                BootstrapEditText lateralTv = (BootstrapEditText) shapeContainer.findViewById(R.id.coLateralAreaTv);
                BootstrapEditText baseAreaTv = (BootstrapEditText) shapeContainer.findViewById(R.id.coBaseAreaTv);
                if (radiusTv != null && heightTv != null && volumeTv != null && areaTv != null
                        && lateralTv != null && baseAreaTv != null) {
                    String[] cone = ShapeSolver.solveCone(
                            radiusTv.getText().toString(),
                            heightTv.getText().toString(),
                            volumeTv.getText().toString(),
                            areaTv.getText().toString(),
                            lateralTv.getText().toString(),
                            baseAreaTv.getText().toString());

                    // The cone result uses the same six-slot order as the arguments, so index 4 is
                    // the lateral area and index 5 the base area.
                    if (ShapeSolver.isValid(cone)) {
                        formatResults(cone);
                        radiusTv.setText(cone[0]);
                        heightTv.setText(cone[1]);
                        volumeTv.setText(cone[2]);
                        areaTv.setText(cone[3]);
                        lateralTv.setText(cone[4]);
                        baseAreaTv.setText(cone[5]);
                    } else {
                        showError(getString(R.string.geometry_error));
                    }
                }
                break;
            }
            default:
                // An unknown index leaves nothing on screen, so no stale fields from another shape
                // can be read.
                shapeContainer.removeAllViews();
                break;
        }
    }

    /**
     * Builds the layout for the given shape index and grows it in from zero height. The indexes
     * must follow the same shape order as calculate and the shape_array resource.
     */
    private void inflateShape(int shapeItem) {
        // This can run from an animation end or a delayed post after the fragment has lost its
        // activity. Without an activity there is no inflater context, so the work is skipped.
        if (getActivity() != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // Clears the previous layout so the ScrollView keeps a single child.
            shapeContainer.removeAllViews();
            switch (shapeItem) {
                case 0: {
                    // Inflated without attaching, so it gets layout params from the container but
                    // is added only after its scale is set to zero below.
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_triangle, shapeContainer, false);
                    Spinner spinner = (Spinner) shapeView.findViewById(R.id.formula_spinner);
                    // Lists the two triangle formulas; position 0 and 1 here are the positions
                    // calculate tests.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                            android.R.layout.simple_spinner_item,
                            Arrays.asList(getResources().getStringArray(R.array.triangle_formula_list)));
                    // Held final so the anonymous listener below can toggle them. The two hold the
                    // base-height fields and the Heron fields.
                    final RelativeLayout b = (RelativeLayout) shapeView.findViewById(R.id.cvrB);
                    final RelativeLayout h = (RelativeLayout) shapeView.findViewById(R.id.cvrH);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Only visibility changes, so the hidden section's fields remain in
                            // the tree and can still be found or cleared.
                            if (i == 0) {//Base and height formula
                                h.setVisibility(View.GONE);
                                b.setVisibility(View.VISIBLE);
                            } else if (i == 1) {//Heron's formula
                                h.setVisibility(View.VISIBLE);
                                b.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    break;
                }
                case 1: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_rectangle, shapeContainer, false);
                    break;
                }
                case 2: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_square, shapeContainer, false);
                    break;
                }
                case 3: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_trapezoid, shapeContainer, false);
                    break;
                }
                case 4: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_parallogram, shapeContainer, false);
                    break;
                }
                case 5: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_hexagon, shapeContainer, false);
                    break;
                }
                case 6: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_circle, shapeContainer, false);
                    break;
                }
                case 7: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_ellipse, shapeContainer, false);
                    break;
                }
                case 8: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_cube, shapeContainer, false);
                    break;
                }
                case 9: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_sphere, shapeContainer, false);
                    break;
                }
                case 10: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_cylinder, shapeContainer, false);
                    break;
                }
                case 11: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_tri_prism, shapeContainer, false);
                    break;
                }
                case 12: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_rec_prism, shapeContainer, false);
                    break;
                }
                case 13: {
                    shapeView = (ViewGroup) inflater.inflate(R.layout.geo_cone, shapeContainer, false);
                    break;
                }
                default:
                    shapeContainer.removeAllViews();
                    break;
            }
            // The new layout starts flat and scales to full height over 400 ms. The listener is
            // reset to null because ViewPropertyAnimator keeps its listener between animations of
            // the same view, and the one from switchShape would otherwise call inflateShape again.
            if (shapeView != null) {
                shapeView.setScaleY(0);
                shapeContainer.addView(shapeView);
                shapeView.animate()
                        .scaleY(1)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .setListener(null)
                        .setDuration(400)
                        .start();
            }
        }
    }

    /**
     * Sets up the close button and the info and scale menu items on the toolbar. It must run after
     * onCreateView has bound the toolbar.
     */
    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.calc_menu);
        toolbar.setNavigationIcon(UiUtils.setTint(ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_white_24dp),
                ContextCompat.getColor(getActivity(), R.color.light_toolbar_item_color)));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the screen is handed to the activity's back handling.
                getActivity().onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every click returns true, including for item ids not handled here.
                switch (item.getItemId()) {
                    case R.id.info: {
                        InfoDialog infoDialog = InfoDialog.newInstance(
                                getText(R.string.geometric_maths),
                                getText(R.string.geo_info)
                        );
                        // Setting this fragment as target (with request code 98) lets the dialog
                        // refer back to it.
                        infoDialog.setTargetFragment(GeometryFragment.this, 98);
                        //noinspection ConstantConditions
                        infoDialog.show(getFragmentManager(), "");
                        break;
                    }
                    case R.id.scale: {
                        // The preference key "scale_geo" and the value 3 match the key and default
                        // that onActivityCreated reads. The dialog's target, set with request code
                        // 99, is this fragment, which implements its scale listener.
                        SeekBarDialog seekBarDialog = SeekBarDialog.newInstance(
                                0, 10, "scale_geo", 3);
                        seekBarDialog.setTargetFragment(GeometryFragment.this, 99);
                        //noinspection ConstantConditions
                        seekBarDialog.show(getFragmentManager(), "");
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Changes the shown shape. If a layout is present, it first shrinks it vertically over 300 ms
     * and inflates the next one only when that animation ends. With nothing shown yet, it inflates
     * at once.
     */
    private void switchShape(final int nextPosition) {
        if (shapeView != null) {
            //Shrink the current shape, then inflate the next one
            shapeView.animate()
                    .scaleY(0)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Inflating only after the shrink ends keeps the old layout visible
                            // for the whole animation. inflateShape then removes it from the
                            // container.
                            inflateShape(nextPosition);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .setDuration(300)
                    .start();
        } else {
            inflateShape(nextPosition);
        }
    }

    /**
     * The new value affects only later calculations; values already shown keep their old rounding.
     * This method does not store it in preferences.
     */
    @Override
    public void onScaleSelected(int scale) {
        this.scale = scale;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the toolbar, shape spinner and root view used below are
        // already bound.
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        // Index 10 is the cylinder in the shape order, so that is the first shape shown.
        shapeSpinner.setSelectedIndex(10);
        // On Lollipop and later the first shape appears after a 400 ms post from the root view;
        // older versions switch at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchShape(10);
                }
            }, 400);
        } else {
            switchShape(10);
        }
        // Reads the saved scale from the "calc_pref" preferences, falling back to 3 when none is
        // stored, the same default the scale dialog is given.
        scale = getActivity().getSharedPreferences("calc_pref", Context.MODE_PRIVATE)
                .getInt("scale_geo", 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_math_geometry, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        shapeContainer = (ScrollView) rootView.findViewById(R.id.shapeCvr);
        Button calculateBtn = (Button) rootView.findViewById(R.id.calculateBtn);
        Button clearBtn = (Button) rootView.findViewById(R.id.clearBtn);
        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failure anywhere in calculate ends in the same error dialog. Here the
                // exception is dropped without logging, unlike the triangle branches.
                try {
                    calculate();
                } catch (Exception e) {
                    showError(getString(R.string.geometry_error));
                }
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the whole container, so fields of either triangle formula are emptied
                // even when hidden.
                clearInputs(shapeContainer);
            }
        });
        shapeSpinner = (NiceSpinner) rootView.findViewById(R.id.shape_spinner);
        // Copies the resource array into a LinkedList for the spinner's data source. The array's
        // order must match the shape indexes 0 to 13 used by inflateShape and calculate.
        List<String> spinnerItems = new LinkedList<>(Arrays.asList(getResources().getStringArray(R.array.shape_array)));
        shapeSpinner.attachDataSource(spinnerItems);
        shapeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every selection, including re-selecting the same shape, goes through the
                // shrink-then-inflate path, which also drops any values typed into the old layout.
                switchShape(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return rootView;
    }
}
