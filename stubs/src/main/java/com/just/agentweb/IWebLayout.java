// Stand-in for AgentWeb (com.just.agentweb, io.github.justson:agentweb-core, not served by any registry): a custom WebView layout (accepted, not used).
package com.just.agentweb;

public interface IWebLayout {
}
