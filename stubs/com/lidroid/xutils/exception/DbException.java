// Stand-in for xUtils 2's DbException (a failure of the local store com.lidroid.xutils.DbUtils),
// which no registry serves.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }

    public DbException(String message) {
        super(message);
    }
}
