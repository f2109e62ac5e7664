package com.calrovia.alice

import com.calrovia.server.Server

/** One backend stand-in per test JVM; the app is pointed at it before its first request. */
object TestServer {
    val server: Server by lazy {
        Server.start(0).also { System.setProperty("calrovia.api.url", "http://127.0.0.1:${it.port()}/") }
    }
}
