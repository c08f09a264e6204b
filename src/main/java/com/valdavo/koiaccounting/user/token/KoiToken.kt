/*
 * Holds two mutable strings, at and rt, and a mutable Double expiresIn.
 */
package com.valdavo.koiaccounting.user.token

class KoiToken(
    var at: String,
    var rt: String,
    var expiresIn : Double,
)
