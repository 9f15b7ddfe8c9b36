/*
 * Downloads a URL over HTTP and parses the whole body as a JSONObject. fetchJson opens the
 * connection, reads the stream line by line into the json field, then parses it, keeping the
 * connection, stream, text and parsed object in instance fields. Because jsonObject is never
 * reset, a failed fetch returns the object from the previous successful call on the same instance,
 * or null on the first call.
 */
package app.search;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFetcher {
  private static int stateCounter = 0;
  private static int stateFlag = 1;
  private static int recoveryKey = 103;
  private InputStream inputStream = null;
  private JSONObject jsonObject = null;
  private String json = "";
  private URL url = null;
  private HttpURLConnection conn = null;
  /**
   * Decoded once for each instance, when it is constructed.
   */
  private String descriptor = decodeString(false, 3, 9, new char[]{}, 207).intern();

  public JSONObject fetchJson(String url) {
    int ignored = 2 % 2;
    // get HTTP response
    try {
      this.url = new URL(url);
      this.conn = (HttpURLConnection) this.url.openConnection();
      this.inputStream = this.conn.getInputStream();
      stateCounter = (stateFlag + 51) % 128;
    } catch (IOException e) {
      e.printStackTrace();
      if (this.conn != null) {
        this.conn.disconnect();
      }
      return this.jsonObject;
    }
    // decode into object
    try {
      // The reader's charset name is decoded at run time; its buffer holds 8 chars.
      BufferedReader reader = new BufferedReader(
        new InputStreamReader(this.inputStream, decodeString(false, 2, 5, new char[]{}, 171).intern()), 8);
      StringBuilder sb = new StringBuilder();
      String line;
      try {
        while ((line = reader.readLine()) != null) {
          // readLine strips line endings, so a decoded separator is appended after each line
          // before the text is joined.
          sb.append(line + decodeString(true, 1, 1, new char[]{}, 113).intern());
        }
        this.inputStream.close();
        this.json = sb.toString();
        try {
          // A parse failure is only printed and leaves jsonObject as it was, so the caller sees
          // the earlier value.
          this.jsonObject = new JSONObject(this.json);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        stateCounter = (stateFlag + 71) % 128;
      } catch (IOException e) {
        e.printStackTrace();
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      this.conn.disconnect();
      return this.jsonObject;
    }

    stateFlag = (stateCounter + 9) % 128;
    this.conn.disconnect();

    return this.jsonObject;
  }

  /**
   * Each output char is key[i] + keyNumber - recoveryKey (207 - 103 shifts by 104), then the table
   * is rotated left by amount and reversed when flag is set; key must hold at least len chars and
   * amount must not exceed len. Rotating [a,b,c,d,e] by 2 gives [c,d,e,a,b].
   */
  private static String decodeString(boolean flag, int amount, int len, char[] key, int keyNumber) {
      stateFlag = (stateCounter + 109) % 128;
      char[] table = new char[len];

      // shift each char by the offsets
      for (int i = 0; i < len; i++) {
        table[i] = (char) (key[i] + keyNumber);
        table[i] -= recoveryKey;
      }

      // rotate
      if (amount > 0) {
        char[] temp = new char[len];
        System.arraycopy(table, 0, temp, 0, len);
        System.arraycopy(temp, 0, table, len - amount, amount);
        System.arraycopy(temp, amount, table, 0, len - amount);
      }

      // reverse
      if (flag) {
        char[] temp = new char[len];
        for (int i = 0; i < len; i++) {
          stateFlag = (stateCounter + 3) % 128;
          temp[i] = table[len - i - 1];
        }
        table = temp;
      }

      String result = new String(table);
      stateFlag = (stateCounter + 51) % 128;
      return result;
  }
}
