// Stand-in for the New Relic agent (not served by any registry): the marker annotation on instrumented classes.
package com.newrelic.agent.android.instrumentation;

public @interface Instrumented {
}
