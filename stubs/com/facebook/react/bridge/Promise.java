/* Stand-in for React Native's Promise: how a module method hands a result back to JS. The JS side
   (a test) passes its own, e.g. a lambda that records the value. */
package com.facebook.react.bridge;

public interface Promise {
    /**
     * Has no reject, unlike React Native's Promise.
     */
    void resolve(Object value);
}
