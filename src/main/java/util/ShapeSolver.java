/*
 * Static solvers for plane and solid shapes: each takes the known measurements as strings and
 * derives the rest. Inputs are tested with TextUtils.isEmpty, so null and "" both count as not
 * given, and the first branch in a fixed order whose inputs are present decides the result. That
 * branch parses with Double.parseDouble and fills a fixed-length array: given inputs are echoed
 * exactly as typed, and derived values pass through formatValue, which turns NaN into "INVALID".
 * Slots no branch fills stay null, and isValid lets callers reject such arrays. No state is shared
 * between calls.
 */
package util;

import android.text.TextUtils;

public class ShapeSolver {
    
    // Ellipse perimeter approximation using a series in h = (a - b)^2 / (a + b)^2
    private static double ellipsePerimeter(double a, double b) {
        // h is 0 when a equals b and nears 1 as one semi-axis shrinks toward 0. For example, a = b
        // = 2 gives h = 0, a series of 1 and a result of 4π, the circumference of a circle of
        // radius 2. If a + b is 0, h is 0/0, so the result is NaN.
        double h = Math.pow((a - b), 2) / Math.pow((a + b), 2);
        double series = 1 + h / 4 + Math.pow(h, 2) / 64 + Math.pow(h, 3) / 256;
        // The 25 * h^4 / 16384 term is added to the series before scaling by PI * (a + b), so all
        // five terms share the same factor.
        return (25 * Math.pow(h, 4) / 16384 + series) * (Math.PI * (a + b));
    }
    
    // Định dạng giá trị, trả về "INVALID" nếu là NaN
    private static String formatValue(double value) {
        // Only NaN is mapped to the marker. Infinity, such as from a division by a zero side, is
        // passed on to NumberFormatter unchanged.
        if (Double.isNaN(value)) return "INVALID";
        return NumberFormatter.toPlainString(value);
    }
    
    // Kiểm tra tính hợp lệ của input
    public static boolean isValid(String[] inputs) {
        // A null array is rejected, but an empty array passes because the loop never runs.
        if (inputs == null) return false;
        for (String input : inputs) {
            // The "INVALID" check matches the marker formatValue writes, so a solver result that
            // went NaN fails here, and so does any slot left null.
            if (input == null || input.equals("INVALID")) return false;
        }
        return true;
    }
    
    // Solve circle
    public static String[] solveCircle(String radius, String area, String circumference) {
        // This is the only solver that catches exceptions: a non-numeric input returns null rather
        // than a partial array. The other solvers let NumberFormatException escape to the caller.
        try {
            String[] result = new String[3]; // radius, area, circumference
            // Radius wins over area, and area wins over circumference. When all three are empty,
            // the array of three nulls is returned.
            if (!TextUtils.isEmpty(radius)) {
                double r = Double.parseDouble(radius);
                result[0] = radius;
                result[1] = formatValue(r * r * Math.PI);
                result[2] = formatValue(2 * Math.PI * r);
            } else if (!TextUtils.isEmpty(area)) {
                double a = Double.parseDouble(area);
                // For example, area 4π gives r = 2 and a circumference of 4π. A negative area
                // makes sqrt return NaN, so both derived slots become "INVALID".
                double r = Math.sqrt(a / Math.PI);
                result[0] = formatValue(r);
                result[1] = area;
                result[2] = formatValue(2 * Math.PI * r);
            } else if (!TextUtils.isEmpty(circumference)) {
                double c = Double.parseDouble(circumference);
                // For example, circumference 2π gives r = 1 and area π.
                double r = c / (2 * Math.PI);
                result[0] = formatValue(r);
                result[1] = formatValue(r * r * Math.PI);
                result[2] = circumference;
            }
            return result;
        } catch (Exception e) { return null; }
    }

