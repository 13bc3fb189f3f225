// Stand-in for the maker's HTTP library (com.melteto.httputils), which is not served: see README.
package com.melteto.httputils.callback;

/**
 * Handed to an upload; the app passes none.
 */
public interface ProgressCallback {
}
