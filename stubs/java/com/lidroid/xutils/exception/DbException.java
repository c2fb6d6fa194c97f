/*
 * Stand-in for lidroid xUtils 2 (com.lidroid.xutils), which no registry serves: the failure DbUtils
 * throws when SQLite or the reflection on an entity fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
