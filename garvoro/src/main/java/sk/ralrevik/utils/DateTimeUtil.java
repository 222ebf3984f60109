package sk.ralrevik.utils;

/**
 * Helpers for dates and times.
 */
public final class DateTimeUtil {

  private DateTimeUtil() {
  }

  /**
   * @param millis duration in milliseconds
   * @return the duration as HH:mm:ss.SSS
   */
  public static String convertFromMillis(long millis) {
    long seconds = millis / 1000;
    // Hours do not wrap at 24, so 90000000 ms gives "25:00:00.000".
    return String.format("%02d:%02d:%02d.%03d", seconds / 3600, (seconds / 60) % 60, seconds % 60, millis % 1000);
  }
}
