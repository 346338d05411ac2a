/*
 * Static helpers that work on SharedPreferences and on the process-wide font table. Ad settings
 * are read as JSON from the "fan" and "max" preference files and parsed into AdModelA4M. In
 * "configs", IncreaseADCounter raises "attempt" until it reaches "counter", and ResetADCounter
 * puts it back to 1 once it has.
 */
package zaldebex.app.consts_a4m;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import zaldebex.app.consts_a4m.models_a4m.AdModelA4M;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AskHelperA4M {

    public static void changeSerifFont(Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "serif__a4m.ttf");
        Map<String, Typeface> replaceFonts = new HashMap<>();
        replaceFonts.put("serif", font);
        try {
            // sSystemFontMap is a private static field of Typeface reached by reflection; it is
            // replaced by a one-entry map, so only the "serif" name then resolves through it, to
            // the asset font. If the field is absent or blocked, the trace is printed and the map
            // stays as it was.
            Field fontMapField = Typeface.class.getDeclaredField("sSystemFontMap");
            fontMapField.setAccessible(true);
            fontMapField.set(null, replaceFonts);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static AdModelA4M getFanAD(Activity activity, String devAdName) {
        SharedPreferences fan = activity.getSharedPreferences("fan", Context.MODE_PRIVATE);
        // The ad name is also the default, so with no stored entry the name itself is passed to
        // Gson as the JSON text.
        String json = fan.getString(devAdName, devAdName);
        return new Gson().fromJson(json, AdModelA4M.class);
    }

    public static AdModelA4M getMaxAD(Activity activity, String devAdName) {
        SharedPreferences max = activity.getSharedPreferences("max", Context.MODE_PRIVATE);
        String json = max.getString(devAdName, devAdName);
        return new Gson().fromJson(json, AdModelA4M.class);
    }

    public static void ResetADCounter(Activity activity) {
        SharedPreferences configs = activity.getSharedPreferences("configs", Context.MODE_PRIVATE);
        int counter = configs.getInt("counter", 0);
        int attempt = configs.getInt("attempt", 0);
        // With "counter" 3, Increase moves attempt 0, 1, 2, 3 and Reset then sets it to 1. With no
        // counter stored, Reset sets attempt to 1 and Increase never changes it again.
        if (attempt >= counter) {
            SharedPreferences.Editor editor = configs.edit();
            editor.putInt("attempt", 1);
            editor.apply();
        }
    }

    public static void IncreaseADCounter(Activity activity) {
        SharedPreferences configs = activity.getSharedPreferences("configs", Context.MODE_PRIVATE);
        int counter = configs.getInt("counter", 0);
        int attempt = configs.getInt("attempt", 0);
        if (attempt < counter) {
            SharedPreferences.Editor editor = configs.edit();
            editor.putInt("attempt", (attempt + 1));
            editor.apply();
        }
    }
}
