/*
 * An Executor subtype that adds no methods and can be used wherever an Executor is.
 */
package com.selletor;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
