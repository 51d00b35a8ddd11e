package com.elnoren.study.account;

/**
 * Told once a piece of work has finished; it carries no result.
 */
public interface CompletionListener {

    void onComplete();
}
