/*
 * Declares a marker annotation whose constants cover each stream type value from 0 to 8 in order,
 * with CLASS retention and no elements.
 */
package privateinfo.codes;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface StreamTypeCodes {
    int STREAM_TYPE_0 = 0;
    int STREAM_TYPE_1 = 1;
    int STREAM_TYPE_2 = 2;
    int STREAM_TYPE_3 = 3;
    int STREAM_TYPE_4 = 4;
    int STREAM_TYPE_5 = 5;
    int STREAM_TYPE_6 = 6;
    int STREAM_TYPE_7 = 7;
    int STREAM_TYPE_8 = 8;
}
