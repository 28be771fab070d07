package com.syravex.tumifood;

/**
 * Implemented by fragments that handle the back key first. Returning false means the press was
 * handled and the activity does nothing more.
 */
public interface IOnBackPressed {
    boolean onBackPressed();
}
