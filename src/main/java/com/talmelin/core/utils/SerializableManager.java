package com.talmelin.core.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Deep copies through Java serialization. */
public class SerializableManager {

    /** A deep copy of the object, or null when it is null or can't be serialized. */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T cloneSerializable(T object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (Exception e) {
            Log.e("SerializableManager", "cloneSerializable: " + e);
            return null;
        }
    }
}
