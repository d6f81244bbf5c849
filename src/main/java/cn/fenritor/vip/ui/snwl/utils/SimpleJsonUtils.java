/*
 * Builds a JSON object by reflection from every instance field of the object and its superclasses
 * up to Object, keyed by field name. Static and synthetic fields are skipped, and a field that
 * cannot be read is logged and left out.
 */
package cn.fenritor.vip.ui.snwl.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 对象转JSON：按字段名输出对象（含父类）的非静态字段
 */
public class SimpleJsonUtils {
    public static String toJson(Object obj) {
        JSONObject json = new JSONObject();
        // Subclass fields are written first, so a superclass field with the same name overwrites
        // them; a null field value leaves its key out, because JSONObject.put with null removes
        // the key.
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    json.put(field.getName(), field.get(obj));
                } catch (Exception e) {
                    LogUtils.e("toJson", e.toString());
                }
            }
        }
        return json.toString();
    }
}