    // Solve rectangle
    public static String[] solveRectangle(String side1, String side2, String area, String perimeter) {
        // Branches are tried in this order: both sides, then area, then perimeter. If none match,
        // the five slots stay null.
        String[] result = new String[5]; // a, b, area, perimeter, diagonal
        // Both sides present means area, perimeter and diagonal come straight from a and b. For
        // example, 3 and 4 give 12, 14 and 5.
        if (!TextUtils.isEmpty(side1) && !TextUtils.isEmpty(side2)) {
            double a = Double.parseDouble(side1);
            double b = Double.parseDouble(side2);
            result[0] = side1;
            result[1] = side2;
            result[2] = formatValue(a * b);
            result[3] = formatValue(2 * (a + b));
            result[4] = formatValue(Math.sqrt(a * a + b * b));
        } else if (!TextUtils.isEmpty(area)) {
            // Area plus perimeter with neither side given: the sides are recovered as the two
            // roots of the quadratic in the next comment.
            if (TextUtils.isEmpty(side1) && TextUtils.isEmpty(side2) && !TextUtils.isEmpty(perimeter)) {
                // Nhập diện tích và chu vi để tìm hai cạnh
                double p = Double.parseDouble(perimeter);
                double s = Double.parseDouble(area);
                
                // Hai cạnh là nghiệm của x^2 - (p/2)x + s = 0: a + b = p/2, a*b = s
                double b = p / 2;
                
                // This is the square root of the discriminant. For example, p = 10 and s = 6 give
                // b = 5, h = sqrt(25 - 24) = 1, a1 = 3 and a2 = 2. If 4s exceeds b², sqrt returns
                // NaN and both roots are NaN.
                double h = Math.sqrt(b*b - 4*s);
                double a1 = (b + h)/2;
                double a2 = (b - h)/2;
                
                // Both roots must be positive. NaN roots, or a zero or negative root, fail this
                // test, and the whole array is then left null, including the area and perimeter
                // that were typed.
                if (a1 > 0 && a2 > 0) {
                    result[0] = formatValue(a1);
                    result[1] = formatValue(a2);
                    result[2] = area;
                    result[3] = perimeter;
                    result[4] = formatValue(Math.sqrt(a1*a1 + a2*a2));
                }
            } else if (!TextUtils.isEmpty(side1)) {
                double a = Double.parseDouble(side1);
                double s = Double.parseDouble(area);
                // The missing side is area divided by the given side. A zero side gives Infinity,
                // or NaN when the area is also 0.
                double b = s / a;
                result[0] = side1;
                result[2] = area;
                result[1] = formatValue(b);
                result[3] = formatValue(2 * (a + b));
                result[4] = formatValue(Math.sqrt(a * a + b * b));
            } else if (!TextUtils.isEmpty(side2)) {
                double b = Double.parseDouble(side2);
                double s = Double.parseDouble(area);
                // This mirrors the side1 case with the roles swapped. For example, side2 = 4 and
                // area = 12 give a = 3 and a perimeter of 14.
                double a = s / b;
                result[1] = side2;
                result[2] = area;
                result[0] = formatValue(a);
                result[3] = formatValue(2 * (a + b));
                result[4] = formatValue(Math.sqrt(a * a + b * b));
            }
        } else if (!TextUtils.isEmpty(perimeter)) {
            if (TextUtils.isEmpty(side1) && TextUtils.isEmpty(side2) && !TextUtils.isEmpty(area)) {
                // Nhập chu vi và diện tích để tìm hai cạnh
                double p = Double.parseDouble(perimeter);
                double s = Double.parseDouble(area);
                
                // Hai cạnh là nghiệm của x^2 - (p/2)x + s = 0: a + b = p/2, a*b = s
                double b = p / 2;
                
                double h = Math.sqrt(b*b - 4*s);
                double a1 = (b + h)/2;
                double a2 = (b - h)/2;
                
                if (a1 > 0 && a2 > 0) {
                    result[0] = formatValue(a1);
                    result[1] = formatValue(a2);
                    result[2] = area;
                    result[3] = perimeter;
                    result[4] = formatValue(Math.sqrt(a1*a1 + a2*a2));
                }
            } else if (!TextUtils.isEmpty(side1)) {
                double a = Double.parseDouble(side1);
                double p = Double.parseDouble(perimeter);
                // Half the perimeter minus the known side gives the other side. For example, p =
                // 14 and a = 3 give b = 4, area 12 and diagonal 5. A perimeter too small gives a
                // negative b, which is formatted as is.
                double b = p / 2 - a;
                result[0] = side1;
                result[3] = perimeter;
                result[1] = formatValue(b);
                result[2] = formatValue(a * b);
                result[4] = formatValue(Math.sqrt(a * a + b * b));
            } else if (!TextUtils.isEmpty(side2)) {
                double b = Double.parseDouble(side2);
                double p = Double.parseDouble(perimeter);
                // For example, side2 = 2 and perimeter = 10 give a = 3, area 6 and diagonal
                // sqrt(13).
                double a = p / 2 - b;
                result[1] = side2;
                result[3] = perimeter;
                result[0] = formatValue(a);
                result[2] = formatValue(a * b);
                result[4] = formatValue(Math.sqrt(a * a + b * b));
            }
        }
        return result;
    }

