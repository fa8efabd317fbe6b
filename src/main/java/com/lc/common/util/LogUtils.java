/*
 * Wraps android.util.Log with one method per level. Each method checks a global switch, reads the
 * current stack trace, and when no tag is supplied uses the caller's source file name, without its
 * extension, as the tag. The tag-taking overloads fall back to that name when the tag is null or
 * empty.
 */
package com.lc.common.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * A util class that can output all kinds of type log.
 */
public class LogUtils
{

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;
    public static final int DEFAULT_TYPE = TYPE_ONE;

    /**
     * Placed between fields by formatStackInfo.
     */
    public static final String SEPARATOR = ",";

    /**
     * Always returns true, so every guard below passes. This is the single place where all output
     * can be turned off.
     */
    private static boolean isLogEnabled()
    {
        return (true);
    }

    public static void verbose(String msg)
    {
        if (!isLogEnabled())
        {
            return;
        }

        // 3 mean the index of current log of the stack
        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        Log.v(getSimpleFileName(trace), msg);
    }

    public static void verbose(String tag, String msg)
    {
        if (!isLogEnabled())
        {
            return;
        }

        // The trace is captured even when a tag is given, because the tag may turn out to be
        // empty.
        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        // Both null and "" fall back to the caller's file name.
        if (TextUtils.isEmpty(tag))
            tag = getSimpleFileName(trace);

        Log.v(tag, msg);
    }

    public static void debug(String msg)
    {
        if (!isLogEnabled())
        {
            return;
        }

        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        Log.d(getSimpleFileName(trace), msg);
    }

    public static void debug(String tag, String msg)
    {
        if (!isLogEnabled())
        {
            return;
        }

        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        if (TextUtils.isEmpty(tag))
            tag = getSimpleFileName(trace);

        Log.d(tag, msg);
    }

    public static void info(String msg)
    {
        if (!isLogEnabled())
        {
            return;
        }

        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        Log.i(getSimpleFileName(trace), msg);
    }

    public static void info(String tag, String msg)
    {
        if (!isLogEnabled())
        {
            return;
        }

        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        if (TextUtils.isEmpty(tag))
            tag = getSimpleFileName(trace);

        Log.i(tag, msg);
    }

    public static void warn(String msg)
    {
        if (!isLogEnabled())
        {
            return;
        }

        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        Log.w(getSimpleFileName(trace), msg);
    }

    public static void warn(String tag, String msg)
    {
        if (!isLogEnabled())
        {
            return;
        }

        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        if (TextUtils.isEmpty(tag))
            tag = getSimpleFileName(trace);

        Log.w(tag, msg);
    }

    public static void error(String msg)
    {
        if (!isLogEnabled())
        {
            return;
        }

        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        String tag = getSimpleFileName(trace);

        // A null message is silently dropped here. The tag-taking error overload passes msg to
        // Log.e unchecked.
        if (msg != null)
            Log.e(tag, msg);
    }

    /**
     * Behaves the same as error(String), including the null check and the frame index.
     */
    public static void e(String msg)
    {
        if (!isLogEnabled())
        {
            return;
        }

        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        String tag = getSimpleFileName(trace);

        if (msg != null)
            Log.e(tag, msg);
    }

    public static void error(String tag, String msg)
    {
        if (!isLogEnabled())
        {
            return;
        }

        StackTraceElement trace = Thread.currentThread().getStackTrace()[3];

        if (TextUtils.isEmpty(tag))
            tag = getSimpleFileName(trace);

        Log.e(tag, msg);
    }

    private static String getSimpleFileName(StackTraceElement trace)
    {
        // Keeps the text before the first dot, so "MainActivity.java" becomes "MainActivity".
        // getFileName returns null for frames without source information, and then this throws
        // NullPointerException.
        return trace.getFileName().split("\\.")[0];
    }

    // Format the thread and stack frame info. eg: [ threadID=1,threadName=main,
    // fileName=...,className=...,methodName=...,lineNumber=... ]
    private static String formatStackInfo(StackTraceElement trace)
    {
        StringBuilder formatString = new StringBuilder();

        String threadName = Thread.currentThread().getName();
        long threadID = Thread.currentThread().getId();

        String fileName = trace.getFileName();
        String className = trace.getClassName();
        String methodName = trace.getMethodName();
        int lineNumber = trace.getLineNumber();

        formatString.append("[ ");
        formatString.append("threadID=").append(threadID)
                .append(SEPARATOR);
        formatString.append("threadName=").append(threadName)
                .append(SEPARATOR);
        formatString.append("fileName=").append(fileName)
                .append(SEPARATOR);
        formatString.append("className=").append(className)
                .append(SEPARATOR);
        formatString.append("methodName=").append(methodName)
                .append(SEPARATOR);
        formatString.append("lineNumber=").append(lineNumber);
        formatString.append(" ] ");

        return formatString.toString();
    }

    private static String getMethodName(StackTraceElement trace)
    {
        return trace.getMethodName();
    }
}
