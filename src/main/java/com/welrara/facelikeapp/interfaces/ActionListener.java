/*
 * Callback contract for reporting an action, either as an integer code or as a string tag.
 */
package com.welrara.facelikeapp.interfaces;

public interface ActionListener {
    void Action(int action);
    void Action(String tag);
}
