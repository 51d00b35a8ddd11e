package com.elnoren.reserveseat.model;

/**
 * What the seat reservation module asks of the app.
 */
public interface ReserveSeatDelegate {
}
