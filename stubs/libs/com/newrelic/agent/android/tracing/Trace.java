// Stand-in for the New Relic agent (not served by any registry): an opaque trace handle, never created here.
package com.newrelic.agent.android.tracing;

public class Trace {
}
