/*
 * Lets the user enter two matrices of chosen sizes, add, subtract or multiply them, and see the
 * result as a grid. Pressing a size button rebuilds that matrix's container with one filtered text
 * field per row. Calculate then reads every row through readMatrix, builds commons-math matrices
 * and passes the result of the chosen operation to showResult. The counts in rowsA, colsA, rowsB
 * and colsB are shared between the size buttons and calculate, so a matrix can only be read after
 * its button has built its rows. The display scale is read from preferences in onActivityCreated
 * and replaced whenever the scale dialog reports a new value.
 */
package com.jalnotia.calculator.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.math3.linear.MatrixDimensionMismatchException;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

import com.jalnotia.calculator.R;
import com.jalnotia.calculator.ui.dialogs.InfoDialog;
import com.jalnotia.calculator.ui.dialogs.SeekBarDialog;
import com.jalnotia.calculator.ui.uiUtils.NiceSpinner;
import com.jalnotia.calculator.ui.uiUtils.UiUtils;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import util.NumberFormatter;

public class MatrixFragment extends Fragment implements SeekBarDialog.OnScaleSelectedListener {

    private LinearLayout matrixAContainer;
    private LinearLayout matrixBContainer;
    private LinearLayout resultContainer;
    private NiceSpinner opSpinner;
    /**
     * A single filter instance is shared by every row field of both matrices. It is created in
     * onCreateView before either size button can be pressed.
     */
    private InputFilter numberFilter;
    private Toolbar toolbar;
    private ScrollView scrollView;

    /**
     * Set by the size buttons. rowsA and rowsB must equal the number of row fields in each
     * container, because readMatrix reads child x as row x.
     */
    private int rowsA, colsA, rowsB, colsB;
    /**
     * Number of decimal places given to NumberFormatter.toFixedString for each result cell. It is
     * 3 when no value is stored under "scale_mat".
     */
    private int scale;

    public static MatrixFragment newInstance() {
        return new MatrixFragment();
    }

    /**
     * Walks the view tree depth-first and empties every BootstrapEditText it meets. Nested groups
     * are handled by recursion, and edit texts are leaves, so they reach the else branch.
     */
    private void clearInputs(ViewGroup container) {
        for (int x = 0; x < container.getChildCount(); x++) {
            View childView = container.getChildAt(x);
            if (childView instanceof ViewGroup) {
                clearInputs((ViewGroup) childView);
            } else if (childView != null) {
                if (childView instanceof BootstrapEditText)
                    ((BootstrapEditText) childView).setText("");
            }
        }
        // Also removes the result cells. Because this runs once per container, the grid is emptied
        // twice; the operator label and the panel's visibility are left unchanged.
        GridLayout gridLayout = (GridLayout) resultContainer.findViewById(R.id.result_grid);
        gridLayout.removeAllViews();
    }

