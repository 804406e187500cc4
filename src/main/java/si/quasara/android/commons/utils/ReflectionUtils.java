package si.quasara.android.commons.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Utility methods for accessing fields and methods using reflection. 
 */
public class ReflectionUtils {
    
    /**
     * Only getXXX or isXXX methods without parameters count. A null bean throws
     * NullPointerException rather than returning false.
     */
    public static boolean hasGetter(Object bean, String propertyName) {
        try {
            getGetter(bean.getClass(), propertyName, false);  // toXXX getter will never be used
            return true;
        } catch (IllegalStateException x) {
            return false;
        }
    }
    
    /**
     * Gets the value of a property of a given object through a getter method.
     * @param bean object to read value from
     * @param property name of property to get, ex. "name"
     * @return object value of the property or null, if bean is null
     */
    public static Object getValueFromGetter(Object bean, String property) {
        return getValueFromGetter(bean, property, false);
    }

    /**
     * Gets the value of a property of a given object through a getter method.
     * @param bean object to read value from
     * @param property name of property to get, ex. "name"
     * @param allowToXXXMethod whether to allow using "toXXX" method to get properties
     *        (in addition to default "getXXX" and "isXXX" methods)
     * @return object value of the property or null, if bean is null
     */
    public static Object getValueFromGetter(Object bean, String property, boolean allowToXXXMethod) {
        // A null bean yields null instead of an exception.
        if (bean == null) {
            return null;
        }

        Method getter = getGetter(bean.getClass(), property, allowToXXXMethod);
        return getValueFromGetter(bean, getter);
    }

    /**
     * A failure inside the getter is unwrapped, so callers see the getter's own runtime exception
     * rather than InvocationTargetException.
     */
    public static Object getValueFromGetter(Object bean, Method getter) {
        try {
            return getter.invoke(bean);
        } catch (IllegalAccessException x) {
            throw new IllegalStateException("Cannot invoke method " + bean.getClass() + "."
                    + getter.getName() + "()", x);
        } catch (InvocationTargetException x) {
            throw unwrapInvocationTargetException(x);
        }
    }
    
    public static Method getGetter(Class<?> beanClass, String property, boolean allowToXXXMethod) {
        return getGetter(beanClass, property, allowToXXXMethod, null);
    }
    
    /**
     * The lookup order is getXXX, then isXXX, then toXXX (only when allowed). Class.getMethod
     * finds public methods only, inherited ones included. A non-null argument looks for a getter
     * taking that exact parameter type.
     */
    public static Method getGetter(Class<?> beanClass, String property, boolean allowToXXXMethod,
            Class<?> argument) {
        Method getter;

        // we need to distinct betwen as to whether an argument is being passed to a method or not
        boolean withArg = argument != null;

        // try to find "getXXX" and "isXXX" method first
        property = StringUtils.toTitleCase(property);
        String getXXXget = "get" + property;
        String isXXXget = "is" + property;
        try {
            getter = withArg ? beanClass.getMethod(getXXXget, argument)
                    : beanClass.getMethod(getXXXget);
            // Get-prefixed and is-prefixed matches are made accessible. The to match is
            // returned as found.
            getter.setAccessible(true);
        } catch (NoSuchMethodException x1) {
            try {
                getter = withArg ? beanClass.getMethod(isXXXget, argument) : beanClass
                        .getMethod(isXXXget);
                getter.setAccessible(true);
            } catch (NoSuchMethodException x2) {
                // try to find a toXXX method for it before we really fail
                if (allowToXXXMethod) {
                    String toXXXget = "to" + property;
                    try {
                        getter = withArg ? beanClass.getMethod(toXXXget, argument) : beanClass
                                .getMethod(toXXXget);
                    } catch (NoSuchMethodException x3) {
                        // The cause attached is the failure of the getXXX lookup, not of the later
                        // attempts.
                        throw new IllegalStateException("Class " + beanClass
                                + " neither has method " + getXXXget + " nor " + isXXXget
                                + " nor " + toXXXget, x1);
                    }
                } else {
                    throw new IllegalStateException(
                            "Class " + beanClass + " neither has method " + getXXXget + " nor "
                                    + isXXXget, x1);
                }
            }
        }

        return getter;
    }
    
    /**
     * Checks whether the given object declares a setter for the property accepting the argument.
     * @param bean object to check
     * @param property name of property to set, ex. "name"
     * @param argument value that would be passed to the setter
     * @return true if such a setter exists
     */
    public static boolean setterExists(Object bean, String property, Object argument) {
        // This goes through methodExists, which searches only the methods declared on bean's own
        // class, so a setter inherited from a superclass is not found.
        String setXXX = "set" + StringUtils.toTitleCase(property);
        return methodExists(bean, setXXX, argument);
    }

