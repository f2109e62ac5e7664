// Stand-in for AgentWeb (com.just.agentweb, io.github.justson:agentweb-core, not served by any registry): the dialogs and toasts of the web page (accepted, not used).
package com.just.agentweb;

public class AgentWebUIControllerImplBase {
}
