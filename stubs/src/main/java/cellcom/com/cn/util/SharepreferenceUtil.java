// Stand-in for the cellcom library's SharepreferenceUtil: keeps the library's settings (key, value
// pairs) in its own preferences file.
package cellcom.com.cn.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharepreferenceUtil {

    private static final String FILE = "cellcom";

    public static void saveData(Context context, String[][] data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        for (String[] pair : data) {
            editor.putString(pair[0], pair[1]);
        }
        editor.apply();
    }
}
