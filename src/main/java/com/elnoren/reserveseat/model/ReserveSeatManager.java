/*
 * One process-wide instance that keeps the ReserveSeatDelegate the app supplies; setDelegate
 * replaces any earlier one.
 */
package com.elnoren.reserveseat.model;

public class ReserveSeatManager {

    private static final ReserveSeatManager instance = new ReserveSeatManager();

    private ReserveSeatDelegate delegate;

    public static ReserveSeatManager getInstance() {
        return instance;
    }

    public void setDelegate(ReserveSeatDelegate delegate) {
        this.delegate = delegate;
    }
}
