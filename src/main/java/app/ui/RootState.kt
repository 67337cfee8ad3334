/*
 * Sealed base type under which MainHandlerFactory exposes its main handler.
 */
package app.ui

import s7.G0_2
import s7.U_2

sealed class RootState : G0_2(), U_2
