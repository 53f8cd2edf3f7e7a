// Stand-in for Fabric Answers' CustomEvent (see Answers): an event that goes nowhere.
package com.crashlytics.android.answers;

public class CustomEvent {
    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
