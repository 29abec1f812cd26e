/*
 * Reads strings by key from the messages.DiffBundle resource bundle.
 */
package fleet.diff.frontend

import java.util.ResourceBundle

internal object Bundle {
  private val messages = ResourceBundle.getBundle("messages.DiffBundle")

  operator fun get(key: String): String = messages.getString(key)
}
