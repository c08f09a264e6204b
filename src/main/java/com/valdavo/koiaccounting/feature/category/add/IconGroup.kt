/*
 * Holds a group's name and a mutable selection flag that the list adapter flips.
 */
package com.valdavo.koiaccounting.feature.category.add

class IconGroup(val name: String, var selected: Boolean = false) {

}