    private void showResult(RealMatrix matrix, int op) {

        TextView opTxt = (TextView) resultContainer.findViewById(R.id.op_txt);
        // The labels use the same index mapping as calculate: 0 add, 1 subtract, 2 multiply. Any
        // other index keeps the previous label text.
        switch (op) {
            case 0:
                opTxt.setText("A+B=");
                break;
            case 1:
                opTxt.setText("A-B=");
                break;
            case 2:
                opTxt.setText("A*B=");
                break;
            default:
                break;
        }

        // Old cells are removed before the new counts are set, so a previous result of a different
        // size leaves nothing behind.
        GridLayout gridLayout = (GridLayout) resultContainer.findViewById(R.id.result_grid);
        gridLayout.removeAllViews();
        gridLayout.setRowCount(matrix.getRowDimension());
        gridLayout.setColumnCount(matrix.getColumnDimension());
        List<String> elementsList = new ArrayList<>();
        // getData returns rows in order, so the strings are collected row-major. For a 2x3 result,
        // row 0's three values come first, then row 1's, matching the column count of 3 set above.
        for (double[] vec : matrix.getData())
            for (double val : vec)
                elementsList.add(NumberFormatter.toFixedString(val, scale));

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (String val : elementsList) {
            TextView textView = (TextView) inflater.inflate(R.layout.mat_grid_item, null);
            textView.setText(val);
            gridLayout.addView(textView);
        }
        resultContainer.setVisibility(View.VISIBLE);
        // Posting defers the scroll to a later turn of the UI thread, after the newly added cells
        // have been laid out. A full scroll then reaches the real bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Parses one matrix from its row fields, where child x of the container is row x. Returns null
     * when any row is rejected, after marking every rejected row. Each row's error is reset first,
     * so only the current problems stay marked.
     */
    private double[][] readMatrix(ViewGroup container, int rows, int cols) {
        double[][] matrix = null;
        boolean rejected = false;
        for (int x = 0; x < rows; x++) {
            BootstrapEditText editText = (BootstrapEditText) container.getChildAt(x);
            editText.setError(null);
            String val = editText.getText().toString().trim();
            try {
                // Splits on runs of whitespace, so "1  -2 3.5" gives three tokens. An empty row
                // gives one empty token: with cols of 1 it passes the count check and then fails
                // in parseDouble, which marks it invalid_data.
                String[] valArr = val.split("\\s+");
                if (valArr.length != cols) {
                    editText.setError(getString(R.string.mat_invalid_col));
                    rejected = true;
                    continue;
                }
                // The array is allocated only when the first well-shaped row is seen.
                if (matrix == null) matrix = new double[rows][cols];
                // A row with the right count but a bad number can leave its earlier entries
                // written. The whole array is still discarded because rejected is set.
                for (int y = 0; y < valArr.length; y++)
                    matrix[x][y] = Double.parseDouble(valArr[y]);
            } catch (Exception exp) {
                editText.setError(getString(R.string.invalid_data));
                rejected = true;
            }
        }
        // With rows of 0 the loop never runs, so matrix stays null and null is returned without
        // any field being marked. Calculate then does nothing.
        return rejected ? null : matrix;
    }

    private void calculate() {
        // Hidden first so that a failed attempt never leaves an earlier result on screen.
        resultContainer.setVisibility(View.GONE);
        int op = opSpinner.getSelectedIndex();
        // Spinner positions map to operations in the order of R.array.mat_op_array. Reordering
        // that array changes which operation each entry runs.
        switch (op) {
            case 0:
                double[][] valMatrixA = readMatrix(matrixAContainer, rowsA, colsA);
                // B is read even when A failed, so the bad rows of both matrices are marked in one
                // press.
                double[][] valMatrixB = readMatrix(matrixBContainer, rowsB, colsB);
                if (valMatrixA != null && valMatrixB != null) {
                    try {
                        RealMatrix matA = MatrixUtils.createRealMatrix(valMatrixA);
                        RealMatrix matB = MatrixUtils.createRealMatrix(valMatrixB);
                        RealMatrix resMat = matA.add(matB);
                        showResult(resMat, op);
                    } catch (MatrixDimensionMismatchException exp) {
                        Toast.makeText(getActivity(), getString(R.string.mat_dimen_mismatch), Toast.LENGTH_SHORT).show();
                    } catch (Exception exp) {
                        Toast.makeText(getActivity(), exp.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 1:
                valMatrixA = readMatrix(matrixAContainer, rowsA, colsA);
                valMatrixB = readMatrix(matrixBContainer, rowsB, colsB);
                if (valMatrixA != null && valMatrixB != null) {
                    try {
                        RealMatrix matA = MatrixUtils.createRealMatrix(valMatrixA);
                        RealMatrix matB = MatrixUtils.createRealMatrix(valMatrixB);
                        RealMatrix resMat = matA.subtract(matB);
                        showResult(resMat, op);
                    } catch (MatrixDimensionMismatchException exp) {
                        Toast.makeText(getActivity(), getString(R.string.mat_dimen_mismatch), Toast.LENGTH_SHORT).show();
                    } catch (Exception exp) {
                        Toast.makeText(getActivity(), exp.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case 2:
                // Multiplication needs A's column count to equal B's row count. A 2x3 times a 3x4
                // gives a 2x4 result. Checking the counts first reports a mismatch without reading
                // or marking any row.
                if (colsA != rowsB) {
                    Toast.makeText(getActivity(), getString(R.string.mat_dimen_mismatch), Toast.LENGTH_SHORT).show();
                    return;
                }
                valMatrixA = readMatrix(matrixAContainer, rowsA, colsA);
                valMatrixB = readMatrix(matrixBContainer, rowsB, colsB);
                if (valMatrixA != null && valMatrixB != null) {
                    try {
                        RealMatrix matA = MatrixUtils.createRealMatrix(valMatrixA);
                        RealMatrix matB = MatrixUtils.createRealMatrix(valMatrixB);
                        RealMatrix resMat = matA.multiply(matB);
                        showResult(resMat, op);
                    } catch (MatrixDimensionMismatchException exp) {
                        Toast.makeText(getActivity(), getString(R.string.mat_dimen_mismatch), Toast.LENGTH_SHORT).show();
                    } catch (Exception exp) {
                        Toast.makeText(getActivity(), exp.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.calc_menu);
        // The listener returns true for every item, including ids it does not handle.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.info:
                        InfoDialog infoDialog = InfoDialog.newInstance(getText(R.string.mat_maths),
                                getText(R.string.matr_info));
                        // Both dialogs get this fragment as their target, with request codes 98
                        // for info and 99 for scale.
                        infoDialog.setTargetFragment(MatrixFragment.this, 98);
                        infoDialog.show(getFragmentManager(), "");
                        break;

                    case R.id.scale:
                        // The key "scale_mat" and the default of 3 match the values read in
                        // onActivityCreated.
                        SeekBarDialog seekBarDialog = SeekBarDialog.newInstance(0, 10, "scale_mat", 3);
                        seekBarDialog.setTargetFragment(MatrixFragment.this, 99);
                        seekBarDialog.show(getFragmentManager(), "");
                        break;

                    default:
                        break;
                }
                return true;
            }
        });

        toolbar.setNavigationIcon(UiUtils.setTint(ContextCompat.getDrawable(getActivity(),
                R.drawable.ic_close_white_24dp), ContextCompat.getColor(getActivity(), R.color.light_toolbar_item_color)));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onScaleSelected(int scale) {
        this.scale = scale;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupToolbar();

        SharedPreferences preferences = getActivity()
                .getSharedPreferences("calc_pref", Context.MODE_PRIVATE);
        scale = preferences.getInt("scale_mat", 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_math_matrix, container, false);

        scrollView = (ScrollView) view.findViewById(R.id.scroll);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        matrixAContainer = (LinearLayout) view.findViewById(R.id.mat_1);
        matrixBContainer = (LinearLayout) view.findViewById(R.id.mat_2);

        resultContainer = (LinearLayout) view.findViewById(R.id.result_cvr);

        Button calBtn = (Button) view.findViewById(R.id.calculateBtn);
        final Button clearBtn = (Button) view.findViewById(R.id.clearBtn);

        calBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the typed values are emptied. The row fields and the stored sizes stay, so
                // calculate can be pressed again after re-entering data.
                clearInputs(matrixAContainer);
                clearInputs(matrixBContainer);
            }
        });

        opSpinner = (NiceSpinner) view.findViewById(R.id.op_spinner);
        // The list is copied into a LinkedList built from the resource array. Its order decides
        // the indexes that calculate and showResult switch on.
        LinkedList<String> stringLinkedList = new LinkedList<>(Arrays.asList(getResources()
                .getStringArray(R.array.mat_op_array)));
        opSpinner.attachDataSource(stringLinkedList);

        // Drops any character other than a digit, space, period or minus sign. It returns null when
        // nothing was removed so the edit is applied unchanged. Otherwise it returns the cleaned
        // text, keeping spans when the source is Spanned.
        numberFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                boolean keepOriginal = true;
                // Collects only the allowed characters of the inserted range start..end. A pasted
                // "1a2" becomes "12".
                StringBuilder sb = new StringBuilder(end - start);
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c)) sb.append(c);
                    else keepOriginal = false;
                }
                if (keepOriginal) {
                    return null;
                } else {
                    if (source instanceof Spanned) {
                        SpannableString ss = new SpannableString(sb);
                        TextUtils.copySpansFrom((Spanned) source, start, sb.length(),
                                null, ss, 0);
                        return ss;
                    } else
                        return sb;
                }
            }

            // The letter e and '+' are not allowed, so scientific notation cannot be typed.
            // Repeated '.' or '-' do pass, so "1.2.3" is accepted here and then rejected by
            // parseDouble in readMatrix.
            private boolean isCharAllowed(char c) {
                return Character.isDigit(c) || c == ' ' || c == '.' || c == '-';
            }
        };