    // Solve cylinder
    public static String[] solveCylinder(String radius, String height, String volume, String total, String lateral, String bottom) {
        // Only radius, height, volume and total drive the branches below. In every branch, slot 3
        // is the sum of slots 4 and 5.
        String[] result = new String[6]; // radius, height, volume, total, lateral, bottom
        if (!TextUtils.isEmpty(radius) && !TextUtils.isEmpty(height)) {
            double r = Double.parseDouble(radius);
            double h = Double.parseDouble(height);
            // With btm = 2πr², radius 1 and height 1 give lat = 2π, btm = 2π, total = 4π and
            // volume π.
            double lat = 2 * Math.PI * r * h;
            double btm = 2 * Math.PI * r * r;
            result[0] = radius;
            result[1] = height;
            result[2] = formatValue(Math.PI * r * r * h);
            result[3] = formatValue(lat + btm);
            result[4] = formatValue(lat);
            result[5] = formatValue(btm);
        } else if (!TextUtils.isEmpty(volume)) {
            // Inside the volume branch radius is checked before height. If neither is present,
            // nothing is filled.
            if (!TextUtils.isEmpty(radius)) {
                double r = Double.parseDouble(radius);
                double v = Double.parseDouble(volume);
                // Height is volume divided by πr². For example, v = 2π and r = 1 give h = 2.
                double h = v / (Math.PI * r * r);
                double lat = 2 * Math.PI * r * h;
                double btm = 2 * Math.PI * r * r;
                result[0] = radius;
                result[1] = formatValue(h);
                result[2] = volume;
                result[3] = formatValue(lat + btm);
                result[4] = formatValue(lat);
                result[5] = formatValue(btm);
            } else if (!TextUtils.isEmpty(height)) {
                double h = Double.parseDouble(height);
                double v = Double.parseDouble(volume);
                // Radius is sqrt(v / (πh)). For example, v = 4π and h = 1 give r = 2. A negative
                // ratio yields NaN and "INVALID".
                double r = Math.sqrt(v / (Math.PI * h));
                double lat = 2 * Math.PI * r * h;
                double btm = 2 * Math.PI * r * r;
                result[0] = formatValue(r);
                result[1] = height;
                result[2] = volume;
                result[3] = formatValue(lat + btm);
                result[4] = formatValue(lat);
                result[5] = formatValue(btm);
            }
        } else if (!TextUtils.isEmpty(total) && !TextUtils.isEmpty(radius)) {
            double r = Double.parseDouble(radius);
            double t = Double.parseDouble(total);
            // This solves t = 2πr(h + r) for h. For example, r = 1 and t = 4π give h = 2 - 1 = 1.
            // A total smaller than 2πr² yields a negative height.
            double h = t / (2 * Math.PI * r) - r;
            double lat = 2 * Math.PI * r * h;
            double btm = 2 * Math.PI * r * r;
            result[0] = radius;
            result[1] = formatValue(h);
            result[2] = formatValue(Math.PI * r * r * h);
            result[3] = formatValue(lat + btm);
            result[4] = formatValue(lat);
            result[5] = formatValue(btm);
        }
        return result;
    }

