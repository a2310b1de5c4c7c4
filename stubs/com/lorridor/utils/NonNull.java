// Stand-in for the host framework's NonNull annotation (the framework can't be had; see README.md).
package com.lorridor.utils;

import java.lang.annotation.Documented;

/** Marks a field, parameter or method result that is never null. */
@Documented
public @interface NonNull {
}
