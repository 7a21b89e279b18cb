package com.dorrobex.api.callback;

/**
 * A host's receiver of the referer's errors. The referer takes one that is also an
 * ErrorReporter.ErrorCallback.
 */
public interface ErrorSink {

}
