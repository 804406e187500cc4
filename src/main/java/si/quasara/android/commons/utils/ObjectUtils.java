package si.quasara.android.commons.utils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

/**
 * Offers utility methods that simplify common tasks on objects.
 */
public class ObjectUtils {

    /**
     * Returns true only if both object1 and object2 are null or object1 and object2 are not null
     * and object1.equals(object2).
     */
    public static boolean equalOrBothNull(Object object1, Object object2) {
        // This is null-safe equality: two nulls are equal, and a null never equals a non-null.
        return object1 == null ? object2 == null : object1.equals(object2);
    }

    /**
      * Return true if the two objects are different, false if they are the same.
      * @param ob1 first object
      * @param ob2 second object
      */
    public static boolean isDifferent(Object ob1, Object ob2) {
        // If either side is a byte[], both are cast, so pairing a byte[] with a non-null object of
        // another type throws ClassCastException. Arrays are compared by content.
        if (ob1 instanceof byte[] || ob2 instanceof byte[]) {
            return isDifferent((byte[]) ob1, (byte[]) ob2);
        }
        
        // A String compared with a String or with null goes through StringUtils. A String paired
        // with any other type falls through to equals.
        if ((ob1 instanceof String && ob2 == null) ||
                (ob1 instanceof String && ob2 instanceof String) ||
                (ob1 == null && ob2 instanceof String)) {
            return isDifferent((String) ob1, (String) ob2);
        }

        return !equalOrBothNull(ob1, ob2);
    }

    /**
     * Dates are compared by getTime(), so only the millisecond instant counts. Two nulls are not
     * different.
     */
    public static boolean isDifferent(Date left, Date right) {
        if (left == null || right == null) {
            if (left != null || right != null) {
                return true;
            }
        } else {
            if (left.getTime() != right.getTime()) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the strings differ. */
    public static boolean isDifferent(String string1, String string2) {
        return StringUtils.stringsDiffer(string1, string2);
    }

    /**
     * compareTo ignores scale, so 1.0 and 1.00 are not different, although BigDecimal.equals would
     * say they differ.
     */
    public static boolean isDifferent(BigDecimal bd1, BigDecimal bd2) {
        if (bd1 == null) {
            return bd2 == null ? false : true;
        } else {
            return bd2 == null || bd1.compareTo(bd2) != 0 ? true : false;
        }
    }
    
    /**
     * Arrays.equals compares elements with equals and is shallow: nested arrays are compared by
     * identity.
     */
    public static boolean isDifferent(Object[] array1, Object[] array2) {
        return !Arrays.equals(array1, array2);
    }

    public static boolean isDifferent(byte[] array1, byte[] array2) {
        return !Arrays.equals(array1, array2);
    }

    /**
     * Return the first not null object in the array.
     * @param objects list of objects to choose from
     * @return first item from objects that is not null or null if no such item
     *         was found.
     */
    public static <OBJ> OBJ coalesce(OBJ... objects) {
        // An empty argument list returns null.
        for (OBJ object : objects) {
            if (object != null) {
                return object;
            }
        }
        return null;
    }

    /**
     * Returns max of objects (elements have to implement Comparable interface), or null.
     * @param objects values to compare
     * @return max object using Comparable.compareTo() method
     */
    public static <OBJ extends Comparable<OBJ>> OBJ greatest(OBJ... objects) {
        if (objects.length == 0) {
            return null;
        }
        
        // Nulls are skipped. For example (null, 3, 5) gives 5, and an all-null input gives null.
        OBJ max = null;
        for (OBJ object : objects) {
            if (max == null || (object != null && object.compareTo(max) > 0)) {
                max = object;
            }
        }
        return max;
    }

    /**
     * Returns min of objects (elements have to implement Comparable interface), or null.
     * @param objects values to compare
     * @return min object using Comparable.compareTo() method
     */
    public static <OBJ extends Comparable<OBJ>> OBJ least(OBJ... objects) {
        if (objects.length == 0) {
            return null;
        }
        
        // Starting from objects[0] still skips nulls, because a null min is replaced by the next
        // element. For example (null, 3, 1) gives 1.
        OBJ min = objects[0];
        for (OBJ object : objects) {
            if (min == null || (object != null && object.compareTo(min) < 0)) {
                min = object;
            }
        }
        return min;
    }

    /**
     * Calculates the number of nulls in a given list of items. 
     * @param nullOrEmpties values to evaluate
     * @return The numbers of nulls in the list. 
     */
    public static int countNulls(Object... nullOrEmpties) {
        int count = 0;
        for (Object nullOrEmpty : nullOrEmpties) {
            if (nullOrEmpty == null) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Calculates the number of non-nulls in a given list of items. 
     * @param objects values to evaluate
     * @return The numbers of non-nulls in the list. 
     */
    public static int countNonNulls(Object... objects) {
        // For example (a, null, b) has length 3 and one null, which gives 2.
        return objects.length - countNulls(objects);
    }

    public static boolean isDifferent(boolean b1, boolean b2) {
        return b1 != b2;
    }
}
