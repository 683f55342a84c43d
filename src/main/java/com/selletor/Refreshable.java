/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.selletor;

public interface Refreshable {
    public void refresh();
}
