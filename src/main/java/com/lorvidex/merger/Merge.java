package com.lorvidex.merger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds an object of a target class from the values of one or more source objects.
 * <p>
 * A source offers each of its fields under the field's name, and each field or no-argument method
 * annotated with {@link MergeName} under the annotation's name; an annotated name wins over a
 * plain field name. Every non-static field of the target whose name is offered, and whose type can
 * hold the value, is set. Sources are applied in order, so a later source overwrites an earlier
 * one. Null sources are skipped.
 */
public class Merge
{
    public <T> T with(Class<T> target, Object... sources)
    {
        T result;
        try
        {
            Constructor<T> constructor = target.getDeclaredConstructor();
            constructor.setAccessible(true);
            result = constructor.newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("Cannot create " + target.getName(), e);
        }

        for (Object source : sources)
        {
            if (source == null)
            {
                continue;
            }
            Map<String, Object> values = valuesOf(source);
            for (Class<?> c = target; c != null && c != Object.class; c = c.getSuperclass())
            {
                for (Field field : c.getDeclaredFields())
                {
                    if (Modifier.isStatic(field.getModifiers()) || !values.containsKey(field.getName()))
                    {
                        continue;
                    }
                    set(result, field, values.get(field.getName()));
                }
            }
        }
        return result;
    }

    private static Map<String, Object> valuesOf(Object source)
    {
        Map<String, Object> plain = new HashMap<String, Object>();
        Map<String, Object> named = new HashMap<String, Object>();
        try
        {
            for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass())
            {
                for (Field field : c.getDeclaredFields())
                {
                    if (Modifier.isStatic(field.getModifiers()))
                    {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(source);
                    MergeName name = field.getAnnotation(MergeName.class);
                    if (name != null)
                    {
                        named.put(name.value(), value);
                    }
                    else if (!plain.containsKey(field.getName()))
                    {
                        plain.put(field.getName(), value);
                    }
                }
                for (Method method : c.getDeclaredMethods())
                {
                    MergeName name = method.getAnnotation(MergeName.class);
                    if (name != null && method.getParameterTypes().length == 0 && !Modifier.isStatic(method.getModifiers()))
                    {
                        method.setAccessible(true);
                        try
                        {
                            named.put(name.value(), method.invoke(source));
                        }
                        catch (InvocationTargetException e)
                        {
                            // A getter that fails (e.g. on a part missing from the response)
                            // offers no value.
                        }
                    }
                }
            }
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("Cannot read " + source.getClass().getName(), e);
        }
        plain.putAll(named);
        return plain;
    }

    /**
     * Sets the value if the field's type can hold it; numbers are converted between primitive
     * types. A null value is not written into a primitive field.
     */
    private static void set(Object target, Field field, Object value)
    {
        Class<?> type = field.getType();
        Object converted = value;
        if (value == null)
        {
            if (type.isPrimitive())
            {
                return;
            }
        }
        else if (type.isPrimitive())
        {
            converted = toPrimitive(type, value);
            if (converted == null)
            {
                return;
            }
        }
        else if (!type.isInstance(value))
        {
            return;
        }

        try
        {
            field.setAccessible(true);
            field.set(target, converted);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalArgumentException("Cannot set " + field.getName(), e);
        }
    }

    private static Object toPrimitive(Class<?> type, Object value)
    {
        if (type == boolean.class)
        {
            return value instanceof Boolean ? value : null;
        }
        if (type == char.class)
        {
            return value instanceof Character ? value : null;
        }
        if (!(value instanceof Number))
        {
            return null;
        }
        Number number = (Number) value;
        if (type == long.class)
        {
            return number.longValue();
        }
        if (type == int.class)
        {
            return number.intValue();
        }
        if (type == double.class)
        {
            return number.doubleValue();
        }
        if (type == float.class)
        {
            return number.floatValue();
        }
        if (type == short.class)
        {
            return number.shortValue();
        }
        return number.byteValue();
    }
}
