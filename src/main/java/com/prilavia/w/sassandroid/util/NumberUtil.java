/*
 * Formats doubles and floats as text with a fixed number of decimals or as percentages, and rounds
 * floats to whole numbers for charts. Every formatting method returns "0" for zero, not "0.00" or
 * "0.0".
 */
package com.prilavia.w.sassandroid.util;

public class NumberUtil {
    /**
     * double类型保留两位小数
     */
    public static String doubleP(double d) {
        if (d==0) return "0";
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format ("%.2f",d);
    }
    public static String double0p(double d) {
        if (d==0) return "0";
        // Truncates toward zero by cutting Double.toString output at the point, so 3.99 gives "3"
        // and -2.5 gives "-2".
        String str = d +"";
        if (str.contains(".")) {
            int x = str.lastIndexOf(".");
            if (x < str.length()) {
                str=str.substring(0,x);
            }
        }
        return str;
    }

    /**
     * double类型 乘以100，保留一位小数，得出百分制的百分比(90.1%)
     */
    public static String double100P(double d) {
        if (0== d) return "0";
        // Scales a fraction to a percentage with one decimal, so 0.901 becomes "90.1".
        return String.format ("%.1f",d*100);
    }
    public static String doubleP0(double d) {
        if (0== d) return "0";
        // Scales to a whole percentage, rounding half up, so 0.125 becomes 12.5 and then "13".
        return String.format ("%.0f",d*100);
    }
    public static String doubleP00(double d) {
        if (0== d) return "0";
        return String.format ("%.0f",d*100);
    }

    /**
     * double类型保留一位小数
     */
    public static String double1P(double d) {
        if (d==0) return "0";
        return String.format ("%.1f",d);
    }

    /**
     * float类型保留两位小数
     */
    public static String floatP(float f) {
        if (f==0) return "0";
        return String.format ("%.2f",f);
    }

    /**
     * float保留一位小数，并转化为整形(6.3~6(四舍五入取整))
     */
    public static int floatToIntForchart(float f) {
        int i =0;
        if (f >0) {
            // Adds or subtracts 5 on the tenths scale before integer division, which rounds half
            // away from zero. For example, 6.3 gives 68/10 = 6, 6.5 gives 70/10 = 7, and -6.5
            // gives -7.
            i = (int)(f*10+5)/10;
        } else if (f <0) {
            i =(int) (f*10-5)/10;
        }

        return i;
    }

    public static int IntegerP0(int a,int b) {
        // Divides in float and truncates, so 1 and 3 give 33. A b of 0 does not throw, because the
        // division is done in floating point.
        return (int) ((float) a / b * 100);
    }
}