    /**
     * Sets the value of a property of a given object.
     * @param bean object to write value to
     * @param property name of property to set, ex. "name"
     * @param value object to set into property
     */
    public static void setValueWithSetter(Object bean, String property, Object value) {
        setValueWithSetter(bean, property, value, false);
    }
    
    /**
     * Sets the value of a property of a given object.
     * @param bean object to write value to
     * @param property name of property to set, ex. "name"
     * @param value object to set into property
     * @param forceSubobject if true, the setter is looked up among declared methods
     *        and made accessible before it is invoked
     */
    public static void setValueWithSetter(Object bean, String property, Object value,
            boolean forceSubobject) {

        Method setter;

        String methodName = "set" + StringUtils.toTitleCase(property);
        try {
            // When forceSubobject is true, the lookup uses getDeclaredMethods: the bean's own
            // class only, any visibility. Otherwise it uses getMethods: public methods, inherited
            // ones included.
            setter = getMethod(bean.getClass(), methodName, value, forceSubobject);
            if (forceSubobject) {
                setter.setAccessible(true);
            }
        } catch (NoSuchMethodException x) {
            throw new IllegalStateException("Class " + bean.getClass() + " doesn't have method "
                    + methodName + "(" + (value == null ? null : value.getClass()) + ")", x);
        }

        try {
            setter.invoke(bean, value);
        } catch (IllegalArgumentException e) {
            // Method.invoke throws this when the value does not fit the parameter type, for
            // example null passed to a primitive parameter.
            throw new RuntimeException("Cannot set value with setter " + setter + " on object "
                    + bean + " (value: " + value + ")");
        } catch (IllegalAccessException x) {
            throw new IllegalStateException("Cannot invoke method " + methodName + "("
                    + value.getClass() + ") on class " + bean.getClass(), x);
        } catch (InvocationTargetException x) {
            throw unwrapInvocationTargetException(x);
        }
    }
    
    public static Method getDeclaredMethod(Class<?> beanClass, String methodName, Object argument)
            throws NoSuchMethodException {
        return getMethod(beanClass, methodName, argument, true);
    }
    
    public static Method getMethod(Class<?> beanClass, String methodName, Object argument,
            boolean checkDeclared) throws NoSuchMethodException {
        // A null argument has no type to match, so any method with that name and exactly one
        // parameter is accepted. Two overloads such as setX(String) and setX(Integer) make the
        // call ambiguous and throw IllegalArgumentException.
        if (argument == null) {
            Method[] methods;
            if (checkDeclared)
                methods = beanClass.getDeclaredMethods();
            else
                methods = beanClass.getMethods();

            Method candidate = null;
            for (Method method : methods) {
                if (method.getName().equals(methodName)
                        && method.getParameterTypes().length == 1) {

                    if (candidate != null) {
                        throw new IllegalArgumentException("Ambiguous method call " + methodName
                                + "(null) - at least two methods match!");
                    }
                    candidate = method;
                }
            }
            if (candidate == null) {
                throw new NoSuchMethodException("Cannot find method " + methodName + "(any param)");
            }
            return candidate;
        }

        // The first attempt is an exact match on the argument's runtime class.
        Class<?> argumentClass = argument.getClass();
        try {
            return getMethod(beanClass, methodName, argumentClass, checkDeclared);
        } catch (NoSuchMethodException x) {
            // if no specific method exists for a primitive value, one for a primitive type
            // will do
            if (Boolean.class.equals(argumentClass)) {
                // A boxed value also matches a primitive parameter. For example, an Integer
                // argument finds setX(int) when there is no setX(Integer).
                return getMethod(beanClass, methodName, boolean.class, checkDeclared);
            } else if (Long.class.equals(argumentClass)) {
                return getMethod(beanClass, methodName, long.class, checkDeclared);
            } else if (Integer.class.equals(argumentClass)) {
                return getMethod(beanClass, methodName, int.class, checkDeclared);
            } else if (Byte.class.equals(argumentClass)) {
                return getMethod(beanClass, methodName, byte.class, checkDeclared);
            } else if (Float.class.equals(argumentClass)) {
                return getMethod(beanClass, methodName, float.class, checkDeclared);
            } else if (Double.class.equals(argumentClass)) {
                return getMethod(beanClass, methodName, double.class, checkDeclared);
            } else if (Short.class.equals(argumentClass)) {
                return getMethod(beanClass, methodName, short.class, checkDeclared);
            } else if (Character.class.equals(argumentClass)) {
                return getMethod(beanClass, methodName, char.class, checkDeclared);
            }

            // Only the direct superclass is tried, one level up. For example, an ArrayList
            // argument tries AbstractList but not AbstractCollection.
            if (!argumentClass.equals(Object.class)) {
                try {
                    return getMethod(beanClass, methodName, argumentClass.getSuperclass(),
                            checkDeclared);
                } catch (NoSuchMethodException y) {
                    // continue
                }
            }

            // now try all interfaces
            for (Class<?> iface : argumentClass.getInterfaces()) {
                try {
                    // Only interfaces implemented directly by the argument's class are tried, not
                    // those of its superclasses.
                    return getMethod(beanClass, methodName, iface, checkDeclared);
                } catch (NoSuchMethodException y) {
                    // continue
                }
            }

            // nothing worked - return old exception message
            throw x;
        }
    }
    
