/*
 * Finds resource ids by reflection on generated R inner classes such as R$layout, giving 0
 * whenever a lookup fails.
 */
package com.daldavel.hub.api.resource;

/**
 * Looks resource ids up by name. The resources live in the app package; com.daldavel.hub.R
 * carries the same ids.
 */
public class Resource {
    private static final String HUB_PACKAGE = "com.daldavel.hub";

    /** "R.type.name", for example "R.layout.hub_welcome"; 0 when there is no such resource. */
    public static int R(String name) {
        // "R.layout.hub_welcome" splits into "R", "layout" and "hub_welcome", and the first part
        // is ignored. A name with fewer than three parts throws ArrayIndexOutOfBoundsException.
        String[] parts = name.split("\\.");
        return R(HUB_PACKAGE, parts[1], parts[2]);
    }

    public static int R(String packageName, String type, String name) {
        try {
            // For example, this reads the static field hub_welcome of com.daldavel.hub.R$layout,
            // using getInt(null).
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
