/*
 * Represents an operation's outcome as either Success, which holds the result data, or Failure,
 * which holds the Throwable that ended the operation.
 */
package com.renvovia.tohome.promotion.network;

public abstract class ResultWrapper<T> {

    /**
     * The constructor is private, so only the nested Success and Failure classes can extend this
     * class.
     */
    private ResultWrapper() {}

    public static final class Success<T> extends ResultWrapper<T> {

        private final T data;

        public Success(T data) {
            super();
            this.data = data;
        }

        public final T getData() {
            return data;
        }

    }

    /**
     * Typed like Success, so a Failure can be returned where any ResultWrapper<T> is expected.
     */
    public static final class Failure<T> extends ResultWrapper<T> {

        private final Throwable exception;

        public Failure(Throwable exception) {
            super();
            this.exception = exception;
        }

        public final Throwable getException() {
            return exception;
        }

    }

}
