package com.dorrobex.referer.core;

/**
 * The types through which the referer reports errors to its host.
 */
public final class ErrorReporter {

    public enum ReportLevel {
        ERROR
    }

    public interface ErrorCallback {

        // line is the script line the error was found on, or 0 when there is none
        void onError(ReportLevel level, String message, String uri, int line);
    }
}
