// Stand-in for AgentWeb (com.just.agentweb, io.github.justson:agentweb-core, not served by any registry): a built AgentWeb before its first page.
package com.just.agentweb;

/** {@link #ready()} applies the web settings once; {@link #go(String)} loads the URL (none if empty). */
public class PreAgentWeb {
    private final AgentWeb mAgentWeb;
    private final IAgentWebSettings<?> mSettings;
    private boolean mReady;

    PreAgentWeb(AgentWeb agentWeb, IAgentWebSettings<?> settings) {
        mAgentWeb = agentWeb;
        mSettings = settings;
    }

    public AgentWeb get() {
        return mAgentWeb;
    }

    public PreAgentWeb ready() {
        if (!mReady) {
            mReady = true;
            mSettings.toSetting(mAgentWeb.getWebCreator().getWebView());
        }
        return this;
    }

    public AgentWeb go(String url) {
        ready();
        return mAgentWeb.go(url);
    }
}
