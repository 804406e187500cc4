package si.quasara.android.commons;

/**
 * Exception thrown when system date or time is found to be changed/invalid.
 */
public class InvalidSystemDateDetectedException extends RuntimeException {
}
