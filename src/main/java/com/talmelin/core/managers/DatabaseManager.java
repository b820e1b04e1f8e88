package com.talmelin.core.managers;

import android.app.Application;
import android.content.Context;

import com.talmelin.core.database.core.DBInterface;

import java.util.HashMap;

/**
 * The storage managers of the SDK, found by class name or by the category of the database
 * interfaces (@DBInterface) they implement.
 */
public class DatabaseManager {

    private static final HashMap<String, Object> managersByName = new HashMap<>();
    private static final HashMap<String, Object> managersByCategory = new HashMap<>();
    private static Context context;

    public static void addManager(Application application, Object manager) {
        context = application.getApplicationContext();
        managersByName.put(manager.getClass().getSimpleName(), manager);
        for (Class<?> type = manager.getClass(); type != null; type = type.getSuperclass()) {
            for (Class<?> face : type.getInterfaces()) {
                DBInterface dbInterface = face.getAnnotation(DBInterface.class);
                if (dbInterface != null) {
                    managersByCategory.put(dbInterface.category(), manager);
                }
            }
        }
    }

    public static Object getManager(String name) {
        return managersByName.get(name);
    }

    public static Object getManagerByCategory(String category) {
        return managersByCategory.get(category);
    }

    /** The application context the managers store their data with. */
    public static Context getContext() {
        return context;
    }
}
