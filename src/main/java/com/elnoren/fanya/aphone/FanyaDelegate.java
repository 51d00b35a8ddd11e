package com.elnoren.fanya.aphone;

/**
 * What the course module asks of the app.
 */
public interface FanyaDelegate {
}
