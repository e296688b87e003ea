// Stand-in for the New Relic agent (not served by any registry): the interface instrumented classes implement.
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

public interface TraceFieldInterface {
    void _nr_setTrace(Trace trace);
}
