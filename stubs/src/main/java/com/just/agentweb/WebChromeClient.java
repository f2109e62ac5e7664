// Stand-in for AgentWeb (com.just.agentweb, io.github.justson:agentweb-core, not served by any registry): the chrome client apps extend.
package com.just.agentweb;

public class WebChromeClient extends MiddlewareWebChromeBase {
}