    private static Method getMethod(Class<?> beanClass, String methodName,
            Class<? extends Object> parameterType, boolean checkDeclared)
            throws NoSuchMethodException {
        // getDeclaredMethod sees any visibility but only this class. getMethod sees public
        // methods, inherited ones included.
        if (checkDeclared)
            return beanClass.getDeclaredMethod(methodName, parameterType);
        else
            return beanClass.getMethod(methodName, parameterType);
    }
    
    public static Method getMethodWithSuperclassParam(Class<?> beanClass, String methodName,
            Object argument) throws NoSuchMethodException {
        // A null argument throws NullPointerException here.
        return getMethodWithSuperclassParam(beanClass, methodName, argument.getClass());
    }

    /**
     * This walks the superclass chain up to Object, for example Integer, then Number, then Object.
     * Interfaces and primitive parameters are never tried, and only public methods are found.
     */
    public static Method getMethodWithSuperclassParam(Class<?> beanClass, String methodName,
            Class<?> argumentClass) throws NoSuchMethodException {
        Class<?> requestedClass = argumentClass;
        while (argumentClass != null) {
            try {
                return beanClass.getMethod(methodName, argumentClass);
            } catch (NoSuchMethodException e) {
                argumentClass = argumentClass.getSuperclass();
            }
        }
        // requestedClass keeps the original class for the message, because argumentClass is null
        // by the time the loop ends.
        throw new NoSuchMethodException("Class " + beanClass + " does not implement method "
                + methodName + "(" + requestedClass + " or any superclass of " + requestedClass
                + ")");
    }

    public static boolean methodWithSuperclassParamExists(Class<?> beanClass, String methodName,
            Class<?> argumentClass) {
        try {
            getMethodWithSuperclassParam(beanClass, methodName, argumentClass);
        } catch (NoSuchMethodException e) {
            return false;
        }
        return true;
    }
    
    /**
     * Only methods declared directly on bean's class are searched. Inherited methods make this
     * return false.
     */
    public static boolean methodExists(Object bean, String methodName, Object argument) {
        try {
            getDeclaredMethod(bean.getClass(), methodName, argument);
        } catch (NoSuchMethodException e) {
            return false;
        }
        return true;
    }
    
    /**
     * The search goes from the class upwards, and the first match wins, so a subclass field hides
     * a superclass field with the same name.
     */
    public static Field getDeclaredOrInheritedField(Class<?> beanClass, String fieldName)
            throws NoSuchFieldException {
        Class<?> cls = beanClass;
        while (cls != null) {
            try {
                return cls.getDeclaredField(fieldName);
            } catch (NoSuchFieldException e) {
                // continue iterating - maybe the ancestor field is accessible
                cls = cls.getSuperclass();
            }
        }

        // no matter how many ancestors we searched, if we haven't found the field we fail
        throw new NoSuchFieldException("Class " + beanClass
                + " and none of its ancestors contain field " + fieldName);
    }
    
    /**
     * Fields of the subclass come first, then those of each ancestor. Static fields are included,
     * and the same name can appear more than once.
     */
    public static Field[] getDeclaredOrInheritedFields(Class<?> beanClass) {
        List<Field> l = new ArrayList<>();
        while (beanClass != null) {
            Field[] fields = beanClass.getDeclaredFields();
            l.addAll(Arrays.asList(fields));
            beanClass = beanClass.getSuperclass();
        }

        return l.toArray(new Field[l.size()]);
    }

    /**
     * Gets the value of a field of a given object.
     * 
     * @param bean
     *            object to read value from
     * @param fieldName
     *            name of field to get, ex. "id"
     * @return object value of the field
     */
    public static Object getFieldValue(Object bean, String fieldName) {
        try {
            Field field;
            field = ReflectionUtils.getDeclaredOrInheritedField(bean.getClass(), fieldName);
            // setAccessible lets private and inherited non-public fields be read.
            field.setAccessible(true);
            return field.get(bean);
        } catch (Exception x) {
            // Runtime exceptions propagate unchanged. Checked ones, such as NoSuchFieldException,
            // are wrapped.
            if (x instanceof RuntimeException) {
                throw (RuntimeException) x;
            }
            throw new RuntimeException(x);
        }
    }

