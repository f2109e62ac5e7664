// Stand-in for AgentWeb (com.just.agentweb, io.github.justson:agentweb-core, not served by any registry): how links to other apps open (accepted, not used).
package com.just.agentweb;

public final class DefaultWebClient {

    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
