package com.calrovia.alice.net.model

/**
 * Response codes. Success is the server's 200; AppError and NetError are set on the client only,
 * so they are negative and never clash with a server code.
 */
enum class NetResultCode(val code: Int) {
    Success(200),
    AppError(-1),
    NetError(-2),
    LoginExpired(401),
}