    // Solve triangle
    public static String[] solveTriangle(String base, String height, String area) {
        // If no branch matches, all three slots stay null.
        String[] result = new String[3]; // base, height, area
        if (!TextUtils.isEmpty(base) && !TextUtils.isEmpty(height)) {
            double b = Double.parseDouble(base);
            double h = Double.parseDouble(height);
            result[0] = base;
            result[1] = height;
            // For example, base 4 and height 3 give area 6.
            result[2] = formatValue(0.5 * b * h);
        } else if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(base)) {
            double a = Double.parseDouble(base);
            double s = Double.parseDouble(area);
            result[0] = base;
            result[2] = area;
            // Height is 2s / base. For example, s = 6 and base 4 give 3. A zero base gives
            // Infinity.
            result[1] = formatValue(2 * s / a);
        } else if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(height)) {
            double h = Double.parseDouble(height);
            double s = Double.parseDouble(area);
            result[1] = height;
            result[2] = area;
            // The base is found symmetrically as 2s / height.
            result[0] = formatValue(2 * s / h);
        }
        return result;
    }

    // Solve square
    public static String[] solveSquare(String side, String area, String perimeter, String diagonal) {
        String[] result = new String[4]; // side, area, perimeter, diagonal
        // The first non-empty input among side, area, perimeter and diagonal decides the branch.
        if (!TextUtils.isEmpty(side)) {
            double a = Double.parseDouble(side);
            result[0] = side;
            result[1] = formatValue(a * a);
            result[2] = formatValue(4 * a);
            // The diagonal is sqrt(2a²). For example, side 3 gives area 9, perimeter 12 and
            // diagonal about 4.2426.
            result[3] = formatValue(Math.sqrt(a * a + a * a));
        } else if (!TextUtils.isEmpty(area)) {
            double s = Double.parseDouble(area);
            // A negative area gives NaN here, and the derived slots become "INVALID".
            double a = Math.sqrt(s);
            result[0] = formatValue(a);
            result[1] = area;
            result[2] = formatValue(4 * a);
            result[3] = formatValue(Math.sqrt(a * a + a * a));
        } else if (!TextUtils.isEmpty(perimeter)) {
            double p = Double.parseDouble(perimeter);
            double a = p / 4;
            result[0] = formatValue(a);
            result[1] = formatValue(a * a);
            result[2] = perimeter;
            result[3] = formatValue(Math.sqrt(a * a + a * a));
        } else if (!TextUtils.isEmpty(diagonal)) {
            double d = Double.parseDouble(diagonal);
            // The side is sqrt(d² / 2). For example, diagonal 2 gives side sqrt 2, area 2 and
            // perimeter about 5.657.
            double a = Math.sqrt(d * d / 2);
            result[0] = formatValue(a);
            result[1] = formatValue(a * a);
            result[2] = formatValue(4 * a);
            result[3] = diagonal;
        }
        return result;
    }

    // Solve triangular prism
    public static String[] solveTriangularPrism(String a, String b, String c, String height, String volume, String area) {
        String[] result = new String[6]; // a, b, c, height, volume, surface area
        // Only the case with all three sides and the height is solved; any missing input leaves
        // the array all null.
        if (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b) && !TextUtils.isEmpty(c) && !TextUtils.isEmpty(height)) {
            double ab = Double.parseDouble(a);
            double bc = Double.parseDouble(b);
            double ca = Double.parseDouble(c);
            double h = Double.parseDouble(height);
            result[0] = a;
            result[1] = b;
            result[2] = c;
            result[3] = height;
            double p = (ab + bc + ca) / 2;
            // Heron's formula, using p as the half perimeter. Sides 3, 4 and 5 give p = 6 and a
            // base area of sqrt(6·3·2·1) = 6. Sides that break the triangle inequality make the
            // product negative, so the result is NaN and both outputs become "INVALID".
            double baseArea = Math.sqrt(p * (p - ab) * (p - bc) * (p - ca));
            result[4] = formatValue(baseArea * h);
            // Surface is two bases plus the perimeter times the height. For example, the 3-4-5
            // base with height 2 gives 12 + 24 = 36, with volume 12.
            result[5] = formatValue(2 * baseArea + (ab + bc + ca) * h);
        }
        return result;
    }

    // Solve rectangle area
    public static String[] solveRectangleArea(String length, String width, String area) {
        // The branch order is length and width, then area with length, then area with width.
        // Otherwise every slot is null.
        String[] result = new String[3]; // length, width, area
        if (!TextUtils.isEmpty(length) && !TextUtils.isEmpty(width)) {
            double l = Double.parseDouble(length);
            double w = Double.parseDouble(width);
            result[0] = length;
            result[1] = width;
            result[2] = formatValue(l * w);
        } else if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(length)) {
            double l = Double.parseDouble(length);
            double s = Double.parseDouble(area);
            result[0] = length;
            result[2] = area;
            // The width is area divided by length. For example, 20 and 5 give 4.
            result[1] = formatValue(s / l);
        } else if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(width)) {
            double w = Double.parseDouble(width);
            double s = Double.parseDouble(area);
            result[1] = width;
            result[2] = area;
            result[0] = formatValue(s / w);
        }
        return result;
    }

    // Solve trapezoid
    public static String[] solveTrapezoid(String a, String b, String height, String length) {
        String[] result = new String[4]; // a, b, height, area
        // Area needs a, b and height. For example, 3, 5 and 2 give (3 + 5)·2/2 = 8. Without all
        // three the array stays null.
        if (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b) && !TextUtils.isEmpty(height)) {
            double a1 = Double.parseDouble(a);
            double b1 = Double.parseDouble(b);
            double h = Double.parseDouble(height);
            result[0] = a;
            result[1] = b;
            result[2] = height;
            result[3] = formatValue((a1 + b1) * h / 2);
        }
        return result;
    }

    // Solve box
    public static String[] solveBox(String length, String width, String height, String volume, String surfaceArea, String diagonal) {
        String[] result = new String[6]; // length, width, height, volume, surface area, diagonal
        // All three edges are required. For example, 1, 2 and 2 give volume 4, surface 2·(2 + 2 +
        // 4) = 16 and diagonal 3.
        if (!TextUtils.isEmpty(length) && !TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
            double l = Double.parseDouble(length);
            double w = Double.parseDouble(width);
            double h = Double.parseDouble(height);
            result[0] = length;
            result[1] = width;
            result[2] = height;
            result[3] = formatValue(l * w * h);
            result[4] = formatValue(2 * (l * w + l * h + w * h));
            result[5] = formatValue(Math.sqrt(l * l + w * w + h * h));
        }
        return result;
    }

    // Solve hexagon
    public static String[] solveHexagon(String side, String area, String perimeter) {
        String[] result = new String[3]; // side, area, perimeter
        if (!TextUtils.isEmpty(side)) {
            double a = Double.parseDouble(side);
            result[0] = side;
            // Area is 3√3·a²/2. For example, side 2 gives about 10.392 and perimeter 12.
            result[1] = formatValue((3 * a * a * Math.sqrt(3)) / 2);
            result[2] = formatValue(6 * a);
        } else if (!TextUtils.isEmpty(area)) {
            double s = Double.parseDouble(area);
            // This inverts the area formula above, so area 3√3/2 gives side 1.
            double a = Math.sqrt(2 * s / (3 * Math.sqrt(3)));
            result[0] = formatValue(a);
            result[1] = area;
            result[2] = formatValue(6 * a);
        } else if (!TextUtils.isEmpty(perimeter)) {
            double p = Double.parseDouble(perimeter);
            double a = p / 6;
            result[0] = formatValue(a);
            // This is the same area formula, written as a·3a·√3/2. For example, perimeter 12 gives
            // side 2.
            result[1] = formatValue(a * (3 * a) * Math.sqrt(3) / 2);
            result[2] = perimeter;
        }
        return result;
    }

    // Solve ellipse
    public static String[] solveEllipse(String a, String b, String area, String perimeter) {
        String[] result = new String[4]; // a, b, area, perimeter
        // Both axes, then area with a, then area with b. Perimeter is never used as an input, and
        // each branch ends in ellipsePerimeter.
        if (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b)) {
            double a1 = Double.parseDouble(a);
            double b1 = Double.parseDouble(b);
            result[0] = a;
            result[1] = b;
            result[2] = formatValue(a1 * b1 * Math.PI);
            result[3] = formatValue(ellipsePerimeter(a1, b1));
        } else if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(a)) {
            double a1 = Double.parseDouble(a);
            double s = Double.parseDouble(area);
            // The other axis is s / (πa). For example, area 6π with a = 3 gives b = 2. A zero axis
            // gives Infinity.
            double b1 = s / (Math.PI * a1);
            result[0] = a;
            result[1] = formatValue(b1);
            result[2] = area;
            result[3] = formatValue(ellipsePerimeter(a1, b1));
        } else if (!TextUtils.isEmpty(area) && !TextUtils.isEmpty(b)) {
            double b1 = Double.parseDouble(b);
            double s = Double.parseDouble(area);
            double a1 = s / (Math.PI * b1);
            result[0] = formatValue(a1);
            result[1] = b;
            result[2] = area;
            result[3] = formatValue(ellipsePerimeter(a1, b1));
        }
        return result;
    }

    // Solve cone
    public static String[] solveCone(String radius, String height, String volume, String total, String lateral, String bottom) {
        // Only radius, height and volume choose the branch. Slot 3 is always lateral plus bottom.
        String[] result = new String[6]; // radius, height, volume, total, lateral, bottom
        if (!TextUtils.isEmpty(radius) && !TextUtils.isEmpty(height)) {
            double r = Double.parseDouble(radius);
            double h = Double.parseDouble(height);
            // Lateral area is πr times the slant height sqrt(h² + r²). For example, r = 3 and h =
            // 4 give a slant of 5, lateral 15π, bottom 9π, total 24π and volume 12π.
            double lat = Math.PI * r * Math.sqrt(h * h + r * r);
            double btm = Math.PI * r * r;
            result[0] = radius;
            result[1] = height;
            result[2] = formatValue(r * (Math.PI * r) * h / 3);
            result[3] = formatValue(lat + btm);
            result[4] = formatValue(lat);
            result[5] = formatValue(btm);
        } else if (!TextUtils.isEmpty(volume)) {
            if (!TextUtils.isEmpty(radius)) {
                double r = Double.parseDouble(radius);
                // Height is 3v / (πr²). For example, v = 12π and r = 3 give h = 4.
                double h = Double.parseDouble(volume) * 3 / (Math.PI * r * r);
                double lat = Math.PI * r * Math.sqrt(h * h + r * r);
                double btm = r * (Math.PI * r);
                result[0] = radius;
                result[1] = formatValue(h);
                result[2] = volume;
                result[3] = formatValue(lat + btm);
                result[4] = formatValue(lat);
                result[5] = formatValue(btm);
            } else if (!TextUtils.isEmpty(height)) {
                double h = Double.parseDouble(height);
                // Radius is sqrt(3v / (πh)). For example, v = 12π and h = 4 give r = 3. A negative
                // product gives NaN.
                double r = Math.sqrt(Double.parseDouble(volume) * 3 / (Math.PI * h));
                double lat = Math.sqrt(h * h + r * r) * (Math.PI * r);
                double btm = Math.PI * r * r;
                result[0] = formatValue(r);
                result[1] = height;
                result[2] = volume;
                result[3] = formatValue(lat + btm);
                result[4] = formatValue(lat);
                result[5] = formatValue(btm);
            }
        }
        return result;
    }

    // Solve sphere
    public static String[] solveSphere(String radius, String volume, String surfaceArea) {
        String[] result = new String[3]; // radius, volume, surface area
        // Radius first, then volume, then surface area. If none is given, the result is three
        // nulls.
        if (!TextUtils.isEmpty(radius)) {
            double r = Double.parseDouble(radius);
            result[0] = radius;
            result[1] = formatValue(4.1887902047863905 * Math.pow(r, 3));
            // For example, radius 1 gives a surface of 4π.
            result[2] = formatValue(4 * Math.PI * r * r);
        } else if (!TextUtils.isEmpty(volume)) {
            double v = Double.parseDouble(volume);
            // Radius is the cube root of 3v / (4π). Math.cbrt accepts negative volumes and returns
            // a negative radius instead of NaN.
            double r = Math.cbrt(3 * v / (4 * Math.PI));
            result[0] = formatValue(r);
            result[1] = volume;
            result[2] = formatValue(4 * Math.PI * r * r);
        } else if (!TextUtils.isEmpty(surfaceArea)) {
            double s = Double.parseDouble(surfaceArea);
            // Radius is sqrt(s / (4π)). For example, surface 16π gives r = 2.
            double r = Math.sqrt(s / (4 * Math.PI));
            result[0] = formatValue(r);
            result[1] = formatValue(4.1887902047863905 * Math.pow(r, 3));
            result[2] = surfaceArea;
        }
        return result;
    }

    // Solve cube
    public static String[] solveCube(String side, String surfaceArea, String volume, String diagonal) {
        String[] result = new String[4]; // side, surface area, volume, diagonal
        // Side first, then surface area, then volume, then diagonal.
        if (!TextUtils.isEmpty(side)) {
            double a = Double.parseDouble(side);
            result[0] = side;
            result[1] = formatValue(6 * a * a);
            result[2] = formatValue(a * a * a);
            // The space diagonal is a√3. For example, side 2 gives surface 24, volume 8 and
            // diagonal about 3.464.
            result[3] = formatValue(a * Math.sqrt(3));
        } else if (!TextUtils.isEmpty(surfaceArea)) {
            double s = Double.parseDouble(surfaceArea);
            // Side is sqrt(s / 6). For example, surface 24 gives side 2. A negative surface gives
            // NaN.
            double a = Math.sqrt(s / 6);
            result[0] = formatValue(a);
            result[1] = surfaceArea;
            result[2] = formatValue(a * a * a);
            result[3] = formatValue(a * Math.sqrt(3));
        } else if (!TextUtils.isEmpty(volume)) {
            double v = Double.parseDouble(volume);
            // The cube root keeps the sign, so a negative volume yields a negative side, not
            // "INVALID".
            double a = Math.cbrt(v);
            result[0] = formatValue(a);
            result[1] = formatValue(6 * a * a);
            result[2] = volume;
            result[3] = formatValue(a * Math.sqrt(3));
        } else if (!TextUtils.isEmpty(diagonal)) {
            double d = Double.parseDouble(diagonal);
            // Side is diagonal / √3, which inverts the a√3 used above.
            double a = d / Math.sqrt(3);
            result[0] = formatValue(a);
            result[1] = formatValue(6 * a * a);
            result[2] = formatValue(a * a * a);
            result[3] = diagonal;
        }
        return result;
    }

    // Solve triangle sides
    public static String[] solveTriangleSides(String a, String b, String c, String area) {
        String[] result = new String[4]; // a, b, c, area
        // All three sides are required; otherwise the four slots stay null.
        if (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b) && !TextUtils.isEmpty(c)) {
            result[0] = a;
            result[1] = b;
            result[2] = c;
            double a1 = Double.parseDouble(a);
            double b1 = Double.parseDouble(b);
            double c1 = Double.parseDouble(c);
            double p = (a1 + b1 + c1) / 2;
            // Heron's formula again. For example, 5, 5 and 6 give p = 8 and sqrt(8·3·3·2) = 12.
            // Impossible side lengths give NaN and "INVALID".
            double s = Math.sqrt(p * (p - a1) * (p - b1) * (p - c1));
            result[3] = formatValue(s);
        }
        return result;
    }
}
