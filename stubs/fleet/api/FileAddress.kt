// Stand-in for Fleet's fleet.api file addresses: a local path with its root and components.
package fleet.api

import kotlinx.serialization.Serializable
import java.nio.file.Path
import java.nio.file.Paths

@Serializable
data class Root(val name: String) {
  override fun toString() = name
}

@Serializable
data class FsPath(val root: Root?, val components: List<String>) {
  val name: String get() = components.lastOrNull() ?: root?.name.orEmpty()
  override fun toString() = (root?.name ?: "") + components.joinToString("/")
}

@Serializable
data class FileAddress(val path: FsPath) {
  /** The way from this file's directory to [other]: `..` for each step up, then the other's components. */
  fun relativize(other: FileAddress): List<String> {
    val from = parent?.path?.components.orEmpty()
    val common = from.zip(other.path.components).takeWhile { (a, b) -> a == b }.size
    return List(from.size - common) { ".." } + other.path.components.drop(common)
  }

  override fun toString() = path.toString()

  companion object {
    fun of(path: Path): FileAddress = path.toAbsolutePath().normalize().let { p ->
      FileAddress(FsPath(p.root?.let { Root(it.toString()) }, p.map { it.toString() }))
    }
  }
}

fun FileAddress.toPath(): Path = Paths.get(toString())

val FileAddress.name: String get() = path.name

val FileAddress.parent: FileAddress? get() = if (path.components.isEmpty()) null else FileAddress(path.copy(components = path.components.dropLast(1)))

/** Components of this address below [root], or null when it is not below it. */
fun FileAddress.relativePath(root: FileAddress): List<String>? =
  path.components.takeIf { path.root == root.path.root && it.take(root.path.components.size) == root.path.components }
    ?.drop(root.path.components.size)
