/*
 * Static helpers that keep lists as JSON strings in one private preferences file, using Gson, plus
 * a dp-to-pixel conversion. Each save method has a matching get method that must use the same key
 * or key suffix. Saves use `apply()`, so the in-memory preferences change at once and the disk
 * write happens later. Every exception is swallowed. A get returns null when the key is absent,
 * holds no text, or fails to parse.
 */
package com.lorrelor.wardah;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.TypedValue;

import com.lorrelor.wardah.model.Category;
import com.lorrelor.wardah.model.Item;
import com.lorrelor.wardah.model.LogView;
import com.lorrelor.wardah.model.Slide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Util {

    /**
     * Every helper below reads and writes this one file, so keys must not clash across data types.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("waki.mobi.vet",
                Context.MODE_PRIVATE);
    }

    public static void saveSlider(SharedPreferences mPreferences, List<Slide> slides) {
        try {
            // A failure here is swallowed, so the caller cannot tell that the old value may still
            // be stored.
            SharedPreferences.Editor prefsEditor = mPreferences.edit();
            Gson gson = new Gson();
            prefsEditor.putString("slide", gson.toJson(slides));
            prefsEditor.apply();
        } catch (Exception err) {
        }
    }

    public static List<Slide> getSlider(SharedPreferences mPreferences) {
        List<Slide> fileList = null;
        try {
            String json = mPreferences.getString("slide", "");
            // An absent key yields the default, whose zero length skips parsing and leaves the
            // result null.
            if (json.length() > 0) {
                // The anonymous `TypeToken` subclass keeps the generic element type, so Gson
                // builds `Slide` objects instead of generic maps.
                Type type = new TypeToken<List<Slide>>() {
                }.getType();
                Gson gson = new Gson();
                fileList = gson.fromJson(json, type);
            }
        } catch (Exception e) {
        }
        return fileList;
    }

    public static void saveCategories(SharedPreferences mPreferences, List<Category> category) {
        try {
            SharedPreferences.Editor prefsEditor = mPreferences.edit();
            Gson gson = new Gson();
            prefsEditor.putString("category", gson.toJson(category));
            prefsEditor.apply();
        } catch (Exception err) {
        }
    }

    public static List<Category> getCategories(SharedPreferences mPreferences) {
        List<Category> fileList = null;
        try {
            String json = mPreferences.getString("category", "");
            if (json.length() > 0) {
                Type type = new TypeToken<List<Category>>() {
                }.getType();
                Gson gson = new Gson();
                fileList = gson.fromJson(json, type);
            }
        } catch (Exception e) {
        }
        return fileList;
    }

    public static void saveProducts(SharedPreferences mPreferences, List<Item> items) {
        try {
            SharedPreferences.Editor prefsEditor = mPreferences.edit();
            Gson gson = new Gson();
            prefsEditor.putString("products", gson.toJson(items));
            prefsEditor.apply();
        } catch (Exception err) {
        }
    }

    public static List<Item> getProducts(SharedPreferences mPreferences) {
        List<Item> fileList = null;
        try {
            String json = mPreferences.getString("products", "");
            if (json.length() > 0) {
                Type type = new TypeToken<List<Item>>() {
                }.getType();
                Gson gson = new Gson();
                fileList = gson.fromJson(json, type);
            }
        } catch (Exception e) {
        }
        return fileList;
    }

    public static void saveProductsByCat(SharedPreferences mPreferences, List<Item> items, String id) {
        try {
            SharedPreferences.Editor prefsEditor = mPreferences.edit();
            Gson gson = new Gson();
            // The key is the prefix plus the id, for example id "7" gives "products7", so each
            // category gets its own entry.
            prefsEditor.putString("products" + id, gson.toJson(items));
            prefsEditor.apply();
        } catch (Exception err) {
        }
    }

    public static List<Item> getProductsByCat(SharedPreferences mPreferences, String id) {
        List<Item> fileList = null;
        try {
            String json = mPreferences.getString("products" + id, "");
            if (json.length() > 0) {
                Type type = new TypeToken<List<Item>>() {
                }.getType();
                Gson gson = new Gson();
                fileList = gson.fromJson(json, type);
            }
        } catch (Exception e) {
        }
        return fileList;
    }

    public static void saveLogProduct(SharedPreferences mPreferences, List<LogView> items) {
        try {
            SharedPreferences.Editor prefsEditor = mPreferences.edit();
            Gson gson = new Gson();
            // Saving null stores text that `getLogProduct` turns back into null, so passing null
            // clears the log.
            if (items == null) {
                prefsEditor.putString("logProducts", "");
            } else {
                prefsEditor.putString("logProducts", gson.toJson(items));
            }
            prefsEditor.apply();
        } catch (Exception err) {
        }
    }

    public static List<LogView> getLogProduct(SharedPreferences mPreferences) {
        List<LogView> fileList = null;
        try {
            String json = mPreferences.getString("logProducts", "");
            if (json.length() > 0) {
                Type type = new TypeToken<List<LogView>>() {
                }.getType();
                Gson gson = new Gson();
                fileList = gson.fromJson(json, type);
            }
        } catch (Exception e) {
        }
        return fileList;
    }

    public static void saveListItem(SharedPreferences mPreferences, List<Item> items, String cat) {
        try {
            SharedPreferences.Editor prefsEditor = mPreferences.edit();
            Gson gson = new Gson();
            // The key is "item" plus the category, for example cat "3" gives "item3".
            // `MainActivity` saves and loads with the same category argument.
            prefsEditor.putString("item" + cat, gson.toJson(items));
            prefsEditor.apply();
        } catch (Exception err) {
        }
    }

    public static List<Item> getListItem(SharedPreferences mPreferences, String cat) {
        List<Item> fileList = null;
        try {
            String json = mPreferences.getString("item" + cat, "");
            if (json.length() > 0) {
                Type type = new TypeToken<List<Item>>() {
                }.getType();
                Gson gson = new Gson();
                fileList = gson.fromJson(json, type);
            }
        } catch (Exception e) {
        }
        return fileList;
    }

    /**
     * `applyDimension` multiplies dp by the screen density, and the cast then truncates toward
     * zero. For example, at density 1.5, 10dp gives 15 and 3dp gives 4.5, which becomes 4.
     */
    public static int getPixelFromDP(Context context, float dp) {
        Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return (int) px;
    }

}
