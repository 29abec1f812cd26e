// Stand-in for Fleet itself, as far as the example needs: boots the host, loads the diff plug-in, opens a diff tab
// for two files and prints what the tab shows.
package fleet.example

import fleet.api.FileAddress
import fleet.api.name
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.render
import fleet.kernel.awaitIdle
import fleet.kernel.plugins.loadPlugin
import fleet.kernel.runFleet
import fleet.navigation.frontend.api.DiffLocation
import fleet.navigation.frontend.api.DiffSideLocation
import fleet.navigation.frontend.api.diffTabTypeId
import java.nio.file.Paths
import kotlin.system.exitProcess

fun main(args: Array<String>) {
  if (args.size != 2) {
    System.err.println("usage: <old file> <new file>")
    exitProcess(2)
  }
  val (left, right) = args.map { FileAddress.of(Paths.get(it)) }
  val transcript = runFleet {
    loadPlugin("fleet.diff.frontend.DiffFrontendPlugin")
    val tab = navigate(diffTabTypeId, DiffLocation("${left.name} ↔ ${right.name}", DiffSideLocation.File(left), DiffSideLocation.File(right)))
    awaitIdle()
    (tab as ViewEntity?)?.render()
  }
  if (transcript == null) {
    println("No diff tab was opened: ${args.joinToString(" or ")} could not be read.")
    exitProcess(1)
  }
  transcript.forEach(::println)
}
