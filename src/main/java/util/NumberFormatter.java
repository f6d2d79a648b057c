package util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import org.apache.commons.math3.util.Precision;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Helpful funcs for number parsing and output etc
 */
public class NumberFormatter {

    /**
     * So we must cater for user preference
     */
    public static char decimalSeparator = '.';
    public static char groupingSeparator = ',';

    public static char getDecimalSeparator () {
        return decimalSeparator;
    }

    public static char getGroupingSeparator () {
        return groupingSeparator;
    }

    public static final NumberFormat numberFormat = NumberFormat.getInstance(); // This uses the default locale

    static {
        // Static initialisers run in textual order, so this block runs after the '.' and ','
        // defaults and its values are the ones kept; a NumberFormat that is not a DecimalFormat
        // leaves the defaults.
        if (numberFormat instanceof DecimalFormat) {
            DecimalFormatSymbols decimalFormatSymbols = ((DecimalFormat) numberFormat).getDecimalFormatSymbols();
            decimalSeparator = decimalFormatSymbols.getDecimalSeparator();
            groupingSeparator = decimalFormatSymbols.getGroupingSeparator();
        }
    }

    /**
     * BigDecimal Constants
     */
    public static final BigDecimal kilogramsPerPound = new BigDecimal(0.453592);
    /**
     * The double constructor keeps the binary value of each literal, so these constants are not
     * exactly the decimals written, and their products carry long scales.
     */
    public static final BigDecimal poundsPerKilogram = new BigDecimal(2.20462);
    public static final BigDecimal centimetersPerInch = new BigDecimal(2.54);
    public static final BigDecimal bmiLowerBound = new BigDecimal(19);
    public static final BigDecimal bmiUpperBound = new BigDecimal(24.5);

    /**
     * Calculate BMR for person
     */
    public static BigDecimal calculateBmr(int sex,int age,BigDecimal height, BigDecimal weight) {
        // sex 0 adds 5 and any other value subtracts 161 from 10W + 6.25H - 5A. For example, 70,
        // 175 and 30 with sex 0 give 700 + 1093.75 - 150 + 5 = 1648.75, computed in double.
        if (sex==0) {
             return new BigDecimal((weight.doubleValue()*10D)+(height.doubleValue()*6.25D)-(age*5)+5D);
        } else {
            return new BigDecimal((weight.doubleValue()*10D)+(height.doubleValue()*6.25D)-(age*5)-161D);
        }
    }

    /**
     * Convert to CM for bmi
     */
    public static BigDecimal inchesToCm (BigDecimal inches) {
        return centimetersPerInch.multiply(inches);
    }

    /**
     * Divide with scale
     */
    public static BigDecimal divideScaled (BigDecimal a, BigDecimal b) {
        // Divides to five decimals with HALF_UP, so 1 / 3 gives 0.33333; a zero divisor throws
        // ArithmeticException.
        return a.divide(b,5, RoundingMode.HALF_UP);
    }

    /**
     * Calculate BMI
     */
    public static BigDecimal calculateBmi (BigDecimal heightCm,BigDecimal weightKg) {
        // I=W/H^2 with H in metres: W/(cm/100)^2 = W*10000/cm^2
        return weightKg.multiply(BigDecimal.valueOf(10000)).divide(heightCm.multiply(heightCm),5, RoundingMode.HALF_UP);
    }

    /**
     * Convert to Kg for bmi
     */
    public static BigDecimal poundsToKg (BigDecimal pounds) {
        return kilogramsPerPound.multiply(pounds);
    }

    /**
     * Convert to pounds from kilograms
     */
    public static BigDecimal kgToPounds (BigDecimal kg) {
        return poundsPerKilogram.multiply(kg);
    }

