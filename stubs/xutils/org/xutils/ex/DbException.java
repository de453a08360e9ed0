// Stand-in for xUtils3: the error of a database call.
package org.xutils.ex;

import java.io.IOException;

public class DbException extends IOException {
    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
