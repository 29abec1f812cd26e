/*
 * A data key that carries the file path of a diff item.
 */
package fleet.diff.frontend

import fleet.api.FileAddress
import noria.model.DataKey

object DiffHistoryKeys {
  val diffItemPath = DataKey<FileAddress>("diffItemPath")
}
