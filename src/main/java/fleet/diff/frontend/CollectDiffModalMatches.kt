package fleet.diff.frontend

import com.jetbrains.rhizomedb.exists
import fleet.kernel.rete.collectMatches
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.drop

/**
 * Suspends while diffModal exists and cancels the scope once a later match reports it gone.
 */
internal suspend fun CoroutineScope.collectDiffModalMatches(diffModal: DiffModalEntity) {
  // the first match reflects the current state, only later changes are of interest
  query { diffModal.exists() }
    .matchesFlow()
    .drop(1)
    .collectMatches { exists ->
      if (!exists) cancel()
    }
}
