package com.calrovia.alice.business.account.api.model

/**
 * Purpose of an SMS code (busiType); sent as the constant name.
 */
enum class VerifyCodeType {
  Login,
  RetrievePassword,
  Register,
  Unsubscribe,
}
