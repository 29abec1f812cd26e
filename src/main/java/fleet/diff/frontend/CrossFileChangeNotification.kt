/*
 * Shows and updates a notification for each cross-file change. It registers a notification
 * category and starts a worker that watches each CrossFileChangeEntity's finished flag. On every
 * emitted value it creates or updates a notification inside a change transaction. A notification
 * is tied to its change by storing the change's eid as its payload, so later emissions reuse it
 * instead of adding another. The "Show Diff" button exists only once the change is finished, and
 * clicking it opens a cross-file change tab in the action's window.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities

import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.notifications.NotificationButtonSecondary
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.showNotification
import fleet.frontend.undo.CrossFileChangeEntity
import fleet.frontend.user.currentUser
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import kotlinx.coroutines.async

private val CrossFileChangeCategory = NotificationCategory(
  categoryId = NotificationCategoryId("cross-file"),
  categoryName = "Cross-File Changes",
)

fun ContributionScope.startCrossFileChangeNotificationWorker(pluginScope: PluginScope) {
  // Registers the category whose id the lookup in createOrUpdateCrossFileChangeNotification
  // filters on.
  notificationCategory(CrossFileChangeCategory)

  worker("cross file notifications") {
    // Each entity gets its own coroutine, and each emission of finished runs one change
    // transaction.
    launchOnEachEntity(CrossFileChangeEntity) { infoEntity ->
      query { infoEntity.finished }.collect {
        change {
          createOrUpdateCrossFileChangeNotification(pluginScope, infoEntity)
        }
      }
    }
  }
}

/**
 * A first emission with finished false shows a notification without an action. A later emission
 * with finished true finds that notification by payload and gives it the Show Diff button. On an
 * update, caption and body keep the values they were first shown with.
 */
private fun ChangeScope.createOrUpdateCrossFileChangeNotification(pluginScope: PluginScope, infoEntity: CrossFileChangeEntity): NotificationEntity {
  // a notification belongs to a change through its payload, which holds the change's eid
  val existingNotification = entities(NotificationEntity.categoryAttr, CrossFileChangeCategory.id).firstOrNull { it.payload == infoEntity.eid }
  return if (existingNotification != null) {
    val secondaryButton = showDiffButton(infoEntity, pluginScope)
    existingNotification.primaryAction = secondaryButton
    existingNotification
  }
  else {
    val secondaryButton = showDiffButton(infoEntity, pluginScope)
    showNotification(
      category = CrossFileChangeCategory,
      caption = infoEntity.caption,
      icon = NotificationIcon.info,
      body = buildString {
        append(infoEntity.message)
        // For message "Moved" and problems ["a", "b"], the body becomes "Moved\nProblems:\na\nb".
        // With no problems, the header line is left out.
        if (infoEntity.problems.isNotEmpty()) {
          append("\n")
          append("Problems:")
          infoEntity.problems.forEach { p ->
            append("\n")
            append(p)
          }
        }
      },
      primaryAction = secondaryButton,
      payload = infoEntity.eid
    )
  }
}

/**
 * Returns null while the change is unfinished, so the notification then carries no action.
 */
private fun showDiffButton(
  infoEntity: CrossFileChangeEntity,
  pluginScope: PluginScope,
): NotificationButtonSecondary? = if (infoEntity.finished) {
  NotificationButtonSecondary(
    label = "Show Diff",
    action = {
      pluginScope.async {
        navigate(
          CrossFileChangeTabTypeId,
          CrossFileChangeTabLocation(
            displayName = infoEntity.fullCaption,
            userId = deprecatedUid(currentUser()),
            globalUndoLogRef = infoEntity.globalUndoLogRef
          ),
          ShowOpts(
            window = actionContext.windowEntity
          )
        )
      }
    }
  )
}
else null