        final BootstrapEditText matAR = (BootstrapEditText) view.findViewById(R.id.matA_r);
        final BootstrapEditText matAC = (BootstrapEditText) view.findViewById(R.id.matA_c);

        BootstrapButton btnA = (BootstrapButton) view.findViewById(R.id.matA_btn);
        btnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-pressing rebuilds the rows from scratch and discards values already typed for
                // matrix A.
                matrixAContainer.removeAllViews();
                // No rows are read until both sizes are set and the row fields exist again.
                rowsA = 0;
                if (TextUtils.isEmpty(matAR.getText().toString().trim())) {
                    matAR.setError(getString(R.string.invalid_data));
                    return;
                }
                if (TextUtils.isEmpty(matAC.getText().toString().trim())) {
                    matAC.setError(getString(R.string.invalid_data));
                    return;
                }
                // Integer.parseInt throws on non-numeric or out-of-range text; that exception is
                // not caught here.
                rowsA = Integer.parseInt(matAR.getText().toString().trim());
                colsA = Integer.parseInt(matAC.getText().toString().trim());

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // Each row field is inflated without attaching it to the container, then added in
                // order, so child x is row x.
                for (int x = 0; x < rowsA; x++) {
                    BootstrapEditText editText = (BootstrapEditText) inflater.inflate(R.layout.matrix_row_cvr,
                            matrixAContainer, false);
                    editText.setFilters(new InputFilter[]{numberFilter});
                    matrixAContainer.addView(editText);
                }
            }
        });

        final BootstrapEditText matBR = (BootstrapEditText) view.findViewById(R.id.matB_r);
        final BootstrapEditText matBC = (BootstrapEditText) view.findViewById(R.id.matB_c);

        BootstrapButton btnB = (BootstrapButton) view.findViewById(R.id.matB_btn);
        btnB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matrixBContainer.removeAllViews();
                // Same steps as the matrix A handler, applied to matBR, matBC, rowsB and colsB.
                // Its parseInt calls are likewise uncaught.
                rowsB = 0;
                if (TextUtils.isEmpty(matBR.getText().toString().trim())) {
                    matBR.setError(getString(R.string.invalid_data));
                    return;
                }
                if (TextUtils.isEmpty(matBC.getText().toString().trim())) {
                    matBC.setError(getString(R.string.invalid_data));
                    return;
                }
                rowsB = Integer.parseInt(matBR.getText().toString().trim());
                colsB = Integer.parseInt(matBC.getText().toString().trim());

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                for (int x = 0; x < rowsB; x++) {
                    BootstrapEditText editText = (BootstrapEditText) inflater.inflate(R.layout.matrix_row_cvr,
                            matrixBContainer, false);
                    editText.setFilters(new InputFilter[]{numberFilter});
                    matrixBContainer.addView(editText);
                }
            }
        });

        return view;
    }

}
