/*
 * Contract for a task with a before hook, a boolean run step and a boolean after hook.
 */
package com.melnorel.lehuishou.util;

public interface Callback
{
    void onAfter(boolean todo);
    void onBefore();
    boolean onRun();
}
