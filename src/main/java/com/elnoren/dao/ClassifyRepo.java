package com.elnoren.dao;

/**
 * The shelf's categories.
 */
public interface ClassifyRepo {
}
