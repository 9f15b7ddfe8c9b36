/*
 * Reports the device's active network and whether it is connected, through a ConnectivityManager
 * whose service name is decoded from the shared keyChars table. isNetworkConnected calls
 * getNetworkInfo and checks the result, while decodeConfigString turns a slice of keyChars into
 * text. The static stateCounter and stateFlag are rewritten as the methods run and their parity
 * chooses branches, so outcomes depend on earlier calls.
 */
package app.search;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtils {
  private static char[] keyChars;
  private static int stateCounter = 0;
  private static int stateFlag = 1;
  private static final String tag;

  static {
    // keyChars has to be set before any decodeConfigString call, so it is assigned first in the
    // static block.
    initKeyChars();

    tag = NetworkUtils.class.getSimpleName();

    // With the initial stateFlag 1, next is 48, which is even, so class initialization completes
    // without the exception.
    int next = stateFlag + 47;
    stateCounter = next % 128;
    if (next % 2 != 0) {
      // throws NullPointerException
      int length = ((Object[]) null).length;
    }
  }

  public static NetworkInfo getNetworkInfo(final Context context) {
    int ignored = 2 % 2;
    int next = stateFlag + 95;
    stateCounter = next % 128;
    ConnectivityManager connectivityManager = null;
    NetworkInfo activeNetworkInfo;
    try {
      switch (next % 2 != 0 ? 0 : 1) {
        case 0:
          connectivityManager = (ConnectivityManager) context.getSystemService(
            decodeConfigString(false, new byte[]{}, new int[]{})
              .intern());
          break;
        default:
          connectivityManager = (ConnectivityManager) context.getSystemService(
            decodeConfigString(true, new byte[]{}, new int[]{})
              .intern());
      }
      // getActiveNetworkInfo can return null when no network is active, and that null is passed on
      // to the caller unchanged.
      activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    } catch (SecurityException e) {
      Log.e(tag, decodeConfigString(true, new byte[]{}, new int[]{}).intern(), e);
      return null;
    }
    stateCounter = (stateFlag + 3) % 128;
    return activeNetworkInfo;
  }

  public static boolean isNetworkConnected(final Context context) {
    int ignored = 2 % 2;
    NetworkInfo networkInfo = getNetworkInfo(context);
    if (networkInfo != null) {
      int next = stateCounter + 47;
      stateFlag = next % 128;
      boolean connected;
      if (next % 2 == 0) {
        connected = networkInfo.isConnected();
        // always throws ArithmeticException
        int quotient = 78 / 0;
      } else {
        connected = networkInfo.isConnected();
      }
      // When connected, the answer is whether stateCounter + 81 is odd, which holds only for an
      // even stateCounter: 0 + 81 = 81 gives true, 1 + 81 = 82 gives false.
      if (connected) {
        int result = stateCounter + 81;
        stateFlag = result % 128;
        return result % 2 != 0;
      }
    }
    stateCounter = (stateFlag + 21) % 128;
    return false;
  }

  /**
   * intKey holds the start index in keyChars, the length, a per-char offset and a left-rotation
   * count; start plus length must fit inside keyChars, and flagKey, when given, needs at least
   * length entries.
   */
  private static String decodeConfigString(boolean flag, final byte[] flagKey, final int[] intKey) {
    int ignored = 2 % 2;
    int index = intKey[0];
    int length = intKey[1];
    int amount = intKey[2];
    int len = intKey[3];

    char[] table = new char[length];
    System.arraycopy(keyChars, index, table, 0, length);

    // undo the running difference
    if (flagKey != null) {
      char[] temp = new char[length];
      char key = 0;
      // Each output char depends on the previous output, held in key: with flag 0 it is 2 *
      // table[i] - key, so table [3, 5] becomes 6, then 10 - 6 = 4.
      for (int i = 0; i < length; i++) {
        if (flagKey[i] == 1) {
          int next = stateCounter + 99;
          stateFlag = next % 128;
          // For flag 1 the parity of stateCounter + 99 chooses between shifting table[i] left by
          // key and 2 * table[i] + 1 - key.
          if (next % 2 == 0) {
            temp[i] = (char) (table[i] / 1 >>> 0 << key);
          } else {
            temp[i] = (char) (((table[i] << 1) + 1) - key);
          }
        } else {
          temp[i] = (char) ((table[i] << 1) - key);
        }
        key = temp[i];
      }
      table = temp;
    }

    // rotate
    if (len > 0) {
      char[] temp = new char[length];
      System.arraycopy(table, 0, temp, 0, length);
      System.arraycopy(temp, 0, table, length - len, len);
      System.arraycopy(temp, len, table, 0, length - len);
    }

    // reverse
    if (flag) {
      char[] temp = new char[length];
      for (int i = 0; i < length; i++) {
        temp[i] = table[length - i - 1];
      }
      table = temp;
    }

    // subtract the offset
    if (amount > 0) {
      stateCounter = (stateFlag + 9) % 128;
      for (int ix = 0; ix < length; ix++) {
        stateCounter = (stateFlag + 65) % 128;
        // Every char drops by intKey[2], the same value already read into amount.
        table[ix] -= intKey[2];
        stateCounter = (stateFlag + 39) % 128;
      }
    }

    return new String(table);
  }

  /**
   * Sets the table that every decodeConfigString call copies its slice from.
   */
  static void initKeyChars() {
    keyChars = new char[]{};
  }
}
