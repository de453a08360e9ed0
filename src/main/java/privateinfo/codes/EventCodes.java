/*
 * Declares an annotation whose int constants name the event values 17 through 33 plus 42. It has
 * no elements, and CLASS retention keeps it in class files but hides it from runtime reflection.
 */
package privateinfo.codes;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface EventCodes {
    int EVENT_28 = 28;
    int EVENT_29 = 29;
    int EVENT_30 = 30;
    int EVENT_31 = 31;
    int EVENT_42 = 42;
    int EVENT_32 = 32;
    int EVENT_33 = 33;
    int EVENT_17 = 17;
    int EVENT_18 = 18;
    int EVENT_19 = 19;
    int EVENT_20 = 20;
    int EVENT_21 = 21;
    int EVENT_22 = 22;
    int EVENT_23 = 23;
    int EVENT_24 = 24;
    int EVENT_25 = 25;
    int EVENT_26 = 26;
    int EVENT_27 = 27;
}
