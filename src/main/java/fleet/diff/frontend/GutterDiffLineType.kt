/*
 * Five line kinds: unchanged (SAME), added, modified, deleted and conflicting.
 */
package fleet.diff.frontend

enum class GutterDiffLineType {
  SAME, ADDED, MODIFIED, DELETED, CONFLICT
}
