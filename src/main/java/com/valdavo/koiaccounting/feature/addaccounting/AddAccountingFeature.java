/*
 * Empty class with no members, so it holds no state and has no behavior.
 */
package com.valdavo.koiaccounting.feature.addaccounting;

public final class AddAccountingFeature {
}