    /**
     * Sets the value of a field of a given object.
     * 
     * @param bean
     *            object to write value to
     * @param fieldName
     *            name of field to set, ex. "id"
     * @param value
     *            object to set into field
     */
    public static void setFieldValue(Object bean, String fieldName, Object value) {
        try {
            Field field;
            field = ReflectionUtils.getDeclaredOrInheritedField(bean.getClass(), fieldName);
            field.setAccessible(true);
            field.set(bean, value);
        } catch (Exception x) {
            if (x instanceof RuntimeException) {
                throw (RuntimeException) x;
            }
            throw new RuntimeException(x);
        }
    }
    
    /**
     * Tokenizes propertyPath by dot character "." and returns the value of the last property.
     * Returns null as soon as a value along the path is null.
     * 
     * @param propertyPath
     *            ex. "name" or "address.id.prefix"
     * @return object value found or null
     */
    public static Object getValueFromPropertyPath(String propertyPath, Object bean) {
        // StringTokenizer skips empty tokens, so "a..b" behaves like "a.b". An empty path returns
        // bean itself.
        StringTokenizer tokenizer = new StringTokenizer(propertyPath, ".");
        while (bean != null && tokenizer.hasMoreTokens()) {
            bean = getValueFromGetter(bean, tokenizer.nextToken(), true);
        }
        return bean;
    }

    /**
     * Tokenizes propertyPath by dot character "." and sets the value object to the last property.
     * All but the last property/token have to be not null and valid!
     * 
     * @param propertyPath
     *            ex. "name" or "address.id.prefix"
     * @param value
     *            value of the last property in the path
     * @throws IllegalArgumentException
     *             in case that a null property was met before the last
     *             part of the path
     */
    public static void setValueThroughPropertyPath(Object bean, String propertyPath, Object value) {
        // Intermediate steps may use toXXX getters. The last step sets the value through a public
        // setter found with getMethods.
        StringTokenizer tokenizer = new StringTokenizer(propertyPath, ".");
        while (tokenizer.hasMoreTokens()) {
            String property = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
                bean = getValueFromGetter(bean, property, true);
                if (bean == null) {
                    throw new IllegalArgumentException("Could not set " + propertyPath
                            + " because one object (" + property + ") in the path was null!");
                }
            } else {
                setValueWithSetter(bean, property, value);
            }
        }
    }
    
    /**
     * Tokenizes propertyPath by dot character "." and returns the getters for each
     * property in the path, in the order in which they appear in the propertyPath.
     * 
     * @param propertyPath ex. "name" or "address.id.prefix"
     * @return "paramater-less" methods that navigate the path
     */
    @SuppressWarnings("unchecked")
    public static List<Method> getGettersFromPropertyPath(Class<?> clazz, String propertyPath) {
        // Each getter's declared return type becomes the class for the next token, so a property
        // present only on a runtime subclass is not found.
        List<Method> l = new LinkedList<>();
        StringTokenizer tokenizer = new StringTokenizer(propertyPath, ".");
        while (tokenizer.hasMoreTokens()) {
            String property = tokenizer.nextToken();
            Method getter = getGetter(clazz, property, true);
            l.add(getter);
            clazz = (Class<Object>) getter.getReturnType();
        }
        return l;
    }

    /**
     * @see ReflectionUtils#getValueFromPropertyPath(String, Object)
     * @param bean object to start from
     * @param getters getters obtained by a call to ReflectionUtils.getGettersFromPropertyPath()
     * @return value found or null
     */
    public static Object getValueFromGetters(Object bean, List<Method> getters) {
        // The getters must follow the runtime types of the values. A null value ends the walk
        // early and is returned.
        for (Method getter : getters) {
            bean = getValueFromGetter(bean, getter);
            if (bean == null) {
                break;
            }
        }
        return bean;
    }

    /**
     * If the exception thrown is a runtime exception, it is returned.
     * Otherwise the target exception is wrapped in a runtime exception.
     * @param x target exception
     * @return exception to throw
     */
    public static RuntimeException unwrapInvocationTargetException(InvocationTargetException x) {
        // getTargetException is the exception thrown inside the invoked method.
        if (x.getTargetException() instanceof RuntimeException) {
            return (RuntimeException) x.getTargetException();
        } else {
            return new RuntimeException(x.getTargetException());
        }
    }
}
