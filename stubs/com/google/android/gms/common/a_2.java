// Stand-in for the Play services connection result (ConnectionResult, called a_2 by the app).
package com.google.android.gms.common;

public final class a_2 {
    private final int errorCode;

    public a_2(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == g.SUCCESS;
    }

    @Override
    public String toString() {
        return "ConnectionResult(" + errorCode + ")";
    }
}
