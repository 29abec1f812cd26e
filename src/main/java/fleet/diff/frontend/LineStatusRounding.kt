/*
 * Defines two rounding directions as plain enum constants: Top and Bottom.
 */
package fleet.diff.frontend

enum class LineStatusRounding {
  Top, Bottom
}