    /**
     * html from text
     */
    public static Spanned toSpanned(String text) {
        Spanned result;
        // Html.fromHtml with a mode flag needs API 24; older devices use the single-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(text);
        }
        return result;
    }

    /**
     * String from double
     */
    public static String toPlainString(double d) {
        // Works on the absolute value and puts the sign back at the end, so -0.0, which is not
        // below zero, prints as 0.
        String val = Double.toString(Math.abs(d));
        final StringBuilder sb = new StringBuilder(val);
        // Double.toString uses E notation below 1e-3 and from 1e7 upward, so the exponent is split
        // off and parsed here.
        final int expIdx = val.lastIndexOf('E');
        int exponent = expIdx != -1
                ? Integer.parseInt(val.substring(expIdx + 1))
                : 0;
        if (expIdx != -1) {
            sb.setLength(expIdx);
        }
        int ix = 0,intLen = sb.length();
        while (ix < intLen) {
            if (sb.charAt(ix) == '.') {
                break;
            }
            ix++;
        }
        // exponent becomes the position of the point within the digits alone; for example,
        // 1.2345E7 gives digits 12345 and exponent 8.
        exponent += ix;
        if (ix < intLen) {
            sb.deleteCharAt(ix);
            intLen--;
        }

        // Positions -5 to 10 print in plain form. 12345 is padded to 12345000, and 1.0E-4, with
        // position -3, gets four leading zeros to read 0.00010 before trimming.
        if (exponent >= -5 && exponent <= 10) {
            for (; intLen < exponent; intLen++) {
                sb.append('0');
            }
            for (int i = exponent; i<=0; i++) {
                sb.insert(0, '0');
            }
            sb.insert((exponent > 0) ? exponent : 1, '.');
            exponent = 0;
        } else {
            // Outside that window one digit stays before the point and the exponent drops by one,
            // so 1.0E20 ends as 1E20.
            sb.insert(1, '.');
            exponent--;
        }

        // A point is always inserted before this loop, so stripping stops at it and never removes
        // digits before the point.
        ix = sb.length()-1;
        while (ix>=0&&sb.charAt(ix)=='0') {
            sb.deleteCharAt(ix);
            ix--;
        }
        // If all the zeros to the right of the '.' were deleted, delete the '.'
        if (ix>=0&&sb.charAt(ix)=='.') {
            sb.deleteCharAt(ix);
        }
        if (exponent != 0) {
            sb.append('E').append(exponent);
        }
        if (d<0) {
            sb.insert(0,'-');
        }

        return sb.toString();
    }

    /**
     * maxCharacters is passed to roundString as the decimal count, which truncates: 2.0 / 3 with 4
     * gives 0.6666.
     */
    public static String toFixedString(double a,int maxCharacters) {
        // NaN results are invalid
        if (Double.isNaN(a)) {
            return "INVALID";
        }
        return roundString(toPlainString(a),maxCharacters);
    }

    /**
     * Counts the characters after the last point, so 12.34 gives 100. Without a point, lastIndexOf
     * is -1 and the whole string counts, so 123 gives 1000.
     */
    public static long powerOfTenForScale (String inputString) {
        String decimals = inputString.substring(inputString.lastIndexOf(".")+1);
        long value = 1;
        for (int i = 0; i<decimals.length(); i++) {
            value = value*10;
        }
        return value;
    }

    public static long parseUnscaledLong (String inputString) {
        // Drops every point, so 12.34 becomes 1234; a non-numeric remainder throws
        // NumberFormatException.
        return Long.parseLong(inputString.replace(".",""));
    }

    public static boolean isNotBlank (String string) {
        // False for null, empty and whitespace-only strings.
        return string!=null&&!TextUtils.isEmpty(string.trim());
    }

    /**
     * Cuts a plain number string to the given decimals, or rounds the mantissa of an E notation string
     */
    public static String roundString(String resultString ,int precision) {
        // Get index of E
        int e = resultString.indexOf('E');
        // Plain strings are cut, not rounded: 3.14159 with 2 gives 3.14, and 2.500 with 3 gives
        // 2.5 once trailing zeros and a bare point are dropped. A string with no point is returned
        // as is.
        if (e==-1) {
            if (resultString.indexOf('.')>-1) {
                // A precision of 0 keeps no decimals, so 3.7 becomes 3, while a negative precision
                // never reaches zero and keeps all decimals.
                int remainingDigits = precision;
                StringBuilder builder = new StringBuilder(resultString.substring(0,resultString.indexOf('.')+1));
                int i = resultString.indexOf('.');
                i++;
                while (i<resultString.length()&&remainingDigits!=0) {
                    builder.append(resultString.charAt(i));
                    i++;
                    remainingDigits--;
                }
                resultString = builder.toString();
                int decimalPos = resultString.indexOf(".");
                if (decimalPos>=0) {
                    resultString = resultString.replaceAll("0*$", "");
                    resultString = resultString.replaceAll("\\.$", ""); // remove trailing periods.
                }
            }
            return resultString;
        } else {
            // For example, 1.23456E-7 with 2 gives 1.23E-7.
            String power = resultString.substring(e+1);
            resultString = resultString.substring(0,e);
            // Only the mantissa goes through Precision.round; the exponent text is reattached as it was.
            return Precision.round(Double.valueOf(resultString),precision)+"E"+power;
        }

    }

    /**
     * Rewrites a 0.000ddd string as d.ddE-n: zeros after the point are counted in j, the first
     * nonzero digit leads, up to scale more digits follow, and the exponent is j + 1. For example,
     * 0.000123 with 1 gives 1.2E-4.
     */
    public static String toScientificNotation(String decimalValue, int scale) {
        boolean hasPoint = false;
        int i = 0;
        for (; i < decimalValue.length(); i++) {
            if (decimalValue.charAt(i) == '.') {
                // The method expects a plain number of the form 0.000ddd.
                hasPoint = true;
                i++;
                break;
            }
        }

        // A string with no point is returned unchanged.
        if (hasPoint) {
            // Remove digits 0s preceeding first digit
            int j = 0;

            while (i < decimalValue.length() && decimalValue.charAt(i) == '0') {
                j++;
                i++;
            }
            // If only zeros follow the point, charAt(i) runs past the end and throws
            // StringIndexOutOfBoundsException, so the value must be nonzero.
            StringBuilder result = new StringBuilder();
            // First digit
            result.append(decimalValue.charAt(i));
            result.append('.');
            i++;

            int remaining = scale;
            while (i < decimalValue.length() && remaining != 0) {
                result.append(decimalValue.charAt(i));
                i++;
                remaining--;
            }
            result.append("E").append("-").append((j + 1));
            decimalValue = result.toString();
        }
        return decimalValue;

    }

    /**
     * Rounds a bigdecimal representation using its mantissa
     */
    private static String formatToScale (String resultString ,int precision) {
        // Get index of E
        int e = resultString.indexOf('E');
        // Plain strings keep precision + 1 decimals, and then setScale rounds HALF_UP; for
        // example, 2.34567 with 3 is cut to 2.3456 and rounded to 2.346.
        if (e==-1) {
            if (resultString.indexOf('.')>-1) {
                int remainingDigits = precision+1;
                StringBuilder builder = new StringBuilder(resultString.substring(0,resultString.indexOf('.')+1));
                int i = resultString.indexOf('.');
                i++;
                while (i<resultString.length()&&remainingDigits!=0) {
                    builder.append(resultString.charAt(i));
                    i++;
                    remainingDigits--;
                }
                // Get the bigdecimal and set precision thinking we are about to see an E++++ next
                BigDecimal digit = new BigDecimal(builder.toString()).setScale(precision,RoundingMode.HALF_UP);

                StringBuilder resultBuilder = new StringBuilder(digit.toString());

                // Something strange happened, and this result is not the same as the original
                // and original is not a zero
                // But the number still ends up being a zero after rounding !!
                // Use exponent notations
                if (!resultString.equals(resultBuilder.toString())&&new BigDecimal(resultString).compareTo(BigDecimal.ZERO)!=0&&digit.compareTo(BigDecimal.ZERO)==0) {
                    // For example, 0.000045 with 3 is cut to 0.0000 and rounds to zero, so it
                    // becomes 4.5E-5 instead of 0.
                    resultString = toScientificNotation(resultString,precision);
                } else {
                    // Otherwise trailing zeros and a bare point are dropped, so 5.0 with 2 gives
                    // 5.00 and then 5.
                    resultString = resultBuilder.toString();
                    int decimalPos = resultString.indexOf(".");
                    if (decimalPos>=0) {
                        resultString = resultString.replaceAll("0*$", "");
                        resultString = resultString.replaceAll("\\.$", ""); // remove trailing periods.
                    }
                }
            }
            return resultString;
        } else {
            String power = resultString.substring(e+1);
            resultString = resultString.substring(0,e);
            // If Power is an exponent with a - in front then
            if (power.charAt(0)=='-') {
                // A negative exponent only cuts the mantissa to precision decimals; for example,
                // 1.23456E-8 with 2 gives 1.23E-8.
                int remainingDigits = precision;
                StringBuilder builder = new StringBuilder(resultString.substring(0,resultString.indexOf('.')+1));
                int i = resultString.indexOf('.');
                i++;
                while (i<resultString.length()&&remainingDigits!=0) {
                    builder.append(resultString.charAt(i));
                    i++;
                    remainingDigits--;
                }
                resultString = builder.toString();
            } else {
                try {
                    // A positive exponent first takes as many mantissa decimals as the exponent,
                    // then up to precision more. For example, 1.23456789E3 with 2 keeps 1.23456
                    // and returns 1.23456E3.
                    int mantisaPower = Integer.parseInt(power);
                    int remainingDigits = precision;
                    StringBuilder builder = new StringBuilder(resultString.substring(0,resultString.indexOf('.')+1));
                    int i = resultString.indexOf('.');
                    i++;
                    while (i<resultString.length()&&mantisaPower!=0) {
                        builder.append(resultString.charAt(i));
                        i++;
                        mantisaPower--;
                    }
                    // Was there something left behind in the mantissa, ok get more digits
                    if (i<resultString.length()) {
                        while (i<resultString.length()&&remainingDigits!=0) {
                            builder.append(resultString.charAt(i));
                            i++;
                            remainingDigits--;
                        }
                    }
                    resultString = builder.toString();
                } catch (NumberFormatException e1) {
                    // If the exponent text is not an int, the bare mantissa is reattached
                    // unchanged.
                    e1.printStackTrace();
                }
            }
            return resultString+"E"+power;
        }

    }

    /**
     * Zero in any scale, 0.00 included, returns 0 before any sign or digit handling.
     */
    public static String formatDecimal(BigDecimal argument,int precision) {
        if (argument.compareTo(BigDecimal.ZERO)==0) {
            return "0";
        }
        final boolean negative;
        if (argument.compareTo(BigDecimal.ZERO)<0) {
            negative = true;
            argument = argument.negate();
        } else {
            negative = false;
        }

        // BigDecimal.toString may already use E notation with a plus sign, such as 1.23E+12; the
        // plus sign is stripped before parsing.
        String val = argument.toString();

        final StringBuilder sb = new StringBuilder(val);
        final int expIdx = val.lastIndexOf('E');
        int exponent = expIdx != -1
                ? Integer.parseInt(val.substring(expIdx + 1).replace("+",""))
                : 0;
        if (expIdx!=-1) {
            sb.setLength(expIdx);
        }
        int ix = 0, intLen = sb.length();
        while (ix < intLen) {
            if (sb.charAt(ix) == '.') {
                break;
            }
            ix++;
        }
        // As in toPlainString, exponent becomes the point's position among the digits; for
        // example, 1.23E+12 gives digits 123 and position 13.
        exponent += ix;
        if (ix < intLen) {
            sb.deleteCharAt(ix);
            intLen--;
        }

        // precision is the plain-form window. 1.23E+12 prints as 1230000000000 with 15 but as
        // 1.23E12 with 10, and 12345678901234567890 with 10 becomes 1.234567890123456789E19.
        if (exponent >= -1*precision && exponent <= precision) {
            for (; intLen < exponent; intLen++) {
                sb.append('0');
            }
            // Leading zeros fill up to the point: 1.2E-8 has position -7 and gets eight zeros,
            // giving 0.000000012.
            for (int i = exponent; i<=0; i++) {
                sb.insert(0, '0');
            }
            sb.insert((exponent > 0) ? exponent : 1, '.');
            exponent = 0;
        } else {
            sb.insert(1, '.');
            exponent--;
        }

        ix = sb.length() - 1;
        while (ix >= 0 && sb.charAt(ix)=='0') {
            sb.deleteCharAt(ix);
            ix--;
        }
        // If all the zeros to the right of the '.' were deleted, delete the '.'
        if (ix >= 0 && sb.charAt(ix) == '.') {
            sb.deleteCharAt(ix);
        }
        if (exponent != 0) {
            sb.append('E').append(exponent);
        }

        if (negative) {
            sb.insert(0,'-');
        }

        return sb.toString();
    }

    public static String formatRounded (BigDecimal bigDecimal, int precision, int maximumDigits) {
        // Runs in two passes: formatDecimal picks plain or E form, then formatToScale trims to
        // maximumDigits. For example, 1/3 at scale 20 with precision 10 and maximumDigits 4 gives
        // 0.3333.
        String eval = formatDecimal(bigDecimal,precision);
        eval = formatToScale(eval,maximumDigits);
        return eval;
    }

    public static String closeParentheses (String equation) {
        StringBuilder builder = new StringBuilder();
        // Only the net count is kept, so surplus or misordered parentheses such as )( append
        // nothing, while (2+(3 becomes (2+(3)).
        int opened = 0;

        for (int i = 0; i < equation.length(); i++) {
            if (equation.charAt(i) == '(') {
                opened++;
            }
            if (equation.charAt(i) == ')') {
                opened--;
            }
        }
        while (opened > 0) {
            builder.append(')');
            opened--;
        }
        return equation + builder.toString();
    }

    public static String plainAmount (CharSequence input) {
        // Grouping separators are removed before the decimal one becomes '.', so with '.' grouping
        // and ',' decimal, 1.234,5 gives 1234.5; in the other order the new point would be deleted
        // too.
        return toDotDecimal(input.toString().replace(String.valueOf(getGroupingSeparator()), ""));
    }

    public static String regroup (NumberFormat format, BigDecimal amount, String plainAmount) {
        // Only the whole part is regrouped; a typed fraction, or a trailing point, is kept as typed.
        int point = plainAmount.indexOf('.');
        // toBigInteger truncates the whole part, so an amount of 1234.5 typed as 1234.5 gives the
        // format's grouping of 1234, then the locale separator and 5.
        return format.format(amount.toBigInteger()) + (point < 0 ? "" : getDecimalSeparator() + plainAmount.substring(point + 1));
    }

    public static String toDotDecimal (String input) {
        return input.replace(String.valueOf(getDecimalSeparator()), ".");
    }

    public static String normalizeExpression (String inputString) {
        return toDotDecimal(closeParentheses(inputString));
    }

    public static Spanned formatScientificHtml(String inputString) {
        String superText = "<sup><small>";
        String superEnd = "</small></sup>";

        // Only the first E is used: 1.5E-7 keeps 1.5, followed by the fixed prefix and -7 wrapped
        // in sup and small tags.
        int indexOfE = inputString.indexOf("E");
        if (indexOfE!=-1) {
            String superM = inputString.substring(indexOfE + 1);
            inputString = inputString.replace("E" + superM, "\u00D710" + superText + "" + superM + "" + superEnd);
        }
        return toSpanned(inputString);
    }

    /**
     * Enums
     */
    public enum CalculatorMode {
        DEFAULT,MATHS,FINANCE,HEALTH,CONVERTER,DATE,SIZECHART
    }
}
