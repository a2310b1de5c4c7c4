// Stand-in for the host framework's Nullable annotation (the framework can't be had; see README.md).
package com.lorridor.utils;

import java.lang.annotation.Documented;

/** Marks a field, parameter or method result that may be null. */
@Documented
public @interface Nullable {
}
