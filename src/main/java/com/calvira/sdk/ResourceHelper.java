/*
 * Looks up the SDK's layouts, views, strings and drawables by resource name through
 * Resources.getIdentifier in the host app's package, so their ids need not be compiled in. Each
 * getInstance call wraps the given context in a new helper, and every lookup goes through
 * getIdentifier.
 */
package com.calvira.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Finds the SDK's resources by name in the app's package.
 */
public class ResourceHelper {

    private final Context context;

    private ResourceHelper(Context context) {
        this.context = context;
    }

    public static ResourceHelper getInstance(Context context) {
        return new ResourceHelper(context);
    }

    private int getIdentifier(String name, String type) {
        // Returns 0 when no resource of that name and type exists; inflating a layout or reading a
        // string with id 0 then throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    public int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public View inflateLayout(String name) {
        // With a null parent, the layout's root gets no LayoutParams from its XML attributes.
        return LayoutInflater.from(context).inflate(getIdentifier(name, "layout"), null);
    }

    public View findView(View root, String name) {
        return root.findViewById(getId(name));
    }

    public View getView(View root, String name) {
        return findView(root, name);
    }

    public View findViewByName(View root, String name) {
        return findView(root, name);
    }

    public String getString(String name) {
        return context.getString(getIdentifier(name, "string"));
    }

    public String getString(int id) {
        return context.getString(id);
    }

    public Drawable getDrawable(String name) {
        return context.getResources().getDrawable(getDrawableId(name), context.getTheme());
    }
}
