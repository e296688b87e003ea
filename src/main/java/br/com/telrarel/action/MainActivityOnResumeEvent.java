package br.com.telrarel.action;

/**
 * Description: Event fired when the activity comes back to the foreground.
 */
public class MainActivityOnResumeEvent {
}
