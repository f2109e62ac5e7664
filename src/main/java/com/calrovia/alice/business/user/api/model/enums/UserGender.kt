package com.calrovia.alice.business.user.api.model.enums

/**
 * code is the server's sex value.
 */
enum class UserGender(val code: Int) {
    Male(1),
    Female(2),
}
