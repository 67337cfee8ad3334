// Stand-in for firebase-database: Transaction.
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }

    public static Result abort() {
        return new Result(null);
    }

    public static class Result {
        private final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }

        public boolean isSuccess() {
            return data != null;
        }

        MutableData getData() {
            return data;
        }
    }
}
