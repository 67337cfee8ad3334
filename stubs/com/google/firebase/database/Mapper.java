// Stand-in for firebase-database: conversion between Java values, beans and the stored tree.
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Beans map the way the SDK's class mapper does: public getters (getX, isX) and public fields are
 * written, @Exclude leaves one out; reading needs a no-argument constructor and sets each key
 * through its setter or else through the field of that name, whatever its visibility.
 */
final class Mapper {
    private Mapper() {
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        // A Character is written here as a one-letter string, while the SDK's mapper throws and
        // asks for Strings instead.
        if (value instanceof Character) return value.toString();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        TreeMap<String, Object> map = new TreeMap<>(DataStore.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new DatabaseException("Only String keys are supported in maps");
                put(map, (String) e.getKey(), e.getValue());
            }
        } else if (value instanceof Collection || value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            if (value instanceof Collection) list.addAll((Collection<?>) value);
            else for (int i = 0; i < Array.getLength(value); i++) list.add(Array.get(value, i));
            for (int i = 0; i < list.size(); i++) put(map, String.valueOf(i), list.get(i));
        } else {
            for (Method m : value.getClass().getMethods()) {
                String name = getterName(m);
                if (name != null) put(map, name, invoke(m, value));
            }
            for (Field f : value.getClass().getFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Exclude.class)) continue;
                try {
                    put(map, f.getName(), f.get(value));
                } catch (IllegalAccessException e) {
                    throw new DatabaseException("Can't read field " + f.getName());
                }
            }
        }
        // A bean class with no getters or public fields also ends up as null here and writes
        // nothing, while the SDK throws because it finds no properties to serialize.
        return map.isEmpty() ? null : map;
    }

    private static void put(TreeMap<String, Object> map, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) map.put(key, tree);
    }

    private static String getterName(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.isBridge() || m.isSynthetic()
                || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class
                || m.isAnnotationPresent(Exclude.class)) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) return decapitalize(n.substring(3));
        if (n.startsWith("is") && n.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) return decapitalize(n.substring(2));
        return null;
    }

    private static String decapitalize(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    private static Object invoke(Method m, Object target) {
        try {
            return m.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't call " + m.getName() + ": " + e.getCause());
        }
    }

    /** A tree as plain Java: maps whose keys run 0..n (half filled or more) read back as lists. */
    static Object toJava(Object node) {
        if (!(node instanceof TreeMap)) return node;
        TreeMap<?, ?> map = (TreeMap<?, ?>) node;
        int max = -1;
        for (Object key : map.keySet()) {
            String k = (String) key;
            int index;
            try {
                index = Integer.parseInt(k);
            } catch (NumberFormatException e) {
                index = -1;
            }
            if (index < 0 || !String.valueOf(index).equals(k)) {
                max = -1;
                break;
            }
            max = Math.max(max, index);
        }
        if (max >= 0 && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toJava(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), toJava(e.getValue()));
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Class<T> type) {
        return (T) convert(value, (Type) type);
    }

    static Object convert(Object value, Type type) {
        if (value == null) return null;
        Class<?> cls = raw(type);
        if (cls == Object.class) return value;
        if (cls == String.class) return expect(value, String.class, cls);
        if (cls == Boolean.class || cls == boolean.class) return expect(value, Boolean.class, cls);
        if (cls == Long.class || cls == long.class) return whole(value, cls);
        // A long outside the int range is cut down silently by the cast here, while the SDK throws
        // a DatabaseException for values beyond 32 bits.
        if (cls == Integer.class || cls == int.class) return (int) (long) whole(value, cls);
        if (cls == Short.class || cls == short.class) return (short) (long) whole(value, cls);
        if (cls == Double.class || cls == double.class) return ((Number) expect(value, Number.class, cls)).doubleValue();
        if (cls == Float.class || cls == float.class) return ((Number) expect(value, Number.class, cls)).floatValue();
        if (cls.isEnum()) return enumValue(cls, (String) expect(value, String.class, cls));
        Type arg0 = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        if (List.class.isAssignableFrom(cls) || cls == Collection.class) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) expect(value, List.class, cls)) out.add(convert(item, arg0));
            return out;
        }
        if (Map.class.isAssignableFrom(cls)) {
            Type arg1 = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) expect(value, Map.class, cls)).entrySet()) {
                out.put((String) e.getKey(), convert(e.getValue(), arg1));
            }
            return out;
        }
        return toBean((Map<?, ?>) expect(value, Map.class, cls), cls);
    }

    private static Object toBean(Map<?, ?> values, Class<?> cls) {
        Object bean;
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            bean = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor.");
        }
        for (Map.Entry<?, ?> e : values.entrySet()) {
            String key = (String) e.getKey();
            try {
                Method setter = setter(cls, key);
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = field(cls, key);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(e.getValue(), field.getGenericType()));
                }
            } catch (ReflectiveOperationException ex) {
                throw new DatabaseException("Can't set " + key + " on " + cls.getName() + ": " + ex);
            }
        }
        return bean;
    }

    private static Method setter(Class<?> cls, String key) {
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                    && !m.isAnnotationPresent(Exclude.class)) return m;
        }
        return null;
    }

    private static Field field(Class<?> cls, String key) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(key);
                if (!Modifier.isStatic(f.getModifiers()) && !f.isAnnotationPresent(Exclude.class)) return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object expect(Object value, Class<?> expected, Class<?> target) {
        if (!expected.isInstance(value)) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + target.getSimpleName());
        }
        return value;
    }

    private static Long whole(Object value, Class<?> target) {
        Number n = (Number) expect(value, Number.class, target);
        if (n instanceof Double && n.doubleValue() != Math.rint(n.doubleValue())) {
            throw new DatabaseException("Failed to convert a value of type java.lang.Double to " + target.getSimpleName());
        }
        return n.longValue();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> cls, String name) {
        try {
            return Enum.valueOf((Class) cls, name);
        } catch (IllegalArgumentException e) {
            throw new DatabaseException("Could not find enum value of " + cls.getName() + " for value \"" + name + "\"");
        }
    }

    private static Class<?> raw(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        return Object.class;
    }
}
