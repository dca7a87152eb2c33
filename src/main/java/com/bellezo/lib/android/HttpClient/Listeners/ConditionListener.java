package com.bellezo.lib.android.HttpClient.Listeners;

/**
 * Lets a caller veto a request; false stops it.
 */
public interface ConditionListener {
    /**
     * checks whether the condition for the current request is met
     * @return true if the request may go on, or false if it should stop
     */
    boolean onConditionMeet();
}
