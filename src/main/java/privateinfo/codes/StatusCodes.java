/*
 * Declares a marker annotation of status constants in three groups: 16 to 18, 32, and 48 to 50.
 */
package privateinfo.codes;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface StatusCodes {
    int STATUS_16 = 16;
    int STATUS_17 = 17;
    int STATUS_18 = 18;
    int STATUS_32 = 32;
    int STATUS_48 = 48;
    int STATUS_49 = 49;
    int STATUS_50 = 50;
}
