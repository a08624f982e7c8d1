package com.meltatra.jato.util;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Describes the methods a MethodRegistry looks for: a name pattern, in which
 * <code>*</code> stands for any text, a return type and the parameter types.
 */
public class MethodSpec {

    /**
     * Constructor.
     *
     * @param namePattern method name, with <code>*</code> standing for any text
     * @param returnType the exact return type
     * @param parameterTypes the exact parameter types, in order
     */
    public MethodSpec(String namePattern, Class returnType, Class[] parameterTypes) {
        // Each literal part is quoted, so only '*' has a special meaning.
        StringBuffer regex = new StringBuffer();
        // The limit -1 keeps trailing empty parts, so "handle*" splits into ["handle", ""] and
        // keeps its final ".*". Without it, only "handle" itself would match.
        String[] parts = namePattern.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0)
                regex.append(".*");
            // Characters such as "." and "$" in the name then match only themselves.
            regex.append(Pattern.quote(parts[i]));
        }
        this.namePattern = Pattern.compile(regex.toString());
        this.returnType = returnType;
        this.parameterTypes = parameterTypes;
    }

    /**
     * Returns true if the method's name fits the pattern and its return and
     * parameter types are the ones given.
     */
    public boolean matches(Method method) {
        // The Class == test and Arrays.equals need exact types, so subtypes never match. matches()
        // needs the whole name to fit the pattern.
        return method.getReturnType() == returnType &&
            Arrays.equals(method.getParameterTypes(), parameterTypes) &&
            namePattern.matcher(method.getName()).matches();
    }

    private Pattern namePattern;

    private Class returnType;

    private Class[] parameterTypes;
}
