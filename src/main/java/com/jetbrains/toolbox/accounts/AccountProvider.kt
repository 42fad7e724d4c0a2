/*
 * Marker interface typed by the kind of account it serves; it declares no members.
 */
package com.jetbrains.toolbox.accounts

interface AccountProvider<T : Account>
