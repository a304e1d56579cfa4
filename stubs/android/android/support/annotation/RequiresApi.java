/*
 * Stand-in for the support annotations' RequiresApi, which no reachable registry serves: marks
 * the lowest API level a member needs and does nothing else.
 */
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RequiresApi {
    int api();
}
